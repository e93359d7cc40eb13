/*
 * Registers itself for activity events as it is constructed. It narrows the framework's
 * four-argument activity-result callback to a three-argument abstract method that subclasses
 * implement. onNewIntent from ActivityEventListener is still left for subclasses to supply.
 */
package com.dalveren.react.sdk.bridge.modules.base;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * A ReactBaseModule that receives the results of the activities it starts and the host's new
 * intents.
 */
public abstract class ReactBaseActivityResultModule<T extends ReactBaseModuleHelper> extends ReactBaseModule<T>
        implements ActivityEventListener {

    public ReactBaseActivityResultModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity argument is dropped here; a subclass that needs it overrides this method as
        // well.
        onActivityResult(requestCode, resultCode, data);
    }
}
