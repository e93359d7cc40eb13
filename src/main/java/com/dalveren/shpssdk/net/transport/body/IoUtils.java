package com.dalveren.shpssdk.net.transport.body;

import com.dalveren.shpssdk.core.LogUtil;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes each non-null argument and ignores whatever closing throws.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Ends one exchange: logs how many body bytes the request wrote, then closes the request and
     * response streams quietly. Either may be null.
     */
    public static void log(DataOutputStream output, InputStream input) {
        if (output != null) {
            LogUtil.logDebug("request body bytes: " + output.size());
        }
        closeQuietly(output, input);
    }
}
