/*
 * Deliberately stalls the main thread so that main-looper monitoring has something to observe.
 * Button clicks queue batches of sleeping messages on the main handler, schedule long-delayed
 * messages, start delay tests or register an idle handler on the main queue. A touch-down also
 * sleeps for one second before it is dispatched. All queued work shares one main-thread handler,
 * which is emptied on destroy.
 */
package com.dalveren.demoluban.portal.block

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.dalveren.luban.LuBanActivity
import com.dalveren.luban.base.logger.LLog
import delay.DelayUtil
import dalvorix.PageTrackable
import dalvorix.DalvoRixInfo
import res.Ids
import res.Layouts

class BlockTestActivity : LuBanActivity(0) {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The getter builds a new PageTrackable object on each access.
     */
    override val dalvoRix: PageTrackable
        get() = object : PageTrackable {
            override val dalvoRixInfo = DalvoRixInfo("LooperActivity", false)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activityBlockTest)

        findViewById<Button>(Ids.postMessagesButton)!!.setOnClickListener {
            postStressMessages(it)
        }

        findViewById<Button>(Ids.clearButton)!!.setOnClickListener {
            onClearClick(it)
        }

        findViewById<Button>(Ids.idleHandlerButton)!!.setOnClickListener {
            onIdleClick(it)
        }

        findViewById<Button>(Ids.stateButton)!!.setOnClickListener { view ->
            onStateClick(view)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every callback and message from this handler, including the 100
        // delayed ones, so none of them run after the activity is gone.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun postStressMessages(view: View) {
        // 100 messages at 10 ms each give roughly one second of back-to-back small main-thread
        // work.
        repeat(100) {
            mainHandler.post {
                logAggregateMessage()
            }
        }

        mainHandler.post {
            logNormalMessage()
        }

        repeat(100) {
            // Each message is delayed by 180000 ms (three minutes), so all of them sit pending in
            // the queue.
            mainHandler.postDelayed({ logPendingMessage() }, 180000)
        }

        // This runs right after the normal message, since the delayed ones are still waiting; it
        // blocks for 510 ms.
        mainHandler.post {
            logFatMessage()
        }
    }

    private fun logAggregateMessage() {
        Thread.sleep(10)
        LLog.log("LooperActivity", "Test aggregate messages")
    }

    private fun logPendingMessage() {
        LLog.log("test", "Test Pending Messages")
    }

    private fun logNormalMessage() {
        Thread.sleep(100)
        LLog.log("LooperActivity", "Test Normal Message")
    }

    private fun logFatMessage() {
        Thread.sleep(510)
        LLog.log("test", "Test Fat Messages")
    }

    fun onClearClick(view: View) {
        DelayUtil.startDelays()
    }

    fun onIdleClick(view: View) {
        addIdleHandler()
    }

    fun addIdleHandler() {
        // Looper.getQueue needs API 23, so on older devices a click adds no idle handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val mainLooper = Looper.getMainLooper()

            mainLooper.queue.addIdleHandler(MainLooperIdleHandler())
        }
    }

    fun onStateClick(view: View) {
        markTouched()
    }

    private var touched = false

    fun markTouched() {
        touched = true
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        LLog.log("LooperActivity", "action: " + ev?.action)
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // Stalls the main thread on touch down to simulate a block
            try {
                Thread.sleep(1000)
                touched = true
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // The event reaches super only after the sleep, so handling of the press is delayed by one
        // second.
        return super.dispatchTouchEvent(ev)
    }

    companion object
}
