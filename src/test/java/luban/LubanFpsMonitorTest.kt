package luban

import android.app.Activity
import android.os.Looper
import app.apm.toggle.ToggleDataClass
import app.ccms.CcmsConfig
import app.ccms.MonitorConfig
import luban.LubanMonitorsTest.Companion.reportsAfter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.annotation.Config
import scheduler.TaskScheduler
import java.time.Duration

/**
 * The FPS monitor from the SDK's start with its toggle on: the frames of a page, from its resume
 * to its pause, are reported with the page's id, and a page shown over a second with its fps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LubanFpsMonitorTest.FpsApp::class)
class LubanFpsMonitorTest {

    open class FpsApp : LubanMonitorsTest.App(
        ToggleDataClass(launchMonitorOn = false, fpsMonitorOn = true),
        CcmsConfig(uiMonitor = MonitorConfig.UiMonitor(sampleRate = 100))
    )

    class ListActivity : Activity()

    @Test
    fun pageFramesAreReported() {
        // Frames come at 60 Hz as the clock advances (not at once, as Robolectric does by default).
        framesOnceStarted(16)
        val page = Robolectric.buildActivity(ListActivity::class.java).setup()
        repeat(31) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        page.pause()
        // A page shown for more than a second gets its fps sampled once a second while it shows.
        val longPage = Robolectric.buildActivity(ListActivity::class.java).setup()
        repeat(70) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        longPage.pause()
        val reports = reportsAfter { it.any { r -> r.contains("\"avg_fps\":60") } }
        assertTrue(reports.toString(), reports.any {
            it.contains("\"page_tag\":\"${ListActivity::class.java.name}\"") && it.contains("\"total_duration\":496") &&
                Regex("\"drop_frames_overall\":\"\\[(3[01]),0,0,0,0,0,0,0,0,\\1,0,0]\"").containsMatchIn(it)
        })
        assertTrue(reports.toString(), reports.any { it.contains("\"avg_fps\":60") && it.contains("\"total_duration\":1120") })
    }

    companion object {
        /** Once the SDK's FPS task is up, a frame comes every frameMs as the clock advances. */
        fun framesOnceStarted(frameMs: Long) {
            val end = System.currentTimeMillis() + 10_000
            while (TaskScheduler.findTask("FPS") == null && System.currentTimeMillis() < end) Thread.sleep(20)
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(frameMs))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
