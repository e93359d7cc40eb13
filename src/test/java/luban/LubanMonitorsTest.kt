package luban

import android.app.Application
import android.content.Context
import app.apm.toggle.ToggleDataClass
import app.ccms.CcmsConfig
import app.ccms.MonitorConfig
import backend.BackendServer
import com.dalveren.luban.LuBanSDK
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import scheduler.TaskScheduler

/**
 * Monitors from the SDK's start with the remote toggles: the launch monitor (on by default) reports
 * the launch timing; the memory monitor, off by default, does not run. (LubanMemoryMonitorTest:
 * the memory monitor turned on.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LubanMonitorsTest.LaunchApp::class)
class LubanMonitorsTest {

    /** Starts the SDK with the given toggles and remote config, the collector being the backend stand-in. */
    abstract class App(
        private val toggles: ToggleDataClass,
        private val ccms: CcmsConfig = CcmsConfig(memoryUsageMonitor = MonitorConfig.MemoryUsageMonitor(
            sampleInterval = 100, reportInterval = 300, sampleRate = 100, startRecordDelay = 0)),
    ) : Application() {
        override fun attachBaseContext(base: Context) {
            super.attachBaseContext(base)
            backend = BackendServer().start(0)
            System.setProperty("sp.backend.url", backend!!.url())
            LuBanSDK.onApplicationAttachBaseContext(this, base, LuBanSDK.Config.Builder().appId(7)
                .ccms({ ccms }, { toggles })
                .build(base))
        }

        override fun onCreate() {
            super.onCreate()
            LuBanSDK.onApplicationCreate(this)
        }
    }

    class LaunchApp : App(ToggleDataClass())

    @Test
    fun launchTimingIsReported() {
        val reports = reportsAfter { it.isNotEmpty() }
        assertTrue(reports.toString(), reports.any { it.contains("\"launch_duration\"") && it.contains("\"report_source\":7") })
        assertTrue(TaskScheduler.findTask("MEMORY") == null)
    }

    companion object {
        var backend: BackendServer? = null

        /** The collector's reports once the condition holds (at most 10 s); then the stand-in stops. */
        fun reportsAfter(condition: (List<String>) -> Boolean): List<String> {
            val end = System.currentTimeMillis() + 10_000
            try {
                while (!condition(backend!!.luban.reports.toList()) && System.currentTimeMillis() < end) Thread.sleep(50)
                return backend!!.luban.reports.toList()
            } finally {
                System.setProperty("sp.backend.url", "http://127.0.0.1:9/")
                backend!!.stop()
            }
        }
    }
}
