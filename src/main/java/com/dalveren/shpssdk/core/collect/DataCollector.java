package com.dalveren.shpssdk.core.collect;

import android.content.Context;

import com.dalveren.shpssdk.SHPSSDK;
import com.dalveren.shpssdk.core.AppContextHolder;

/**
 * Starts the one background collection of the device environment that SHPSSDK caches.
 */
public class DataCollector {
    private static final DataCollector instance = new DataCollector();

    public static DataCollector getInstance() {
        return instance;
    }

    public void start() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            SHPSSDK.getInstance().getEnvInfo(context);
        }
    }
}
