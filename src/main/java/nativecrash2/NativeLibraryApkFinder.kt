/*
 * Finds the APK that holds the native libraries. If the install path contains base.apk, it tries
 * the arm64 split beside it and then the armeabi split, and returns the first one that exists;
 * otherwise it returns the base path itself.
 */
package nativecrash2

import android.content.Context
import com.dalveren.luban.base.logger.LLog
import java.io.File

object NativeLibraryApkFinder {
  private val apkNames = listOf("split_config.arm64_v8a.apk", "split_config.armeabi_v7a.apk")

  fun getNativeLibraryApkPath(context: Context): String {
    val apkPath = context.applicationInfo.sourceDir
    val absApkPath = File(apkPath).absolutePath

    if (absApkPath.contains("base.apk")) {
      for (targetApkName in apkNames){
        val newApkPath = absApkPath.replace("base.apk", targetApkName)
        if(fileExists(newApkPath)) {
          LLog.debug("NativeLibraryApkFind", "Replace NativeLibrary Apk Path to $newApkPath")
          return newApkPath
        }
      }
    }

    LLog.info("NativeLibraryApkFind", "NativeLibrary Apk Path is $absApkPath")
    return absApkPath
  }

  /**
   * Any exception thrown while checking counts as the file being absent.
   */
  fun fileExists(path: String): Boolean {
    return kotlin.runCatching {
      File(path).exists()
    }.getOrNull() ?: false
  }
}
