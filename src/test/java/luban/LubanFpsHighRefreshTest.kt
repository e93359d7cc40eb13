package luban

import android.hardware.display.DisplayManagerGlobal
import android.os.Looper
import android.view.Display
import android.view.DisplayInfo
import luban.LubanFpsMonitorTest.Companion.framesOnceStarted
import luban.LubanFpsMonitorTest.ListActivity
import luban.LubanMonitorsTest.Companion.reportsAfter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/**
 * The FPS monitor on a 120 Hz screen, where frames also go to the variable-rate histogram: each
 * page's histogram holds only that page's frames.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LubanFpsHighRefreshTest.HighRefreshApp::class)
class LubanFpsHighRefreshTest {

    class HighRefreshApp : LubanFpsMonitorTest.FpsApp() {
        override fun onCreate() {
            // The screen runs at 120 Hz (Robolectric sets its display's info only from its own package).
            val info = DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY)
            info.refreshRateOverride = 120f
            ReflectionHelpers.callInstanceMethod<Any>(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
                ClassParameter.from(Int::class.javaPrimitiveType, Display.DEFAULT_DISPLAY), ClassParameter.from(DisplayInfo::class.java, info))
            super.onCreate()
        }
    }

    @Test
    fun variableRateFramesAreCountedPerPage() {
        framesOnceStarted(8)
        repeat(2) {
            val page = Robolectric.buildActivity(ListActivity::class.java).setup()
            repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8)) }
            page.pause()
        }
        val reports = reportsAfter { it.size >= 2 }
        assertTrue(reports.toString(), reports.size >= 2 && reports.all { Regex("\"new_drop_frames_overall\":\"\\[(39|40),0,").containsMatchIn(it) })
    }
}
