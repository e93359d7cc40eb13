/*
 * Builds the on-disk locations of mini-app bundles under the app's private files directory, laid
 * out as filesDir/(debug_rn or release_rn)/miniapps/name/version/name plus the bundle suffix. Each
 * method appends one level to the result of the next, more general one, and the SDK's debug-bundle
 * flag picks the root folder.
 */
package com.dalveren.react.sdk.packagemanager.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.util.FileUtils;

import java.io.File;

import app.bundle.BundleSuffixProvider;

public class StorageUtil {

  @Nullable
  public static String getAppBundlePath(@Nullable AppRecord appRecord) {
    String storagePath = null;
    if (appRecord == null || !appRecord.isValid()) {
      return null;
    }
    String sandboxPath = getAppSandboxPath(appRecord);
    if (sandboxPath != null) {
      storagePath = sandboxPath + File.separator + appRecord.getName() + BundleSuffixProvider.getBundleSuffix();
    }
    return storagePath;
  }

  @Nullable
  public static String getAppSandboxPath(@Nullable AppRecord appRecord) {
    if (appRecord == null || !appRecord.isValid()) {
      return null;
    }
    return getStoragePath(appRecord.getName(), appRecord.getVersion());
  }

  @NonNull
  public static String getStoragePath(@NonNull String businessName, int version) {
    return getStoragePath(businessName) + File.separator + version;
  }

  @NonNull
  public static String getStoragePath(@NonNull String businessName) {
    String businessPath = getStoragePath() + File.separator + "miniapps" + File.separator + businessName;
    // Creates the business folder if it is absent, so resolving any path also ensures that folder
    // exists; the version subfolder is not created here.
    FileUtils.createOrExistsDir(businessPath);
    return businessPath;
  }

  @NonNull
  public static String getStoragePath() {
    return ReactSDK.INSTANCE.getContext().getFilesDir() + File.separator + getStoragePathName();
  }

  @NonNull
  public static String getStoragePathName() {
    return ReactSDK.INSTANCE.getDebugConfig().isEnableDebugBundle() ? "debug_rn" : "release_rn";
  }
}
