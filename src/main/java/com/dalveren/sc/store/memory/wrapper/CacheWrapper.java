package com.dalveren.sc.store.memory.wrapper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.toggle.ToggleState;
import store.ModuleInitializer;

/**
 * The store framework's memory cache, loaded by StoreRouter; it keeps the context it is set up with.
 */
public class CacheWrapper implements ModuleInitializer {
    private Context context;

    @Override
    public void initialize(@NonNull Context context, @Nullable ToggleState toggleState) {
        this.context = context;
    }
}
