/*
 * Backs a JS key-value store with an Android SharedPreferences file. Each call opens the file
 * named at construction, reads or edits string values, and resolves the promise. Subclasses pick
 * another module name and file through the protected constructor, so two stores with different
 * file names keep separate keys.
 */
package com.dalveren.react.sdk.bridge.modules.app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * JS's key-value store ("dataStorage"), kept in shared preferences: setData, getData (null when
 * the key is unset), removeData, clearData.
 */
public class DataStorageModule extends ReactContextBaseJavaModule {
    public static final String NAME = "dataStorage";
    /**
     * Returned by getName, so it is the name JS looks this module up by.
     */
    private final String name;
    private final String fileName;

    public DataStorageModule(ReactApplicationContext context) {
        this(context, NAME, "rn_data_storage");
    }

    protected DataStorageModule(ReactApplicationContext context, String name, String fileName) {
        super(context);
        this.name = name;
        this.fileName = fileName;
    }

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    /**
     * The file is looked up on every call rather than cached; MODE_PRIVATE keeps it to this app.
     */
    private SharedPreferences prefs() {
        return getReactApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    @ReactMethod
    public void setData(String key, String value, Promise promise) {
        // apply writes to disk in the background, so the promise resolves true before the write is
        // done, though a read right after still sees the value from memory.
        prefs().edit().putString(key, value).apply();
        promise.resolve(true);
    }

    @ReactMethod
    public void getData(String key, Promise promise) {
        promise.resolve(prefs().getString(key, null));
    }

    @ReactMethod
    public void removeData(String key, Promise promise) {
        prefs().edit().remove(key).apply();
        promise.resolve(true);
    }

    @ReactMethod
    public void clearData(Promise promise) {
        // Clears only this module's file, not the file of any other store.
        prefs().edit().clear().apply();
        promise.resolve(true);
    }
}
