package com.meituan.robust;

import android.content.Context;

/**
 * Stand-in for the Robust hot-patch library's callback (the library is not served by Maven
 * Central): the host app implements it to hear about patch fetching and download. Only the members
 * the app calls.
 */
public interface RobustCallBack {
    void onTryFetchPatchInfo(Context context);

    void onPatchFetched(Context context, String patchFileName, String patchVersion, int currentPatchVersion);

    void onPatchDownloaded(Context context, String patchFileName, String patchVersion);

    void logNotify(String log, String where);
}
