package com.dalveren.react.sdk.bridge.modules.ui.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper;
import com.dalveren.react.sdk.bridge.protocol.PopupData;
import com.dalveren.react.sdk.bridge.protocol.PopupResponse;

/**
 * Shows one page's popups: the app draws the dialog and resolves the response when it closes.
 */
public abstract class DialogHelper extends ReactBaseModuleHelper {
    public abstract void showDialog(@NonNull Activity activity, @NonNull ReactApplicationContext reactContext, int type,
                                    PopupData popupData, PromiseResolver<PopupResponse> promiseResolver);
}
