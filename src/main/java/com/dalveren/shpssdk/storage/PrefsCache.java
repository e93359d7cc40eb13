/*
 * Stores typed key-value settings in one app-private SharedPreferences file. It mirrors values
 * written through put, or read through getStringWithCache, in a process-wide in-memory map. The
 * map sits behind a soft reference, so the garbage collector may drop it at any time, and it is
 * recreated on the next write. put consults the map to skip rewriting an unchanged value, while
 * remove and clear update both file and map. The typed getters read the file directly and never
 * touch the map.
 */
package com.dalveren.shpssdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalveren.shpssdk.util.StringDecoder;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PrefsCache {
    /**
     * Shared by all the static helpers; either the reference or the map it holds may be null, and
     * each helper checks both before use.
     */
    private static SoftReference<Map<String, Object>> memoryCache;

    public PrefsCache() {
    }

    /**
     * A null context yields null, which put, remove, contains and the typed getters turn into a
     * no-op, false or the supplied default.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }

        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return context.getSharedPreferences(StringDecoder.decode("25273E121B061005290507291A161F1B","vwvwwvuwv"), 0);
    }

    public static synchronized <T> void put(Context context, String key, T value) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return;
        }


        // Only the map is consulted, so a value the map has lost or never seen is written again;
        // putting 5 twice writes once while the map survives.
        T oldValue = (T) getFromMemory(key);
        if (value.equals(oldValue)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        // These are independent checks, but a value has one runtime class, so at most one branch
        // runs.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        // commit writes synchronously on the calling thread; its boolean result is ignored and the
        // map is updated either way.
        editor.commit();
        putToMemory(key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getLong(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getFloat(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();

        // Dropping the key from the map means a later put of the old value is not skipped as
        // unchanged.
        removeFromMemory(key);
    }

    public static void clear(Context context) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        // Empties the map but keeps it, so the soft reference stays in place.
        clearMemory();
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return false;
        }
        return prefs.contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getAll();
    }

    private static void putToMemory(String key, Object value) {
        Map<String, Object> m;
        // Recreates the map both when it was never made and when the collector reclaimed it;
        // earlier entries are then gone.
        if (memoryCache == null) {
            m = new HashMap<String, Object>();
            memoryCache = new SoftReference(m);
        } else {
            m = memoryCache.get();
            if (m == null) {
                m = new HashMap<String, Object>();
                memoryCache = new SoftReference(m);
            }
        }
        m.put(key, value);
    }

    private static Object getFromMemory(String key) {
        if (memoryCache != null) {
            Map<String, Object> m = memoryCache.get();
            if (m != null) {
                return m.get(key);
            }
        }
        return null;
    }

    private static void removeFromMemory(String key) {
        // A null or empty key is ignored here, although remove has already deleted it from the
        // file.
        if (memoryCache != null && !TextUtils.isEmpty(key)) {
            Map<String, Object> m = memoryCache.get();
            if (m != null) {
                if (m.containsKey(key)) {
                    m.remove(key);
                }
            }
        }
    }

    private static void clearMemory() {
        if (memoryCache != null) {
            Map<String, Object> map = memoryCache.get();
            if (map != null) {
                map.clear();
            }
        }
    }

    /**
     * Returns null when the key is absent. Otherwise it calls the getter chosen by comparing
     * valueType, case-insensitively, against six decoded names; the first and sixth both read a
     * string, and an unmatched name yields null.
     */
    private static Object getByType(Context context, String key, String valueType) {
        boolean bExist = contains(context, key);
        if (!bExist) {
            return null;
        }

        if (valueType.equalsIgnoreCase(StringDecoder.decode("0403041C1810","wwvuvwuvw"))) {
            return getString(context, key, null);
        } else if (valueType.equalsIgnoreCase(StringDecoder.decode("1719191A10161B","uvvvuwuvw"))) {
            return getBoolean(context, key, false);
        } else if (valueType.equalsIgnoreCase(StringDecoder.decode("1C1B02","uuvuwvvww"))) {
            return getInt(context, key, 0);
        } else if (valueType.equalsIgnoreCase(StringDecoder.decode("1B181912","wwwuwvuuv"))) {
            return getLong(context, key, 0L);
        } else if (valueType.equalsIgnoreCase(StringDecoder.decode("101B191703","vwvvwuvvu"))) {
            return getFloat(context, key, 0f);
        } else if (valueType.equalsIgnoreCase(StringDecoder.decode("0402041F1B1128061203","wvvvuvwuw"))) {
            return getString(context, key, null);
        } else {
            return null;
        }
    }

    static public String getStringWithCache(Context context, String key, String valueType) {
        // A cached object is returned as its text, so Integer 5 gives "5" and Boolean true gives
        // "true".
        Object m = getFromMemory(key);
        if (m != null) {
            return "" + m;
        }

        Object v = getByType(context, key, valueType);
        // A missing key caches null, which the check above treats as a miss, so the file is read
        // again next time; the returned text is then "null".
        putToMemory(key, v);
        return "" + v;
    }
}
