/*
 * Looks up a runtime action by numeric message id and runs it with the given runtime and app name,
 * either on the calling thread or posted to the UI thread. The id table is built once, lazily,
 * behind double-checked locking, and shared by all callers.
 */
package com.dalveren.react.sdk.reactmanager.action;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.reactmanager.ReactRuntime;
import com.dalveren.react.sdk.util.task.TaskManager;

public class ActionManager {

    private static final String TAG = "ActionManager";
    private static volatile SparseArray<IRuntimeAction> actionMap;

    public static void findActionAndExecute(int msgId, @Nullable String appName, @NonNull ReactRuntime reactRuntime) {
        ReactLog.i(TAG, "findActionAndExecute: " + Thread.currentThread().getName());
        initActionMap();
        IRuntimeAction action = actionMap.get(msgId);
        // An unknown id, such as 5, is only logged; nothing runs.
        if (action == null) {
            ReactLog.e(TAG, "findActionAndExecute: msgId=%d, action == null", msgId);
            return;
        }
        if (action instanceof IMainThreadAction) {
            TaskManager.runOnUIThread(() -> action.execute(reactRuntime, appName));
        } else {
            action.execute(reactRuntime, appName);
        }
    }

    private static void initActionMap() {
        if (actionMap == null) {
            synchronized (ActionManager.class) {
                if (actionMap == null) {
                    SparseArray<IRuntimeAction> map = new SparseArray<>();
                    map.put(2, new BundleReloadAction());
                    map.put(3, new ReactRuntimeDestroyAction());
                    // The volatile field is assigned only after both entries are put, so no thread
                    // sees a half-filled map.
                    actionMap = map;
                }
            }
        }
    }
}
