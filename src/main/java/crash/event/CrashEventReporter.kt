/*
 * Reports progress through the crash-handling pipeline as telemetry event 9016. Every event
 * carries four shared dimensions (event type, event key, event id, time string), then a stage
 * code, a stage name and values for that stage, and is then submitted. Instances are usually built
 * with Factory.create, which takes the time string from a crash file name. Each report method
 * wraps its work in runCatching, so a failure is at most logged and never reaches the caller.
 */
package crash.event

import appcontext.AppContextProvider
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.report.ReportCrashType
import customapi.EventBuilder
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import app.registry.ActivityTypeRegistry
import java.io.File

/**
 * The crash type is not stored. It is only used to derive eventType, which names the event kind in
 * every submitted event.
 */
class CrashEventReporter(
    private val timeStr: String,
    type: ReportCrashType,
    private val eventId: String
) {

    /**
     * This when is an expression, so it must cover every ReportCrashType value; adding a value to
     * that enum needs a branch here.
     */
    private val eventType = when (type) {
        ReportCrashType.NATIVE_CRASH -> "native_crash"
        ReportCrashType.JAVA_CRASH -> "java_crash"
        ReportCrashType.ANR -> "anr"
        ReportCrashType.RN_CRASH -> "rn_crash"
        ReportCrashType.DRE_ERROR -> "dre_js_error"
        ReportCrashType.FRAME_GRAPH -> "frame_graph"
    }

    /**
     * Built once, at construction, from the activity tag current at that moment. With tag T and
     * timeStr 123_456, a JAVA_CRASH gives java_crash_T_123_456. If the tag lookup throws, the
     * whole key becomes "unknown", not just the tag part.
     */
    private val eventKey = try {
        "${eventType}_${ActivityTypeRegistry.currentTag()}_$timeStr"
    } catch (t: Throwable) {
        "unknown"
    }

    companion object Factory {
        fun create(
            fileName: String,
            type: ReportCrashType,
            eventUUID: String
        ): CrashEventReporter {
            // Drops any directory part so that only the file name is split below.
            val shortName = if (fileName.contains(File.separator)) {
                fileName.substringAfterLast(File.separator)
            } else {
                fileName
            }
            // With more than three underscore parts, the first two parts form the time string:
            // "123_456_x_y.json" gives "123_456". Otherwise the whole name minus ".json" is used:
            // "a_b_c.json" gives "a_b_c" and "abc.json" gives "abc".
            val parts = shortName.split("_")
            val timeStr = if (parts.size > 3) {
                "${parts[0]}_${parts[1]}"
            } else {
                shortName.removeSuffix(".json")
            }
            return CrashEventReporter(timeStr, type, eventUUID)
        }
    }

    /**
     * Prefixes each message with eventKey so log lines can be matched to the events they describe.
     */
    fun log(message: String, errLevel: Boolean = false) {
        val msg = "CrashEvent[$eventKey] - $message"
        if (errLevel) {
            LLog.error("CrashEventReporter", msg)
        } else {
            LLog.info("CrashEventReporter", msg)
        }
    }

    /**
     * Unlike the other report methods, a failure here is dropped without being logged; only the
     * debug line records the call.
     */
    fun reportNativeEvent(eventName: String, extraInfo: String) {
        LLog.debug("CrashEventReporter", "reportNativeEvent, eventName: $eventName, extraInfo:$extraInfo")
        runCatching {
            reportEvent {
                it.setDimension("stage97")
                it.setDimension("event_in_native")
                it.setDimension(eventName)
                it.setDimension(extraInfo)
            }
        }
    }

    fun reportDumpSampling(
        result: Boolean,
        result2: Boolean,
        initResult: Int
    ) {
        runCatching {
            log("onParseTrace")
            reportEvent {
                it.setDimension("stage98")
                it.setDimension("dump_sampling_result")
                it.setDimension(result.toString())
                it.setDimension(result2.toString())
                it.setDimension(initResult.toString())
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }

    /**
     * Each status element becomes one dimension, in array order, added after the stage code and
     * name. Their number therefore varies with the array size.
     */
    fun reportHookWriteStatus(status: Array<out Any>) {
        runCatching {
            log("onGetHookWriteStatus")
            val dims = ArrayList<String>(status.size).apply {
                status.forEach {
                    add(it.toString())
                }
            }
            reportEvent {
                it.setDimension("stage99_1")
                it.setDimension("hook_write_collect_status")
                it.setDimensions(dims)
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }

    fun reportHookWriteParse(code: Int, msg: String) {
        runCatching {
            log("onParseTrace")
            reportEvent {
                it.setDimension("stage99_2")
                it.setDimension("hook_write_parse_result")
                it.setDimension(code.toString())
                it.setDimension(msg)
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }

    fun reportCrashCaptured(nativeEventUuid: String = "") {
        runCatching {
            log("onCrashCaptured")
            reportEvent {
                it.setDimension("stage0")
                it.setDimension("crash_captured")
                it.setDimension(nativeEventUuid)
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }

    /**
     * Both branches add two dimensions, "success" with an empty reason or "fail" with the reason,
     * so the event has the same length either way.
     */
    fun reportCrashInfoGenerated(success: Boolean = true, failReason: String = "") {
        runCatching {
            log("onCrashInfoGenerated $success, $failReason")
            reportEvent {
                it.setDimension("stage1")
                it.setDimension("crash_info_generated")
                if (!success) {
                    it.setDimension("fail")
                    it.setDimension(failReason)
                } else {
                    it.setDimension("success")
                    it.setDimension("")
                }
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }

    /**
     * Same shape as stage1, for the save step; success also adds an empty reason dimension.
     */
    fun reportCrashInfoSaved(success: Boolean = true, failReason: String = "") {
        runCatching {
            log("onCrashInfoFileSaved $success, $failReason")
            reportEvent {
                it.setDimension("stage2")
                it.setDimension("crash_info_file_saved")
                if (!success) {
                    it.setDimension("fail")
                    it.setDimension(failReason)
                } else {
                    it.setDimension("success")
                    it.setDimension("")
                }
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }

    fun reportCrashInfoUploadPrepared() {
        runCatching {
            log("onCrashInfoUploadPrepared")
            reportEvent {
                it.setDimension("stage3")
                it.setDimension("crash_info_upload_prepared")
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }

    /**
     * Maps the delivery status to success, fail or undelivered. Because the when is exhaustive, a
     * new DeliveryStatus value needs a branch here and in the stage6 method.
     */
    fun reportCrashInfoUploadResult(
        status: DeliveryStatus,
        responseInfo: String,
        scene: String
    ) {
        runCatching {
            val statusStr = when (status) {
                DeliveryStatus.DELIVERED -> "success"
                DeliveryStatus.FAILURE -> "fail"
                DeliveryStatus.UNDELIVERED -> "undelivered"
            }
            log("onCrashInfoUploadResult: $statusStr, $scene, $responseInfo")
            reportEvent {
                it.setDimension("stage4")
                it.setDimension("crash_info_upload_result")
                it.setDimension(statusStr)
                it.setDimension(responseInfo)
                it.setDimension(scene)
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }

    fun reportConvertHistory() {
        runCatching {
            log("onConvertHistory")
            reportEvent {
                it.setDimension("stage5")
                it.setDimension("crash_info_convert_history")
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }

    /**
     * Same layout as the stage4 upload result, but tagged stage6 for the upload of extra data.
     */
    fun reportExtraDataUploadResult(
        status: DeliveryStatus,
        responseInfo: String,
        scene: String
    ) {
        runCatching {
            val statusStr = when (status) {
                DeliveryStatus.DELIVERED -> "success"
                DeliveryStatus.FAILURE -> "fail"
                DeliveryStatus.UNDELIVERED -> "undelivered"
            }
            log("onExtraDataUploadResult: $statusStr, $scene, $responseInfo")
            reportEvent {
                it.setDimension("stage6")
                it.setDimension("extra_data_upload_result")
                it.setDimension(statusStr)
                it.setDimension(responseInfo)
                it.setDimension(scene)
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }

    /**
     * stage2_1 and stage2_2 mark the start and end of ANR detail capture, so a start without a
     * finish shows that capture did not complete.
     */
    fun reportAnrDetailStart() {
        runCatching {
            log("onAnrCaptureDetailStart")
            reportEvent {
                it.setDimension("stage2_1")
                it.setDimension("anr_capture_detail_start")
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }

    fun reportAnrDetailFinish() {
        runCatching {
            log("onAnrCaptureDetailFinish")
            reportEvent {
                it.setDimension("stage2_2")
                it.setDimension("anr_capture_detail_finish")
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }

    /**
     * All report methods go through here. It resolves the module API, adds the shared dimensions
     * in a fixed order and then calls addParams, so stage-specific values always follow the first
     * four.
     */
    fun reportEvent(addParams: (EventBuilder) -> Unit) {
        runCatching {
            // Ask the loader first, then the registered provider; in strict mode a missing module is an init error.
            val api = try {
                ModuleLoader.load(CustomModuleApi::class.java)
            } catch (t: Throwable) {
                null
            } ?: if (AppContextProvider.isDebug) {
                ModuleRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                    ?: throw RuntimeException(
                        "get " + CustomModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                // In release builds, a missing factory, a wrong type or a throwing factory all
                // give null, which leads to the error log below.
                try {
                    ModuleRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                } catch (t: Throwable) {
                    null
                }
            }
            // A null api and a null builder are handled the same way: nothing is submitted and an
            // error line is logged.
            val eventBuilder = api?.newEvent(9016)
            if (eventBuilder != null) {
                // The order is type, key, id, time string; the stage code passed by the caller is
                // therefore always the fifth dimension.
                eventBuilder.setDimension(eventType)
                eventBuilder.setDimension(eventKey)
                eventBuilder.setDimension(eventId)
                eventBuilder.setDimension(timeStr)
                addParams(eventBuilder)
                // Submitted only after addParams has added all stage dimensions.
                eventBuilder.submit()
            } else {
                log("Fail to Create CrashEvent(9016).", errLevel = true)
            }
        }.onFailure { LLog.exception("CrashEventReporter", it) }
    }
}
