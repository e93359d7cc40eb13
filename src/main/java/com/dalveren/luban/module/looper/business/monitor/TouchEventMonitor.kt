/*
 * Detects touch-input lag through a native library and records a stack for each lag. startMonitor
 * initialises ByteHook, loads the library until one load succeeds, and installs the native monitor
 * with thresholds and toggles from LooperConfig and ApmToggles. onTouchEventDumpTrace stores a
 * stack, and the following onTouchEventLag consumes it: the block is reported and cached through
 * ThreadPoolDispatch, a FAT message tagged touch is added, and callback is notified. A lag with no
 * stored stack is dropped, and each stored stack is used at most once.
 */
package com.dalveren.luban.module.looper.business.monitor

import android.os.SystemClock
import androidx.annotation.WorkerThread
import app.apm.toggle.ApmToggles
import appcontext.AppContextProvider
import app.registry.ActivityTypeRegistry
import app.async.ThreadPoolDispatch
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import app.bytehook.ByteHookMgr
import app.lanvinia.createSynchronizedLazy
import app.limitqueue.LimitLinkedQueue
import looperconfig.LooperConfig
import looperdata.BlockStackTrace
import app.looper2.LooperStackTracer
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import app.monitor.frame.IdleMonitorModule
import app.nativeloader.NativeLoader
import kotlin.jvm.JvmStatic

object TouchEventMonitor : IdleMonitorModule {

    private const val TAG = "LOOPER_TouchEventMonitor"

    private const val MESSAGE_EXTRA_TYPE_TOUCH = "touch"

    interface TouchStackCallback {
        fun onTouchLag(stackTrace: String)
    }

    /**
     * Invoked on the thread that calls onTouchEventLag, with the same stack string that is given
     * to the fat message.
     */
    var callback: TouchStackCallback? = null
    /**
     * Set only by a successful load, so a failed load is tried again on the next startMonitor.
     */
    private var hasLoadSoSucceed = false

    /**
     * Created on first use under a lock; holds recent touch-lag stacks, bounded by count and by
     * age.
     */
    private val loopQueue by createSynchronizedLazy {
        LimitLinkedQueue<BlockStackTrace>(LooperConfig.getStackTraceQueueSize(), LooperConfig.getQueueTimeLimit())
    }

    /**
     * Stack captured by onTouchEventDumpTrace and waiting for the matching lag call; first is the
     * string, second the frames.
     */
    private var stackTrace: Pair<String, Array<StackTraceElement>>? = null

    /**
     * Returns a new list, so callers may change it without touching the cache.
     */
    @WorkerThread
    fun getAllStackTraces(): MutableList<BlockStackTrace> {
        return loopQueue.toList().toMutableList()
    }

    /**
     * Logs the message and forwards it, prefixed with TAG and with false, to the activity type
     * checker when one is registered.
     */
    @JvmStatic
    fun onObroVex(log: String) {
        LLog.info(TAG, "onObroVex: $log")
        ActivityTypeRegistry.getActivityTypeChecker()?.obroVex(false, TAG + log)
    }


    /**
     * Get stack trace
     */
    @JvmStatic
    @WorkerThread
    fun onTouchEventDumpTrace() {
        // Overwrites any stack that a lag call has not yet consumed.
        LLog.info(TAG, "on touch dump trace")
        stackTrace = LooperStackTracer.dumpStackTrace()
    }

    @JvmStatic
    @WorkerThread
    fun onTouchEventLag(startTime: Long, endTime: Long, cpuCost: Long) {
        LLog.info(TAG, "on touch event lag")
        // Without a prior dump nothing is reported; the field is cleared either way, so a stale
        // stack is never reused.
        stackTrace?.let {
            TouchEventMonitor.addStackTraceAsync(it, startTime, endTime)
            val stackTraceStr = "${it.first}"
            addFatMessage(MESSAGE_EXTRA_TYPE_TOUCH, stackTraceStr, startTime, endTime, cpuCost)
            callback?.onTouchLag(stackTraceStr)
        }
        stackTrace = null
    }

    @Suppress("BanUncheckedReflection")
    private fun addStackTraceAsync(stack: Pair<String, Array<StackTraceElement>>, startTime: Long, endTime: Long) {
        // The cache timestamp is taken here on the calling thread, not when the dispatched task
        // runs.
        val stackTrace = BlockStackTrace(
                stack.first,
                stack.second.toList(),
                SystemClock.uptimeMillis()
        )
        // Hands both the block report and the caching to ThreadPoolDispatch.
        ThreadPoolDispatch.dispatchSingle {
            // 1. report the block
            var blockApi: BlockModuleApi? = null
            try {
                blockApi = ModuleLoader.load(BlockModuleApi::class.java)
            } catch (e: Throwable) {
                // do nothing
            }
            // Fallback when ModuleLoader fails or yields null. In debug builds a missing factory
            // throws, which also skips the caching step; in release builds lookup errors are
            // swallowed and only the report is skipped.
            if (blockApi == null) {
                if (AppContextProvider.isDebug) {
                    blockApi = ModuleRegistry
                            .factories[BlockModuleApi::class.java]
                            ?.invoke() as? BlockModuleApi
                            ?: run {
                                throw RuntimeException(
                                        "get ${BlockModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                                )
                            }
                } else {
                    try {
                        blockApi =
                                ModuleRegistry.factories[BlockModuleApi::class.java]
                                        ?.invoke() as? BlockModuleApi
                    } catch (e: Throwable) {
                        //do nothing
                    }
                }
            }
            // Reported as BlockType.INPUT with the lag start and end times and the frames of the
            // captured stack.
            blockApi?.reportBlock(BlockType.INPUT, stack.second, startTime, endTime)

            // 2.save cache data
            loopQueue.offer(stackTrace)
        }
    }

    override fun addFatMessage(extraInfo: String, stackTrace: String, startTime: Long, endTime: Long, cpuCost: Long) {
        super.addFatMessage(extraInfo, stackTrace, startTime, endTime, cpuCost)
    }

    /**
     * Empties only the stack cache; a stored stack that has not yet been consumed stays.
     */
    override fun clear() {
        loopQueue.clear()
    }

    /**
     * Returns true when the native library loads. On failure the Throwable is reported to
     * NonFatalModuleApi, which is found with the same lookup fallbacks as the block reporter, then
     * it is logged and false is returned.
     */
    private fun loadSo(): Boolean {
        try {
            NativeLoader.create().loadLibrary(AppContextProvider.getContext(), "looper")
            LLog.debug(TAG, "loadLooperSo success!")
            return true
        } catch (e: Throwable) {
            var nonFatalApi: NonFatalModuleApi? = null
            try {
                nonFatalApi = ModuleLoader.load(
                        NonFatalModuleApi::class.java
                )
            } catch (e: Throwable) {
            }
            if (nonFatalApi == null) {
                if (AppContextProvider.isDebug) {
                    nonFatalApi = ModuleRegistry
                            .factories[NonFatalModuleApi::class.java]
                            ?.invoke() as? NonFatalModuleApi
                            ?: run {
                                throw RuntimeException(
                                        "get ${NonFatalModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                                )
                            }
                } else {
                    try {
                        nonFatalApi = ModuleRegistry
                                .factories[NonFatalModuleApi::class.java]
                                ?.invoke() as? NonFatalModuleApi
                    } catch (e: Throwable) {
                        //do nothing
                    }
                }
            }
            nonFatalApi?.report(e)
            LLog.error(TAG, e, "loadLooperSo failed!")
        }
        return false
    }

    override fun startMonitor() {
        LLog.info(TAG, "start touch event monitor")
        // Returns from startMonitor without loading anything when no context is available.
        ByteHookMgr.init(AppContextProvider.getContext() ?: return, AppContextProvider.isDebug)

        LLog.info(TAG, "load bhook so")

        if (!hasLoadSoSucceed) {
            hasLoadSoSucceed = loadSo()
        }
        // The native monitor is installed only after the library has loaded; its Boolean result is
        // not used.
        if (hasLoadSoSucceed) {
            val unblockThresholdCache = LooperConfig.getTouchLagInterval()
            // Start touch event monitor
            installTouchEventMonitor(
                    unblockThresholdCache,
                    ApmToggles.isInterceptOn(),
                    ApmToggles.isInterceptOnNew(),
                    LooperConfig.getInterceptMinInterval(),
                    LooperConfig.getInterceptMaxInterval()
            )
        }
    }

    /**
     * Implemented in the looper native library, so calling it before loadSo succeeds would fail to
     * link.
     */
    private external fun installTouchEventMonitor(
            lagInterval: Long,
            interceptOn: Boolean,
            interceptOnNew: Boolean,
            interceptMinInterval: Long,
            interceptMaxInterval: Long
    ): Boolean

    override fun stopMonitor() {
    }


}
