package com.dalveren.luban;

import android.app.Application;

/**
 * Application base of the monitoring SDK. flags are the SDK's start flags (0: defaults).
 */
public class LuBanApplication extends Application {
    public final int flags;

    public LuBanApplication(int flags) {
        this.flags = flags;
    }
}
