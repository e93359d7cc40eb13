/*
 * Builds portal info for a throwable, serializes it to JSON and, on the IO dispatcher, writes it
 * to a new cache JSON file before handing that file to the caller's reportData callback with the
 * default scene and "NoId". Any exception along the way is logged as a warning and swallowed, so
 * callers never see a failure.
 */
package app.diagnostic

import android.text.TextUtils

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.reporter.ReportedScene

import app.json.JsonParser2

import file.util.appendTextSafely
import file.util.createFile

import java.io.File
import java.util.concurrent.locks.Lock

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import app.async.LuBanDispatchers
import app.async.SafeGlobalScope

import config.CacheDir

object NonFatalReporter {
  private const val TAG = "PortalReportUtils"

  fun reportNonFatal(
      t: Throwable,
      eventType: PortalEventType,
      fileLock: Lock?,
      fileMgr: CacheDir?,
      reportData: (jsonFile: File?, trigger: String, reason: String) -> Job?,
      extra: Map<String, String>?,
      criticalNonFatalIssueId: String?,
      isAttributeSampled: Boolean = true,
  ) {
    SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
      try {
        val data =
            PortalDataProvider.createPortalInfo(
                t, eventType, extra, criticalNonFatalIssueId, isAttributeSampled)
        val nonFatalJsonString = JsonParser2.toJson(data)
        LLog.i(TAG, nonFatalJsonString, "collect non fatal error")

        // An empty JSON string ends the coroutine early, so no file is created and reportData is
        // never called.
        if (TextUtils.isEmpty(nonFatalJsonString)) {
          return@launch
        }

        try {
          // The optional lock covers file creation, the write and the reportData call, and the
          // finally releases it even if one of them throws; a null fileMgr still calls reportData
          // with a null file.
          fileLock?.lock()
          val logFile = fileMgr?.createFile(null, "json", false)
          logFile?.appendTextSafely { it.append(nonFatalJsonString) }
          reportData(logFile, ReportedScene.DEFAULT.value, "NoId")
        } finally {
          fileLock?.unlock()
        }
      } catch (e: Throwable) {
        LLog.w(TAG, e, "report error ")
      }
    }
  }
}
