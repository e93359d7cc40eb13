/*
 * Forwards JS loading-indicator calls to the current page's ProgressHelper. Both methods run on
 * the UI thread. They act only when the root view tag names the current page and a helper exists,
 * and then resolve the status JSON. Otherwise the promise is left unresolved. Subclasses supply
 * initHelper.
 */
package com.dalveren.react.sdk.bridge.modules.ui.progress;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.gson.JsonObject;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModule;
import com.dalveren.react.sdk.bridge.protocol.progress.ProgressRequest;
import com.dalveren.react.sdk.util.GsonUtil;

/**
 * JS's loading indicator: calls from the page shown now (by its root view tag) show or hide it on
 * the UI thread and answer {"status":1}.
 */
public abstract class ProgressModule extends ReactBaseModule<ProgressHelper> {
    public static final String NAME = "progress";

    public ProgressModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void showLoading(int reactTag, String params, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            // getHelper is called twice here; both calls return the same cached helper while the
            // page stays current.
            if (isMatchingReactTag(reactTag) && getHelper() != null) {
                // Null or empty params give a null request, which the default
                // showLoading(ProgressRequest) ignores in favour of the plain indicator.
                getHelper().showLoading(GsonUtil.GSON.fromJson(params, ProgressRequest.class));
                promise.resolve(status());
            }
        });
    }

    @ReactMethod
    public void hideLoading(int reactTag, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (isMatchingReactTag(reactTag) && getHelper() != null) {
                getHelper().hideLoading();
                promise.resolve(status());
            }
        });
    }

    private static String status() {
        JsonObject json = new JsonObject();
        json.addProperty("status", 1);
        return json.toString();
    }
}
