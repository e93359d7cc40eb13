package com.dalveren.sc.store.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sc.store.db.api.StoreDatabase;

import app.toggle.ToggleState;
import store.StoreInitializer;

/**
 * The store framework's database store, loaded by StoreRouter; it keeps the context it is set up
 * with.
 */
public class DbWrapper implements StoreInitializer<StoreDatabase> {
    private Context context;

    @Override
    public void initialize(@NonNull Context context, @Nullable ToggleState toggleState) {
        this.context = context;
    }
}
