package apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalveren.apm.base.api.state.ApmRunningState;
import com.dalveren.apm.core.Apm;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import app.apm.upload.FileUploader;
import app.apm.upload.JsonUploader;
import app.dem.DemTokenManager;
import backend.BackendServer;
import config.ApmConfig;
import dem.report.callback.DefaultReportCallback;

import app.normezo.NormeZoManager;
import info.UserInfo2;
import initialize.InitTaskCreator;
import monitor.config2.ModuleFlags;
import monitor.config2.UserConfig;
import privilia.ApmRunningStateManager;
import sdk.ApmSdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmJobsTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
    }

    /** The init graph starts APM with the app's params; an enabled config takes it to RUNNING. */
    @Test
    public void initGraphStartsApmAndEnabledConfigRunsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long blockFlag = ModuleFlags.INSTANCE.flags().get("block");
        NormeZoManager.INSTANCE.setPresetConfig(new UserConfig(true, blockFlag, new HashMap<>(), false));

        InitTaskCreator.asyncInit(app);

        UserInfo2 params = Apm.INSTANCE.getConfigStore();
        assertEquals(app.getPackageName(), params.getMdapAppName());
        assertFalse(params.getDeviceId().isEmpty());
        waitFor(() -> ApmRunningStateManager.state.get() == ApmRunningState.RUNNING);
        assertEquals(ApmRunningState.RUNNING, ApmRunningStateManager.state.get());
        assertTrue(ApmSdk.INSTANCE.isEnabled("block"));
        assertFalse(ApmSdk.INSTANCE.isEnabled("fps"));
    }

    /**
     * A report goes up gzipped with a Bearer token that DemTokenManager signs for at the stand-in
     * (at most 4 token requests per 10 minutes); a 5xx is retried after a delay and delivered.
     */
    @Test
    public void reportUploadSignsForTokenAndRetries() throws Exception {
        InitTaskCreator.asyncInit(RuntimeEnvironment.getApplication());
        ApmConfig.INSTANCE.setup(backend.apm.authKey, backend.url());
        URL url = new URL(ApmConfig.INSTANCE.reportUrl("android-block"));
        List<String> uploads = backend.apm.uploads;
        uploads.clear();
        DemTokenManager.INSTANCE.setLastFetchTime(0);
        int tokens = backend.apm.tokenRequests;

        new JsonUploader("{\"n\":1}", url, false, DefaultReportCallback.INSTANCE).upload();
        assertEquals(tokens + 4, backend.apm.tokenRequests);
        String bearer = "Bearer t" + (tokens + 4);
        assertEquals(bearer, "Bearer " + DemTokenManager.INSTANCE.getToken());
        assertEquals("/dem/report/android-block|" + bearer + "|{\"n\":1}", uploads.get(0));

        new JsonUploader("{\"n\":2}", url, false, DefaultReportCallback.INSTANCE).upload();
        assertEquals("no new token in the same 10 minutes", tokens + 4, backend.apm.tokenRequests);
        assertEquals("/dem/report/android-block|" + bearer + "|{\"n\":2}", uploads.get(1));

        DemTokenManager.INSTANCE.setLastFetchTime(0);
        backend.apm.failNext = 1;
        new JsonUploader("{\"n\":3}", url, false, DefaultReportCallback.INSTANCE).upload();
        waitFor(() -> uploads.size() == 4);
        assertEquals(tokens + 8, backend.apm.tokenRequests);
        assertEquals("/dem/report/android-block|Bearer t" + (tokens + 8) + "|{\"n\":3}", uploads.get(3));
    }

    /** A report folder goes up zipped in a multipart body, off Wi-Fi only when forced. */
    @Test
    public void fileUploadZipsFolderAndWaitsForWifiUnlessForced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitTaskCreator.asyncInit(app);
        ApmConfig.INSTANCE.setup(backend.apm.authKey, backend.url());
        URL url = new URL(ApmConfig.INSTANCE.fileUrl("android-leak"));
        File folder = new File(app.getFilesDir(), "leak");
        folder.mkdirs();
        Files.write(new File(folder, "heap.txt").toPath(), "heap dump".getBytes());
        List<String> uploads = backend.apm.uploads;
        int before = uploads.size();

        new FileUploader("{\"leak\":1}", folder.getPath(), url, false, DefaultReportCallback.INSTANCE, false).upload();
        assertEquals("not sent off Wi-Fi", before, uploads.size());

        new FileUploader("{\"leak\":1}", folder.getPath(), url, false, DefaultReportCallback.INSTANCE, true).upload();
        assertEquals(before + 1, uploads.size());
        String body = uploads.get(before);
        assertTrue(body.startsWith("/dem/file/android-leak|Bearer t"));
        assertTrue(body.contains("name=\"file\"; filename=\"out_"));
        assertTrue(body.contains(".zip\""));
        assertTrue(body.contains("heap.txt"));
        assertTrue(body.contains("name=\"event_data\"\r\n\r\n{\"leak\":1}\r\n--27182818284590452353602874713526--"));
    }
}
