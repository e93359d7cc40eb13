package luban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalveren.servicepoint.SPApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.apm.toggle.ApmToggles;
import app.ccms.MonitorConfig;
import app.luban.impl.CcmsConfigConverter;
import app.luban.impl.ToggleDataConverter;
import app.uploader.RemoteConfigUploadJobTest;
import backend.BackendServer;

/**
 * The SDK's remote toggles and config sections from the app's start: before the fetch a toggle
 * keeps its default; the template fetched at start turns the block monitor on and sets a section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class)
public class LubanRemoteConfigTest {

    static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        backend.remoteConfig.publish(ToggleDataConverter.INSTANCE.getModuleName(), "{\"apm_block_monitoring\":true}");
        backend.remoteConfig.publish(CcmsConfigConverter.INSTANCE.getModuleName(),
                "{\"launch_monitor\":{\"sample_rate\":7}}");
        System.setProperty("firebase.remoteconfig.url", backend.url() + "v1/remoteconfig/fetch");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("firebase.remoteconfig.url");
    }

    @Test
    public void fetchAtStartTurnsTheBlockMonitorOnAndSetsItsSections() throws Exception {
        assertTrue("a toggle with a true default is on", ApmToggles.isJavaCrashOn());
        RemoteConfigUploadJobTest.awaitFetchAtStart();
        assertTrue(ApmToggles.blockTaskConfig());
        assertFalse(ApmToggles.customTaskConfig());
        assertEquals(7, MonitorConfig.INSTANCE.getLaunchMonitor().getSampleRate());
    }
}
