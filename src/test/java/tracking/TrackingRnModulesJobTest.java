package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import androidx.core.util.Pair;
import app.tracking2.TrackDataDbHelper;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

    @Test
    public void aViewWithoutDataFromAnRnPageIsStoredWithItsBackFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NativeModule bi = new FeatureModulesProvider().createReactPackage()
                .createNativeModules(new ReactApplicationContext(app)).get(0);
        ((RNBITrackerModuleV2) bi).trackAction("{\"operation\":\"view\",\"page_type\":\"rn_scan\"}");
        TrackDataDbHelper db = TrackDataDbHelper.getInstance(app);
        waitFor(() -> stored(db, app, "rn_scan") != null);
        JsonObject view = stored(db, app, "rn_scan");
        assertFalse(view.getAsJsonObject("data").get("view_is_back").getAsBoolean());
    }

    /** The stored event of the default track id with that page type, or null. */
    private static JsonObject stored(TrackDataDbHelper db, Application app, String pageType) {
        Pair<Long, String> batch = db.readEventBatch(app, "default_track_id", 100);
        for (String line : batch == null ? new String[0] : batch.second.split("\n")) {
            JsonObject event = JsonParser.parseString(line).getAsJsonObject();
            if (event.has("page_type") && pageType.equals(event.get("page_type").getAsString())) {
                return event;
            }
        }
        return null;
    }
}
