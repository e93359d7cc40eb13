/*
 * Cleans up a package root directory after an update by deleting every entry except the one named
 * after the version being kept. deleteUselessPackage turns that version into its decimal string
 * and lists the root through UselessFileFilter, which accepts every name other than the kept ones.
 * Each accepted entry is removed with FileUtils.deleteDir.
 */
package com.dalveren.react.sdk.packagemanager.update;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

class PackageOrganizer implements IOrganizer {
  private static final String TAG = "PackageOrganizer";

  @Override
  public void deleteUselessPackage(@NonNull String path, int latestVersion) {
    // Version 0 is rejected before touching the disk, so nothing is deleted for it.
    if (latestVersion == 0) {
      ReactLog.w(TAG, "deleteUselessPackage: invalid version");
      return;
    }
    File root = new File(path);
    if (!FileUtils.isDir(root)) {
      ReactLog.w(TAG, "deleteUselessPackage: invalid fileDirPath");
      return;
    }
    // Example: with latestVersion 12 and children named 10, 11 and 12, the filter accepts 10 and
    // 11, and both are deleted.
    UselessFileFilter filter = new UselessFileFilter(String.valueOf(latestVersion));
    File[] filesToBeDeleted = root.listFiles(filter);
    for (File fileToBeDeleted : filesToBeDeleted) {
      if (fileToBeDeleted != null) {
        boolean delete = FileUtils.deleteDir(fileToBeDeleted);
        ReactLog.d(TAG, "deleteUselessPackage: delete result" + fileToBeDeleted.getName() + "==" + delete);
      }
    }
  }

  public static class UselessFileFilter implements FilenameFilter {

    private final String[] usefulFileName;

    public UselessFileFilter(String... usefulName) {
      usefulFileName = usefulName;
    }

    @Override
    public boolean accept(File dir, String name) {
      for (String usefulName : usefulFileName) {
        if (usefulName.equals(name)) {
          return false;
        }
      }
      return true;
    }
  }
}
