/*
 * Bridges key-value requests from another process to the main process's cookie jar, language
 * settings, environment and JS data store, and forwards a few one-off queries to managers and
 * routed providers. load, save and clear share one key scheme: keys starting with "cookie" carry a
 * URL after the first "#" and go to the cookie jar, "APP_LANGUAGE" goes to the language helpers,
 * and every other key is a plain string entry in the JS data store. load also answers "baseUrl"
 * from the environment. The class holds no fields, so calls need no particular order.
 */
package com.dalveren.servicepoint.base.alsatia;

import app.translation.DynamicTranslation;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.dalveren.servicepoint.base.alsatia.provider.IMainProcessIPCProvider;
import com.dalveren.servicepoint.base.router.routerprovider.home.IHomeProvider;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;

import app.core.EnvironmentManager;

import app.common2.IpcProviders;

import java.util.ArrayList;
import java.util.List;

import logcore.Logger2;

import app.servicepoint.CacheStores;

import lifecycle.ActivityLifecycle;
import activity.FloatingManager;

import app.network.cookiejar.CookieJarManager;

import app.router.Router2;

import app.json.GsonUtils2;

import language.LanguageHelper;

import app.json.AppUtils;

import sla.SlaReporter;

import fcm.FcmManager;

public class MainIPCProvider implements IMainProcessIPCProvider {

    /**
     * Nothing to set up, since every method below reaches its manager or store on each call.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Debug aid only: reads the cookies for one URL from both this process and the RN provider and
     * logs whether they match. It never changes what load returns, and an empty URL skips the
     * check entirely.
     */
    private void compareCookies(String url) {
        if (!TextUtils.isEmpty(url)) {
            String mainProcessCookies = getCookies(url);
            String rnProcessCookies = IpcProviders.getRnProvider().getCookies(url);
            if (TextUtils.equals(mainProcessCookies, rnProcessCookies)) {
                Logger2.info("Service_Point_RN",
                        "Main process & RN process cookies is equal. " + "cookies:" + mainProcessCookies);
            } else {
                Logger2.info("Service_Point_RN", "Main process & RN process cookies is not equal. "
                        + "Main process cookies:" + mainProcessCookies
                        + " RN process cookies:" + rnProcessCookies);
            }
        }
    }

    /**
     * Checks run in a fixed order, so a key is handled by the first branch it matches and never
     * reaches the JS data store if it starts with "cookie".
     */
    @Override
    public String load(@NonNull String key) {
        // Case-sensitive prefix test, so "cookie#x" and "cookies#x" both count as cookie keys, but
        // "Cookie#x" does not.
        if (key.startsWith("cookie")) {
            String url = getUrlFromKey(key);
            if (EnvironmentManager.isDevMode()) {
                compareCookies(url);
            }
            return getCookies(url);
        }
        // Unlike the other checks, this match ignores case, so "BASEURL" also returns the base
        // URL.
        if (key.equalsIgnoreCase("baseUrl")) {
            return getBaseUrl();
        }
        if (TextUtils.equals(key, "APP_LANGUAGE")) {
            return LanguageHelper.normalizeLanguageTag(LanguageHelper.getLanguage());
        }
        // An unknown key that was never saved reads back as an empty string, not null.
        return CacheStores.getJsDataStore().getString(key, "");
    }

    /**
     * Takes everything after the first "#": "cookie#abc#d" yields "abc#d". A key with no "#"
     * yields "", which clear treats as "all cookies".
     */
    private String getUrlFromKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        int index = key.indexOf("#");
        String url = "";
        if (index != -1) {
            url = key.substring(index + 1);
        }
        return url;
    }

    /**
     * Flattens entries that each may hold several comma-separated cookies, then replaces the URL's
     * cookies in one call. For example, ["a=1, b=2", "c=3"] becomes ["a=1", "b=2", "c=3"].
     */
    private void updateCookie(String url, List<String> cookieList) {
        ArrayList<String> list = new ArrayList<>();
        for (String cookieString : cookieList) {
            String[] cookies = cookieString.split(",");
            for (int i = 0; i < cookies.length; i++) {
                String cookie = cookies[i];
                if (!TextUtils.isEmpty(cookie)) {
                    list.add(cookie.trim());
                }
            }
        }
        CookieJarManager.getInstance().setCookies(url, list);
    }

    /**
     * The async flag is not consulted; every branch writes immediately.
     */
    @Override
    public void save(@NonNull String key, String value, boolean async) {
        if (key.startsWith("cookie")) {
            String url = getUrlFromKey(key);
            if (!TextUtils.isEmpty(url)) {
                // The value must be a JSON array of strings. If it parses to null or an empty
                // list, or the key has no URL, the stored cookies stay as they were.
                List<String> cookies = GsonUtils2.fromJsonList(value, String.class);
                if(cookies == null || cookies.isEmpty()){
                    return;
                }
                updateCookie(url, cookies);
            }
        } else if (TextUtils.equals(key, "APP_LANGUAGE")) {
            // Compares the normalized current tag with the new value before it is stored, so the
            // change hook fires only when the language actually differs. The hook runs before
            // setLanguage.
            if (!LanguageHelper.normalizeLanguageTag(LanguageHelper.getLanguage()).equals(value)) {
                LanguageHelper.onLanguageChanged();
            }
            LanguageHelper.setLanguage(value);
            LanguageHelper.updateContext(AppUtils.getAppContext().getApplicationContext());
            // The fetched texts follow the language (the translator ignores an unchanged one).
            DynamicTranslation.getInstance().switchLanguage(LanguageHelper.getLanguage());
        } else {
            CacheStores.getJsDataStore().putString(key, value);
        }
    }

    /**
     * Mirrors save's key scheme. A cookie key with a URL clears only that URL, and one without a
     * URL clears the whole jar.
     */
    @Override
    public void clear(@NonNull String key) {
        if (key.startsWith("cookie")) {
            String url = getUrlFromKey(key);
            if (TextUtils.isEmpty(url)) {
                removeAllCookie();
            } else {
                removeCookie(url);
            }
        } else if (TextUtils.equals(key, "APP_LANGUAGE")) {
            // Clearing the language saves the region'key default language.
            LanguageHelper.saveLanguage(EnvironmentManager.getRegionConfig().getDefaultLanguage());
        } else {
            CacheStores.getJsDataStore().remove(key);
        }
    }

    /**
     * Returns false both when the jar reports failure and when it throws. The exception is logged
     * and not rethrown.
     */
    private boolean removeAllCookie() {
        Logger2.info("Service_Point_RN", "removeAllCookie");
        boolean status = false;
        try {
            status = CookieJarManager.getInstance().removeAllCookies();
        } catch (Exception e) {
            Logger2.error("Service_Point_APP", "removeAllCookie() error:" + e.getMessage(), e);
        }
        return status;
    }

    /**
     * Same contract as removeAllCookie, limited to one URL.
     */
    private boolean removeCookie(String url) {
        Logger2.info("Service_Point_RN", "removeCookie");
        boolean status = false;
        try {
            status = CookieJarManager.getInstance().removeCookie(url);
        } catch (Exception e) {
            Logger2.error("Service_Point_APP", "removeCookie() error:" + e.getMessage(), e);
        }
        return status;
    }

    @Override
    public String getCookies(String url) {
        return CookieJarManager.getInstance().getCookies(url);
    }

    /**
     * Hands the list to the jar unchanged, without the comma splitting that save applies.
     */
    @Override
    public void updateCookies(String s, ArrayList<String> arrayList) {
        CookieJarManager.getInstance().setCookies(s, arrayList);
    }

    private String getBaseUrl() {
        return EnvironmentManager.getBaseUrl();
    }

    @Override
    public void dismissTransifyFloating() {
        FloatingManager.getInstance().dismiss();
    }

    @Override
    public int getRunningPageNumber() {
        return ActivityLifecycle.getInstance().getRunningPageNumber();
    }

    @Override
    public void dealWithFcmAfterLoginOut() {
        FcmManager.getInstance().deleteToken();
    }

    @Override
    public void reportSLAEvent(@NonNull String functionName, int slaHealthNum, long queueTime, int queueSize,
            long processTime, @Nullable String extra) {
        SlaReporter.report(functionName, slaHealthNum, queueTime, queueSize, processTime, extra);
    }

    /**
     * Resolves the home provider by route path and casts it, so the route must map to an
     * IHomeProvider.
     */
    @Override
    public boolean hasShowHomePage() {
        return ((IHomeProvider) Router2.navigate("/home/provider/home")).hasShowHomePage();
    }

    /**
     * Looks the login provider up by interface rather than by path, unlike hasShowHomePage.
     */
    @Override
    public UserInfo getUserInfo() {
        return Router2.getService(ILoginProvider.class).getUserInfo();
    }
}
