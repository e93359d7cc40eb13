/*
 * Decides whether the app's native libraries sit extracted on disk. Below API 23 it answers yes at
 * once. Otherwise it looks for libfork_unwind_binary.so in nativeLibraryDir, and only if that
 * fails does it fall back to the extract flag in ApplicationInfo.flags.
 */
package nativecrash2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import com.dalveren.luban.base.logger.LLog
import java.io.File

object NativeLibraryExtractChecker {

  fun isNativeLibraryExtracted(context: Context) = kotlin.run {
    val packageInfo = context.applicationInfo
    val nativeLibraryDir = packageInfo.nativeLibraryDir

    // LOLLIPOP (5.0 / API 21) MARSHMALLOW(6.0 / API 23)
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      LLog.info("NATIVE_CRASH_NativeLibraryExtractCheck", "Native library always extracted in low version system (<23).")
      return@run true
    }

    if (hasExtractedLibrary(nativeLibraryDir)) {
      LLog.info("NATIVE_CRASH_NativeLibraryExtractCheck", "Found extracted native library: $nativeLibraryDir/libfork_unwind_binary.so")
      return@run true
    }

    // A nonzero masked value means the extract flag is set, so a missing file with the flag set
    // still returns true.
    val shouldExtracted =
      packageInfo.flags and ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS > 0

    LLog.info(
      "NATIVE_CRASH_NativeLibraryExtractCheck",
      "ApplicationInfoFlags: ${packageInfo.flags} ExtractNativeLibrary: $shouldExtracted"
    )

    shouldExtracted
  }

  fun hasExtractedLibrary(nativeLibraryDir: String) = runCatching {
    File(nativeLibraryDir, "libfork_unwind_binary.so")
      .exists()
  }.getOrNull() ?: false

}
