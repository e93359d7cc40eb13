/*
 * Wraps three SharedPreferences files, each named from the package name plus a fixed suffix:
 * trackingPrefs keeps the app start time and the payloads of started events, timerPrefs keeps each
 * event's start time under the bare event name, and recordPrefs keeps the per-key counts
 * EventCounter uses. saveEvent starts a timed event by storing its payload and start time, and
 * getEventData ends it by reading both, removing them and filling in the elapsed time. Every write
 * uses apply, so it returns before the data reaches disk.
 */
package app.tracking2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import tracking.TrackManager;

import template.TemplateUtils;

import java.util.Map;

import app.device2.Logger2;

/**
 * 存储服务端埋点一些信息
 */
public class TrackPreferences {
    private static final String PREFS_NAME = "_tracking_preference";
    private static final String PREFS_TIMERS = "_timer_tracking_preference";
    private static final String PREFS_TRACK_RECORD = "_track_record_preference";
    private static final String APP_START = "app_start";

    // 基础数据
    // app_start
    // eventId + event
    public SharedPreferences trackingPrefs;
    // eventId
    public SharedPreferences timerPrefs;
    // 记录一些信息
    public SharedPreferences recordPrefs;

    /**
     * Each call opens the three preference files again and returns a new wrapper.
     */
    public static TrackPreferences create(@NonNull  Context context) {
        return new TrackPreferences(context);
    }

    public TrackPreferences( @NonNull Context context) {
        trackingPrefs = context.getSharedPreferences(context.getPackageName() + PREFS_NAME, Context.MODE_PRIVATE);
        timerPrefs = context.getSharedPreferences(context.getPackageName() + PREFS_TIMERS, Context.MODE_PRIVATE);
        recordPrefs = context.getSharedPreferences(context.getPackageName() + PREFS_TRACK_RECORD, Context.MODE_PRIVATE);
    }

    public void endAllTimers(Context context, String token) {
        Logger2.getTaggedLogger("data_tracking_tag").info("do clear track events");
        // Each key left in timerPrefs is an event started but not yet ended, and each one is
        // handed to the track API for the given token.
        for (String event : timerPrefs.getAll().keySet()) {
            TrackManager.getTrackAPI(token).trackTimerEnd(event);
        }
    }

    public String getEventData(String eventName) {
        long eventBegin = timerPrefs.getLong(timerKey(eventName), -1);
        long eventTimeMillis = System.currentTimeMillis() - eventBegin;


        String eventPayload = trackingPrefs.getString(eventKey(eventName), "");
        // Both entries are removed after reading, so a second call for the same event name gets an
        // empty payload.
        timerPrefs.edit().remove(timerKey(eventName)).apply();
        trackingPrefs.edit().remove(eventKey(eventName)).apply();
        return TemplateUtils.fillDuration(eventPayload, eventTimeMillis);
    }

    public void saveEvent(String eventName, String eventPayload) {
        // "app_start" stores only a start time in trackingPrefs, with no payload and no timer
        // entry.
        if (APP_START.equals(eventName)) {
            saveAppStart();
        } else {
            trackingPrefs.edit().putString(eventKey(eventName), eventPayload).apply();
            saveTimer(eventName);
        }
    }

    public void saveAppStart() {
        trackingPrefs.edit().putLong(APP_START, System.currentTimeMillis()).apply();
    }

    public long getAppStartTime() {
        return trackingPrefs.getLong(APP_START, -1);
    }

    public void clearAppStart(){
        trackingPrefs.edit().remove(APP_START).apply();
    }

    public Map<String, Integer> getAllCounts() {
        // Returns every entry of the record file, all written by saveCount as ints.
        return (Map<String, Integer>) recordPrefs.getAll();
    }

    public int getRecordCount(String key) {
        // 0 when the key has never been saved.
        return  recordPrefs.getInt(key,0);
    }

    public void saveCount(String key, int count) {
        recordPrefs.edit().putInt(key,count).apply();
    }

    public final void saveTimer(String eventName) {
        timerPrefs.edit().putLong(timerKey(eventName), System.currentTimeMillis()).apply();
    }

    public final String eventKey(String eventName) {
        // The payload key is the event name followed by "event", so "click" is stored as
        // "clickevent" in trackingPrefs.
        return eventName + "event";
    }

    public final String timerKey(String eventName) {
        // The timer key is the event name unchanged, and endAllTimers relies on this when it hands
        // those keys to the track API as event names.
        return eventName;
    }


}
