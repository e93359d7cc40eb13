package tracking;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import app.router.ShadowDexFile;
import com.dalveren.servicepoint.SPApplication;
import com.dalveren.servicepoint.SplashActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * From the app's start: the page views of the screens (ActivityTracker, ViewTracker) and the
 * Splash's user and app info (AnalyticsParamBuilder) kept by the event tracker, then sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class, shadows = ShadowDexFile.class)
public class TrackPageViewJobTest extends TrackingBackendTestBase {

    @Test
    public void theSplashsPageViewAndUserAndAppInfoAreKeptThenSentWhenTheAppGoesToTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> kept(3, "\"data_type\":\"4801\""));
        assertTrue(kept(3, "biz_app_version"));
        splash.pause();
        waitFor(() -> kept(6, "\"page_type\":\"SplashActivity\""));
        assertTrue(kept(6, "\"operation\":\"view\""));

        // The last activity stopping puts the app in the background, which sends every channel.
        splash.stop();
        waitFor(() -> sent("/v4/tr", "SplashActivity") && sent("/v4/pf", "4801"));
        assertTrue(sent("/v4/tr", "SplashActivity"));
        assertTrue(sent("/v4/pf", "4801"));
    }

    private static boolean sent(String channel, String part) {
        synchronized (backend.tracking) {
            return backend.tracking.trackerEvents.getOrDefault(channel, Collections.emptyList()).toString().contains(part);
        }
    }
}
