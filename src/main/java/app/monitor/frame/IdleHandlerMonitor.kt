/*
 * Detects slow main-thread idle handlers by using reflection to replace the main MessageQueue's
 * idle-handler list with a list that wraps every IdleHandler added to it. startMonitor installs
 * that list and then starts the stack tracer. Handlers already queued are moved in through add, so
 * they are wrapped too. Each wrapped queueIdle arms the tracer around the original call. If the
 * call ran longer than the configured lag interval and a stack was captured, the stack goes to the
 * block module on a background dispatch, into traceQueue, into the fat-message history and to the
 * callback. The original return value is passed through unchanged.
 */
package app.monitor.frame

import android.os.Build
import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock
import app.async.ThreadPoolDispatch
import app.lanvinia.createSynchronizedLazy
import app.limitqueue.LimitLinkedQueue
import looperconfig.LooperConfig
import app.looper2.LooperStackTracer
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import com.dalveren.luban.base.logger.LLog
import looperdata.BlockStackTrace
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import reflect.ReflectionUtils
import appcontext.AppContextProvider

/**
 * 使用Idlehandler 进行卡顿监控的封装
 * 不破坏idlehandler的执行流程
 * */
class IdleHandlerMonitor(private val callback: IdleStackCallback?): IdleMonitorModule {

    interface IdleStackCallback{
        fun onIdleStack(stackTrace: String)
    }

    /**
     * Built lazily with the same lag interval that queueIdle uses to decide whether a call counts
     * as a block.
     */
    private val monitor: LooperStackTracer by createSynchronizedLazy {
        LooperStackTracer(LooperConfig.getIdleHandlerLagInterval())
    }

    /**
     * Bounded by the configured size and time limit, and filled from the dispatch thread in
     * reportBlockStack.
     */
    val traceQueue: LimitLinkedQueue<BlockStackTrace> by createSynchronizedLazy {
        LimitLinkedQueue(LooperConfig.getStackTraceQueueSize(), LooperConfig.getQueueTimeLimit())
    }

    /**
     * Keeps the queue's previous list once hooking succeeds.
     */
    private var idleHandlers : ArrayList<Any?>? = null

    /**
     * Each non-null old entry goes through the new list's add, which wraps IdleHandlers. Nothing
     * happens when either list is null or the old list is empty.
     */
    private fun mergeIdleHandlers(newIdleHandlerList: ArrayList<Any?>?, oldIdleHandlerList: ArrayList<Any?>?){
        if (newIdleHandlerList == null || oldIdleHandlerList == null) return
        if (oldIdleHandlerList.isEmpty()) return
        LLog.d("IdleHandlerMonitor", "old IdleHandler size: ${oldIdleHandlerList.size}")
        oldIdleHandlerList.forEach {
            if (it == null) return@forEach
            newIdleHandlerList.add(it)
        }
    }

    private fun reportBlockStack(traces: Pair<String, Array<StackTraceElement>>, startTime: Long, endTime: Long) {
        // The timestamp is taken on the calling thread before dispatch, not when the report runs.
        val blockStackTrace = BlockStackTrace(traces.first, traces.second.toList(), SystemClock.uptimeMillis())
        ThreadPoolDispatch.dispatchSingle {
            // ModuleLoader is tried first, and a throw or null falls back to the registry factory.
            // In debug builds a missing factory throws. Otherwise any failure yields null and the
            // report is skipped, though the trace is still queued.
            val moduleApi: BlockModuleApi? = try {
                ModuleLoader.load(BlockModuleApi::class.java)
            } catch (e: Throwable) {
                null
            } ?: if (AppContextProvider.isDebug) {
                ModuleRegistry.factories[BlockModuleApi::class.java]?.invoke() as? BlockModuleApi
                    ?: throw RuntimeException("get ${BlockModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                try {
                    ModuleRegistry.factories[BlockModuleApi::class.java]?.invoke() as? BlockModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
            moduleApi?.reportBlock(BlockType.IDLE_HANDLER, traces.second, startTime, endTime)
            traceQueue.offer(blockStackTrace)
        }
    }

    companion object

    /**
     * Above M the field is read from the queue's own class. On M and below, mQueue is fetched from
     * Looper first. Any failure is printed and leaves the queue's list in place.
     */
    private fun hookIdleHandlers(newIdleHandlerList: ArrayList<Any?>){
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                val queue = Looper.getMainLooper().queue
                val mIdleHandlersField = queue.javaClass.getDeclaredField("mIdleHandlers")
                mIdleHandlersField.isAccessible = true
                idleHandlers = mIdleHandlersField.get(queue) as ArrayList<Any?>
                mergeIdleHandlers(newIdleHandlerList, idleHandlers)
                // The list is swapped only after merging, so handlers registered before hooking
                // stay in the queue.
                mIdleHandlersField.set(queue, newIdleHandlerList)
            } else {
                val queue = ReflectionUtils.getFieldValue(Looper::class.java, "mQueue", Looper.getMainLooper()) as MessageQueue?
                idleHandlers = ReflectionUtils.getFieldValue(MessageQueue::class.java, "mIdleHandlers", queue) as ArrayList<Any?>?
                mergeIdleHandlers(newIdleHandlerList, idleHandlers)
                ReflectionUtils.setFieldValue(MessageQueue::class.java, "mIdleHandlers", queue, newIdleHandlerList)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private inner class IdleHandlerWrapper(val originIdleHandler: MessageQueue.IdleHandler) : MessageQueue.IdleHandler{
        override fun queueIdle(): Boolean {
            // Wall time decides the lag and thread CPU time is reported separately as cpuTime.
            val startTime = SystemClock.uptimeMillis()
            val cpuStartTime = SystemClock.currentThreadTimeMillis()
            // Arming and resetting bracket only the original call, so the captured stack relates
            // to this handler.
            monitor.armDump(SystemClock.uptimeMillis())
            val result = originIdleHandler.queueIdle()
            monitor.reset()
            val endTime = SystemClock.uptimeMillis()
            val cpuEndTime = SystemClock.currentThreadTimeMillis()
            // With an interval of 100, start 1000 and end 1150 give 150 > 100 and a report. A
            // duration of exactly 100 is not reported.
            if (endTime - startTime > LooperConfig.getIdleHandlerLagInterval()) {
                val stack = monitor.capturedStack
                if (stack != null) {
                    reportBlockStack(stack, startTime, endTime)
                    // Only the string half of the captured pair feeds the fat message and the
                    // callback.
                    val stackTrace = "${stack.first}"
                    reportBlock("idleHandler", stackTrace, startTime, endTime, cpuEndTime - cpuStartTime)
                    callback?.onIdleStack(stackTrace)
                }
            }

            return result
        }
    }

    private inner class IdleHandlerList<T> : ArrayList<Any?>() {
        /**
         * Maps each original handler to its wrapper, so removing by the original finds the wrapper
         * actually stored.
         */
        private val map = HashMap<MessageQueue.IdleHandler, IdleHandlerWrapper>()

        /**
         * Elements that are not IdleHandlers are stored unwrapped.
         */
        override fun add(element: Any?): Boolean {
            if (element is MessageQueue.IdleHandler) {
                val wrapper = IdleHandlerWrapper(element)
                map[element] = wrapper
                return super.add(wrapper)
            }
            return super.add(element)
        }

        override fun removeAt(i: Int): Any? {
            return super.removeAt(i)
        }

        override fun remove(element: Any?): Boolean {
            //需要使用过原始IdleHandler的模块没加wrapper 因此需要通过移除map做一下
            if (element is IdleHandlerWrapper) {
                map.remove(element.originIdleHandler)
                return super.remove(element)
            }
            // An original handler is looked up and its wrapper removed. Unknown elements fall
            // through to plain removal.
            map.remove(element)?.let { return super.remove(it) }
            return super.remove(element)
        }

        override val size: Int
            get() = super.size
    }

    override fun startMonitor() {
        // The list must be installed before the tracer starts.
        hookIdleHandlers(IdleHandlerList<Any>())
        monitor.start()
    }
}
