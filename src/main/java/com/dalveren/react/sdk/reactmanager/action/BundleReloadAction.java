/*
 * Action registered under id 2 that reinitializes the given runtime on the UI thread, ignoring
 * appName.
 */
package com.dalveren.react.sdk.reactmanager.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.reactmanager.ReactRuntime;

public class BundleReloadAction implements IRuntimeAction, IMainThreadAction {
    @Override
    public void execute(@NonNull ReactRuntime reactRuntime, @Nullable String appName) {
        reactRuntime.reinitialize();
    }
}
