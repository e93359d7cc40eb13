package luban

import android.app.Activity
import android.os.Looper
import app.apm.toggle.ToggleDataClass
import app.ccms.CcmsConfig
import app.ccms.MonitorConfig
import app.pageloading2.PageLoadingState
import luban.LubanMonitorsTest.Companion.backend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The page-loading monitor from the SDK's start with its toggle on: an opened page's load time is
 * measured and its screenshots are checked for a white screen; a page that stays blank is
 * screenshotted up to the configured count and then reported.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LubanPageLoadingTest.PageLoadingApp::class)
class LubanPageLoadingTest {

    class PageLoadingApp : LubanMonitorsTest.App(
        ToggleDataClass(launchMonitorOn = false, pageLoadingMonitorOn = true, pageMonitorNewDetectionAlgorithm = false),
        CcmsConfig(pageMonitor = MonitorConfig.PageMonitor(sampleRate = 100, detectionTimeInterval = 50, detectionTryCount = 2))
    )

    class BlankActivity : Activity()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun blankPageIsDetectedAndReported() {
        try {
            waitFor { PageLoadingState.isReportEnabled() }
            Robolectric.buildActivity(BlankActivity::class.java).setup()
            waitFor { backend!!.luban.reports.isNotEmpty() }
            val reports = backend!!.luban.reports.toList()
            assertTrue(reports.toString(), reports.any {
                it.contains("\"page_id\":\"${BlankActivity::class.java.name}\"") &&
                    it.contains("\"tech_load_time\"") && it.contains("\"try_detect_count\":2")
            })
        } finally {
            System.setProperty("sp.backend.url", "http://127.0.0.1:9/")
            backend!!.stop()
        }
    }
}
