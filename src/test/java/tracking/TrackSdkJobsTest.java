package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dalveren.servicepoint.SPApplication;
import com.dalveren.tracking.api.FlushWorker;
import com.dalveren.tracking.test.TrackInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import app.device2.PreferenceStore;
import app.router.ShadowDexFile;
import app.tracking2.TrackDataDbHelper;
import app.tracking2.TrackPreferences;
import event.tracking.ActionScreenEvent;
import event.tracking.AppEvent;
import info.TrackInfoItem;
import res.TrackResourceIds;
import tracking4.PersistenceHandler;

/**
 * The tracking SDK as the app's start joins it: TrackManager's default instance behind
 * TrackContentProvider, events stored in SQLite and sent in batches to the server of the settings,
 * the periodic flush (DelayWorker, FlushWorker) and the info screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class, shadows = ShadowDexFile.class)
public class TrackSdkJobsTest extends TrackingBackendTestBase {

    private static List<JsonObject> sent(String topic) {
        synchronized (backend.tracking) {
            return backend.tracking.dataEvents.getOrDefault(topic, Collections.emptyList());
        }
    }

    @Test
    public void startTracksThroughTheProviderStoresAndSendsBatchesToTheServerOfTheSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start's DelayWorker sets up the periodic flush of the default track id.
        waitFor(() -> !flushWork(app).isEmpty());
        List<WorkInfo> flushWork = flushWork(app);
        assertEquals(1, flushWork.size());
        assertTrue(flushWork.get(0).getTags().contains(FlushWorker.class.getName()));

        // The live server's settings name the stand-in; the info screen's switch applies them.
        PreferenceStore store = PreferenceStore.getInstance(app);
        store.putString("sp_tracking_host", backend.url() + "data");
        store.putString("sp_tracking_topic", "sp_events");
        store.putString("sp_tracking_token", "t0k");
        TrackInfoActivity screen = Robolectric.buildActivity(TrackInfoActivity.class).setup().get();
        screen.findViewById(TrackResourceIds.switchLiveButton).performClick();
        assertEquals(backend.url() + "data/sp_events/t0k?type=1", TrackManager.getSettings("default_track_id").getUrl());

        // A flush with nothing stored sends nothing.
        ProviderTrackAPI.getDefault().flush(false);
        TrackDataDbHelper db = TrackDataDbHelper.getInstance(app);
        new ActionScreenEvent("home_page").report();
        waitFor(() -> db.countEvents() == 1);
        assertEquals(1, db.countEvents());
        assertTrue(sent("sp_events").isEmpty());

        ProviderTrackAPI.getDefault().flush(true);
        waitFor(() -> sent("sp_events").size() == 1 && db.countEvents() == 0);
        JsonObject event = sent("sp_events").get(0);
        assertEquals("action_screen", event.get("operation").getAsString());
        assertEquals("home_page", event.get("page_type").getAsString());
        assertTrue(event.get("local_event_id").getAsString().endsWith("_1"));
        assertEquals(0, db.countEvents());

        // The info screen shows what went in and out.
        screen.findViewById(TrackResourceIds.refreshButton).performClick();
        ListView list = screen.findViewById(TrackResourceIds.listView);
        assertEquals(1, count(list, "all", 0));
        assertEquals(1, count(list, "all", 1));
    }

    @Test
    public void anAppStartAfterTheSessionTimedOutEndsItAndKeepsTheNewStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TrackDataDbHelper db = TrackDataDbHelper.getInstance(app);
        TrackPreferences store = PersistenceHandler.getInstance(app).recordStore;
        // The last session started a minute ago, past the 30 s session timeout.
        long lastStart = System.currentTimeMillis() - 60_000;
        store.trackingPrefs.edit().putLong("app_start", lastStart).commit();
        int before = db.countEvents();

        new AppEvent().setPageType("app_start").report();
        // The new start and the end of the timed-out session are stored.
        waitFor(() -> db.countEvents() == before + 2);
        assertEquals(before + 2, db.countEvents());
        // The new session's start is kept, so its own end can be tracked.
        assertTrue(store.getAppStartTime() > lastStart);
    }

    /** The count shown in the section (0 in, 1 out) for the name. */
    private static int count(ListView list, String name, int section) {
        int seen = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TrackInfoItem item = (TrackInfoItem) list.getAdapter().getItem(i);
            if (item.type == 0) {
                seen++;
            } else if (seen == section && name.equals(item.name)) {
                return item.count;
            }
        }
        return -1;
    }

    private static List<WorkInfo> flushWork(Application app) {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork("default_track_id").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
