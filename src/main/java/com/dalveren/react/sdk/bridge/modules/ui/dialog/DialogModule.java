package com.dalveren.react.sdk.bridge.modules.ui.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModule;
import com.dalveren.react.sdk.bridge.protocol.PopupData;
import com.dalveren.react.sdk.util.GsonUtil;

/**
 * JS's popup ("dialog"): a showPopup call from the page shown now (by its root view tag) shows the
 * app's dialog for the PopupData JSON on the UI thread; the helper resolves the PopupResponse.
 */
public abstract class DialogModule extends ReactBaseModule<DialogHelper> {
    public static final String NAME = "dialog";

    public DialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void showPopup(int reactTag, String reactData, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            Activity activity = getCurrentActivity();
            DialogHelper helper = getHelper();
            if (activity != null && helper != null && isMatchingReactTag(reactTag)) {
                PopupData data = GsonUtil.GSON.fromJson(reactData, PopupData.class);
                helper.showDialog(activity, getReactApplicationContext(), data == null ? 0 : data.getContentViewType(),
                        data, new PromiseResolver<>(promise));
            }
        });
    }
}
