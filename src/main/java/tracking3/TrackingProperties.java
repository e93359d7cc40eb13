/*
 * Serves user id, country and channel from static fields, loading each one from the
 * tracking_properties_sp preferences the first time it is requested. An empty value counts as not
 * loaded, so a value stored as empty is read from preferences again on every call.
 */
package tracking3;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import app.device2.PreferenceStore;

/**
 * 提供全局跟踪属性的读取
 */
public class TrackingProperties {
    public volatile static String userId;
    public volatile static String country;
    public volatile static String channel;
    public volatile static int status;

    /**
     * Thirty seconds in milliseconds, which is 30000.
     */
    public static final long timeoutMillis = TimeUnit.SECONDS.toMillis(30);

    public static String getUserId(Context c) {
        if (TextUtils.isEmpty(userId)) {
            userId = PreferenceStore.getNamedInstance(c, "tracking_properties_sp").getString("key.user_id","");
        }
        return userId;
    }

    public static String getCountry(Context c) {
        if (TextUtils.isEmpty(country)) {
            country = PreferenceStore.getNamedInstance(c, "tracking_properties_sp").getString("key.country","");
        }
        return country;
    }

    public static String getChannel(Context c) {
        if (TextUtils.isEmpty(channel)) {
            channel = PreferenceStore.getNamedInstance(c, "tracking_properties_sp").getString("key.channel","");
        }
        return channel;
    }

    public static int getStatus() {
        return status;
    }
}
