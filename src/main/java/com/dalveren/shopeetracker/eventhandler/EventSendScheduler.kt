/*
 * Runs EventSenderManager.sendEvents on the network executor with a fixed delay, and lengthens
 * that delay after failures. The base period comes from set and the live one is kept in
 * currentPeriod. set, handleFail and handleSuccess reschedule only while a schedule exists. Every
 * state change is synchronized.
 */
package com.dalveren.shopeetracker.eventhandler

import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.utils.Logger
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Sends every event type once a period (seconds, from the tracker config) while started. Failed
 * sends double the period up to ten minutes; a success restores it.
 */
object EventSendScheduler {

    private const val MAX_PERIOD = 600L

    private var period: Long = 40
    private var currentPeriod: Long = 40
    private var future: ScheduledFuture<*>? = null

    @Synchronized
    fun set(globalPeriod: Long) {
        // Zero or a negative value falls back to 40 seconds, and setting a period also clears any
        // back-off.
        period = if (globalPeriod > 0) globalPeriod else 40
        currentPeriod = period
        if (future != null) start()
    }

    @Synchronized
    fun start() {
        // The old task is cancelled without interrupting it, so a send already running finishes
        // before the new delay applies.
        future?.cancel(false)
        future = ExecutorsManager.networkService.scheduleWithFixedDelay(
            { EventSenderManager.sendEvents() }, currentPeriod, currentPeriod, TimeUnit.SECONDS
        )
    }

    @Synchronized
    fun stop() {
        future?.cancel(false)
        future = null
    }

    @Synchronized
    fun handleFail() {
        // Starting from 40 the period goes 80, 160, 320, then 600 (640 is capped). Once it is at
        // 600, next equals the current period and nothing is restarted.
        val next = Math.min(MAX_PERIOD, currentPeriod * 2)
        if (next != currentPeriod) {
            currentPeriod = next
            Logger.debug("[Tracker]send failed, period now $currentPeriod s")
            if (future != null) start()
        }
    }

    @Synchronized
    fun handleSuccess() {
        if (currentPeriod != period) {
            currentPeriod = period
            if (future != null) start()
        }
    }
}
