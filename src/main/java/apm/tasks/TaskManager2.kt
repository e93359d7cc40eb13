/*
 * Registers task factories, then builds and starts their tasks on the dispatcher each factory's
 * property names. Factories go into taskFactoryMap through addTaskFactory and are removed as each
 * one is built. launchTasks starts IDLE factories one per main-looper idle pass and all others at
 * once in coroutines. buildTask stores every created instance and starts it only when ApmSdk
 * enables that name. A started task registers its application callbacks, waits in pollWhileReady,
 * runs start, then unregisters through finishTask.
 */
package apm.tasks

import android.app.Application
import android.content.ComponentCallbacks
import android.os.Looper
import app.dispatcher.DispatcherProvider
import app.module.ExtendedLifecycle
import app.module.TaskFactory
import app.threadpool.AppDispatchers
import app.threadpool.pollWhileReady
import apm.error.ErrorReporter
import sdk.ApmSdk
import com.dalveren.apm.base.api.module.DispatchType
import com.dalveren.apm.base.log.ApmLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import monitor.config2.ModuleFlags
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object TaskManager2 {
    /**
     * Factories waiting to be built, keyed by property name; an empty map means every registered
     * factory has been built.
     */
    private val taskFactoryMap: ConcurrentHashMap<String, TaskFactory> = ConcurrentHashMap()
    private val taskJobMap: ConcurrentHashMap<String, Job> = ConcurrentHashMap()
    private val taskInstanceMap: ConcurrentHashMap<String, ExtendedLifecycle> = ConcurrentHashMap()
    /**
     * Counts tasks that buildTask started, for the final summary log.
     */
    private val runningCount: AtomicInteger = AtomicInteger(0)

    fun addTaskFactory(taskFactory: TaskFactory) {
        val taskName = taskFactory.property.name
        // ORs this module's bit into the SDK flags; a name missing from ModuleFlags adds 0 and
        // leaves the flags unchanged.
        ApmSdk.setFlags(ApmSdk.getFlags() or (ModuleFlags.flags()[taskName] ?: 0L))

        // put returns the earlier factory, so a duplicate name replaces it and is reported.
        if (taskFactoryMap.put(taskName, taskFactory) != null) {
            ErrorReporter.reportIllegalState("[add] error, already contain task: $taskName")
        }
    }

    fun launchTasks() {
        val idleTaskList = mutableListOf<TaskFactory>()
        taskFactoryMap.values.forEach { taskFactory ->
            val dispatchType = taskFactory.property.dispatchType
            when (dispatchType) {
                DispatchType.IDLE -> idleTaskList.add(taskFactory)
                else -> {
                    GlobalScope.launch(DispatcherProvider.dispatcherFor(dispatchType)) {
                        buildTask(taskFactory)
                    }
                }
            }
        }
        // The list is filled before this coroutine runs, so the idle handler sees the final set of
        // IDLE factories.
        GlobalScope.launch(AppDispatchers.fastMain) {
            // builds one idle task per idle pass, stays registered while more remain
            var index = 0
            Looper.myQueue().addIdleHandler {
                val current = index++
                idleTaskList.getOrNull(current)?.let { buildTask(it) }
                // Keeps the handler registered until the last index is built. With 3 tasks, passes
                // 0 and 1 return true and pass 2 returns false. With none, 0 < -1 is false and the
                // handler is dropped at once.
                current < idleTaskList.size - 1
            }
        }
    }

    fun buildTask(taskFactory: TaskFactory) {
        val taskName = taskFactory.property.name
        val dispatchType = taskFactory.property.dispatchType
        val taskInstance = taskFactory.createTask()
        // Stored even when disabled, so the summary total counts every built task.
        taskInstanceMap[taskName] = taskInstance
        if (ApmSdk.isEnabled(taskName)) {
            ApmLog.info("TaskManager", "[build] $taskName enable")
            startTask(taskName, dispatchType, taskInstance)
            runningCount.incrementAndGet()
        } else {
            ApmLog.info("TaskManager", "[build] $taskName disable")
        }
        taskFactoryMap.remove(taskName)
        // With factories A and B where only A is enabled, building B last logs "1/2".
        if (taskFactoryMap.isEmpty()) {
            ApmLog.info("TaskManager", "[build] all finish: ${runningCount.get()}/${taskInstanceMap.size}")
        }
    }

    fun startTask(taskName: String, dispatchType: DispatchType, taskInstance: ExtendedLifecycle) {
        registerLifecycle(taskInstance)
        // The job stays in taskJobMap from its launch until finishTask removes it after start
        // returns.
        val job = GlobalScope.launch(DispatcherProvider.dispatcherFor(dispatchType)) {
            ApmLog.info("TaskManager", "[launch] $taskName on ${dispatchType.name}")
            pollWhileReady(taskInstance)
            taskInstance.start()
            finishTask(taskName, taskInstance)
        }
        taskJobMap[taskName] = job
    }

    fun finishTask(taskName: String, taskInstance: ExtendedLifecycle?) {
        ApmLog.info("TaskManager", "[finish] $taskName")
        (taskInstance ?: taskInstanceMap[taskName])?.also { unregisterLifecycle(it) }
        taskJobMap.remove(taskName)
    }

    fun registerLifecycle(taskInstance: ExtendedLifecycle) {
        // An instance may implement both interfaces and is then registered for both.
        if (taskInstance is Application.ActivityLifecycleCallbacks) {
            ApmSdk.getApplication().registerActivityLifecycleCallbacks(taskInstance)
        }
        if (taskInstance is ComponentCallbacks) {
            ApmSdk.getApplication().registerComponentCallbacks(taskInstance)
        }
    }

    fun unregisterLifecycle(taskInstance: ExtendedLifecycle) {
        if (taskInstance is Application.ActivityLifecycleCallbacks) {
            ApmSdk.getApplication().unregisterActivityLifecycleCallbacks(taskInstance)
        }
        if (taskInstance is ComponentCallbacks) {
            ApmSdk.getApplication().unregisterComponentCallbacks(taskInstance)
        }
    }
}
