/*
 * Bridges JS cookie calls to an ICookieModuleProvider and wraps each answer in a small JSON
 * string, so JS gets a value for every call.
 */
package com.dalveren.react.sdk.bridge.modules.app.cookie;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.JsonObject;
import com.dalveren.react.sdk.bridge.protocol.CookieData;
import com.dalveren.react.sdk.util.GsonUtil;

/**
 * JS's cookie store ("cookie"): getCookies answers {"cookies": "a=1; b=2"} (empty when none),
 * setCookie takes a CookieData JSON and answers {"status": 1}, or {"status": 0} when it can't be read.
 */
public class CookieModule extends ReactContextBaseJavaModule {
    public static final String NAME = "cookie";
    private final ICookieModuleProvider provider;

    public CookieModule(ReactApplicationContext context, ICookieModuleProvider provider) {
        super(context);
        this.provider = provider;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getCookies(String url, final Promise promise) {
        String cookies = provider.getCookies(url);
        JsonObject json = new JsonObject();
        // A URL with no cookies gives null from the provider, which is sent as "" so JS always
        // sees a string.
        json.addProperty("cookies", cookies == null ? "" : cookies);
        promise.resolve(json.toString());
    }

    @ReactMethod
    public void setCookie(String url, String cookie, final Promise promise) {
        // Stays 0 when the JSON is null or empty (Gson yields null), malformed, or the provider
        // throws; the promise is resolved either way and never rejected.
        int status = 0;
        try {
            CookieData data = GsonUtil.GSON.fromJson(cookie, CookieData.class);
            if (data != null) {
                // Only the CookieData's cookie string reaches the provider, for the URL that JS
                // passed.
                provider.setCookie(url, data.getCookieString());
                status = 1;
            }
        } catch (Exception ignored) {
        }
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        promise.resolve(json.toString());
    }
}
