package luban

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import app.apm.toggle.ToggleDataClass
import app.ccms.CcmsConfig
import app.ccms.MonitorConfig
import dalvorix.DalvoRixHolder
import dalvorix.DalvoRixInfo
import dalvorix.PageTrackable
import luban.LubanMonitorsTest.Companion.reportsAfter
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import lcp.LcpTask
import scheduler.TaskScheduler
import java.time.Duration

/**
 * The LCP monitor from the SDK's start with its toggle on: a page that opens and draws its text is
 * measured until it pauses, and its LCP record (page, user time, render sequence) is reported.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LubanLcpMonitorTest.LcpApp::class)
class LubanLcpMonitorTest {

    class LcpApp : LubanMonitorsTest.App(ToggleDataClass(launchMonitorOn = false, lcpOn = true),
        CcmsConfig(lcpMonitor = MonitorConfig.LcpMonitor(sampleRate = 100, sequenceScreenShotSampleRate = 100)))

    /** A page that names itself to the page trackers, as the app's RN pages do. */
    class TextPage : Activity(), DalvoRixHolder {
        override val dalvoRix = object : PageTrackable {
            override val dalvoRixInfo = DalvoRixInfo("parcel_summary", false)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val count = TextView(this)
            setContentView(count, ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            // The page's data arrives after it opened.
            count.postDelayed({ count.text = "Parcels received today: 12" }, 200)
        }
    }

    @Test
    fun pageLcpIsReported() {
        var end = System.currentTimeMillis() + 10_000
        while (TaskScheduler.findTask("LCP") == null && System.currentTimeMillis() < end) Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        val page = Robolectric.buildActivity(TextPage::class.java).setup()
        // The page's render sequence is sampled every 300 ms (computed off the main thread).
        val task = TaskScheduler.findTask("LCP") as LcpTask
        end = System.currentTimeMillis() + 10_000
        while (task.getMomentSequence(page.get().hashCode())!!.getMoments().size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        page.pause()
        val reports = reportsAfter { it.any { r -> r.contains("\"lcp_user_time\"") } }
        assertTrue(reports.toString(), reports.any {
            it.contains("\"to_page\":\"parcel_summary\"") && it.contains("\"report_source\":2.0") &&
                it.contains("\"first_reported\":true") &&
                // the page's text is in the render sequence, drawn and counted
                it.contains("\\\"tvc\\\":1,\\\"ltvc\\\":1")
        })
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = LubanLcpMonitorOffTest.LcpOffApp::class)
class LubanLcpMonitorOffTest {

    class LcpOffApp : LubanMonitorsTest.App(ToggleDataClass(launchMonitorOn = false, lcpOn = false),
        CcmsConfig(lcpMonitor = MonitorConfig.LcpMonitor(sampleRate = 100)))

    @Test
    fun noLcpTaskRuns() {
        Thread.sleep(1_500)
        shadowOf(Looper.getMainLooper()).idle()
        reportsAfter { true }
        assertNull(TaskScheduler.findTask("LCP"))
    }
}
