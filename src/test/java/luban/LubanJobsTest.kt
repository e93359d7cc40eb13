/*
 * Checks three LuBan SDK rules under Robolectric. ToggleDataClass.applyToggles sets ApmToggles
 * directly, except for the day-sampling flag, which takes effect only after saveToPrefs and
 * loadFromPrefs on the apm_sg preferences. SamplingPolicy.shouldSample decides from each
 * TaskProperty's config rates, and sessionSample false lets a zero-rate task through.
 * TaskScheduler.addTask registers no task when its toggle is off, and runs it when its toggle is
 * on.
 */
package luban

import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import android.content.Context
import app.apm.toggle.ToggleDataClass
import app.sampling.SamplingPolicy
import app.task3.BaseTask
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import scheduler.TaskScheduler

/**
 * The LuBan SDK's remote toggles and its task rules: the toggle config applied to the toggle
 * store and its stored subset restored, the sampling rules, and a monitor task that runs only with its
 * toggle on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LubanJobsTest {

    @Test
    fun togglesReachTheToggleStore() {
        ToggleDataClass(uiModuleOn = true, sampledByDays = true).applyToggles()
        assertTrue(ApmToggles.isUiModuleOn())
        // Day sampling is not applied directly; it comes back from the stored subset.
        assertFalse(ApmToggles.isSampledByDays())
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apm_sg", Context.MODE_PRIVATE)
        ToggleDataClass(sampledByDays = true).saveToPrefs(prefs)
        ToggleDataClass.loadFromPrefs(prefs)
        assertTrue(ApmToggles.isSampledByDays())

        // Applying a default ToggleDataClass switches uiModuleOn off again, so a later apply
        // clears a flag set by an earlier one.
        ToggleDataClass().applyToggles()
        assertFalse(ApmToggles.isUiModuleOn())
    }

    @Test
    fun samplingRules() {
        // The rate is picked by task name: NON_FATAL reads nonFatalRate 0, and JAVA_CRASH reads
        // javaSampleRate 100 from the same config.
        val crash = MonitorConfig.BugsnagMonitor(nonFatalRate = 0, javaSampleRate = 100)
        assertFalse(SamplingPolicy.shouldSample(TaskProperty("NON_FATAL", config = crash)))
        assertTrue(SamplingPolicy.shouldSample(TaskProperty("JAVA_CRASH", config = crash)))
        // With sessionSample false, the NON_FATAL task is sampled despite its zero rate.
        assertTrue(SamplingPolicy.shouldSample(
            TaskProperty("NON_FATAL", config = crash, sessionSample = false)))
        assertFalse(SamplingPolicy.shouldSample(
            TaskProperty("LAUNCH", config = MonitorConfig.LaunchMonitor(sampleRate = 0))))
        assertTrue(SamplingPolicy.shouldSample(
            TaskProperty("LAUNCH", config = MonitorConfig.LaunchMonitor(sampleRate = 100))))
    }

    /**
     * A TaskHolder whose task counts down the latch when it runs, letting the test wait for a run
     * or rule one out; dispatchThreadTag is 1 and the config is a default LaunchMonitor.
     */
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
        // With its toggle off, the task is not registered at all, so findTask returns null.
        assertNull(TaskScheduler.findTask("LUBAN_TEST_OFF"))

        val on = CountDownLatch(1)
        TaskScheduler.addTask(Holder("LUBAN_TEST_ON", true, on))
        // Waits up to 5 s for the on task to run; off's latch still at 1 shows its task did not
        // run in that time.
        assertTrue(on.await(5, TimeUnit.SECONDS))
        assertEquals(1L, off.count)
    }
}
