package luban

import app.apm.toggle.ToggleDataClass
import luban.LubanMonitorsTest.Companion.reportsAfter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import scheduler.TaskScheduler

/**
 * The memory monitor from the SDK's start with its toggle on: a report window of memory samples
 * reaches the collector; the launch monitor, its toggle off, does not run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LubanMemoryMonitorTest.MemoryApp::class)
class LubanMemoryMonitorTest {

    class MemoryApp : LubanMonitorsTest.App(ToggleDataClass(launchMonitorOn = false, memoryUsageMonitorOn = true))

    @Test
    fun memoryWindowIsReported() {
        val reports = reportsAfter { it.isNotEmpty() }
        assertTrue(reports.toString(), reports.any { it.contains("\"page_base_memory\"") && it.contains("\"sample_count\":3") })
        assertTrue(TaskScheduler.findTask("LAUNCH") == null)
    }
}
