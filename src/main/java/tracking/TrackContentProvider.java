/*
 * ensureInit builds the authority from the package name and registers eleven paths under codes 1
 * to 11, but only while the authority is still empty, so the registration happens once per
 * process. Every client helper and the provider call ensureInit first, so buildUri and the matcher
 * always agree on the authority. Each insert carries its track id under "key.track_id", and insert
 * routes the request on the matched code. Only codes 2, 3, 4, 5 and 8 do any work, any other code
 * is logged, and the query, type, delete and update methods return null or 0.
 */
package tracking;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import app.device2.AppInfo;
import app.device2.JsonUtils;
import app.device2.Logger2;
import event.tracking.TrackingEvent;
import tracking4.PersistenceHandler;
import tracking4.TestRecord;
import tracking4.TrackEvent;

/**
 * Client-side helpers that turn tracking calls into ContentResolver inserts on this app's tracking
 * provider, and the provider that carries each insert out on the tracking instance of its track id
 * (TrackManager).
 */
public class TrackContentProvider extends BaseTrackProvider {
    /**
     * UriMatcher.match returns -1 when no path matches, so unknown URIs fall to the default branch
     * of insert.
     */
    public static UriMatcher uriMatcher = new UriMatcher(-1);
    public static String authority;

    public static void ensureInit(Context context) {
        // Once the authority is set, later calls return at once, so no path is registered twice.
        if (TextUtils.isEmpty(authority)) {
            authority = AppInfo.getPackageName(context) + ".TrackContentProvider";
            uriMatcher.addURI(authority, "/init", 1);
            uriMatcher.addURI(authority, "/track", 2);
            uriMatcher.addURI(authority, "/track_timer_start", 3);
            uriMatcher.addURI(authority, "/track_timer_end", 4);
            uriMatcher.addURI(authority, "/flush", 5);
            uriMatcher.addURI(authority, "/clear", 6);
            uriMatcher.addURI(authority, "/clear_memory", 7);
            uriMatcher.addURI(authority, "/test", 8);
            uriMatcher.addURI(authority, "/update_config", 9);
            uriMatcher.addURI(authority, "/set_value", 10);
            uriMatcher.addURI(authority, "/record_page_time", 11);
        }
    }

    public static void addTestTrack(Context context, String trackId) {
        ensureInit(context);
        Logger2.getTaggedLogger("data_tracking_tag").info("TrackContentProvider add test clear");
        ContentValues values = new ContentValues();
        values.put("key.track_id", trackId);
        values.put("key.is_insert", true);
        // The provider copies this count of 50 into the test record.
        values.put("key.count", Integer.valueOf(50));
        context.getContentResolver().insert(buildUri("/test"), values);
    }

    public static void insertTrack(Context context, String trackId, String json) {
        try {
            ensureInit(context);
            ContentValues values = new ContentValues();
            values.put("key.track_id", trackId);
            values.put("key.track_event", json);
            Logger2.getTaggedLogger("data_tracking_tag").debugFormat("provider request track event [%s]", values);
            // The provider's insert always returns null, so the result is ignored here.
            context.getContentResolver().insert(buildUri("/track"), values);
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "process is %s", AppInfo.getProcessName(context));
        }
    }

    public static void insertTrackEvent(Context context, String trackId, TrackingEvent trackEvent) {
        try {
            insertTrack(context, trackId, trackEvent.toJson());
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "process is %s", AppInfo.getProcessName(context));
        }
    }

    public static void insertFlush(Context context, String trackId, boolean isAppBackground) {
        ensureInit(context);
        ContentValues values = new ContentValues();
        values.put("key.track_id", trackId);
        // The provider reads this value with Boolean.TRUE.equals, so a missing value counts as
        // false.
        values.put("key.is_foreground", Boolean.valueOf(isAppBackground));
        context.getContentResolver().insert(buildUri("/flush"), values);
    }

    public static void insertTimerStart(Context context, String trackId, TrackingEvent trackEvent) {
        ensureInit(context);
        ContentValues values = new ContentValues();
        values.put("key.track_id", trackId);
        values.put("key.track_event", trackEvent.toJson());
        context.getContentResolver().insert(buildUri("/track_timer_start"), values);
    }

    public static void insertTimerEndEvent(Context context, String trackId, TrackingEvent trackEvent) {
        ensureInit(context);
        ContentValues values = new ContentValues();
        values.put("key.track_id", trackId);
        // Only the event's tag is sent, the same key that insertTimerEnd fills from a plain
        // string.
        values.put("key.event_action", trackEvent.getEventTag());
        context.getContentResolver().insert(buildUri("/track_timer_end"), values);
    }

    public static void insertTimerEnd(Context context, String trackId, String action) {
        ensureInit(context);
        ContentValues values = new ContentValues();
        values.put("key.track_id", trackId);
        values.put("key.event_action", action);
        context.getContentResolver().insert(buildUri("/track_timer_end"), values);
    }

    public static Uri buildUri(String path) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority + path);
    }

    @Override
    public boolean onCreate() {
        // The tracking instance of this process is made by the app's start (InitTaskCreator), after
        // the event tracker that its remote sink uses; the provider is created before that.
        ensureInit(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ensureInit(getContext());
        // The track id is read before matching because every handled case uses it.
        String trackId = values.getAsString("key.track_id");
        switch (uriMatcher.match(uri)) {
            case 2: {
                // An unknown id resolves to the default instance or EmptyTrackAPI, and only an
                // InternalTrackAPI gets the event, so the event is dropped when neither instance
                // exists.
                TrackApi trackApi = TrackManager.getTrackAPI(trackId);
                if (trackApi instanceof InternalTrackAPI) {
                    ((InternalTrackAPI) trackApi).postTrack(values.getAsString("key.track_event"));
                }
                break;
            }
            case 3: {
                // The event is kept under its tag until the timer of that tag ends.
                String json = values.getAsString("key.track_event");
                // The tag is read from the event's own JSON, so a start request whose JSON cannot
                // be parsed throws here.
                String tag = JsonUtils.getEventTag(JsonUtils.parseJsonObject(json));
                PersistenceHandler handler = PersistenceHandler.getInstance(getContext());
                // Handler.dispatchMessage calls handleMessage right away on this thread instead of
                // queueing the message, so the work finishes before insert returns.
                handler.dispatchMessage(Message.obtain(handler, 6, new TrackEvent(trackId, -1, json, tag)));
                break;
            }
            case 4:
                // getTrackAPI falls back to the default instance or EmptyTrackAPI, so no null
                // check is needed.
                TrackManager.getTrackAPI(trackId).trackTimerEnd(values.getAsString("key.event_action"));
                break;
            case 5:
                // A missing or null flag counts as false.
                TrackManager.getTrackAPI(trackId).flush(Boolean.TRUE.equals(values.getAsBoolean("key.is_foreground")));
                break;
            case 8: {
                TestRecord record = new TestRecord();
                record.name = trackId;
                record.count = values.getAsInteger("key.count");
                PersistenceHandler handler = PersistenceHandler.getInstance(getContext());
                // The is_insert flag chooses message 9 when true and message 10 otherwise, and
                // addTestTrack always sends true.
                int what = Boolean.TRUE.equals(values.getAsBoolean("key.is_insert")) ? 9 : 10;
                handler.dispatchMessage(Message.obtain(handler, what, record));
                break;
            }
            default:
                Logger2.getTaggedLogger("data_tracking_tag").warnFormat("no tracking request for %s", uri);
                break;
        }
        // Null is returned for every request, including the ones that were handled.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
