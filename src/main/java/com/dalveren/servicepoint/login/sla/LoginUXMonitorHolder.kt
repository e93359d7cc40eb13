/*
 * Times login steps and reports them as UX counter events, using one shared session id as the
 * trace id for every report of an attempt. Each Phase constant keeps its own mutable timing and
 * codes, set through begin, end and setCode before reportPhase sends it. Phases reported with full
 * set to true are also kept, and reportFullPhases later folds them into one full-login event.
 * reset starts a new session id and drops the kept phases.
 */
package com.dalveren.servicepoint.login.sla

import android.os.SystemClock
import logcore.Logger2
import monitor.Monitor2
import app.monitor3.CounterReport
import java.util.UUID

object LoginUXMonitorHolder {
    /**
     * Keyed by report key in insertion order, so reporting the same phase again replaces its
     * earlier entry without moving it.
     */
    private val fullPhases: LinkedHashMap<String, CounterReport> = LinkedHashMap()
    private var sessionId: String = UUID.randomUUID().toString()

    enum class Phase(val value: String) {
        SP_LOGIN_FULL("/ux/api/service_point/login"),
        SP_LOGIN_LOCAL_CHECK("/ux/api/service_point/login/local_check"),
        SP_LOGIN_REQUEST("/ux/api/service_point/login/request"),
        SP_LOGIN_RESET_PWD("/ux/api/service_point/login/reset_pwd");

        var duration: Long = 0

        var httpCode: Int = 200
            private set
        var bizCode: Int = 0
            private set
        var scene: String = ""
        // Set when the enum is first loaded, so calling end without begin measures from that
        // moment.
        private var startTime: Long = SystemClock.elapsedRealtime()

        fun setCode(httpCode: Int, bizCode: Int) {
            this.httpCode = httpCode
            this.bizCode = bizCode
        }

        fun begin() {
            startTime = SystemClock.elapsedRealtime()
        }

        fun end() {
            duration = SystemClock.elapsedRealtime() - startTime
        }

        override fun toString(): String {
            return "$value: httpCode:$httpCode, bizCode:$bizCode, cost:${duration}"
        }
    }

    fun reset() {
        sessionId = UUID.randomUUID().toString()
        if (fullPhases.isNotEmpty()) {
            fullPhases.clear()
        }
    }

    // Sums the recorded phases into one full-login report
    fun reportFullPhases() {
        val fullPhase = Phase.SP_LOGIN_FULL
        // Duration is zeroed first because SP_LOGIN_FULL is a shared constant; codes and scene end
        // up from the last kept phase, so local check at 120 ms, then request at 480 ms, gives 600
        // ms with the request's codes.
        fullPhase.duration = 0
        fullPhases.values.forEach {
            fullPhase.setCode(it.httpCode, it.bizCode)
            fullPhase.duration += it.duration
            fullPhase.scene = it.scene
        }

        val counterReport = CounterReport.builder()
            .setKey(fullPhase.value)
            .setBizCode(fullPhase.httpCode)
            .setCode(fullPhase.bizCode)
            .setDuration(fullPhase.duration.toInt())
            .setTraceId(sessionId)
            .setScene(fullPhase.scene)
            .build()
        Monitor2.getInstance().reportUxEvent(counterReport)
        Logger2.info("LoginUXMonitorHolder", "report ${counterReport.key}, cost:${counterReport.duration}, code:${counterReport.code}")
        fullPhases.clear()
    }

    fun reportPhase(phase: Phase, full: Boolean) {
        val counterReport = CounterReport.builder()
            .setKey(phase.value)
            .setBizCode(phase.httpCode)
            .setCode(phase.bizCode)
            .setDuration(phase.duration.toInt())
            .setTraceId(sessionId)
            .setScene(phase.scene)
            .build()
        Monitor2.getInstance().reportUxEvent(counterReport)
        Logger2.info("LoginUXMonitorHolder", "report ${counterReport.key}, cost:${counterReport.duration}, code:${counterReport.code}")

        if (full) {
            fullPhases[counterReport.key] = counterReport
        }
    }
}
