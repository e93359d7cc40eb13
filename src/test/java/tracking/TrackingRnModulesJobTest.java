package tracking;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.tracking2.TrackDataDbHelper;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.dalveren.addon.elvario.bridge.react.RNBITrackerModuleV2;
import featuremodules.FeatureModulesProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the app's start: what the RN pages track through the BI tracker module (the app's feature package) reaches the tracking SDK. */
@RunWith(RobolectricTestRunner.class)
public class TrackingRnModulesJobTest extends TrackingBackendTestBase {

    @Test
    public void biTrackerActionsFromTheRnPackageAreStoredByTheTrackingSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext react = new ReactApplicationContext(app);

        NativeModule bi = new FeatureModulesProvider().createReactPackage().createNativeModules(react).get(0);
        ((RNBITrackerModuleV2) bi).trackActions("[{\"operation\":\"click\",\"page_type\":\"scan\"},{\"operation\":\"view\"}]");
        TrackDataDbHelper db = TrackDataDbHelper.getInstance(app);
        waitFor(() -> db.countEvents() == 2);
        assertEquals(2, db.countEvents());
    }
}
