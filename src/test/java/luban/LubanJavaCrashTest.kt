package luban

import android.os.Looper
import app.apm.toggle.ToggleDataClass
import luban.LubanMonitorsTest.Companion.reportsAfter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import scheduler.TaskScheduler

/**
 * The Java crash module from the SDK's start (its toggle on by default): an uncaught exception
 * reaches the collector as a JAVA_CRASH record with its stack, and as the crash's capture events
 * (custom event 9016).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LubanJavaCrashTest.CrashApp::class)
class LubanJavaCrashTest {

    class CrashApp : LubanMonitorsTest.App(ToggleDataClass(launchMonitorOn = false, customMonitorOn = true))

    @Test
    fun uncaughtExceptionIsReported() {
        val end = System.currentTimeMillis() + 5_000
        while ((TaskScheduler.findTask("JAVA_CRASH") == null || TaskScheduler.findTask("CUSTOM") == null)
            && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        Thread { throw IllegalStateException("worker broke") }.apply { start(); join() }
        val reports = reportsAfter { it.any { r -> r.contains("crash_info_generated") } }
        assertTrue(reports.toString(), reports.any { it.contains("IllegalStateException: worker broke") && it.contains("LubanJavaCrashTest") })
        assertTrue(reports.toString(), reports.any { it.contains("\"event_type\":9016") && it.contains("java_crash") && it.contains("crash_captured") })
    }
}
