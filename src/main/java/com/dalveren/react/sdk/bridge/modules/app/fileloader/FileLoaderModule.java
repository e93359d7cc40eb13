/*
 * Passes the path from JS's loadFile to an IFileLoaderModuleProvider and resolves with the text it
 * returns.
 */
package com.dalveren.react.sdk.bridge.modules.app.fileloader;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * JS's file loader ("fileLoader"): loadFile answers the file's text, or rejects when it can't be read.
 */
public class FileLoaderModule extends ReactContextBaseJavaModule {
    public static final String NAME = "fileLoader";
    private final IFileLoaderModuleProvider provider;

    public FileLoaderModule(ReactApplicationContext context, IFileLoaderModuleProvider provider) {
        super(context);
        this.provider = provider;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void loadFile(String path, Promise promise) {
        try {
            promise.resolve(provider.loadFile(path));
        } catch (Exception e) {
            // Any exception, not only an IOException, rejects with the code "load_file_error" and
            // carries the exception, so JS can catch a missing or unreadable file.
            promise.reject("load_file_error", e);
        }
    }
}
