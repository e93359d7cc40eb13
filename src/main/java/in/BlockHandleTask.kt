/*
 * Collects and reports one main-thread block. Each run either captures the main thread's stack or,
 * when a stack is already held, turns it into a single-event PortalInfo, writes its JSON to a file
 * and hands that file to the block module. A watchdog instance starts without a stack, so it needs
 * two runs: one to capture and one to report. An input or idle-handler instance is built with its
 * stack and reports on its first run. BlockTask.isEnabled, shared from BlockTask, decides the
 * sampled attribute, the breadcrumbs and the frame-graph dump.
 */
package `in`

import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.WorkerThread
import appcontext.AppContextProvider
import app.ccms.MonitorConfig
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.framegraph.EventType
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.threads.NonFatalExceptionHandler
import app.diagnostic.PortalDataProvider
import file.util.appendTextSafely
import file.util.createFileSafely
import app.gson2.GsonHelper
import java.io.File
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import app.sampling.SamplingPolicy
import timing.TimeUtils

internal class BlockHandleTask(
    private val sampleRate: Int,
    private val type: BlockType = BlockType.WATCH_DOG,
    private var stackTraces: Array<StackTraceElement>? = null,
    private val blockModuleApi: BlockModuleApi? =
        (try {
          /**
           * A throw or a null from ModuleLoader falls back to the registered factory. In debug
           * builds a missing factory throws here, so constructing the task fails. In release the
           * field can be null, and every later blockModuleApi call is then skipped.
           */
          ModuleLoader.load(BlockModuleApi::class.java)
        } catch (e: Throwable) {
          null
        })
            ?: if (AppContextProvider.isDebug) {
              // a missing module is an error in debug builds
              ModuleRegistry.factories[BlockModuleApi::class.java]?.invoke() as? BlockModuleApi
                  ?: throw RuntimeException(
                      "get ${BlockModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
              try {
                ModuleRegistry.factories[BlockModuleApi::class.java]?.invoke() as? BlockModuleApi
              } catch (e: Throwable) {
                null
              }
            },
    private var startTime: Long = SystemClock.uptimeMillis(),
    private var endTime: Long = -1
) : Runnable {

  // WATCH_DOG and any type not listed both map to the plain LAG event name.
  private fun toEventTypeName(type: BlockType): String {
    return when (type) {
      BlockType.INPUT -> PortalEventType.LAG_INPUT.eventTypeName
      BlockType.WATCH_DOG -> PortalEventType.LAG.eventTypeName
      BlockType.IDLE_HANDLER -> PortalEventType.LAG_IDLE.eventTypeName
      else -> PortalEventType.LAG.eventTypeName
    }
  }

  // Builds a PortalInfo holding exactly one event, filled from PortalDataProvider at call time,
  // with the given stack as its exceptions.
  private fun buildPortalInfo(stackTraces: Array<StackTraceElement>): PortalInfo {
    return PortalInfo().apply {
      apiKey = PortalDataProvider.getApiKey()
      payloadVersion = PortalDataProvider.getPayloadVersion()
      events = ArrayList<PortalInfo.Event2>().apply {
        add(
            PortalInfo.Event2().apply {
              context = PortalDataProvider.getContext()
              isSampled =
                  if (BlockTask.isEnabled) {
                    AttributeType.IS_ATTRIBUTE.value
                  } else {
                    AttributeType.NOT_ATTRIBUTE.value
                  }
              pageInfo = PortalDataProvider.getPageInfo()
              severity = "error"
              severityReason = PortalDataProvider.getSeverityReason("blockError", null)
              exceptions =
                  PortalDataProvider.getExceptions(stackTraces, BlockTask.isEnabled)
              unhandled = true
              eventType = toEventTypeName(this@BlockHandleTask.type)
              projectPackages = PortalDataProvider.getProjectPackages()
              device = PortalDataProvider.getDevice()
              isMainThreadBlocked = PortalDataProvider.isMainThreadBlocked()
              user = PortalDataProvider.getUser()
              threads = PortalDataProvider.getThreads()
              eventUuid = PortalDataProvider.getEventUuid()
              if (BlockTask.isEnabled) {
                breadcrumbs = PortalDataProvider.getBreadcrumbs()
              }
              logCatFileBase64 = PortalDataProvider.getLogCatFileBase64()
              commonInfo = PortalDataProvider.getCommonInfo()
              // The point id is set only when the provider returned common info. The same object
              // is later passed to the frame-graph dump.
              commonInfo?.setPointId(CommonInfo.PointId.AndroidLAG)
              session = PortalDataProvider.getSession()
              // webViewVersion is filled only if the event already carries an extra object; none
              // is created here.
              extra?.let {
                it.webViewVersion = PortalDataProvider.getWebViewVersion()
              }
            }
        )
      }
    }
  }

  // Steps in order: sampling gate, custom-module sample update, event build, JSON, an optional
  // frame-graph dump, then the file write and report under the block module's file lock.
  private fun handleBlock(stackTraces: Array<StackTraceElement>) {
    LLog.d(TAG,
        "blocking in main thread over ${MonitorConfig.belvaRen?.uiLagThreshold} ms, stack:${MonitorConfig.belvaRen?.uiLagStackThreshold} ms")

    // Sampling is checked before anything is built, so a rejected sample costs only the log line
    // above.
    if (!SamplingPolicy.shouldSample(sampleRate)) return

    // This module is resolved on each call, the same way as blockModuleApi. The lookup is not
    // wrapped, so in debug builds a missing module throws out of run().
    val customModuleApi: CustomModuleApi? =
        (try {
          ModuleLoader.load(CustomModuleApi::class.java)
        } catch (e: Throwable) {
          null
        })
            ?: if (AppContextProvider.isDebug) {
              ModuleRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                  ?: throw RuntimeException(
                      "get ${CustomModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
              try {
                ModuleRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
              } catch (e: Throwable) {
                null
              }
            }
    customModuleApi?.updateSampleConfig(isBlockSampled = true, sampleRate = sampleRate)

    val portalInfo = buildPortalInfo(stackTraces)

    val blockJson = GsonHelper.toJson(portalInfo)

    LLog.logContent(TAG, blockJson, "collect block:")

    // An empty or null JSON string ends the report here, which also keeps blockJson non-null for
    // the !! below.
    if (TextUtils.isEmpty(blockJson)) {
      return
    }

    if (BlockTask.isEnabled) {
          runCatching {
            // Uptime is converted to wall-clock time only when it is positive. The default endTime
            // of -1, which every watchdog task keeps, becomes 0.
            val startTimestamp = if (startTime > 0) TimeUtils.uptimeToWallClock(startTime) else 0L
            val endTimestamp = if (endTime > 0) TimeUtils.uptimeToWallClock(endTime) else 0L
            // Any failure in this block, including the debug-build throw for a missing module, is
            // logged and passed to NonFatalExceptionHandler, and the file report below still
            // happens.
            val frameGraphModuleApi: FrameGraphModuleApi? =
                (try {
                  ModuleLoader.load(FrameGraphModuleApi::class.java)
                } catch (e: Throwable) {
                  null
                })
                    ?: if (AppContextProvider.isDebug) {
                      ModuleRegistry.factories[FrameGraphModuleApi::class.java]?.invoke() as? FrameGraphModuleApi
                          ?: throw RuntimeException(
                              "get ${FrameGraphModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                    } else {
                      try {
                        ModuleRegistry.factories[FrameGraphModuleApi::class.java]?.invoke() as? FrameGraphModuleApi
                      } catch (e: Throwable) {
                        null
                      }
                    }
            frameGraphModuleApi?.dump(
                EventType.BLOCK,
                portalInfo.events?.get(0)?.eventUuid,
                startTimestamp,
                endTimestamp,
                portalInfo.events?.get(0)?.commonInfo)
          }
          .onFailure { e ->
            LLog.error(TAG, e, "BelvaRen report Frame graph failed!")
            NonFatalExceptionHandler.handle(e)
          }
    }

    // The lock covers both writing the file and reporting it. The unlock is in finally, so a
    // failed write or report still releases it.
    try {
      blockModuleApi?.fileLock()?.lock()
      blockModuleApi?.reportBlockData(writeJsonToFile(blockJson!!))
    } finally {
      blockModuleApi?.fileLock()?.unlock()
    }
  }

  @WorkerThread
  private fun writeJsonToFile(portalInfoJson: String): File? {
    val blockDir = blockModuleApi?.cacheDir()
    val file = blockModuleApi?.run {
      blockDir?.createFileSafely(ext = "json")
    }
    file?.appendTextSafely { it.append(portalInfoJson) }
    return file
  }

  // The first run captures the main thread stack, the next one reports it.
  override fun run() {
    // The local copy lets the field be cleared before handling. A watchdog task captures on its
    // first run and reports on its second. After that the field is null again, so a third run
    // would capture anew rather than report the same stack twice.
    val traces = stackTraces
    if (traces == null) {
      stackTraces = Looper.getMainLooper().thread.stackTrace
    } else {
      stackTraces = null
      handleBlock(traces)
    }
  }

  companion object {
    private const val TAG = "BLOCK_BlockHandleTask"
  }
}
