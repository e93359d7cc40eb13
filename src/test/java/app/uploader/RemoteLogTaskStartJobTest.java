package app.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.apm.toggle.ApmToggles;
import app.spear.SpearCollector;
import backend.BackendServer;
import com.dalveren.luban.api.obrovex.LogTaskStatus;
import com.dalveren.luban.module.obrovex.ObroVexModule;
import com.dalveren.servicepoint.SPApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevio.logan.Logan;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logcore.Logger2;

/**
 * Remote log retrieval from the app's start: a task polled from the task server reaches the app's
 * log provider, whose writer day file of today goes up with the task's token; the second task is
 * reported canceled to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class)
public class RemoteLogTaskStartJobTest {

    static BackendServer backend;
    static final List<String> statusReports = Collections.synchronizedList(new ArrayList<>());
    static final List<String> uploads = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        backend.route("/v1/task/list", r -> new BackendServer.Reply(200, JsonParser.parseString(
                "{\"status_code\":0,\"task_list\":[{\"task_id\":7,\"task_token\":\"tk7\",\"source\":\"apms\"},"
                        + "{\"task_id\":8,\"task_token\":\"tk8\",\"source\":\"apms\"}]}")));
        backend.route("/v1/task/report", r -> { statusReports.add(r.bodyText); return BackendServer.ok(null); });
        backend.route("/v1/log/report", r -> { uploads.add(r.bodyText); return BackendServer.ok(null); });
        System.setProperty("sp.backend.url", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("sp.backend.url");
        backend.stop();
    }

    @Test
    public void polledTaskUploadsTheAppsDayLog() throws Exception {
        Logger2.warn("RemoteLogTaskStartJobTest", "order 993 scanned");
        // The log-task toggle comes from the SDK's remote config, which the app leaves at its default (off).
        ApmToggles.setApmUploadLog(true);
        SpearCollector.INSTANCE.getObroVexModule().fetchLogTaskWithMap(null, new ObroVexModule.UploadTaskHandler());
        for (int i = 0; i < 400 && (uploads.isEmpty() || statusReports.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, uploads.size());
        String upload = uploads.get(0);
        assertTrue(upload, upload.contains("filename=\"" + Logan.dayStart(System.currentTimeMillis()) + "\""));
        assertTrue(upload.contains("order 993 scanned"));
        assertTrue(upload.contains("tk7"));
        JsonObject canceled = JsonParser.parseString(statusReports.get(0)).getAsJsonObject();
        assertEquals(8, canceled.get("task_id").getAsInt());
        assertEquals(LogTaskStatus.CANCELED.getCode(), canceled.get("task_status").getAsInt());
    }
}
