package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import app.react.AppReactPackage;
import app.router.ShadowDexFile;
import com.dalveren.sc.android.business.react.module.report.ReporterModule;
import com.dalveren.shopeetracker.config.ConfigManager;
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The event tracker as the app's start sets it up: its send config from the server, and the RN reporter's events. */
@RunWith(RobolectricTestRunner.class)
public class TrackerStartJobsTest extends TrackingBackendTestBase {

    @BeforeClass
    public static void configureBackend() {
        backend.tracking.trackerConfig.addProperty("global_batch_size", 12);
    }

    @Test
    public void theServersSendConfigIsFetchedAtStartAndAppliedAtTheNextStart() throws Exception {
        // The fetched config is stored; the next start's initialize parses and applies it.
        waitFor(() -> {
            ConfigManager.INSTANCE.parseConfig();
            return EventTypeStrategyManager.INSTANCE.getDic().get(6).getSendCount() == 12;
        });
        assertEquals(12, EventTypeStrategyManager.INSTANCE.getDic().get(6).getSendCount());
    }

    @Test
    public void aClickReportedByTheRnReporterModuleIsKeptByTheEventTracker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReporterModule reporter = null;
        for (NativeModule m : new AppReactPackage().createNativeModules(new ReactApplicationContext(app))) {
            if (ReporterModule.NAME.equals(m.getName())) {
                reporter = (ReporterModule) m;
            }
        }
        reporter.reportClickTracker("scan_page", "footer", "submit_btn", "{\"parcels\":2}");
        waitFor(() -> kept(6, "\"target_type\":\"submit_btn\""));
        assertTrue(kept(6, "\"page_type\":\"scan_page\""));
    }
}
