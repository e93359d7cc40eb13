package com.dalveren.shpssdk;

import com.dalveren.shpssdk.core.LogUtil;

/**
 * The SDK's throwable logger: passes the stack trace to the host's log callback.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void log(Throwable throwable) {
        LogUtil.logException(throwable);
    }
}
