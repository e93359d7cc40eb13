package scheduler

import addon.dispatch.AddonCallback
import addon.dispatch.AddonManager
import app.async.SafeGlobalScope
import app.componentcallbacks.ComponentCallbacksListener
import appcontext.AppContextProvider
import appstate.AppStateHub
import appstate.AppStateListener
import dalvorix.DalvoRixListeners
import dalvorix.DalvoRixRegistrar
import lifecycle.ActivityEventHub
import lifecycle.ActivityLifecycleListener
import app.async.toDispatcher
import app.sampling.SamplingPolicy
import app.task3.MonitoredTask
import app.task3.TaskHolder
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch

/**
 * Runs the monitor tasks that the installed modules hand in (SpearCollector.installAndAddTask).
 * A task runs only when its toggle is on and it falls in the sample; it then starts on its own
 * dispatcher, told of the app's events its listener types name (activities, foreground and
 * background, memory callbacks, tab switches, addon messages). Each task name runs once per process.
 */
object TaskScheduler {

    private const val TAG = "TaskScheduler"

    private val tasks = ConcurrentHashMap<String, MonitoredTask>()

    @JvmStatic
    fun addTask(holder: TaskHolder) {
        val property = holder.property
        if (!property.toggleOn) {
            LLog.info(TAG, "skip ${property.name}: toggle off")
            return
        }
        if (!SamplingPolicy.shouldSample(property)) {
            LLog.info(TAG, "skip ${property.name}: not in sample")
            return
        }
        val task = holder.getTask()
        if (tasks.putIfAbsent(property.name, task) != null) {
            return
        }
        if (task is ActivityLifecycleListener) ActivityEventHub.register(task)
        if (task is AppStateListener) AppStateHub.instance.addListener(task)
        if (task is ComponentCallbacksListener) AppContextProvider.getApplication()?.registerComponentCallbacks(task)
        if (task is DalvoRixRegistrar) DalvoRixListeners.addListener(task)
        if (task is AddonCallback) AddonManager.addCallback(task)
        SafeGlobalScope.launch(property.dispatchType.toDispatcher()) {
            task.onStart()
            task.run()
        }
    }

    /** The running task of that name, or null. */
    @JvmStatic
    fun findTask(name: String): MonitoredTask? = tasks[name]

    /** The names of the tasks that run in this process, as stored for day-based sampling. */
    @JvmStatic
    fun getSampledTaskNames(): String = tasks.keys.joinToString("::")
}
