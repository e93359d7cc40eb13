/*
 * Tells the JavaScript side that the Transify setting changed. run looks up the runtime named
 * "spx-sp-rn" and starts its bundle load with a ReactBundleListener holding that runtime and the
 * flag; sendTransifyEvent, also reached through emitTransifyChange, emits the "Transify Change"
 * device event carrying the flag.
 */
package com.dalveren.servicepoint.react.alsatia;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.reactmanager.ReactRuntime;

import react.loader.ReactBundleListener;

import logcore.Logger2;

public class TransifyChangeTask implements Runnable {
    public final RnProcessIPCProvider provider;
    public final boolean changed;

    public TransifyChangeTask(RnProcessIPCProvider provider, boolean changed) {
        this.provider = provider;
        this.changed = changed;
    }

    public static void emitTransifyChange(ReactRuntime reactRuntime, boolean changed) {
        sendTransifyEvent(reactRuntime, changed);
    }

    public static void sendTransifyEvent(ReactRuntime reactRuntime, boolean changed){
        Logger2.info("notifyTransifyChange load success");
        ReactInstanceManager instance = reactRuntime.getInstanceManager();
        // Both the instance manager and its current context must exist; otherwise the event is
        // dropped and only an error is logged, with no retry.
        if (instance != null&&instance.getCurrentReactContext()!=null) {
            instance.getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("Transify Change", changed);
        } else {
            Logger2.error("notifyTransifyChange instanceManager null react context null ");
        }
    }

    @Override
    public void run() {
        ReactSDK reactSDK = ReactSDK.INSTANCE;
        ReactRuntime reactRuntime = reactSDK.forkReactRuntime("spx-sp-rn");
        // Without the runtime no bundle load starts and nothing is emitted.
        if (reactRuntime == null) {
            Logger2.error("notifyTransifyChange reactRuntime null");
            return;
        }
        reactRuntime.loadBundle(new ReactBundleListener(reactRuntime, changed));
    }
}
