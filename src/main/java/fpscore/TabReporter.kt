package fpscore

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The scroll state hub of the FPS monitor: the listeners told of scroll state changes, the home
 * tabs' scroll tags each scroll record carries, and whether scrolling is detected on the current
 * page.
 */
object TabReporter {

    /** Told when the scroll state changes (state: a ScrollState's intValue). */
    interface Listener {
        fun onScrollStateChanged(isUserScrolling: Boolean, state: Int)
    }

    @JvmStatic
    val instance: TabReporter
        get() = this

    private val listeners = CopyOnWriteArraySet<Listener>()
    private val tabs = ConcurrentHashMap<String, String>()

    @Volatile
    private var installed = false
    @Volatile
    private var scrollDetectEnabled = true
    @Volatile
    private var scrollCount = 0

    fun install() {
        installed = true
    }

    fun setScrollDetectEnabled(enabled: Boolean) {
        scrollDetectEnabled = enabled
    }

    fun registerListener(listener: Listener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Counts a scroll that started while scrolling is detected. */
    fun reportScrollStart() {
        if (installed && scrollDetectEnabled) scrollCount++
    }

    /** A copy of the tabs' scroll tags (key: tab, value: tag). */
    fun getTabsMap(): Map<String, String> = HashMap(tabs)
}
