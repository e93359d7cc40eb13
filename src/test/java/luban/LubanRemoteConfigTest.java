package luban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Printer;

import com.mitevio.logan.Logan;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.luban.impl.CcmsConfigConverter;
import app.luban.impl.ToggleDataConverter;
import app.uploader.RemoteConfigUploadJobTest;
import backend.BackendServer;
import logcore.Logger2;
import scheduler.TaskScheduler;

/**
 * The SDK's monitors and remote log task from the app's start, as the remote config fetched at
 * start turns them on: the block monitor reports a long main-thread message to the portal, the
 * FPS monitor (left off) does not run, and the log task poll hands the polled task the app's day
 * log to upload.
 */
@RunWith(RobolectricTestRunner.class)
public class LubanRemoteConfigTest {

    static BackendServer backend;
    static String backendSetting;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        backend.remoteConfig.publish(ToggleDataConverter.INSTANCE.getModuleName(), "{\"apm_block_monitoring\":true,"
                + "\"apt_log_task_enable\":true,\"apm_upload_apt_log_android\":true,\"poll_pull_log_config\":true}");
        backend.remoteConfig.publish(CcmsConfigConverter.INSTANCE.getModuleName(),
                "{\"block_monitor\":{\"sample_rate\":100},\"log_report\":{\"poll_pull_config_interval\":10000}}");
        backend.luban.publishLogTask(7, "tk7");
        backendSetting = System.getProperty("sp.backend.url");
        System.setProperty("sp.backend.url", backend.url());
        System.setProperty("firebase.remoteconfig.url", backend.url() + "v1/remoteconfig/fetch");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.setProperty("sp.backend.url", backendSetting);
        System.clearProperty("firebase.remoteconfig.url");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void fetchAtStartStartsTheBlockMonitorAndTheLogTaskPoll() throws Exception {
        Logger2.warn("LubanRemoteConfigTest", "order 993 scanned");
        RemoteConfigUploadJobTest.awaitFetchAtStart();

        // The device's looper logs each message it dispatches; this one runs 1.3 s.
        waitFor(() -> ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging") != null);
        Printer looperLog = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        assertNotNull("the block monitor watches the main looper", looperLog);
        looperLog.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        waitFor(() -> !backend.luban.portalReports.isEmpty());
        looperLog.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
        String block = backend.luban.portalReports.get(0);
        assertTrue(block, block.contains("\"eventType\":\"lag\""));
        assertNull("a toggle left off starts nothing", TaskScheduler.findTask("FPS"));

        // The poll runs 10 s (its configured interval) after the toggle turned it on.
        waitFor(() -> !backend.luban.logUploads.isEmpty());
        assertEquals(1, backend.luban.logUploads.size());
        String upload = backend.luban.logUploads.get(0);
        assertTrue(upload, upload.contains("filename=\"" + Logan.dayStart(System.currentTimeMillis()) + "\""));
        assertTrue(upload.contains("order 993 scanned"));
        assertTrue(upload.contains("tk7"));
    }
}
