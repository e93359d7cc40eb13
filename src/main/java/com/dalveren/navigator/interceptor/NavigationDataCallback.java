package com.dalveren.navigator.interceptor;

import com.dalveren.navigator.NavigationPath;

/**
 * Told of each push whose path it accepts.
 */
public interface NavigationDataCallback {
    boolean isAccept(NavigationPath path);

    void onNavigationData(Interceptor.NavigationData data);
}
