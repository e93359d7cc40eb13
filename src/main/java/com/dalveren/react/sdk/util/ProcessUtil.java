package com.dalveren.react.sdk.util;

import android.app.Application;

/**
 * The name of the process this code runs in, e.g. "com.example.app" or "com.example.app:react".
 */
public final class ProcessUtil {
    private static String processName;

    private ProcessUtil() {
    }

    public static String getProcessName() {
        if (processName == null) {
            processName = Application.getProcessName();
        }
        return processName;
    }
}
