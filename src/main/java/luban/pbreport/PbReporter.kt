/*
 * Gates report objects by a toggle and sampling, then serializes their protobuf data and hands the
 * bytes to the upload API. report checks the toggle, then a percent or per-mille sample depending
 * on type, and serializes and uploads on an IO coroutine. reportSync applies the same checks with
 * percent sampling only and blocks the caller while it runs. Errors raised on the caller's thread
 * are caught and dropped.
 */
package luban.pbreport

import app.async.LuBanDispatchers
import app.async.SafeGlobalScope
import report.ReportInfo
import app.sampling.SamplingPolicy
import app.service.ApiHolder
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.common.DataOuterClass
import com.dalveren.luban.report.reporter_pb.PbReportType
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object PbReporter {
  fun report(info: ReportInfo?, toggle: Boolean, sample: Int = 100, type: PbReportType = PbReportType.HUNDRED_PERCENT_SYSTEM) {
    try {
      val tag = info?.taskName() ?: "PbReporter"
      if(!toggle) {
        LLog.info(tag, "drop $tag info, toggle is off")
        return
      }
      // Any type other than these two skips sampling, so the report always goes ahead.
      if (type == PbReportType.HUNDRED_PERCENT_SYSTEM) {
        if (!SamplingPolicy.hitPercent(sample)) {
          LLog.info(tag, "drop $tag info, sample rate $sample")
          return
        }
      } else if (type == PbReportType.THOUSAND_PERCENT_SYSTEM) {
        if (!SamplingPolicy.hitPerMille(sample)) {
          LLog.info(tag, "drop $tag info, thousand sample rate $sample")
          return
        }
      }
      SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
        // The null and non-pb checks happen only after the toggle and sample have passed, and
        // onPreReport is called before getPbData is read.
        if (info == null || !info.isPbData()) {
          LLog.debug(tag, "can't report ${tag}, it is not a pb info")
          return@launch
        }
        info?.onPreReport()
        val pbData: DataOuterClass.Data? = info?.getPbData()
        LLog.reportLog(tag, info, "upload $tag: sampleRate->$sample")
        pbData?.let { ApiHolder.get().uploadAsync(pbData.toByteArray()) }
      }
    } catch (e: Throwable) {
      // reporting failures are ignored
    }

  }

  @Suppress("BlockingMethodInNonBlockingContext")
  fun reportSync(info: ReportInfo?, toggle: Boolean, sample: Int = 100, syncReport: Boolean = false) {
    // If reading the task name throws, the method returns before any gating or logging.
    val tag = try {
      info?.taskName() ?: "PbReporter"
    } catch (e: Throwable) {
      return
    }

    try {
      if(!toggle) {
        LLog.info(tag, "drop $tag info, toggle is off")
        return
      }
      if (!SamplingPolicy.hitPercent(sample)) {
        LLog.info(tag, "drop $tag info, sample rate $sample")
        return
      }
      // runBlocking makes the caller wait for serialization and upload, and any exception it
      // rethrows lands in the catch below.
      runBlocking {
        if (info == null || !info.isPbData()) {
          LLog.debug(tag, "can't report ${tag}, it is not a pb info")
          return@runBlocking
        }
        info?.onPreReport()
        val pbData: DataOuterClass.Data? = info?.getPbData()
        LLog.reportLog(tag, info, "upload(immediate) $tag: sampleRate->$sample")
        pbData?.let { uploadBytes(pbData.toByteArray(), syncReport) }
      }
    } catch (e: Throwable) {
      // reporting failures are ignored
    }

  }

  @Suppress("BlockingMethodInNonBlockingContext")
  private fun uploadBytes(data: ByteArray, syncReport: Boolean) {
    // asyncUpload is true when sync was not requested, when uploadSync returned false, or when it
    // threw. For example, if uploadSync returns true, asyncUpload is false and the async fallback
    // is skipped.
    val asyncUpload = if (syncReport) {
      LLog.info("PbReporter", "tracker try sync log")
      try {
        !ApiHolder.get().uploadSync(data)
      } catch (e: Throwable) {
        LLog.error("PbReporter", "sync log failed!"); true
      }
    } else true
    if (asyncUpload) {
      LLog.info("PbReporter", "tracker fall back to async log")
      ApiHolder.get().uploadAsync(data)
    }
  }
}
