package luban

import android.os.Looper
import android.os.SystemClock
import android.util.Printer
import app.apm.toggle.ToggleDataClass
import app.ccms.CcmsConfig
import app.ccms.MonitorConfig
import app.spear.SpearCollector
import appcontext.AppContextProvider
import bn.Interceptor2
import java.io.File
import java.time.Duration
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import scheduler.TaskScheduler

/**
 * The main-looper lag monitor from the SDK's start, its remote config on (300 ms lag threshold):
 * with its toggle on, a main-thread message that runs past the threshold gets the main thread's
 * stack written under the SDK's storage and stays in the message history as a FAT entry; with
 * its toggle off the monitor does not run. (The off case runs first: the SDK's state lives as long
 * as the process.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class LubanLooperMonitorTest {

    private val ccms = CcmsConfig(looperMonitor = MonitorConfig.LooperMonitor(
        sampleRate = 100, messageOn = true, messageSampleRate = 100, messageLagInterval = 300))

    private fun start(toggles: ToggleDataClass) {
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.setApplication(app)
        val core = Interceptor2.builder().build()
        core.initialize(app, debug = false, autoTesting = true)
        core.initApp(app, { ccms }, { toggles },
            debugOrTesting = true, autoTesting = true, netLive = false, connectEnvProvider = null)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun looperLog() = ReflectionHelpers.getField<Printer?>(Looper.getMainLooper(), "mLogging")

    @Test
    fun looperMonitorOffDoesNotRun() {
        start(ToggleDataClass(launchMonitorOn = false))
        assertNull(TaskScheduler.findTask("LOOPER"))
        assertNull(looperLog())
    }

    @Test
    fun looperMonitorOnRecordsALongMessage() {
        start(ToggleDataClass(launchMonitorOn = false, looperMonitorOn = true))
        waitFor { looperLog() != null }
        // The device's looper logs each message it dispatches; this one runs 1.1 s, and the
        // sampler (every 150 ms) takes the main thread's stack while it runs.
        looperLog()!!.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        Thread.sleep(600)
        looperLog()!!.println("<<<<< Finished to Handler (android.os.Handler) {1} null")

        val app = RuntimeEnvironment.getApplication()
        val fat = File(app.filesDir, "luban/anr_block_data/fat")
        waitFor { fat.listFiles()?.any { File(it, "stack-trace.txt").length() > 0 } == true }
        val stack = File(fat.listFiles()!!.single(), "stack-trace.txt").readText()
        assertTrue(stack, stack.contains("LubanLooperMonitorTest.looperMonitorOnRecordsALongMessage"))

        // The history, as an ANR dump writes it out, holds the message as FAT with its time.
        val dump = File(app.cacheDir, "looper-dump").apply { mkdirs() }
        SpearCollector.looperModule!!.dumpMessageQueue(dump.path, false, "", SystemClock.uptimeMillis())
        val queue = File(dump, "message-queue.json").readText()
        assertTrue(queue, Regex("\"type\":\"FAT\"[^}]*\"wallTime\":1100").containsMatchIn(queue))
    }
}
