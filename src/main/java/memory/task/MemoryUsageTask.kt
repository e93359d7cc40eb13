/*
 * Samples memory usage while the app is in the foreground and reports the collected MemoryInfo at
 * each trigger. run() proceeds only if onStart found the app in the foreground; after
 * startRecordDelay it starts collecting, starts a ResettableTimer whose ticks record samples, and
 * sets started. Most callbacks return early until started is set, and most then call
 * reportTrigger, which reports a copy, resets the info and restarts collection and the timer.
 */
package memory.task

import android.app.Activity
import android.content.Context
import android.os.Looper
import app.async.AsyncHandler
import app.async.LuBanDispatchers
import app.ccms.MonitorConfig
import app.componentcallbacks.ComponentCallbacksListener
import appstate.AppStateHub
import appstate.AppStateListener
import app.lanvinia.createSynchronizedLazy
import app.lifecycle.ActivityLifecycleListener
import app.task3.BaseTask
import app.task3.TaskProperty
import app.timer.ResettableTimer
import app.timer.TickListener
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.memory.business.TriggerType
import com.dalveren.luban.module.memory.data.MemoryInfo
import dalvorix.PageTrackable
import dalvorix.PageTrackerBootstrap
import dalvorix.DalvoRixRegistrar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ExperimentalCoroutinesApi
class MemoryUsageTask(property: TaskProperty) : BaseTask(property),
    ActivityLifecycleListener,
    AppStateListener,
    ComponentCallbacksListener,
    TickListener,
    DalvoRixRegistrar {
    companion object {
        private const val TAG = "MEMORY_MemoryUsageTask"
        private const val FIVE_MINUTE = 60 * 1000 * 10L
    }

    private val handler: AsyncHandler by lazy { AsyncHandler(Looper.getMainLooper()) }
    private val memoryInfo by createSynchronizedLazy { MemoryInfo() }
    /**
     * Built on first use from the config, with the tick count being reportInterval divided by
     * sampleInterval; for example, 60000 and 5000 give a timer with count 12 and interval 5000.
     */
    private val timer by createSynchronizedLazy {
        val config = property.config as MonitorConfig.MemoryUsageMonitor
        val millisInFuture = config.reportInterval
        val countDownInterval = config.sampleInterval
        val count = millisInFuture / countDownInterval
        LLog.debug(TAG, "timer count is $count millisInFuture is $millisInFuture,  countDownInterval is $countDownInterval")

        ResettableTimer(count, countDownInterval, this, scope)
    }

    /**
     * Cancels the timer on the coroutine scope, not on the main thread that runs the runnable; a
     * single lazy instance lets onForeground remove exactly what onBackground posted.
     */
    private val backgroundStopRunnable by createSynchronizedLazy {
        Runnable {
            scope.launch {
                LLog.debug(TAG, "stop background record")
                timer.cancel()
            }
        }
    }

    private val scope by createSynchronizedLazy { CoroutineScope(LuBanDispatchers.singleDispatcher) }
    private var startedInBackground = true

    /**
     * Set from the scope's coroutine only after the start delay, so callbacks that arrive during
     * startRecordDelay return early.
     */
    @Volatile
    private var started = false
    private var inBackground = false

    override suspend fun onStart() {
        // A null foreground state counts as background, since only an exact true marks the app as
        // foreground.
        startedInBackground = AppStateHub.isInForeground() != true
        LLog.debug(TAG, "beforeRun: is App in foreground, ${AppStateHub.isInForeground()}")
    }

    override suspend fun run() {
        if (startedInBackground) {
            LLog.debug(TAG, " start task from background, skip")
        } else {
            MemoryReporter.foreground = property.toggleOn
            MemoryReporter.warningLevel = getSampleRate()
            LLog.debug(TAG, "memory report run: $property")

            scope.launch {
                delay((property.config as MonitorConfig.MemoryUsageMonitor).startRecordDelay)
                MemoryInfoManager.startCollect(memoryInfo)
                timer.start()
                started = true
            }
        }
    }

    override fun onForeground(activityName: String?) {
        if (!started) {
            LLog.debug(TAG,"task not started")
            return
        }
        // A return from background reports ENTER_FOREGROUND, while the first foreground entry
        // after start reports nothing.
        if (inBackground) {
            LLog.info(TAG,"back to foreground")
            reportTrigger(TriggerType.ENTER_FOREGROUND.ordinal)
            inBackground = false
        } else {
            LLog.info(TAG,"first enter foreground")
        }
        // Drops any pending stop posted by onBackground, so returning within the delay keeps the
        // timer running.
        handler.removeCallbacks(backgroundStopRunnable)
    }

    override fun onBackground(activityName: String?) {
        LLog.debug(TAG,"enter background")
        handler.postDelayed(backgroundStopRunnable, FIVE_MINUTE)

        inBackground = true
    }

    override fun onActivityStopped(activity: Activity) {
        if (!started) {
            LLog.debug(TAG,"task not started")
            return
        }
        // The trigger type is chosen only when the posted block runs, so a background switch
        // recorded before then yields ENTER_BACKGROUND instead of PAGE_SWITCH.
        handler.post {
            reportTrigger(if (inBackground) TriggerType.ENTER_BACKGROUND.ordinal else TriggerType.PAGE_SWITCH.ordinal)
        }
    }

    override fun onFinish() {
        LLog.debug(TAG, "onFinish")
        reportTrigger(TriggerType.NORMAL.ordinal)
    }

    override fun onTrimMemory(level: Int) {
        if (!started) {
            LLog.debug(TAG,"task not started")
            return
        }
        scope.launch {
            LLog.debug(TAG, "onTrimMemory, level:$level")
            // The trim level applies only to this report and goes back to -1 afterwards;
            // memoryInfo is not reset and the timer keeps running.
            memoryInfo.warningLevel = level
            MemoryInfoManager.setTrigger(
                memoryInfo,
                TriggerType.LOW_MEMOEY_WARNING.ordinal
            )
            MemoryReporter.report(memoryInfo.copy())
            memoryInfo.warningLevel = -1
        }
    }

    override fun registerDalvoRix(context: Context, dalvoRix: PageTrackable) {
        LLog.debug(TAG, "onTabSwitch")
        if (!started) {
            LLog.debug(TAG, "task not started")
            return
        }
        reportTrigger(TriggerType.TAB_SWITCH.ordinal)
    }

    override fun onTick(curTick: Long, sumTick: Long) {
        LLog.debug(TAG, "onTick: cur:$curTick, sum: $sumTick")
        MemoryInfoManager.recordTick(memoryInfo)
        // Counts samples per current source page; a page seen for the first time gets 0 + 1 = 1.
        memoryInfo.pageIdCountMap[PageTrackerBootstrap.getTracker().sourcePageId] =
            (memoryInfo.pageIdCountMap[PageTrackerBootstrap.getTracker().sourcePageId] ?: 0) + 1
    }

    /**
     * Runs on the scope, ordered with the other memoryInfo work; the copy is reported before
     * reset() clears the live object, and then collection and the timer start a fresh window.
     */
    private fun reportTrigger(triggerType: Int) {
        scope.launch {
            MemoryInfoManager.setTrigger(memoryInfo, triggerType)
            MemoryReporter.report(memoryInfo.copy())
            memoryInfo.reset()

            MemoryInfoManager.startCollect(memoryInfo)
            timer.restart()
        }
    }
}
