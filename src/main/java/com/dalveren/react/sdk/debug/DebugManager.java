package com.dalveren.react.sdk.debug;

import android.text.TextUtils;

import com.dalveren.react.sdk.util.MMKVHelper;

/**
 * The dev server address ("host:port") set for each app on the debug screen; an app with none
 * runs its installed bundle.
 */
public enum DebugManager {
    INSTANCE;

    private static final String KEY_PREFIX = "react_debug_ip_";

    public String getIP(String appName) {
        return MMKVHelper.decodeString(KEY_PREFIX + appName);
    }

    public void saveIP(String appName, String ip) {
        if (!TextUtils.isEmpty(ip)) {
            MMKVHelper.encode(KEY_PREFIX + appName, ip);
        }
    }

    public void removeIp(String appName) {
        MMKVHelper.removeValueForKey(KEY_PREFIX + appName);
    }
}
