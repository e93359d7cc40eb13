/*
 * Acts as a BaseMonitor whose sinks are the list it is given, and forwards each frame to
 * registered sub-monitors under one shared lock. reportEvent turns frames at or above a duration
 * threshold into FrameGraph dump events. It returns the event id on success and an empty string
 * otherwise. The start and stop overrides add debug logging after a successful base call. Both
 * thresholds live in the companion, so they apply to every instance.
 */
package fps.monitor

import android.app.Activity
import app.lanvinia.createSynchronizedLazy
import appcontext.AppContextProvider
import com.dalveren.luban.api.framegraph.EventType
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.base.logger.LLog
import fps.smooth.FrameSink
import fpscore.BaseMonitor
import java.util.HashSet
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import dalvorix.PageTrackerBootstrap
import app.diagnostic.PortalDataProvider
import timing.TimeUtils

open class FrameMonitor(private val collectors: List<FrameSink>) : BaseMonitor(collectors, "FPS_FrameMonitor") {
    override fun getSinks(): List<FrameSink> {
        return collectors
    }

    /**
     * A single ReentrantLock guards subMonitors in onFrame, addSubMonitor and removeSubMonitor,
     * and getLock exposes it. It is created once through the synchronized lazy delegate.
     */
    private val lazyLock by createSynchronizedLazy {
        ReentrantLock()
    }

    /**
     * HashSet equality decides duplicates, so adding an equal monitor twice returns false.
     */
    private val subMonitors = HashSet<BaseMonitor>()

    override fun onFrame(
        duration: Long,
        droppedFrameCount: Int,
        firstScrollTime: Long,
        eventTime: Long,
        startScroll: Boolean,
    ) {
        // Own sinks get the frame first. The size check runs without the lock, which skips locking
        // when nothing is registered; a monitor added at that moment can miss this frame.
        super.onFrame(duration, droppedFrameCount, firstScrollTime, eventTime, startScroll)
        if (subMonitors.size > 0) {
            try {
                lazyLock.lock()
                for (subMonitor in subMonitors) {
                    // Each sub-monitor's failure is swallowed, so one faulty monitor does not stop
                    // the others.
                    try {
                        subMonitor.onFrame(duration, droppedFrameCount, firstScrollTime, eventTime, startScroll)
                    } catch (t: Throwable) {
                    }
                }
            } finally {
                lazyLock.unlock()
            }
        }
    }

    /**
     * Returns true only when the monitor was newly added; a duplicate or any Throwable returns
     * false.
     */
    fun addSubMonitor(subMonitor: BaseMonitor): Boolean {
        try {
            lazyLock.lock()
            return if (subMonitors.contains(subMonitor)) {
                false
            } else {
                subMonitors.add(subMonitor)
                true
            }
        } catch (t: Throwable) {
            return false
        } finally {
            lazyLock.unlock()
        }
    }

    /**
     * Returns true only when the monitor was present and removed.
     */
    fun removeSubMonitor(subMonitor: BaseMonitor): Boolean {
        try {
            lazyLock.lock()
            return if (subMonitors.contains(subMonitor)) {
                subMonitors.remove(subMonitor)
                true
            } else {
                false
            }
        } catch (t: Throwable) {
            return false
        } finally {
            lazyLock.unlock()
        }
    }

    /**
     * Callers holding this lock block frame forwarding and sub-monitor changes until they release
     * it.
     */
    fun getLock(): Lock {
        return lazyLock
    }

    companion object {

        fun setDropThreshold(threshold: Int) {
            dropThreshold = threshold
        }

        /**
         * Companion values are shared, so a new threshold affects all FrameMonitor instances at
         * once.
         */
        fun setFrameThresholdNs(thresholdNs: Long) {
            frameThresholdNs = thresholdNs
        }

        private var dropThreshold: Int = 0

        /**
         * Default is 167,000,000 ns, or 167 ms; shorter frames produce no event.
         */
        private var frameThresholdNs: Long = 167_000_000
    }

    /**
     * Example: a 200,000,000 ns frame passes the default threshold. If the system times are
     * 48,000,000 apart, endTime is startTime plus 48. A missing start time, missing module, false
     * or null dump, or any Throwable all return an empty string.
     */
    override fun reportEvent(
        duration: Long,
        startSystemTime: Long,
        endSystemTime: Long,
        startScroll: Boolean,
        scrollTime: Long,
    ): String {
        try {
            if (duration < frameThresholdNs) {
                return ""
            }
            if (startSystemTime <= 0) {
                return ""
            }
            val offset = TimeUtils.nanoToWallClock(startSystemTime)
            val startTime = offset
            val endTime = startTime + (endSystemTime - startSystemTime) / 1000000
            // The event type follows startScroll.
            val monitorType = if (startScroll) {
                EventType.FPS_SCROLL
            } else {
                EventType.FPS_NORMAL
            }
            val commonInfo = PortalDataProvider.getCommonInfo()
            val eventId = commonInfo.eventUUID
            // Look the module up directly first, then fall back to its registered provider
            var moduleApi: FrameGraphModuleApi? = try {
                ModuleLoader.load(FrameGraphModuleApi::class.java)
            } catch (t: Throwable) {
                null
            }
            // Falls back to the registered factory. In debug builds an empty result throws, but
            // the outer catch turns that into an empty-string return too. In release, factory
            // failures become null.
            if (moduleApi == null) {
                if (AppContextProvider.isDebug) {
                    val provider = ModuleRegistry.factories[FrameGraphModuleApi::class.java] as (() -> Any?)?
                    moduleApi = provider?.invoke() as? FrameGraphModuleApi
                    if (moduleApi == null) {
                        throw RuntimeException(
                            "get " + FrameGraphModuleApi::class.java.name +
                                " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                        )
                    }
                } else {
                    moduleApi = try {
                        val provider = ModuleRegistry.factories[FrameGraphModuleApi::class.java] as (() -> Any?)?
                        provider?.invoke() as? FrameGraphModuleApi
                    } catch (t: Throwable) {
                        null
                    }
                }
            }
            // dump returns a nullable result, and only an explicit true yields the event id.
            val success = moduleApi?.dump(monitorType, eventId, startTime, endTime, commonInfo)
            if (success == true) {
                return eventId
            }
        } catch (t: Throwable) {
        }
        return ""
    }

    /**
     * Logs only after the base start succeeds and only at debug level. An activity's page id takes
     * precedence over the scenario name.
     */
    final override fun startMonitor(activity: Activity?, scenario: String?, isMonitorTouch: Boolean): Boolean {
        if (super.startMonitor(activity, scenario, isMonitorTouch)) {
            if (activity != null) {
                if (LLog.isDebugEnabled()) {
                    LLog.debug("FPS_FrameMonitor", "[startMonitor] ${PageTrackerBootstrap.getTracker().getActivityPageId(activity)}")
                }
            } else if (scenario != null) {
                if (LLog.isDebugEnabled()) {
                    LLog.debug("FPS_FrameMonitor", "[startMonitor] $scenario")
                }
            }
            return true
        }
        return false
    }

    /**
     * Mirrors startMonitor: it logs only on a successful base stop, preferring the activity page
     * id.
     */
    final override fun stopMonitor(activity: Activity?, scenario: String?): Boolean {
        if (super.stopMonitor(activity, scenario)) {
            if (activity != null) {
                if (LLog.isDebugEnabled()) {
                    LLog.debug("FPS_FrameMonitor", "[stopMonitor] ${PageTrackerBootstrap.getTracker().getActivityPageId(activity)}")
                }
            } else if (scenario != null) {
                if (LLog.isDebugEnabled()) {
                    LLog.debug("FPS_FrameMonitor", "[stopMonitor] $scenario")
                }
            }
            return true
        }
        return false
    }
}
