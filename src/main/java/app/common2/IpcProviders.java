/*
 * Lazily builds one proxy per IPC interface and keeps it in a static field, so each process reuses
 * the same proxy after the first call.
 */
package app.common2;

import android.content.Context;

import com.dalveren.servicepoint.base.alsatia.provider.IMainProcessIPCProvider;
import com.dalveren.servicepoint.base.alsatia.provider.IMainProcessTrackerIPCProvider;
import com.dalveren.servicepoint.base.alsatia.provider.IRNProcessIPCProvider;

import alsatia.IpcClient;
import app.json.AppUtils;

/**
 * Cross-process handles of the lightly IPC layer: each getter gives a proxy whose calls go through
 * the content provider that serves that interface in its process (authority
 * "<package>.alsatia.<side>").
 */
public final class IpcProviders {

    /**
     * Each stays null until its getter first runs.
     */
    private static IMainProcessIPCProvider mainProvider;
    private static IMainProcessTrackerIPCProvider mainTrackerProvider;
    private static IRNProcessIPCProvider rnProvider;

    private IpcProviders() {
    }

    /**
     * Synchronized on the class, so two threads calling at once still create only one proxy. All
     * three getters share that lock.
     */
    public static synchronized IMainProcessIPCProvider getMainProvider() {
        if (mainProvider == null) {
            mainProvider = create(IMainProcessIPCProvider.class, "main");
        }
        return mainProvider;
    }

    public static synchronized IMainProcessTrackerIPCProvider getMainTrackerProvider() {
        if (mainTrackerProvider == null) {
            mainTrackerProvider = create(IMainProcessTrackerIPCProvider.class, "tracker");
        }
        return mainTrackerProvider;
    }

    public static synchronized IRNProcessIPCProvider getRnProvider() {
        if (rnProvider == null) {
            rnProvider = create(IRNProcessIPCProvider.class, "rn");
        }
        return rnProvider;
    }

    private static <T> T create(Class<T> interfaceClass, String side) {
        Context context = AppUtils.getAppContext();
        // The authority joins the package name and the side: for package a.b and side "rn" it is
        // "a.b.alsatia.rn".
        return IpcClient.create(context, interfaceClass, context.getPackageName() + ".alsatia." + side);
    }
}
