/*
 * Sends looper-monitor progress events through the custom module API, all under event id 9057.
 * Each public report method builds one event with reportEvent. The first value is always the Phase
 * eventId, followed by phase-specific times, sizes or message ids, and the first dimension is the
 * Phase eventName; two phases add a boolean as a second dimension. reportEvent gets the API from
 * ModuleLoader or a ModuleRegistry factory, and drops the event with a log line when no API or
 * event is available. Failures are logged instead of being thrown to callers.
 */
package com.dalveren.luban.module.looper.business

import android.os.SystemClock
import appcontext.AppContextProvider
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import customapi.EventBuilder
import spearapi.ModuleLoader
import spearapi.ModuleRegistry

private const val TAG = "EventTracker"
private const val LOOPER_REPORT_EVENT_ID = 9057

object EventTracker {
    fun reportRequestDumpMessage(anrOccurTime: Long) {
        try {
            // dumpInterval is the time from anrOccurTime to now on the uptime clock, so
            // anrOccurTime must also come from SystemClock.uptimeMillis; for example, an uptime of
            // 10_500 and an anrOccurTime of 10_000 give 500. LooperModule passes its deadline
            // here.
            val dumpInterval = SystemClock.uptimeMillis() - anrOccurTime
            reportEvent {
                setValue(Phase.REQUEST_DUMP_MESSAGE.eventId.toLong())
                setValue(dumpInterval)
                setValue(anrOccurTime)
                setDimension(Phase.REQUEST_DUMP_MESSAGE.eventName)
            }
        } catch (e: Throwable) {
            LLog.d(TAG, "anrRequestDumpMessage, msg: ${e.message}")
        }
    }

    fun reportCollectAllMessage(
        queueSize: Long,
        lastExpiredStartTime: Long,
        lastExpiredWallTime: Long,
        startTime: Long,
        endTime: Long,
    ) {
        try {
            reportEvent {
                setValue(Phase.COLLECT_ALL_MESSAGE.eventId.toLong())
                setValue(queueSize)
                setValue(lastExpiredStartTime)
                setValue(lastExpiredWallTime)
                setValue(startTime)
                setValue(endTime)
                setDimension(Phase.COLLECT_ALL_MESSAGE.eventName)
            }
        } catch (e: Throwable) {
            LLog.d(TAG, "collectAllMessage, msg: ${e.message}")
        }
    }

    /**
     * emptyQueue is added as a second dimension after the phase name, so the string "true" or
     * "false" travels with the collected count and time window.
     */
    fun reportCollectMessageFinished(
        emptyQueue: Boolean,
        collectSize: Int,
        startTime: Long,
        endTime: Long
    ) {
        try {
            reportEvent {
                setValue(Phase.COLLECT_MESSAGE_FINISHED.eventId.toLong())
                setValue(collectSize.toLong())
                setValue(startTime)
                setValue(endTime)
                setDimension(Phase.COLLECT_MESSAGE_FINISHED.eventName)
                setDimension(emptyQueue.toString())
            }
        } catch (e: Throwable) {
            LLog.d(TAG, "collectMessageFinished, msg: ${e.message}")
        }
    }

    fun reportDumpTraceEnd(
        startTime: Long,
        endTime: Long,
        msgId: Long,
        emptyTrace: Boolean
    ) {
        try {
            reportEvent {
                setValue(Phase.DUMP_TRACE_END.eventId.toLong())
                setValue(startTime)
                setValue(endTime)
                setValue(msgId)
                setDimension(Phase.DUMP_TRACE_END.eventName)
                setDimension(emptyTrace.toString())
            }
        } catch (e: Throwable) {
            LLog.d(TAG, "dumpTraceStart, msg: ${e.message}")
        }
    }

    fun reportDumpTraceStart(startTime: Long, msgId: Long) {
        try {
            reportEvent {
                setValue(Phase.DUMP_TRACE_START.eventId.toLong())
                setValue(startTime)
                setValue(msgId)
                setDimension(Phase.DUMP_TRACE_START.eventName)
            }
        } catch (e: Throwable) {
            LLog.d(TAG, "dumpTraceStart, msg: ${e.message}")
        }
    }

    /**
     * Applies addParams to a new event and then submits it. The whole body, including the caller's
     * lambda, runs inside runCatching, so anything thrown ends up in LLog.e. The return on a null
     * event exits reportEvent itself, because runCatching is inline.
     */
    fun reportEvent(addParams: EventBuilder.() -> Unit) {
        kotlin.runCatching {
            val queryApi: CustomModuleApi? =
                kotlin.runCatching { ModuleLoader.load(CustomModuleApi::class.java) }.getOrNull()

            // Fall back to the registered provider when the loader has no instance yet
            val finalApi: CustomModuleApi? = queryApi ?: run {
                // In debug builds a missing factory throws, and the outer runCatching catches that
                // and logs it as an error. In other builds a missing or failing factory yields
                // null and falls through to the null-event log below.
                if (AppContextProvider.isDebug) {
                    ModuleRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                        ?: throw RuntimeException("get ${CustomModuleApi::class.java.name} before init," +
                                " please check your init logic, and ensure deploy by reflect in SpearCollector")
                } else {
                    kotlin.runCatching {
                        ModuleRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                    }.getOrNull()
                }
            }

            val event = finalApi?.newEvent(LOOPER_REPORT_EVENT_ID)
            // A null API and a null result from newEvent both end here with the same debug log,
            // and nothing is submitted.
            if (event == null) {
                LLog.d(TAG, "Fail to Create CrashEvent($LOOPER_REPORT_EVENT_ID).")
                return
            }
            event.addParams()
            event.submit()
        }.onFailure {
            LLog.e(TAG, it)
        }
    }

    /**
     * eventId is written as the first value of each event, which lets the single event id 9057
     * carry every phase.
     */
    enum class Phase(val eventId: Int, val eventName: String) {
        TASK_START(0, "task_start"),
        REQUEST_DUMP_MESSAGE(1, "request_dump_message"),
        DUMP_TRACE_START(2, "dump_trace_start"),
        DUMP_TRACE_END(3, "dump_trace_end"),
        COLLECT_ALL_MESSAGE(4, "collect_all_message"),
        COLLECT_MESSAGE_FINISHED(5, "collect_message_finished")
    }
}
