package luban

import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import app.apm.toggle.ToggleDataClass
import app.ccms.CcmsConfig
import app.ccms.MonitorConfig
import app.json.ImageLoader
import luban.LubanMonitorsTest.Companion.reportsAfter
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import scheduler.TaskScheduler

/**
 * The image monitor from the SDK's start with its toggle on: an image the app loads with Glide
 * (app.json.ImageLoader) reaches the collector as an image record; with the toggle off
 * (LubanImageMonitorOffTest) the monitor does not run and the load is not reported.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LubanImageMonitorTest.ImageApp::class)
class LubanImageMonitorTest {

    class ImageApp : LubanMonitorsTest.App(ToggleDataClass(launchMonitorOn = false, imageMonitorOn = true),
        CcmsConfig(imageMonitor = MonitorConfig.ImageMonitor(sampleRate = 100)))

    @Test
    fun glideLoadIsReported() {
        loadImage(5_000)
        val reports = reportsAfter {
            shadowOf(Looper.getMainLooper()).idle()
            it.any { r -> r.contains(url.removeSuffix("=")) }
        }
        // Gson writes '=' as \u003d.
        assertTrue(reports.toString(), reports.any {
            it.contains("\"url\":\"${url.removeSuffix("=")}") && it.contains("\"requestFail\":false") && it.contains("\"dataSource\":\"glide\"")
        })
    }
}

private const val url = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="

/** Loads [url] into a view once the image task runs (or [waitMs] passed). */
private fun loadImage(waitMs: Long) {
    val end = System.currentTimeMillis() + waitMs
    while (TaskScheduler.findTask("IMAGE") == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    val view = ImageView(RuntimeEnvironment.getApplication()).apply { layoutParams = ViewGroup.LayoutParams(20, 20) }
    ImageLoader.load(url, view, 0, 0)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = LubanImageMonitorOffTest.ImageOffApp::class)
class LubanImageMonitorOffTest {

    class ImageOffApp : LubanMonitorsTest.App(ToggleDataClass(launchMonitorOn = false, imageMonitorOn = false),
        CcmsConfig(imageMonitor = MonitorConfig.ImageMonitor(sampleRate = 100)))

    @Test
    fun glideLoadIsNotReported() {
        loadImage(1_500)
        val end = System.currentTimeMillis() + 1_500
        val reports = reportsAfter {
            shadowOf(Looper.getMainLooper()).idle()
            System.currentTimeMillis() > end
        }
        assertNull(TaskScheduler.findTask("IMAGE"))
        assertTrue(reports.toString(), reports.none { it.contains("\"dataSource\":\"glide\"") })
    }
}
