/*
 * Exposes to JavaScript, under the name SCSPNotificationModule, a logout hook that refreshes the
 * push login status before answering. handleLogout runs on the UI thread, does nothing when
 * isMatchingReactTag is false, and invokes the callback after FcmManager finishes when
 * RegionCheck.isNotBrazil is true, or at once otherwise.
 */
package com.dalveren.servicepoint.react.module.notification;

import androidx.annotation.NonNull;

import app.region.RegionCheck;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.dalveren.sc.android.business.react.module.BaseReactModule;

import fcm.FcmManager;

@ReactModule(name = NotificationModule.NAME)
public class NotificationModule extends BaseReactModule {

    public static final String NAME = "SCSPNotificationModule";


    public NotificationModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void handleLogout(final int reactTag, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For a non-matching tag the callback is never invoked, so the JavaScript caller
                // gets no reply.
                if (isMatchingReactTag(reactTag)) {
                    if (RegionCheck.isNotBrazil()) {
                        FcmManager.getInstance().refreshLoginStatus(new Runnable() {
                            @Override
                            public void run() {
                                // Passed as the completion Runnable, so the reply waits until
                                // refreshLoginStatus runs it.
                                callback.invoke();
                            }
                        });
                    } else {
                        callback.invoke();
                    }
                }
            }
        });
    }
}
