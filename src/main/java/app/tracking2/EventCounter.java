/*
 * Counts tracking events per key in two directions by adding an "_in" or "_out" suffix to the key
 * and storing the total in the record preferences, with an in-memory map as a read cache. recordIn
 * and recordOut each bump three keys: "all", the type and the value. increment reads through
 * getCount, which tries the cache first and falls back to preferences, then writes the new total
 * to both. getInCounts and getOutCounts ignore the cache, read every stored count from preferences
 * and return them with the suffix removed.
 */
package app.tracking2;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.HashMap;
import java.util.Map;

import app.device2.ThreadDispatcher;

public class EventCounter {
    /**
     * Cache keyed by suffixed key, such as "click_in"; a missing entry means preferences have not
     * been read yet for that key.
     */
    public final ArrayMap<String, Integer> counts = new ArrayMap<>();

    public Map<String, Integer> getInCounts(Context context) {
        Map<String, Integer> allCounts = TrackPreferences.create(context).getAllCounts();
        Map<String, Integer> finalCounts = new HashMap<>();
        for (Map.Entry<String, Integer> entry : allCounts.entrySet()) {
            String key = (entry.getKey());
            // Only keys ending in "_in" pass, so "click_in" holding 3 is returned as "click" → 3
            // and "click_out" is skipped.
            if (isInKey(key)) {
                Integer value =entry.getValue();
                if (value != null) {
                    finalCounts.put(stripSuffix(key, true), value);
                }
            }
        }
        return finalCounts;
    }

    public Map<String, Integer> getOutCounts(Context context) {
        Map<String, Integer> allCounts = TrackPreferences.create(context).getAllCounts();
        Map<String, Integer> finalCounts = new HashMap<>();
        for (Map.Entry<String, Integer> entry : allCounts.entrySet()) {
            String key = (entry.getKey());
            if (isOutKey(key)) {
                Integer value =entry.getValue();
                if (value != null) {
                    finalCounts.put(stripSuffix(key, false), value);
                }
            }
        }
        return finalCounts;
    }

    /**
     * A null or empty key gives 0 because TextUtils.isEmpty is true for both.
     */
    public final int getCount(Context context, String key, boolean isIn) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        } else {
            String resultKey = withSuffix(key, isIn);
            Integer count = counts.get(resultKey);
            if (count == null) {
                // A key never saved reads as 0 from preferences; the cache fill is posted to
                // ThreadDispatcher instead of written here.
                count = TrackPreferences.create(context).getRecordCount(resultKey);
                Integer finalCount = count;
                ThreadDispatcher.post(() -> cacheCount(resultKey, finalCount));
            }
            return count;
        }
    }

    public void recordIn(Context context, String argType, String argValue) {
        // increment skips null or empty keys, so a call with an empty type or value still counts
        // "all" and any non-empty key.
        increment(context, "all", true);
        increment(context, argType, true);
        increment(context, argValue, true);
    }

    public void recordOut(Context context, String argType, String argValue) {
        increment(context, "all", false);
        increment(context, argType, false);
        increment(context, argValue, false);
    }

    /**
     * Read, add one, then write both cache and preferences. If "click_in" holds 4, then 5 is
     * saved. The cache is written at once so the next call reads the new value.
     */
    public final synchronized void increment(Context context, String key, boolean isIn) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String stringKey = withSuffix(key, isIn);
        int count = getCount(context, key, isIn) + 1;
        cachePrimitiveCount(stringKey, count);
        TrackPreferences.create(context).saveCount(stringKey, count);
    }

    public static EventCounter getInstance() {
        return EventCounter.EventCounterHolder.getInstance();
    }

    public EventCounter () {

    }
    /**
     * Fills only when the key is absent, so a posted fill carrying an older preference value
     * cannot overwrite a newer total that increment has already cached.
     */
    private synchronized void cacheCount(String key, Integer value){
        if (!this.counts.containsKey(key)) {
            this.counts.put(key, value);
        }
    }

    /**
     * Overwrites unconditionally, unlike cacheCount, because the value comes from increment and is
     * the newest total.
     */
    private void cachePrimitiveCount(String key, int value) {
        this.counts.put(key, value);
    }

    /**
     * Keys without the suffix come back unchanged; "a_in" with isIn true gives "a".
     */
    public final String stripSuffix(String key, boolean isIn) {
        String suffix = isIn ? "_in" : "_out";
        return key.endsWith(suffix) ? key.substring(0, key.length() - suffix.length()) : key;
    }

    public final String withSuffix(String key, boolean isIn) {
        return key + (isIn ? "_in" : "_out");
    }

    public final boolean isInKey(String key) {
        return key.endsWith("_in");
    }

    public final boolean isOutKey(String key) {
        return key.endsWith("_out");
    }

    public static class EventCounterHolder {
        /**
         * Built when the holder class is loaded, so every getInstance call returns this same
         * object.
         */
        public static volatile EventCounter instance = new EventCounter();

        public static EventCounter getInstance() {
            return instance;
        }
    }
}
