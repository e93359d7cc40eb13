package com.dalveren.sc.store.file.wrapper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.toggle.ToggleState;
import store.FileInitializer;

/**
 * The store framework's file store, loaded by StoreRouter; it keeps the context it is set up with.
 */
public class FileWrapper implements FileInitializer {
    private Context context;

    @Override
    public void initialize(@NonNull Context context, @Nullable ToggleState toggleState) {
        this.context = context;
    }
}
