package downloader;

import android.content.Context;

/**
 * The app's file downloader: init keeps the application context that downloads use.
 */
public final class Downloader {
    private static Context appContext;

    private Downloader() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
