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

import java.net.URL;
import java.util.HashMap;
import java.util.List;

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

        new JsonUploader("{\"n\":1}", url, false, DefaultReportCallback.INSTANCE).upload();
        assertEquals(4, backend.apm.tokenRequests);
        assertTrue(backend.apm.tokens.contains(DemTokenManager.INSTANCE.getToken()));
        assertEquals("/dem/report/android-block|Bearer " + DemTokenManager.INSTANCE.getToken() + "|{\"n\":1}",
                uploads.get(0));

        new JsonUploader("{\"n\":2}", url, false, DefaultReportCallback.INSTANCE).upload();
        assertEquals("no new token in the same 10 minutes", 4, backend.apm.tokenRequests);
        assertEquals("/dem/report/android-block|Bearer t4|{\"n\":2}", uploads.get(1));

        DemTokenManager.INSTANCE.setLastFetchTime(0);
        backend.apm.failNext = 1;
        new JsonUploader("{\"n\":3}", url, false, DefaultReportCallback.INSTANCE).upload();
        waitFor(() -> uploads.size() == 4);
        assertEquals(8, backend.apm.tokenRequests);
        assertEquals("/dem/report/android-block|Bearer t8|{\"n\":3}", uploads.get(3));
    }
}
