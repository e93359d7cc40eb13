package featuremodules;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.startup.InitializationProvider;

import com.dalveren.addon.elvario.bridge.react.RNBITrackerModuleV2;
import com.dalveren.servicepoint.SPApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.router.ShadowDexFile;
import app.tracking2.TrackDataDbHelper;
import event.tracking.ActionScreenEvent;
import tracking.TrackContentProvider;

/** The RN pages' BI tracker (FeatureModulesProvider's GAShopeeBITrackerV2) hands its actions to the app's tracking store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class, shadows = ShadowDexFile.class)
public class FeatureModulesJobTest {

    @Test
    public void trackActionFromAnRnPageIsStoredByTheTrackingProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<NativeModule> modules = new FeatureModulesProvider().createReactPackage()
                .createNativeModules(new ReactApplicationContext(app));
        RNBITrackerModuleV2 tracker = (RNBITrackerModuleV2) modules.get(0);
        assertEquals("GAShopeeBITrackerV2", tracker.getName());

        TrackDataDbHelper db = TrackDataDbHelper.getInstance(app);
        tracker.trackAction(new ActionScreenEvent("rn_page").toJson());
        for (int i = 0; i < 200 && db.countEvents() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, db.countEvents());
    }
}
