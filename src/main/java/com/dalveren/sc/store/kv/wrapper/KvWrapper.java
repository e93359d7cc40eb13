package com.dalveren.sc.store.kv.wrapper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.toggle.ToggleState;
import store.PreferencesProvider;

/**
 * The store framework's key-value store: each name is one of the app's preferences files; a null
 * name is the app's default file.
 */
public class KvWrapper implements PreferencesProvider {
    private Context context;

    @Override
    public void initialize(@NonNull Context context, @Nullable ToggleState toggleState) {
        this.context = context;
    }

    @Override
    public SharedPreferences getPreferences(@Nullable String name) {
        return context.getSharedPreferences(name == null ? context.getPackageName() + "_preferences" : name,
                Context.MODE_PRIVATE);
    }
}
