package fpscore

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import appcontext.AppContextProvider
import kotlin.math.round

/**
 * The FPS monitor's frame timing and scenario settings: the screen's refresh rate and frame
 * interval, the single-scroll record limits set by FpsTask from the config, and the main-thread
 * handler the monitors post their timed work to.
 */
object FpsScenarioConfig {

    @JvmStatic
    val instance: FpsScenarioConfig
        get() = this

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @Volatile
    private var singleScrollEnabled = false
    @Volatile
    private var singleScrollLength = 20
    @Volatile
    private var singleScrollStringLength = 10000

    fun setSingleScrollEnabled(enabled: Boolean) {
        singleScrollEnabled = enabled
    }

    fun isSingleScrollEnabled(): Boolean = singleScrollEnabled

    fun setSingleScrollLength(length: Int) {
        singleScrollLength = length
    }

    /** At most this many scroll records go into one report. */
    fun getMaxScrollRecords(): Int = singleScrollLength

    fun setSingleScrollStringLength(length: Int) {
        singleScrollStringLength = length
    }

    /** The single-scroll JSON must be shorter than this to be reported. */
    fun getMaxJsonLength(): Int = singleScrollStringLength

    /** The default display's refresh rate (Hz); 60 when it can't be read. */
    fun getRefreshRate(): Float = try {
        val wm = AppContextProvider.getContext()?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        @Suppress("DEPRECATION")
        wm?.defaultDisplay?.refreshRate?.takeIf { it > 0f } ?: 60f
    } catch (t: Throwable) {
        60f
    }

    /** One frame's time at the refresh rate, e.g. 16_666_666 ns at 60 Hz. */
    fun frameIntervalNs(): Long = (1_000_000_000L / getRefreshRate()).toLong()

    fun isHighRefresh(): Boolean = getRefreshRate() > 61f

    /** The frame rate a second with no slow frames has. */
    fun currentFps(): Int = round(getRefreshRate()).toInt()

    fun post(r: Runnable) {
        handler.post(r)
    }

    fun postDelayed(r: Runnable, delayMillis: Long) {
        handler.postDelayed(r, delayMillis)
    }

    fun removeCallback(r: Runnable) {
        handler.removeCallbacks(r)
    }
}
