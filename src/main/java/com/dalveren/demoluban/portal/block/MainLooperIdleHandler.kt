package com.dalveren.demoluban.portal.block

import android.os.MessageQueue
import com.dalveren.luban.base.logger.LLog

/**
 * A slow idle handler for the block test: it holds the main thread for a second when the queue
 * goes idle, once.
 */
class MainLooperIdleHandler : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        LLog.log("LooperActivity", "Test idle handler")
        Thread.sleep(1000)
        return false
    }
}
