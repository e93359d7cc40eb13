/*
 * Forwards JS permission checks and requests to an IAppPermissionModuleProvider. Each call first
 * wraps JS's promise in a PromiseResolver on the calling thread, then moves to the UI thread.
 * There it reads the current activity, parses the params and hands all of it, with the caller's
 * root view tag, to the provider, which settles the promise.
 */
package com.dalveren.react.sdk.bridge.modules.app.permissions;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.dalveren.addon.common.DataResponse;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.protocol.ReactPermissionResponse;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.web.sdk.bridge.protocol.permissions.CheckPermissionRequest;
import com.dalveren.web.sdk.bridge.protocol.permissions.RequestPermissionRequest;

/**
 * JS's permission module ("permission"): checks and requests go to the app's provider with the
 * current activity, on the UI thread.
 */
public class AppPermissionModule extends ReactContextBaseJavaModule {
    public static final String NAME = "permission";
    private final IAppPermissionModuleProvider provider;

    public AppPermissionModule(ReactApplicationContext context, IAppPermissionModuleProvider provider) {
        super(context);
        this.provider = provider;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void checkAppPermission(final int reactTag, final String params, final Promise promise) {
        final PromiseResolver<DataResponse<ReactPermissionResponse>> resolver = new PromiseResolver<>(promise);
        // The activity is read when the runnable runs, not when JS called, and can be null if no
        // activity is current; the provider gets it as it is. Null or empty params parse to a null
        // request.
        UiThreadUtil.runOnUiThread(() -> provider.checkAppPermission(getCurrentActivity(), reactTag,
                GsonUtil.GSON.fromJson(params, CheckPermissionRequest.class), resolver));
    }

    @ReactMethod
    public void requestAppPermission(final int reactTag, final String params, final Promise promise) {
        final PromiseResolver<DataResponse<ReactPermissionResponse>> resolver = new PromiseResolver<>(promise);
        // Follows the same path as the check; the provider receives the request and settles the
        // promise once the outcome is known.
        UiThreadUtil.runOnUiThread(() -> provider.requestAppPermission(getCurrentActivity(), reactTag,
                GsonUtil.GSON.fromJson(params, RequestPermissionRequest.class), resolver));
    }
}
