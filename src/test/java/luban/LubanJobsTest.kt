package luban

import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import app.luban.impl.ToggleDataConverter
import app.sampling.SamplingPolicy
import app.task3.BaseTask
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty
import com.dalveren.luban.provider.CCMSProvider
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import scheduler.TaskScheduler

/**
 * The LuBan SDK's remote toggles and its task rules: the toggle module read from the CCMS
 * provider into the toggle store, the sampling rules, and a monitor task that runs only with its
 * toggle on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LubanJobsTest {

    private class MapProvider(private val values: Map<String, Boolean>) : CCMSProvider {
        override fun getBooleanConfig(module: String?, key: String, defVal: Boolean): Boolean =
            values[key] ?: defVal
    }

    @Test
    fun remoteTogglesReachTheToggleStore() {
        val toggles = ToggleDataConverter.refreshToggles(
            MapProvider(mapOf("apm_ui_on" to true, "apm_lcp_monitoring" to true))
        )
        toggles.applyToggles()
        assertTrue(ApmToggles.isUiModuleOn())
        // LCP needs the RN image toggle as well.
        assertFalse(toggles.lcpOn)

        val withImage = ToggleDataConverter.refreshToggles(
            MapProvider(mapOf("apm_lcp_monitoring" to true, "android_use_shopee_rn_image_view" to true))
        )
        withImage.applyToggles()
        assertTrue(withImage.lcpOn)
        assertFalse(ApmToggles.isUiModuleOn())
    }

    @Test
    fun samplingRules() {
        val crash = MonitorConfig.BugsnagMonitor(nonFatalRate = 0, javaSampleRate = 100)
        assertFalse(SamplingPolicy.shouldSample(TaskProperty("NON_FATAL", config = crash)))
        assertTrue(SamplingPolicy.shouldSample(TaskProperty("JAVA_CRASH", config = crash)))
        assertTrue(SamplingPolicy.shouldSample(
            TaskProperty("NON_FATAL", config = crash, sessionSample = false)))
        assertFalse(SamplingPolicy.shouldSample(
            TaskProperty("LAUNCH", config = MonitorConfig.LaunchMonitor(sampleRate = 0))))
        assertTrue(SamplingPolicy.shouldSample(
            TaskProperty("LAUNCH", config = MonitorConfig.LaunchMonitor(sampleRate = 100))))
    }

    private class Holder(name: String, toggleOn: Boolean, val ran: CountDownLatch) : TaskHolder {
        override val property = TaskProperty(
            name, dispatchThreadTag = 1, config = MonitorConfig.LaunchMonitor(), toggleOn = toggleOn
        )

        override fun getTask(): MonitoredTask = object : BaseTask(property) {
            override suspend fun run() {
                ran.countDown()
            }
        }
    }

    @Test
    fun monitorTaskRunsOnlyWithItsToggleOn() {
        val off = CountDownLatch(1)
        TaskScheduler.addTask(Holder("LUBAN_TEST_OFF", false, off))
        assertNull(TaskScheduler.findTask("LUBAN_TEST_OFF"))

        val on = CountDownLatch(1)
        TaskScheduler.addTask(Holder("LUBAN_TEST_ON", true, on))
        assertTrue(on.await(5, TimeUnit.SECONDS))
        assertEquals(1L, off.count)
    }
}
