/*
 * Collects activity lifecycle, first-draw and window-focus events and passes each one to every
 * registered listener, together with the elapsed realtime at which it was reported. Events come in
 * through the observer overrides or through the static begin/end hooks. All fan-out runs on one
 * private single-thread dispatcher, so listeners get events in the order they were reported and
 * never on the caller's thread. Resuming an activity attaches this object as a draw and focus
 * listener on its decor view, a draw queues a main-looper idle handler that detaches the draw
 * listener, and pausing detaches both. Those steps share the last attached tree observer.
 */
package com.dalveren.apm.core.activity

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock
import android.view.ViewTreeObserver
import androidx.annotation.Keep
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.core.Apm
import app.device.FeatureSwitch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import lifecycle.ActivityLifecycleListener as AppLifecycleListener
import app.apm.activity.ActivityLifecycleListener
import app.apm.activity.ActivityObserver
import reflect.ReflectionUtils
import kotlin.jvm.JvmStatic

/**
 * One instance acts as observer and as view listener, so add and remove calls pass the same object
 * and find it again.
 */
object ActivityLifecycleManager : ActivityObserver, AppLifecycleListener, ViewTreeObserver.OnDrawListener,
        ViewTreeObserver.OnWindowFocusChangeListener {
    private const val TAG = "ActivityLifecycleManager"
    /**
     * Tree observer of the most recently resumed decor view; the posted blocks set and clear it on
     * the main thread, and the idle remover reads it.
     */
    private var lastTreeObserver: ViewTreeObserver? = null
    /**
     * Copy-on-write, so register can add a listener while the worker thread iterates, without a
     * concurrent modification error.
     */
    private val callbackList = CopyOnWriteArrayList<ActivityLifecycleListener>()
    /**
     * A single thread keeps delivery ordered: an event submitted earlier reaches listeners before
     * one submitted later.
     */
    private val mSingleDispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    private object IdleDrawListenerRemover : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            lastTreeObserver?.removeOnDrawListener(ActivityLifecycleManager)
            // Returning false drops the handler after this run, so it removes the draw listener
            // once per queued idle point instead of on every later idle pass.
            return false
        }
    }

    /**
     * Registration runs on the worker thread, so it happens asynchronously after the first access
     * to this object, not within that caller's call.
     */
    init {
        submit {
            with(Apm) {
                getPerformanceApi().beginRegister(ActivityLifecycleManager)
                getActivityApi().beginRegister(ActivityLifecycleManager)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // isAsmBuild returns false here, so these overrides always forward to the static hooks.
        if (!isAsmBuild) {
            createBegin(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (!isAsmBuild) {
            resumeEnd(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (!isAsmBuild) {
            startBegin(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Unlike the other overrides, pausing is forwarded without the isAsmBuild check.
        pauseEnd(activity)
    }

    override fun onBackground(activity: Activity) {
        submit {
            for (callback in callbackList) {
                callback.onBackground(activity)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        submitWithTime { now ->
            for (callback in callbackList) {
                callback.onWindowFocusChanged(hasFocus, now)
            }
        }
    }

    /**
     * Called on frames of the resumed window until the idle remover detaches this listener; each
     * call reports the draw time as the custom end event.
     */
    override fun onDraw() {
        removeDrawListenerOnIdleHandler()
        submitWithTime { now ->
            for (callback in callbackList) {
                callback.onCustomizedActivityEnd(now)
            }
        }
    }

    val isAsmBuild: Boolean
        @Keep
        get() = false

    private val elapsedRealtime: Long
        get() = SystemClock.elapsedRealtime()


    @Keep
    @JvmStatic
    fun createBegin(activity: Activity) {
        submitWithTime { now ->
            for (callback in callbackList) {
                callback.onActivityCreateBegin(activity, now)
            }
        }
    }

    @Keep
    @JvmStatic
    fun createEnd(activity: Activity) {
        submitWithTime { now ->
            for (callback in callbackList) {
                callback.onActivityCreateEnd(activity, now)
            }
        }
    }

    @Keep
    @JvmStatic
    fun restartBegin(activity: Activity) {
        submitWithTime { now ->
            for (callback in callbackList) {
                callback.onActivityFirstDraw(activity, now)
            }
        }
    }

    @Keep
    @JvmStatic
    fun restartEnd(activity: Activity) {
        submitWithTime { now ->
            for (callback in callbackList) {
                callback.onActivityStartBegin(activity, now)
            }
        }
    }

    @Keep
    @JvmStatic
    fun startBegin(activity: Activity) {
        submitWithTime { now ->
            for (callback in callbackList) {
                callback.onActivityStartBegin(activity, now)
            }
        }
    }

    @Keep
    @JvmStatic
    fun startEnd(activity: Activity) {
        submitWithTime { now ->
            for (callback in callbackList) {
                callback.onActivityStartEnd(activity, now)
            }
        }
    }

    @Keep
    @JvmStatic
    fun resumeBegin(activity: Activity) {
        submitWithTime { now ->
            for (callback in callbackList) {
                callback.onActivityResumeBegin(activity, now)
            }
        }
    }

    @Keep
    @JvmStatic
    fun resumeEnd(activity: Activity) {
        // post runs the listener change later on the main thread. Removing first stops a second
        // resume of the same decor view from adding the draw listener twice.
        activity.window?.decorView?.let {
            it.post {
                with(it) {
                    viewTreeObserver.removeOnDrawListener(ActivityLifecycleManager)
                    viewTreeObserver.addOnDrawListener(ActivityLifecycleManager)
                    viewTreeObserver.addOnWindowFocusChangeListener(ActivityLifecycleManager)
                    lastTreeObserver = viewTreeObserver
                }
            }
        }
        submitWithTime { now ->
            for (callback in callbackList) {
                callback.onActivityResumeEnd(activity, now)
            }
        }
    }

    @Keep
    @JvmStatic
    fun pauseBegin(activity: Activity) {
        submitWithTime { now ->
            for (callback in callbackList) {
                callback.onActivityResumeEnd(activity, now)
            }
        }
    }

    @Keep
    @JvmStatic
    fun pauseEnd(activity: Activity) {
        // Detaches both listeners, so draws and focus changes of a paused window no longer produce
        // events.
        activity.window?.decorView?.let {
            it.post {
                with(it) {
                    viewTreeObserver.removeOnDrawListener(ActivityLifecycleManager)
                    viewTreeObserver.removeOnWindowFocusChangeListener(ActivityLifecycleManager)
                    lastTreeObserver = null
                }
            }
        }
        submitWithTime { now ->
            for (callback in callbackList) {
                callback.onActivityPaused(activity, now)
            }
        }
    }

    private fun removeDrawListenerOnIdleHandler() {
        Looper.getMainLooper().let { mainLooper ->
            val idleHandler = IdleDrawListenerRemover
            // Uses the public queue getter when the feature switch allows it; otherwise it reads
            // the looper's queue field.
            if (FeatureSwitch.isLooperQueueAvailable()) {
                mainLooper.queue.addIdleHandler(idleHandler)
            } else {
                // Fallback: read the looper's message queue by reflection
                try {
                    ReflectionUtils.getFieldValue(mainLooper::class.java, "mQueue", mainLooper)
                        .let { it as MessageQueue }
                        .addIdleHandler(idleHandler)
                } catch (e: Exception) {
                    // A reflection failure is only logged, and the draw listener then stays
                    // attached until the next pause.
                    ApmLog.logError(TAG, "[removeIdleHandler]", e)
                }
            }
        }

    }

    private fun submit(block: () -> Unit) {
        GlobalScope.launch(mSingleDispatcher) {
            block.invoke()
        }
    }

    private fun submitWithTime(block: (Long) -> Unit) {
        // The time is read on the calling thread before dispatch, so waiting on the worker does
        // not shift it: an event at 1000 ms that is delivered at 1004 ms still reports 1000.
        val time = elapsedRealtime
        GlobalScope.launch(mSingleDispatcher) {
            block.invoke(time)
        }
    }

    fun register(activityLifecycleInterface: ActivityLifecycleListener) {
        // Has no duplicate check, so a listener registered twice receives every event twice.
        callbackList.add(activityLifecycleInterface)
    }
}
