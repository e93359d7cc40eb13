package fpscore

import android.app.Activity
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import fps.smooth.FrameSink

/**
 * Measures frames between startMonitor and stopMonitor: hooks the main thread's Choreographer,
 * hands each frame (its duration and the frames it dropped) to the sinks, and asks reportEvent
 * about slow frames. Scrolling is told by the touches when the monitor watches them.
 */
abstract class BaseMonitor(private val sinks: List<FrameSink>, protected val tag: String) : Choreographer.FrameCallback {

    open fun getSinks(): List<FrameSink> = sinks

    @Volatile
    private var running = false
    private var hooked = false
    private var monitorTouch = false
    @Volatile
    private var scrolling = false
    private var lastFrameNs = 0L
    private var startMs = 0L
    private var scrollNs = 0L
    private var firstScrollTime = 0L
    private var eventId: String? = null

    open fun startMonitor(activity: Activity?, scenario: String?, isMonitorTouch: Boolean): Boolean {
        if (running) return false
        startMs = SystemClock.uptimeMillis()
        scrollNs = 0L
        firstScrollTime = 0L
        eventId = null
        scrolling = false
        monitorTouch = isMonitorTouch
        getSinks().forEach { it.start() }
        if (!startMonitor(activity)) return false
        running = true
        return true
    }

    /** Hooks the frames (on the main thread); false when they can't be hooked. */
    open fun startMonitor(activity: Activity?): Boolean = try {
        lastFrameNs = 0L
        hooked = true
        Choreographer.getInstance().postFrameCallback(this)
        true
    } catch (t: Throwable) {
        hooked = false
        false
    }

    open fun stopMonitor(activity: Activity?, scenario: String?): Boolean {
        if (!running) return false
        running = false
        stopMonitor(activity)
        getSinks().forEach { it.stop() }
        return true
    }

    open fun stopMonitor(activity: Activity?): Boolean {
        hooked = false
        return try {
            Choreographer.getInstance().removeFrameCallback(this)
            true
        } catch (t: Throwable) {
            false
        }
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (!hooked) return
        if (lastFrameNs > 0 && frameTimeNanos > lastFrameNs) {
            val duration = frameTimeNanos - lastFrameNs
            val dropped = (duration / FpsScenarioConfig.frameIntervalNs() - 1).toInt().coerceAtLeast(0)
            if (scrolling && firstScrollTime == 0L) firstScrollTime = System.currentTimeMillis()
            onFrame(duration, dropped, firstScrollTime, frameTimeNanos, scrolling)
        }
        lastFrameNs = frameTimeNanos
        Choreographer.getInstance().postFrameCallback(this)
    }

    /** One frame of duration ns that ended at eventTime (System.nanoTime's clock). */
    open fun onFrame(
        duration: Long,
        droppedFrameCount: Int,
        firstScrollTime: Long,
        eventTime: Long,
        startScroll: Boolean,
    ) {
        if (startScroll) {
            scrollNs += duration
            if (this.firstScrollTime == 0L) this.firstScrollTime = firstScrollTime
        }
        getSinks().forEach { it.onFrame(duration, droppedFrameCount, eventTime, startScroll) }
        val id = reportEvent(duration, eventTime - duration, eventTime, startScroll, scrollNs)
        if (id.isNotEmpty()) eventId = id
    }

    /** A slow frame's event id (e.g. of a frame graph dump), "" when none was made. */
    open fun reportEvent(
        duration: Long,
        startSystemTime: Long,
        endSystemTime: Long,
        startScroll: Boolean,
        scrollTime: Long,
    ): String = ""

    /** A move scrolls until the finger is lifted, while the monitor watches touches. */
    fun onTouchEvent(ev: MotionEvent?) {
        if (!monitorTouch || ev == null) return
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> scrolling = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scrolling = false
        }
    }

    /** Time scrolled since the start, ns. */
    fun getScrollDuration(): Long = scrollNs

    /** Time monitored since the start, ms. */
    fun getPageDuration(): Long = SystemClock.uptimeMillis() - startMs

    /** What was measured since the start. */
    fun frameInfo(): FrameInfo = FrameInfo(getPageDuration(), scrollNs / 1_000_000, firstScrollTime, eventId)
}
