/*
 * Action registered under id 3 that has the ReactManagerService singleton destroy the given
 * runtime, on the UI thread through IMainThreadAction; appName is ignored.
 */
package com.dalveren.react.sdk.reactmanager.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.reactmanager.ReactManagerService;
import com.dalveren.react.sdk.reactmanager.ReactRuntime;

public class ReactRuntimeDestroyAction implements IRuntimeAction, IMainThreadAction {
    @Override
    public void execute(@NonNull ReactRuntime reactRuntime, @Nullable String appName) {
        ReactManagerService.get().destroyReactRuntime(reactRuntime);
    }
}
