/*
 * Keeps one InternalTrackAPI per track id in a static map and resolves lookups first to the exact
 * id, then to "default_track_id", and last to EmptyTrackAPI. Cache size, batch size and server
 * settings come from the resolved instance's config, with fixed defaults for the two limits when
 * there is no config. init registers an instance and schedules a DelayWorker, and updateConfig can
 * only change an id that init has already registered.
 */
package tracking;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dalveren.tracking.api.DelayWorker;
import com.dalveren.tracking.api.EmptyTrackAPI;

import java.util.concurrent.ConcurrentHashMap;

import app.device2.JsonUtils;
import app.device2.Logger2;
import tracking3.TrackConfig;
import tracking3.TrackServer;

public class TrackManager {

    public final static ConcurrentHashMap<String, InternalTrackAPI> instances = new ConcurrentHashMap<>();

    /**
     * For example, an unregistered id "x" gets the "default_track_id" instance when one is
     * registered, and EmptyTrackAPI when none is.
     */
    public static TrackApi getTrackAPI(final String trackId) {
        InternalTrackAPI trackApi;
        if (instances.containsKey(trackId)) {
            trackApi = instances.get(trackId);
        } else {
            trackApi = instances.get("default_track_id");
        }
        if (trackApi == null) {
            return EmptyTrackAPI.Instance;
        }
        return trackApi;
    }

    public static long getMaxCacheSize(String action) {
        TrackConfig config = getTrackConfig(action);
        if (config == null) {
            // The default of 20971520 bytes equals 20 × 1024 × 1024.
            return 20971520L;
        }
        return config.getLocalStorage();
    }

    public static int getMaxBatchSize(String action) {
        TrackConfig config = getTrackConfig(action);
        if (config == null) {
            return 50;
        }
        return config.getUploadSize();
    }

    public static TrackConfig getTrackConfig(final String action) {
        // The action is used as the track id, so an action with no instance of its own reads the
        // default instance's config.
        TrackApi trackAPI = getTrackAPI(action);
        if (trackAPI == null) {
            return null;
        }
        return trackAPI.getTrackConfig();
    }

    public static TrackServer getSettings(String action) {
        TrackConfig config = getTrackConfig(action);
        if (config == null) return null;
        return config.getTrackServer();
    }

    public static void updateConfig(TrackConfig trackConfig) {
        // This check is stricter than setTrackConfig's, because it also rejects a config with an
        // invalid track server.
        if (trackConfig == null || trackConfig.isTrackServerInvalid() || TextUtils.isEmpty(trackConfig.getTrackId())) {
            Logger2.logWarn("trackConfig is not valid, tracking = " + trackConfig);
            return;
        }
        String tagId = trackConfig.getTrackId();
        // Only an existing instance is updated, and an unknown id is logged without creating one.
        InternalTrackAPI internalTrackAPI = instances.get(tagId);
        if (internalTrackAPI == null) {
            Logger2.logWarnFormat("has no instance with id[%s], update failed", tagId);
            return;
        }
        internalTrackAPI.setTrackConfig(trackConfig);
    }

    /**
     * Makes the in-process instance of the config's track id, then has DelayWorker set up the
     * periodic flush of that id.
     */
    public static void init(Context context, TrackConfig trackConfig) {
        InternalTrackAPI trackApi = new InternalTrackAPI();
        // The context must be set before setTrackConfig, because the initAdapters task it queues
        // reads this field.
        trackApi.context = context.getApplicationContext();
        trackApi.setTrackConfig(trackConfig);
        // Registering again under the same id replaces the earlier instance in the map.
        instances.put(trackConfig.getTrackId(), trackApi);
        // The config is passed to the worker as a JSON string under "key.track_config", because
        // WorkManager input data holds only simple values.
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(DelayWorker.class)
                .setInputData(new Data.Builder().putString("key.track_config", JsonUtils.toJson(trackConfig)).build())
                .build());
    }
}
