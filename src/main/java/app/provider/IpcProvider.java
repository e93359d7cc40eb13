/*
 * Abstract content provider that acts as the receiving end of cross-process calls rather than as a
 * data store. Its table operations are inert. call() checks the incoming method string and extras,
 * then splits the string into authority, interface name and method name. It reads a parameter
 * count from extras and hands everything to the subclass's dispatchCall, whose Bundle goes back to
 * the caller.
 */
package app.provider;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ipc.BundleKeys;
import ipc.LogUtils;

public abstract class IpcProvider extends ContentProvider {

  /**
   * Returning true lets the provider load; no setup is needed before call() is served.
   */
  @Override
  public boolean onCreate() {
    return true;
  }

  /**
   * The table operations are unused: query, getType and insert return null, while delete and
   * update report zero rows.
   */
  @Nullable
  @Override
  public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
      @Nullable String[] selectionArgs, @Nullable String sortOrder) {
    return null;
  }

  @Nullable
  @Override
  public String getType(@NonNull Uri uri) {
    return null;
  }

  @Nullable
  @Override
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
    return null;
  }

  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
      @Nullable String[] selectionArgs) {
    return 0;
  }

  @Nullable
  @Override
  public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
    LogUtils.debug("ContentProvider", "调用至ContentProvider——开始跨进程调用:" + method);
    if (TextUtils.isEmpty(method) || extras == null) {
      return null;
    }
    // Lets values of the app's own Parcelable or Serializable classes in extras be unmarshalled
    // when subclasses read them.
    extras.setClassLoader(getClass().getClassLoader());

    // method is "authority#interfaceName#methodName"
    String[] methodArr = method.split("#");
    // Trailing empty parts are dropped by split, so "a#b#" gives two parts and is rejected here,
    // as is "a#b#c#d" with four.
    if (methodArr == null || methodArr.length != 3) {
      LogUtils.info("ContentProvider", "methodArr 参数错误");
      return null;
    }

    String authority = methodArr[0];
    String interfaceName = methodArr[1];
    String methodName = methodArr[2];
    // Yields 0 when the key is absent.
    int paramCount = extras.getInt(BundleKeys.KEY_PARAM_COUNT);
    if (TextUtils.isEmpty(authority) || TextUtils.isEmpty(interfaceName) || TextUtils
        .isEmpty(method)) {
      LogUtils.info("ContentProvider", "authority/interfaceName/methodName 参数错误");
      return null;
    }
    return dispatchCall(authority, interfaceName, methodName, paramCount, extras);
  }

  /**
   * Matches this process's pid against the running app processes and returns "" if no entry
   * matches.
   */
  public String getCurrentProcessName() {
    int pid = android.os.Process.myPid();
    for (ActivityManager.RunningAppProcessInfo processInfo : ((ActivityManager) getContext()
        .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
      if (processInfo.pid == pid) {
        return processInfo.processName;
      }
    }
    return "";
  }

  /**
   * Subclasses route on the three names and read parameters from extras, whose class loader is
   * already set.
   */
  public abstract Bundle dispatchCall(@NonNull String authority, @NonNull String interfaceName,
      @NonNull String methodName, int paramCount, @Nullable Bundle extras);
}
