/*
 * Bridges a JS toast call to the host's IToastProvider. The JSON parameter is parsed with Gson and
 * the message is pulled out of it. The toast is then shown on the UI thread, while the promise
 * answers at once with a status JSON.
 */
package com.dalveren.react.sdk.bridge.modules.app.toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.dalveren.react.sdk.bridge.protocol.SimpleResponse;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.web.sdk.bridge.protocol.toast.ShowToastRequest;

/**
 * JS's toast ("toast"): show takes {"toast": {"message": ...}} and answers {"status": 1}, or
 * {"status": 0} when there is no message.
 */
public class ToastModule extends ReactContextBaseJavaModule {
    public static final String NAME = "toast";
    private final IToastProvider provider;

    public ToastModule(ReactApplicationContext context, IToastProvider provider) {
        super(context);
        this.provider = provider;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void show(String params, Promise promise) {
        ShowToastRequest request = GsonUtil.GSON.fromJson(params, ShowToastRequest.class);
        // A null request, such as from empty or "null" params, and a missing toast object both
        // yield a null message instead of a NullPointerException.
        final String message = request == null || request.getToast() == null ? null : request.getToast().getMessage();
        if (message == null) {
            promise.resolve(GsonUtil.GSON.toJson(SimpleResponse.with(0)));
            return;
        }
        // This is posted to the UI thread, so the status 1 below can resolve before the toast is
        // actually shown.
        UiThreadUtil.runOnUiThread(() -> provider.showToast(message));
        promise.resolve(GsonUtil.GSON.toJson(SimpleResponse.with(1)));
    }
}
