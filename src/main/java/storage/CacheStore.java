/*
 * Wraps one SharedPreferences file per store name behind the KeyValueStore calls. init sets a
 * context and a debug flag that every store shares. Each store opens its file lazily in prefs().
 * What matters is that init runs before a store's first read or write, not before it is built.
 * Writes go through apply() and, in debug mode, are logged by key.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * A {@link KeyValueStore} kept in the app's preferences file of the same name. Stores may be
 * created before {@link #init} runs; they open their file on first use.
 */
public class CacheStore implements KeyValueStore {
    private static Context appContext;
    private static boolean debug;

    private final String name;
    /**
     * Opened on first use and then reused; prefs() is synchronized, so two threads don't both open
     * it.
     */
    private SharedPreferences preferences;

    public CacheStore(String name) {
        this.name = name;
    }

    public static void init(Context context, boolean debugMode) {
        // The application context is kept when there is one, so the static field does not hold an
        // activity.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        debug = debugMode;
    }

    private synchronized SharedPreferences prefs() {
        if (preferences == null) {
            // Using a store before init fails here with a message naming the store, not with a
            // null-pointer error later.
            if (appContext == null) {
                throw new IllegalStateException("CacheStore.init must run before store " + name + " is used");
            }
            preferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following get on this store already sees the new value.
        prefs().edit().putString(key, value).apply();
        log(key);
    }

    @Override
    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
        log(key);
    }

    @Override
    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
        log(key);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
        log(key);
    }

    @Override
    public void remove(String key) {
        prefs().edit().remove(key).apply();
        log(key);
    }

    private void log(String key) {
        // Only the store name and key are logged, never the value.
        if (debug) {
            Log.d("CacheStore", name + " changed " + key);
        }
    }
}
