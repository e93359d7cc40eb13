/*
 * Reads basic facts about the running app from the package manager, the running-process list and
 * manifest meta-data. The version code, version name and app id are cached in public static fields
 * after a successful read. Lookup failures are printed or logged, leave the cached value at its
 * default, and are not rethrown.
 */
package app.device2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

/**
 * 基础信息
 */

public class AppInfo {
    public static String appId;
    public static int versionCode;
    public static String versionName;

    public static int getVersionCode(Context context) {
        // Zero also means "not loaded yet", so an app whose real version code is 0, or a failed
        // lookup, queries the package manager again on every call.
        if (versionCode == 0) {
            Context applicationContext = context.getApplicationContext();
            PackageManager pm = applicationContext.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(getPackageName(context), 0);
                versionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // An empty name also counts as not loaded, so a null versionName from the package info is
        // fetched again on the next call.
        if (TextUtils.isEmpty(versionName)) {
            Context applicationContext = context.getApplicationContext();
            PackageManager pm = applicationContext.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(getPackageName(context), 0);
                versionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Matches this process's pid against the running-process list. It returns null when the
     * service, the list or a match is missing, or when any exception is caught.
     */
    public static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                    if (appProcess != null && appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logThrowable(e);
        }
        return null;
    }

    public static String getAppId(Context context) {
        // Only a non-null result is kept; a null from the meta-data lookup for tracking_sg_app_id
        // is retried on the next call.
        if (appId == null) {
            appId = update.sdk.util.UpdateUtil2.getMetaData(context, "tracking_sg_app_id");
        }
        return appId;
    }

    public static String getPackageName(Context context) {
        return context.getApplicationContext().getApplicationInfo().packageName;
    }

}
