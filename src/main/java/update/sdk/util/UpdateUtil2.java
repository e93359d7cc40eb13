/*
 * Static helpers for an in-app update flow: locating and checking a downloaded APK, building and
 * launching the system install intent, comparing versions, and reading network, foreground and
 * install-permission state. Install tracking spans two launches. installApp first records the
 * running version name and a timestamp in the ConfigPrefs store. A later reportInstallEvent reads
 * them, compares them with the version now running, reports through InstallEventReporter and
 * clears them. The ignored version lives in the same store, while the channel is a static field
 * shared by every caller.
 */
package update.sdk.util;

import report.ExceptionReporter;
import report.ReporterProvider;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import installevent.InstallEventReporter;

import com.dalveren.update.bean.UpdateBean;

import java.io.File;
import java.util.List;
import java.util.Objects;

import monitor.Monitor2;

import update2.PatchUpdateManager;
import update2.SdkManager;

public class UpdateUtil2 {

  /**
   * Process-wide and mutable; setChannel only replaces it with a non-empty string, so "common"
   * stays until one is given.
   */
  public static String channel = "common"; // 默认为  common 渠道

  public static void saveIgnoredVersion(Context context, String version) {
    if (context == null) {
      return;
    }
    SharedPreferences preferences =
        ConfigPrefs.getPreferences(context.getApplicationContext());
    if (preferences == null) {
      return;
    }
    // Holds a single ignored version, overwriting any earlier one; isVersionIgnored compares
    // against it by exact string equality.
    preferences.edit()
        .putString("ignore_version", version)
        .apply();
  }

  public static void setChannel(String mChannel) {
    if (TextUtils.isEmpty(mChannel)) {
      return;
    }
    channel = mChannel;
  }

  public static void saveInstallInfo(Context context) {
    if (context == null) {
      return;
    }
    SharedPreferences preferences =
        ConfigPrefs.getPreferences(context);
    if (preferences == null) {
      return;
    }
    // The version running before the install; reportInstallEvent later compares it with the
    // version then running to choose the result it reports.
    String version = UpdateUtil2.getVersionName(context);
    long mills = System.currentTimeMillis();
    Log.d("update install info", "current version:" + version + ", current time mills:" + mills);
    preferences.edit()
        .putString("latest_install_version", version)
        .apply();
    preferences.edit()
        .putLong("latest_install_time_mills", mills)
        .apply();
  }

  public static boolean isApkValid(UpdateBean updateData) {
    File apkFile = getApkFile(updateData);
    if (apkFile == null) {
      return false;
    }

    // An APK counts as valid only when an expected MD5 is present, the file at getApkFile's path
    // exists and its digest matches ignoring case. With no expected MD5 even an existing file is
    // rejected.
    if (!TextUtils.isEmpty(updateData.getNewMd5())) {
      return apkFile.exists()
          && Md5Utils.md5(apkFile).equalsIgnoreCase(updateData.getNewMd5());
    }
    return false;
  }

  /**
   * 比较版本号
   */
  public static int compareVersion(String currentVersionName, String newVersionName) {
    // Missing segments count as 0. For example, "1.2" vs "1.2.0" gives 0.
    String[] current = currentVersionName.split("\\.");
    String[] newVer = newVersionName.split("\\.");
    int length = Math.max(current.length, newVer.length);
    // Returns 1 when current is newer, -1 when older and 0 when equal. For example, "1.10" vs
    // "1.9" compares 10 with 9 as numbers and gives 1. A non-numeric segment, as in "1.2-beta" vs
    // "1.2.1", lands in the catch and yields 0 unless an earlier segment already differed.
    try {
      int currentI;
      int newI;
      for (int i = 0; i < length; i++) {
        currentI = i < current.length ? Integer.parseInt(current[i]) : 0;
        newI = i < newVer.length ? Integer.parseInt(newVer[i]) : 0;
        if (currentI > newI) {
          return 1;
        } else if (currentI < newI) {
          return -1;
        }
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
      Log.e("[version update sdk]", "UpdateUtil currentVersionName: " + currentVersionName +
          " new version name: " + newVersionName, e);
    }
    return 0;
  }

  public static Bitmap drawableToBitmap(Drawable drawable) {
    if (drawable == null) {
      return null;
    }
    // Non-opaque drawables get ARGB_8888 to keep alpha, while opaque ones use RGB_565 at two bytes
    // per pixel; the size comes from the drawable's intrinsic dimensions.
    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
            : Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    // Bounds must match the bitmap before draw, or the drawable paints into whatever bounds it
    // already had.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  public static String getVersionDir(UpdateBean updateData) {
    // The same "/<newVersion>" segment that getApkFile appends under the target path.
    return File.separator + updateData.getNewVersion();
  }

  @NonNull public static String getApkFileName(UpdateBean updateBean) {
    if (updateBean == null) {
      return "temp.apk";
    }
    String apkUrl = updateBean.getApkFileUrl();
    // Keeps everything after the last slash, so ".../files/app-2.1.apk" gives "app-2.1.apk" and a
    // URL ending in "download?id=7" falls back to "temp.apk". With no slash, lastIndexOf returns
    // -1 and the whole URL is used.
    String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());
    if (!fileName.endsWith(".apk")) {
      fileName = "temp.apk";
    }
    return fileName;
  }

  @NonNull public static String getPatchFileName(Context context, UpdateBean updateBean) {
    String fileName;
    // A patch version "5" gives "patch_5.jar"; without one the installed version name is used,
    // e.g. "patch_1.2.0_temp.jar".
    if (!TextUtils.isEmpty(updateBean.gePatchVersion())) {
      fileName =
          "patch_" + updateBean.gePatchVersion() + ".jar";
    } else {
      fileName = "patch_" + getVersionName(context) + "_temp" + ".jar";
    }
    return fileName;
  }

  @Nullable public static File getApkFile(UpdateBean updateBean) {
    if (Objects.isNull(updateBean)) {
      return null;
    }

    String fileName = getApkFileName(updateBean);
    String targetPath = updateBean.getTargetPath();
    // Builds targetPath/newVersion/fileName; for example "/data/x", "2.1" and "app.apk" give
    // "/data/x/2.1/app.apk", the file isApkValid hashes.
    return new File(
        targetPath.concat(File.separator + updateBean.getNewVersion()).concat(File.separator + fileName));
  }

  public static Drawable getAppIcon(Context context) {
    try {
      return context.getPackageManager().getApplicationIcon(context.getPackageName());
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static String getAppName(Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    String appName = "";
    if (packageInfo != null) {
      appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
    }
    return appName;
  }

  public static int getCurrentPatchVersion(PatchUpdateManager patchManager) {
    // The string from getPatchVersion is treated as a directory path; 0 is returned when it is not
    // a directory, lists no files, or the running version name is empty.
    File localPatchFile = new File(patchManager.getPatchVersion());
    if (localPatchFile.isDirectory()) {
      File[] files = localPatchFile.listFiles();
      String currentVersion = UpdateUtil2.getVersionName(patchManager.getContext());
      if (files != null && files.length > 0 && !TextUtils.isEmpty(currentVersion)) {
        int localPatchVersion = 0;
        for (File file : files) {
          String fileName = file.getName();
          try {
            // The first jar whose name contains the running version name wins, and the digits
            // after its last underscore are parsed. For example, "patch_1.2.0_3.jar" with version
            // "1.2.0" gives 3. A name that fails to parse is logged and the scan goes on.
            if (fileName.contains(currentVersion) && fileName.endsWith(".jar")) {
              String residue = fileName.substring(0, fileName.lastIndexOf(".jar"));
              String patchVersion = residue.substring(residue.lastIndexOf("_") + 1);
              localPatchVersion = Integer.parseInt(patchVersion);
              break;
            }
          } catch (Exception e) {
            e.printStackTrace();
            Log.e("[version update sdk]", "UpdateUtil getCurrentPatchVersion: fileName " + fileName, e);
          }
        }
        return localPatchVersion;
      }
    }
    return 0;
  }

  @Nullable public static Intent createInstallIntent(final Context context, final File apkFile) {
    if (context == null) {
      return null;
    }
    Intent installIntent;
    try {
      installIntent = new Intent(Intent.ACTION_VIEW);
      installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // 7.0以上Android
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(context,
            context.getApplicationContext().getPackageName() + ".AppVersionUpdateFileProvider", apkFile);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
      } else {
        installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
      }
    } catch (Exception e) {
      // On failure the error is reported, SdkManager is told the install failed and null is
      // returned, which sends installApp down its no-handler branch.
      ExceptionReporter reporter = ReporterProvider.getReporter();
      if (reporter != null) {
        reporter.report(e);
      }
      SdkManager.getInstance().onInstallFailed();
      return null;
    }
    return installIntent;
  }

  public static String getMetaData(Context context, String key) {
    try {
      ApplicationInfo appInfo = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      // metaData is null when the app declares none; the resulting exception is caught like a
      // missing package, and null is returned.
      Bundle bundle = appInfo.metaData;
      return bundle.getString(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Nullable public static PackageInfo getPackageInfo(Context context) {
    try {
      return context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  @NonNull public static String getVersionName(Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    if (packageInfo != null) {
      return packageInfo.versionName;
    } else {
      // Empty rather than null, so callers such as getCurrentPatchVersion and reportInstallResult
      // can test or compare it directly.
      return "";
    }
  }

  public static boolean canInstallPackages(Context context) {
    if (context == null || context.getPackageManager() == null) {
      return false;
    }
    // From Android 8.0 installing needs the per-app "install unknown apps" permission that
    // canRequestPackageInstalls reports; earlier releases have no such check, so true is returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return context.getPackageManager().canRequestPackageInstalls();
    }
    return true;
  }

  //判断网络是否已连接
  public static boolean isNetworkConnected(Context context) {
    if (context == null) {
      return false;
    }
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    NetworkInfo ni = cm.getActiveNetworkInfo();
    if (ni == null) {
      return false;
    }
    return ni.isConnected();
  }

  public static boolean installApp(Context context, File file, boolean needKillProcessWhenInstall) {
    try {
      // Recorded before the installer starts so a later launch can report the outcome through
      // reportInstallEvent.
      saveInstallInfo(context);
      Log.i("UpdateUtil", "installApp() needKillProcessWhenInstall:" + needKillProcessWhenInstall);
      Intent installIntent = createInstallIntent(context, file);
      // 判断是否有Activity可以处理这个Intent
      if (installIntent != null && context.getPackageManager()
          .queryIntentActivities(installIntent, 0)
          .size() > 0) {
        if (context instanceof Activity) {
          ((Activity)context).startActivityForResult(installIntent, 257);
        } else {
          // A non-Activity context relies on FLAG_ACTIVITY_NEW_TASK, set in createInstallIntent,
          // to start the installer.
          context.startActivity(installIntent);
        }
        // The process is killed right after the installer is started, and only for Activity
        // callers that ask for it.
        if (context instanceof Activity && needKillProcessWhenInstall) {
          android.os.Process.killProcess(android.os.Process.myPid());
        }
        return true;
      } else {
        // 没有Activity可以处理这个Intent
        UpdateLogger.logInfo("install app failed because of can't find activity who can handle app install");
      }
    } catch (Exception e) {
      // Any exception is reported and logged, SdkManager is notified of the failure and the method
      // falls through to return false.
      ExceptionReporter reporter = ReporterProvider.getReporter();
      if (reporter != null) {
        reporter.report(e);
      }
      UpdateLogger.logError("install app failed because of exception", e);
      SdkManager.getInstance().onInstallFailed();
    }
    return false;
  }

  public static boolean installAppFromFragment(Fragment fragment, File file, boolean needKillProcessWhenInstall) {
    // getActivity() is null for a detached fragment; installApp then skips saving, gets no intent,
    // logs the failure and returns false.
    return installApp(fragment.getActivity(), file, needKillProcessWhenInstall);
  }

  public static boolean isAppInForeground(Context context) {
    if (context == null) {
      return false;
    }
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am == null) {
      return false;
    }
    // get the info from ActivityManager
    String currentPackageName = context.getPackageName();
    List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
    if (appProcesses == null) {
      return false;
    }
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      // The process name must equal the package name exactly, so a foreground process with a
      // suffixed name such as ":remote" does not count.
      if (appProcess.processName.equals(currentPackageName) &&
          appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        return true;
      }
    }
    return false;
  }

  public static boolean isVersionIgnored(Context context, String newVersionName) {
    if (context == null) {
      return false;
    }
    SharedPreferences preferences =
        ConfigPrefs.getPreferences(context.getApplicationContext());
    if (preferences == null) {
      return false;
    }
    // The empty default means nothing is ignored until saveIgnoredVersion runs; a null
    // newVersionName compares unequal and gives false.
    String ignoredVersion = preferences.getString("ignore_version", "");
    return ignoredVersion.equals(newVersionName);
  }

  public static boolean isWifiConnected(Context context) {
    if (context == null) {
      return false;
    }
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null) {
      return false;
    }
    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    // Only the active network's type is checked, not whether it is connected.
    return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
  }

  public static void reportInstallEvent(Context context) {
    if (context == null) {
      return;
    }
    SharedPreferences preferences =
        ConfigPrefs.getPreferences(context);
    if (preferences == null) {
      return;
    }
    String version = preferences.getString("latest_install_version", "");
    long timeMills = preferences.getLong("latest_install_time_mills", 0);
    // With no version or time left by saveInstallInfo there is no pending install, so the store is
    // cleared and nothing is reported.
    if (TextUtils.isEmpty(version) || timeMills == 0) {
      Log.d("update install info", "未找到前置安装版本");
      resetInstallInfo(context);
      return;
    }
    String traceId = preferences.getString("latest_install_trace_id", "");
    // Milliseconds since saveInstallInfo ran, narrowed to int.
    int timeCost = (int) (System.currentTimeMillis() - timeMills);

    // While Monitor2 has no config the report is posted to the main looper 5000 ms later; the
    // lambda captures the values already read.
    if (Monitor2.getInstance().getConfig() == null) {
      Log.d("update install info", "report install event after 5s");
      new Handler(Looper.getMainLooper()).postDelayed(() -> reportDelayedInstall(context, version, timeCost, traceId), 5000);
    } else {
      reportInstallResult(context, version, timeCost, traceId);
    }

    // Cleared at once, even on the deferred path, because the lambda already holds the values; a
    // later call then finds nothing and cannot report the same install twice.
    resetInstallInfo(context);
  }

  public static void reportInstallResult(Context context, String version, int timeCost, String traceId) {
    // Result code 0 is reported when the running version differs from the recorded one. When it is
    // unchanged and install permission is held, -1 is reported. When it is unchanged without
    // permission, the event is only logged.
    boolean isFail = !TextUtils.equals(getVersionName(context), version);
    boolean hasInstallPermission = UpdateUtil2.canInstallPackages(context);
    if (isFail) {
      InstallEventReporter.getInstance().reportResult(traceId, 0, timeCost);
    } else if (hasInstallPermission) {
      InstallEventReporter.getInstance().reportResult(traceId, -1, timeCost);
    } else {
      UpdateLogger.logInfo("user doesn't want to install, ignore this event");
    }
  }

  public static void resetInstallInfo(Context context) {
    if (context == null) {
      return;
    }
    SharedPreferences preferences =
        ConfigPrefs.getPreferences(context);
    if (preferences == null) {
      return;
    }
    Log.d("update install info", "reset install info");
    // An empty version and a zero time are the markers reportInstallEvent reads as no pending
    // install.
    preferences.edit()
        .putString("latest_install_version", "")
        .apply();
    preferences.edit()
        .putLong("latest_install_time_mills", 0)
        .apply();
  }

  public static void reportDelayedInstall(Context context, String version, int timeCost, String traceId) {
    // Target of the deferred post in reportInstallEvent, so the version name and permission are
    // read when it runs, not when it was scheduled.
    reportInstallResult(context, version, timeCost, traceId);
  }
}
