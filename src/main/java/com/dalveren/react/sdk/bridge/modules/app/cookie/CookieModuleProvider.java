package com.dalveren.react.sdk.bridge.modules.app.cookie;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Keeps the cookies in the system CookieManager, the store that the WebViews and the RN network
 * cookie handler share.
 */
public class CookieModuleProvider implements ICookieModuleProvider {
    private final Context context;

    public CookieModuleProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getCookies(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public void setCookie(String url, String cookie) {
        CookieManager manager = CookieManager.getInstance();
        manager.setCookie(url, cookie);
        manager.flush();
    }
}
