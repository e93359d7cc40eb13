package featuremodules;

import app.elvario.api.ElvaRioProvider;
import app.elvario.api.ReactElvaRioPackage;
import app.elvario.model.EventPayload;
import app.elvario.model.Result2;
import app.json.AppUtils;
import com.dalveren.react.sdk.util.GsonUtil;
import tracking.TrackContentProvider;

/**
 * The feature add-on modules of the RN pages: the BI tracker (GAShopeeBITrackerV2) on the app's
 * tracking provider.
 */
public class FeatureModulesProvider extends ReactElvaRioPackage {

    public FeatureModulesProvider() {
        super(new TrackingProvider());
    }

    /**
     * Hands the tracker's events to the tracking content provider under the default track id, so
     * they reach the main process's trackers from the react process too.
     */
    public static class TrackingProvider implements ElvaRioProvider {

        @Override
        public void emit(String data) {
            TrackContentProvider.insertTrack(AppUtils.getAppContext(), "default_track_id", data);
        }

        @Override
        public Result2 process(EventPayload request) {
            emit(GsonUtil.GSON.toJson(request));
            return Result2.Success.INSTANCE;
        }
    }
}
