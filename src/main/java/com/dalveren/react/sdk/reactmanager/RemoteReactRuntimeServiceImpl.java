/*
 * Receives cross-process calls aimed at React runtimes in this process. Events are emitted to the
 * JS side of each listed app's context, and messages are dispatched as actions against each listed
 * app's runtime. Apps with no context or runtime are skipped with a warning, so the remaining apps
 * are still served.
 */
package com.dalveren.react.sdk.reactmanager;

import android.os.Process;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.reactmanager.action.ActionManager;

import java.util.ArrayList;

import app.annotation.Description;

public class RemoteReactRuntimeServiceImpl implements IRemoteReactRuntimeService {
    private static final String TAG = "RemoteReactRuntimeServiceImpl";

    /**
     * A WritableNativeMap body is copied for each app, so the same caller map can be emitted to
     * several contexts. Other body types are passed as they are.
     */
    private void emitJsEventInternal(@NonNull AppRecord appRecord,
            String eventName,
            Object eventBody) {
        ReactLog.i(TAG, "emitJsEventInternal: appRecord.name = " + appRecord.getName()
                + " eventName = " + eventName);
        ReactContext reactContext = ReactManagerService.get().getReactContext(appRecord);
        if (reactContext == null) {
            ReactLog.w(TAG, "emitJsEventInternal: reactContext == null");
            return;
        }
        Object body = eventBody instanceof WritableNativeMap
                ? ((WritableNativeMap) eventBody).copy() : eventBody;
        // Emit exceptions are logged and swallowed so that one failing context does not stop
        // delivery to the apps after it.
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, body);
        } catch (Exception e) {
            ReactLog.e(TAG, "emitJsEvent: exception ", e);
        }
    }

    @Override
    public void emitJsEvent(@Description String reason, @NonNull ArrayList<AppRecord> appRecords,
            String eventName,
            Object eventBody) {
        // The pid shows in the log which process handled the cross-process call.
        ReactLog.i(TAG, "emitJsEvent: pid = " + Process.myPid());
        for (AppRecord appRecord : appRecords) {
            emitJsEventInternal(appRecord, eventName, eventBody);
        }
    }

    @Override
    public void handleMessage(@Description String reason, @NonNull ArrayList<AppRecord> appRecords,
            int what, String contents) {
        for (AppRecord appRecord : appRecords) {
            ReactRuntime reactRuntime = ReactManagerService.get().getReactRuntime(appRecord);
            if (reactRuntime == null) {
                ReactLog.w(TAG, "handleMessage, reactRuntime is not valid");
                continue;
            }
            // The action is looked up by the what code and run with contents against this app's
            // runtime; every listed app with a runtime gets its own execution.
            ActionManager.findActionAndExecute(what, contents, reactRuntime);
        }
    }
}
