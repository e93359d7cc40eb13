/*
 * Replaces the SDK cookie module so that cookies set from JavaScript also reach the main process.
 * setCookie parses the JSON cookie, sends its cookie string through the main IPC provider and then
 * lets the base module do its own handling; getCookies only logs before delegating.
 */
package com.dalveren.servicepoint.react.module.cookie;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.dalveren.react.sdk.bridge.modules.app.cookie.CookieModule;
import com.dalveren.react.sdk.bridge.modules.app.cookie.ICookieModuleProvider;
import com.dalveren.react.sdk.bridge.protocol.CookieData;
import com.dalveren.react.sdk.util.GsonUtil;

import app.common2.IpcProviders;

import java.util.ArrayList;

import logcore.Logger2;

public class SpCookieModule extends CookieModule {
    private static final String TAG = "SpCookieModule";

    public SpCookieModule(ReactApplicationContext context, ICookieModuleProvider provider) {
        super(context, provider);
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Returning true lets React Native accept this module in place of an already registered
        // one with the same name.
        return true;
    }

    @Override
    @ReactMethod
    public void getCookies(String url, final Promise promise) {
        Logger2.debug(TAG, "getCookies url " + url);
        super.getCookies(url, promise);
    }

    @Override
    @ReactMethod
    public void setCookie(String url, String cookie, final Promise promise) {
        // Malformed JSON, or a null cookie that Gson turns into null data, ends in the catch; the
        // failure is only logged.
        try {
            CookieData data = GsonUtil.GSON.fromJson(cookie, CookieData.class);
            ArrayList<String> cookies = new ArrayList<String>();
            cookies.add(data.getCookieString());
            IpcProviders.getMainProvider().updateCookies(url, cookies);
            Logger2.debug(TAG, "url " + url + " cookie updated");
        } catch (Exception e) {
            Logger2.error(TAG, "set cookie in other process failed.  err: " + e.getMessage());
        }
        // Runs whether or not the IPC update succeeded, so the base handling and the promise do
        // not depend on the main process.
        super.setCookie(url, cookie, promise);
    }
}
