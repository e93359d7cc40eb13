/*
 * Exposes to JS, as "GAApplication", the fixed app data given at construction and the provider's
 * answers. getAppInfo resolves at once with that data as JSON. The other promise methods parse
 * their JSON params with Gson and replace a missing request with a default one. They hand the
 * provider a PromiseResolver around JS's promise, which the provider settles later.
 */
package com.dalveren.react.sdk.bridge.modules.app.application;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dalveren.addon.common.DataResponse;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.protocol.AdvertisingIdRequest;
import com.dalveren.react.sdk.bridge.protocol.Mmu1at0rDetectionRequest;
import com.dalveren.react.sdk.bridge.protocol.SimpleResponse;
import com.dalveren.react.sdk.util.GsonUtil;

/**
 * JS's app manager ("GAApplication"): the app data given at construction, and the device
 * questions that the app's provider answers.
 */
public class AppManagerModule extends ReactContextBaseJavaModule {
    public static final String NAME = "GAApplication";
    private final ApplicationData appData;
    private final IAppManagerModuleProvider provider;

    public AppManagerModule(ReactApplicationContext context, ApplicationData appData, IAppManagerModuleProvider provider) {
        super(context);
        this.appData = appData;
        this.provider = provider;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getAppInfo(Promise promise) {
        // appData is serialized on each call, so JS sees the keys taken from the fields'
        // SerializedName values.
        promise.resolve(GsonUtil.GSON.toJson(appData));
    }

    @ReactMethod
    public void getAdvertisingId(String params, Promise promise) {
        // Gson gives null for null or empty params, so the provider then gets a default request
        // instead of null.
        AdvertisingIdRequest request = GsonUtil.GSON.fromJson(params, AdvertisingIdRequest.class);
        provider.getAdvertisingId(request == null ? new AdvertisingIdRequest() : request, new PromiseResolver<DataResponse>(promise));
    }

    @ReactMethod
    public void getJai1br3akOrR00ted(Promise promise) {
        // Takes no params; the provider answers through the resolver.
        provider.getJai1br3akOrR00ted(new PromiseResolver<SimpleResponse>(promise));
    }

    @ReactMethod
    public void is3mu1at0r(String params, Promise promise) {
        Mmu1at0rDetectionRequest request = GsonUtil.GSON.fromJson(params, Mmu1at0rDetectionRequest.class);
        provider.is3mu1at0r(request == null ? new Mmu1at0rDetectionRequest() : request, new PromiseResolver<DataResponse>(promise));
    }

    /**
     * There is no promise, so JS gets no answer; what a restart does is up to the provider.
     */
    @ReactMethod
    public void restartApp() {
        provider.restartApp();
    }
}
