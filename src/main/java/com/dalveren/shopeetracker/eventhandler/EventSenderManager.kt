/*
 * Maps each event type code to a sender object and runs that sender's handleData on the network
 * executor, one task per type. Types 2 and 6 each get their own UBTSender instance. Deletion goes
 * straight to every sender without using the executor.
 */
package com.dalveren.shopeetracker.eventhandler

import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.eventhandler.sender.subsender.APMSSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.APMSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.DataPointSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.RealtimeSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.UBTSender
import com.dalveren.shopeetracker.manager.ExecutorsManager
import app.safe.SafeRunnables

object EventSenderManager {
    /**
     * The keys are the same numeric type codes that EventLogger caches under.
     */
    private val eventSenderMap =
        mapOf<Int, EventSenderInterface<*>>(
            2 to UBTSender(),
            5 to APMSSender(),
            4 to DataPointSender(),
            3 to APMSender(),
            6 to UBTSender(),
            7 to RealtimeSender()
        )

    fun sendEvents() {
        // Queues one separate task per registered type rather than a single task for all of them.
        for (eventType in eventSenderMap.keys) {
            sendEventByType(eventType)
        }
    }

    fun sendEventByType(eventType: Int) {
        ExecutorsManager.networkService.execute(SafeRunnables.wrapRunnable(Runnable {
            // For an unregistered type this task does nothing, because of the safe call.
            eventSenderMap[eventType]?.handleData()
        }))
    }

    /**
     * Runs delete on every sender directly on the caller's thread; nothing is queued on the
     * network executor.
     */
    fun delete() {
        ExecutorsManager.networkService.let {
            for (eventSender in eventSenderMap.values) {
                eventSender.delete()
            }
        }
    }

}
