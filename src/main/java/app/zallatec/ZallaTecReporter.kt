/*
 * Turns a React Native crash string into a portal event, saves it as a JSON file in the module's
 * cache directory and passes that file to the module API for upload. collectAndReport reads the
 * flags on the caller's thread, then launches an IO coroutine. The coroutine builds the PortalInfo
 * through buildPortalInfo and buildCrashLogs, serializes it, and writes it with writeCrashFile
 * while holding the API's file lock. Each stage reports success or failure to a
 * CrashEventReporter. The three flags are shared mutable state, and attributeEnabled is read again
 * inside the coroutine, so a change made after launch can still affect that event.
 */
package app.zallatec

import android.text.TextUtils
import app.async.LuBanDispatchers
import app.async.SafeGlobalScope
import app.diagnostic.PortalDataProvider
import appcontext.AppContextProvider
import app.gson2.GsonHelper
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import app.threads.ThreadInfoCollector
import com.dalveren.luban.api.zennetra.ZallaTec2ModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.report.ReportCrashType
import crash.event.CrashEventReporter
import file.util.DateFormats
import file.util.appendTextWithHandler
import kotlinx.coroutines.launch
import java.io.File

object ZallaTecReporter {

    private const val TAG = "RN_CRASH2_Reporter"

    private var enabled: Boolean = false // 是否上报data

    /**
     * When true, the calling thread is kept so its state can be collected, but only if
     * attributeEnabled is also true.
     */
    private var threadCapture: Boolean = false

    /**
     * Drives the sampled marker, whether the crash string goes into exceptions, and whether
     * breadcrumbs and threads are collected.
     */
    private var attributeEnabled: Boolean = true

    // Falls back to the registered factory when the loader yields no instance
    private val api: ZallaTec2ModuleApi? = run {
        // Any exception from the loader is swallowed, so api stays null and the factory lookup
        // below decides.
        var api: ZallaTec2ModuleApi? = null

        runCatching {
            api = ModuleLoader.load(ZallaTec2ModuleApi::class.java)
        }

        // Once the app context is ready a missing implementation is fatal: this throws while the
        // object initializes, so the first access to ZallaTecReporter fails.
        if (api == null && AppContextProvider.isReady) {
            api = ModuleRegistry.factories[ZallaTec2ModuleApi::class.java]?.invoke() as? ZallaTec2ModuleApi
            if (api == null) {
                throw RuntimeException("get ${ZallaTec2ModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            }
            return@run api
        }

        // Before the app context is ready, a failing or missing factory leaves api null, which
        // turns every api?. call into a no-op, so no file is written or uploaded.
        if (api == null) {
            runCatching {
                api = ModuleRegistry.factories[ZallaTec2ModuleApi::class.java]?.invoke() as? ZallaTec2ModuleApi
            }
        }

        api
    }

    /**
     * Returns at once: all gathering and file IO run later on the IO dispatcher.
     */
    fun collectAndReport(data: String) {
        try {
            if (!enabled) {
                return
            }
            // The same timestamp seeds the event id and the file name, and it becomes "unknown" if
            // formatting throws.
            val currentTime = runCatching { DateFormats.dateTimeFormat.format() }.getOrDefault("unknown")
            // Captured here because inside the coroutine currentThread would be an IO worker, not
            // the crashing thread.
            val thread = if (threadCapture) {
                Thread.currentThread()
            } else {
                null
            }
            SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
                val eventId = PortalDataProvider.generateEventId(currentTime)
                val evReporter = CrashEventReporter(currentTime, ReportCrashType.RN_CRASH, eventId)
                evReporter.reportStarted()
                // A build failure is reported as not generated, and the coroutine ends without
                // writing anything.
                val portalInfo = runCatching {
                    buildPortalInfo(data, thread, eventId)
                }.onFailure {
                    evReporter.reportCrashInfoGenerated(false, "Exception: ${it.message}")
                }.getOrNull() ?: return@launch
                evReporter.reportJsonBuilt(true)
                val portalInfoJson = GsonHelper.toJson(portalInfo)

                LLog.logContent(TAG, portalInfoJson, "collect rn crash2:")
                if (TextUtils.isEmpty(portalInfoJson)) {
                    evReporter.reportCrashInfoSaved(false, "empty json.")
                    return@launch
                }
                // The finally block releases the lock on every exit, including the early
                // return@launch paths.
                val file = try {
                    runCatching {
                        api?.fileLock()?.lock()
                        // The !! cannot fail, because TextUtils.isEmpty also returns true for
                        // null, which ends the coroutine above.
                        writeCrashFile(portalInfoJson!!, currentTime, eventId, evReporter) ?: run {
                            evReporter.reportCrashInfoSaved(false, "empty file")
                            return@launch
                        }
                    }.getOrElse {
                        evReporter.reportCrashInfoSaved(false, "Exception: ${it.message}")
                        return@launch
                    }
                } finally {
                    api?.fileLock()?.unlock()
                }
                evReporter.reportFileWritten()
                // Reached only after a non-null file was written, so the upload never sees a
                // partial write reported as failed.
                api?.reportZallaTecData(file, eventId)
            }
        } catch (e: Throwable) {
            LLog.error(TAG, e, "collectAndReport error ")
        }
    }

    /**
     * Optional parts are wrapped in runCatching and stay unset on failure, while apiKey,
     * payloadVersion, context, pageInfo, session, commonInfo and extra are unguarded, so any of
     * them throwing aborts the whole build.
     */
    private fun buildPortalInfo(data: String, thread: Thread?, eventId: String): PortalInfo {
        val portalInfo = PortalInfo()

        portalInfo.apiKey = PortalDataProvider.apiKey()
        portalInfo.payloadVersion = PortalDataProvider.payloadVersion()

        val event = PortalInfo.Event2()

        event.context = PortalDataProvider.context()
        event.sampled = if (attributeEnabled) AttributeType.IS_ATTRIBUTE.value else AttributeType.NOT_ATTRIBUTE.value

        event.pageInfo = PortalDataProvider.pageInfo()

        event.severity = "error"
        runCatching {
            event.device = PortalDataProvider.device("zallaTec", null)
        }
        // Empty list when attributeEnabled is false, so the event carries no crash data.
        event.exceptions = buildCrashLogs(data, attributeEnabled)  // rn crashed data
        event.unhandled = true

        runCatching {
            event.projectPackages = PortalDataProvider.projectPackages()
        }
        runCatching {
            event.metaData = PortalDataProvider.metaData()
        }

        runCatching {
            event.mainThreadBlocked = PortalDataProvider.mainThreadBlocked()
        }

        runCatching {
            event.user = PortalDataProvider.user()
        }

        runCatching {
            event.appInfo = PortalDataProvider.appInfo()
        }

        if (attributeEnabled) {
            runCatching {
                event.breadcrumbs = PortalDataProvider.breadcrumbs()
            }
        }

        runCatching {
            if (threadCapture && thread != null && attributeEnabled) {
                // Collected only when capture was on at call time, a thread was kept, and
                // attributes are enabled.
                event.threads = ThreadInfoCollector.collect(null, false, thread)
            }
        }

        event.session = PortalDataProvider.session()

        // Overrides the common id so commonInfo, eventUuid and the file name all carry the same
        // eventId.
        event.commonInfo = PortalDataProvider.commonInfo().resetEventID(eventId)

        event.eventType = PortalEventType.RN_CRASH.getEventTypeName()

        // Add extra data
        event.extra = PortalDataProvider.extra()
        event.eventUuid = eventId
        // Each PortalInfo carries exactly one event.
        portalInfo.events = mutableListOf()
        portalInfo.events?.add(event)
        return portalInfo
    }

    /**
     * Yields a single entry holding the raw crash string when sampled, otherwise an empty list; a
     * failure is logged and also yields an empty list.
     */
    private fun buildCrashLogs(data: String, sampled: Boolean): List<PortalInfo.ExceptionInfo> {
        val crashLogs = mutableListOf<PortalInfo.ExceptionInfo>()

        if (sampled) {
            runCatching {
                val crashLog = PortalInfo.ExceptionInfo()
                crashLog.rnData = data
                crashLogs.add(crashLog)
            }.onFailure {
                LLog.error(TAG, it, "get rn crash log failed")
            }
        }

        return crashLogs
    }

    /**
     * Returns null when there is no api, no cache directory, or a write error; otherwise returns
     * the file named as in the cache path plus "/" + time + "_" + eventId + "_M.json".
     */
    private fun writeCrashFile(
        portalInfoJson: String,
        currentTime: String,
        eventId: String,
        evReporter: CrashEventReporter
    ) = api?.cacheDir()?.path?.let { path ->
        val file = File("$path/${currentTime}_${eventId}_M.json")
        var writeFailed = false
        file.appendTextWithHandler({
            it.append(portalInfoJson)
            it.flush()
        }, {
            // The flag carries the failure out of the handler lambda, so the caller gets null
            // instead of the file.
            writeFailed = true
            LLog.warn(TAG, "write file error. exception: ${it.message}")
            evReporter.reportCrashInfoSaved(false, "Write file error. Exception: ${it.message}")
        })
        if (writeFailed) null else file
    }

    /**
     * Setters write plain fields with no synchronization, and they take effect for later
     * collectAndReport calls.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setThreadCapture(threadCapture: Boolean) {
        this.threadCapture = threadCapture
    }

    fun setAttributeEnabled(attributeEnabled: Boolean) {
        this.attributeEnabled = attributeEnabled
    }
}
