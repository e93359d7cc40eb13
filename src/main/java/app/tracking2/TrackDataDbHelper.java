/*
 * Stores queued tracking events in a single SQLite table named "events", one row per event with
 * its track_id, JSON data text, operation and insert time. Events are inserted one at a time, read
 * back in ascending _id batches joined into newline-separated text, and then removed either by a
 * list of the oldest ids or by everything up to the last id of a batch. Each method catches the
 * database errors it expects, logs them and returns a sentinel such as -1, 0, null or an empty
 * list instead of throwing. One shared instance is created lazily from the application context.
 */
package app.tracking2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.core.util.Pair;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.device2.DeviceId;
import app.device2.JsonUtils;
import app.device2.Logger2;

public class TrackDataDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "data_tracking_tag";
    private static final String TAG_EXECUTING = "data_tracking_tag_executing";
    private static final String DB_NAME = "shopee_track_db";
    private static final int DB_VERSION = 3;

    /**
     * volatile so that a thread reading a non-null value without the lock also sees a fully
     * constructed helper.
     */
    public static volatile TrackDataDbHelper instance;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating a helper.
     */
    public static TrackDataDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized ("TrackDataDBHelper") {
                if (instance == null) {
                    instance = new TrackDataDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public TrackDataDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Removes rows for every track_id, not one track.
     */
    public void clearEvents() {
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            sqLiteDatabase.execSQL("DELETE FROM events");
        } catch (SQLiteException e) {
            Logger2.getTaggedLogger(TAG).logThrowable(e);
        }
    }

    public final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger2.getTaggedLogger(TAG).logThrowable(e);
            }
        }
    }

    /**
     * Looks up the oldest numberToDelete ids for this track and deletes them one statement at a
     * time; these deletes are not wrapped in a transaction, so an error partway leaves the earlier
     * rows already deleted.
     */
    public void deleteEvents(String trackPayload, int numberToDelete) {
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            List<Long> eventIds = this.queryEventIds(trackPayload, numberToDelete);
            Iterator<Long> iterator = eventIds.iterator();

            while(iterator.hasNext()) {
                Long eventId = iterator.next();
                sqLiteDatabase.delete("events", "_id= ? AND track_id= ?", new String[]{"" + eventId, trackPayload});
            }
        } catch (SQLiteException e) {
            Logger2.getTaggedLogger(TAG).logThrowable(e);
        }
    }

    /**
     * Pairs with readEventBatch: if a batch covered ids 5 to 9, passing 9 deletes every row of
     * this track with _id up to 9 and returns the number of rows removed, or 0 on error.
     */
    public int deleteEventsUpTo(String trackPayload, long maxEventId) {
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            return sqLiteDatabase.delete("events", "_id<= ? AND track_id= ?", new String[]{maxEventId + "", trackPayload});
        } catch (SQLiteException e) {
            Logger2.getTaggedLogger(TAG).logThrowable(e);
            return 0;
        }
    }

    /**
     * Counts rows across all tracks; -1 means the query failed.
     */
    public int countEvents() {
        Cursor cursor = null;
        int count = -1;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT count(*) FROM events", null);
            int rows = cursor.getCount();
            if (rows > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            Logger2.getTaggedLogger(TAG).logThrowable(e);
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    public long getOldestTimestamp(String trackPayload) {
        Cursor cursor = null;
        long count = -1;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The LIMIT clause rides on the orderBy argument because query pastes that text after
            // ORDER BY; the result is the earliest insert time for the track, or -1 when it has no
            // rows.
            cursor = db.query("events", new String[]{"timestamp"}, "track_id = ?", new String[]{trackPayload}, null, null, "timestamp ASC LIMIT " + 1);
            int rows = cursor.getCount();
            if (rows > 0) {
                cursor.moveToFirst();
                count = cursor.getLong(0);
            }
        } catch (SQLiteException e) {
            Logger2.getTaggedLogger(TAG).logThrowable(e);
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * The timestamp is taken at insert time, which is what getOldestTimestamp later reads; -1 is
     * returned when the insert or the database open fails.
     */
    public long insertEvent(String trackPayload, String eventData, String operation) {
        long rowId = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("track_id", trackPayload);
            cv.put("data", eventData);
            cv.put("timestamp", System.currentTimeMillis());
            cv.put("operation", operation);
            rowId = db.insert("events", null, cv);
            Logger2.getTaggedLogger(TAG_EXECUTING).infoFormat("event(id = %d[insert]) had been saved to disk", rowId);
        } catch (SQLiteException e) {
            Logger2.getTaggedLogger(TAG).logThrowable(e);
        }
        return rowId;
    }

    /**
     * Returns the total row count of the table after a successful insert, which may include other
     * tracks, or -1 if the insert failed or countEvents failed.
     */
    public int insertEventAndCount(String trackId, String eventData, String operation) {
        long rowId = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("track_id", trackId);
            values.put("data", eventData);
            values.put("timestamp", System.currentTimeMillis());
            values.put("operation", operation);
            rowId = db.insert("events", null, values);
            if(rowId >= 0L) {
                Logger2.getTaggedLogger(TAG_EXECUTING).infoFormat("event(id = %d[insertEventAndGetCount]) had been saved to disk", rowId);
                return this.countEvents();
            }
        }
        catch (SQLiteException e) {
            // Logs the operation and the event JSON so the failing row can be identified.
            Logger2.getTaggedLogger(TAG).errorFormat(e, "error action is %s, json is %s", new Object[]{operation, eventData});
        }
        return -1;
    }

    /**
     * Reads up to limit oldest rows of one track, adds a "local_event_id" of device id, "_" and
     * row id to each JSON object, and joins them with "\n" and no trailing newline. For rows 3 and
     * 4 it returns the pair (4, "{…}\n{…}"). It returns null when the track has no rows or
     * anything throws.
     */
    public Pair<Long, String> readEventBatch(Context context, String trackPayload, int limit) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // cursor should be freed after run
            StringBuilder builder = new StringBuilder();
            cursor = db.query("events", new String[]{"_id", "data"}, "track_id = ?", new String[]{trackPayload}, null, null, "_id ASC LIMIT " + limit);
            if (cursor.getCount() > 0) {
                long last_id = -1;
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    JsonObject eventData = JsonUtils.parseJsonObject(cursor.getString(cursor.getColumnIndex("data")));
                    eventData.addProperty("local_event_id", DeviceId.getDeviceId(context) + "_" + id);
                    builder.append(eventData.toString());
                    // last_id is set only on the final row, so the pair always carries the highest
                    // id read, which deleteEventsUpTo uses as its bound.
                    if (cursor.isLast()) {
                        last_id = id;
                    } else {
                        builder.append("\n");
                    }
                }
                Pair<Long, String> result = Pair.create(last_id, builder.toString());
                return result;
            }
        } catch (Exception e) {
            Logger2.getTaggedLogger(TAG).logThrowable(e);
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    public List<Long> queryEventIds(String trackPayload, int numberOfEvents) {
        List<Long> status = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.getReadableDatabase().query("events", new String[]{"_id"}, "track_id = ?", new String[]{trackPayload}, null, null, "_id ASC LIMIT " + numberOfEvents);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    status.add(id);
                }
            }
        } catch (Exception e) {
            Logger2.getTaggedLogger(TAG).logThrowable(e);
            // On error any ids already collected are dropped, and deleteEvents then deletes
            // nothing.
            return Collections.emptyList();
        } finally {
            closeCursor(cursor);
        }
        return status;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.getTaggedLogger("TrackDataDBHelper").debug("Creating a new tracking DB");
        // The error column defaults to 0 and is never set by this helper; the timestamp index
        // serves the oldest-timestamp lookup.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT NOT NULL, data TEXT NOT NULL, error INTEGER DEFAULT 0, operation TEXT NOT NULL, timestamp INTEGER NOT NULL);");
        db.execSQL("CREATE INDEX IF NOT EXISTS time_idx ON events (timestamp);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldTrackDataVersion, int newTrackDataVersion) {
        Logger2.getTaggedLogger("TrackDataDBHelper").debug("Upgrading app, replacing old DB");
        // Any version change drops the table, so all queued events are lost and the schema is
        // rebuilt to match onCreate.
        db.execSQL("DROP TABLE IF EXISTS events");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT NOT NULL, data TEXT NOT NULL, error INTEGER DEFAULT 0, operation TEXT NOT NULL, timestamp INTEGER NOT NULL);");
        db.execSQL("CREATE INDEX IF NOT EXISTS time_idx ON events (timestamp);");
    }
}
