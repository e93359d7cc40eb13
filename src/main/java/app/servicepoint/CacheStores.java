/*
 * Holds four named key-value stores as static fields created at class load and exposes getters for
 * three of them. initStorage forwards the context and debug flag to CacheStore.init.
 */
package app.servicepoint;

import android.content.Context;

import storage.CacheStore;
import storage.KeyValueStore;

public final class CacheStores {
    /**
     * The fields are public and non-final, so callers may read them directly or replace them, and
     * each getter returns whatever its field holds at that moment.
     */
    public static KeyValueStore userInfoStore = new CacheStore("userinfo");
    public static KeyValueStore cookieStore = new CacheStore("service_point_cookie");
    public static KeyValueStore servicePointStore = new CacheStore("service_point");
    public static KeyValueStore jsDataStore = new CacheStore("js_data");

    public static KeyValueStore getServicePointStore() {
        return servicePointStore;
    }

    public static KeyValueStore getJsDataStore() {
        return jsDataStore;
    }

    public static KeyValueStore getUserInfoStore() {
        return userInfoStore;
    }

    public static void initStorage(Context context, boolean debug) {
        CacheStore.init(context, debug);
    }
}
