/*
 * Receives activity callbacks once registered on the Application, forwards each one to the
 * listeners added through addListener, and derives app-wide state from them. It records the simple
 * class names of the last paused and resumed activities and moves a PageState between TRANSITING,
 * SETTLED, FOREGROUND and BACKGROUND. It also keeps a started-activity count that decides
 * foreground and background. State changes reach page-state listeners asynchronously on a main
 * dispatcher.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.threadpool.AppDispatchers
import com.dalveren.apm.base.activity.PageState
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object LifecycleManager : ActivityLifecycleListener {

    private val listeners = CopyOnWriteArrayList<ActivityLifecycleListener>()
    private val stateListeners = CopyOnWriteArrayList<PageStateListener>()
    private val initialized = AtomicBoolean(false)

    private var startedActivityCount: Int = 0
    private var pendingConfigCount: Int = 0

    internal var pausedPageName: String = ""
    internal var resumedPageName: String = ""

    private var currentState = PageState.SETTLED

    internal fun init(app: Application) {
        // compareAndSet lets only the first caller register, so callbacks are registered once even
        // when init is called from several threads.
        if (!initialized.compareAndSet(false, true)) {
            // ignore the second init
            if (ApmLog.level >= ApmLogState.DEBUG.value) {
                ApmLog.debug("LifecycleManager", "[init] already, cancel this time")
            }

            return
        }
        app.registerActivityLifecycleCallbacks(this)
    }

    internal fun unregister(app: Application) {
        if (initialized.get()) {
            listeners.clear()
            app.unregisterActivityLifecycleCallbacks(this)
        }
    }

    private fun updateState(targetState: PageState) {
        val originState = currentState

        // Repeated states are dropped, so listeners see only real transitions; for example, a
        // resume while already SETTLED notifies no one.
        if (originState == targetState) {
            return
        }
        currentState = targetState

        // The origin and target states are captured before launching, so each listener gets this
        // call's pair even if currentState changes before the coroutine runs.
        GlobalScope.launch(AppDispatchers.fastMain) {
            for (listener in stateListeners) {
                listener.onPageStateChanged(originState, targetState)
            }
        }
    }

    fun addListener(l: ActivityLifecycleListener) {
        listeners.add(l)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        for (listener in listeners) {
            listener.onActivityCreated(activity, bundle)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        for (listener in listeners) {
            listener.onActivityDestroyed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        pausedPageName = activity.javaClass.simpleName
        resumedPageName = ""

        updateState(PageState.TRANSITING)

        for (listener in listeners) {
            listener.onActivityPaused(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        resumedPageName = activity.javaClass.simpleName

        updateState(PageState.SETTLED)

        for (listener in listeners) {
            listener.onActivityResumed(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        for (listener in listeners) {
            listener.onActivitySaveInstanceState(activity, bundle)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        updateState(PageState.TRANSITING)

        for (listener in listeners) {
            listener.onActivityStarted(activity)
        }

        // Checked before the count is incremented, so the first start after the count reaches zero
        // fires foreground.
        if (startedActivityCount <= 0) {
            updateState(PageState.FOREGROUND)

            for (listener in listeners) {
                listener.onForeground(activity)
            }
        }

        // A negative pendingConfigCount means an activity was stopped for a configuration change,
        // so the start of its recreated instance only pays that back. On rotation, the stop leaves
        // started at 1 and pending at -1, and the restart sets pending to 0 without firing
        // foreground or raising started to 2.
        if (pendingConfigCount < 0) {
            pendingConfigCount++
        } else {
            startedActivityCount++
        }
    }

    override fun onActivityStopped(activity: Activity) {
        for (listener in listeners) {
            listener.onActivityStopped(activity)
        }

        // Stops for a configuration change leave the started count alone, so rotating the only
        // visible activity doesn't report background.
        if (activity.isChangingConfigurations) {
            pendingConfigCount--
        } else {
            startedActivityCount--
            if (startedActivityCount <= 0) {
                updateState(PageState.BACKGROUND)

                for (listener in listeners) {
                    listener.onBackground(activity)
                }
            }
        }
    }
}
