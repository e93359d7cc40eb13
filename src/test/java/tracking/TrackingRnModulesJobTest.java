package tracking;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.startup.InitializationProvider;
import app.json.AppUtils;
import app.tracking2.TrackDataDbHelper;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.dalveren.addon.elvario.bridge.react.RNBITrackerModuleV2;
import featuremodules.FeatureModulesProvider;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** What the RN pages track through the BI tracker module (the app's feature package) reaches the tracking SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingRnModulesJobTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void biTrackerActionsFromTheRnPackageAreStoredByTheTrackingSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What BaseApplication does before the init graph.
        AppUtils.init(app, false);
        ReactApplicationContext react = new ReactApplicationContext(app);

        NativeModule bi = new FeatureModulesProvider().createReactPackage().createNativeModules(react).get(0);
        ((RNBITrackerModuleV2) bi).trackActions("[{\"operation\":\"click\",\"page_type\":\"scan\"},{\"operation\":\"view\"}]");
        TrackDataDbHelper db = TrackDataDbHelper.getInstance(app);
        waitFor(() -> db.countEvents() == 2);
        assertEquals(2, db.countEvents());
    }
}
