package luban

import android.os.Looper
import app.apm.toggle.ToggleDataClass
import app.ccms.CcmsConfig
import appcontext.AppContextProvider
import backend.BackendServer
import bn.Interceptor2
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.module.looper.business.EventTracker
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
import scheduler.TaskScheduler
import spearapi.ModuleLoader

/**
 * Custom events from the SDK's start (the custom module SpearCollector loads by name): a looper
 * phase event (9057) and the sample-rate event (9017) reach the collector with their values while
 * the custom monitor's toggle is on; with the toggle off the monitor does not run and the event is
 * dropped. (The off case runs first: the SDK's state lives as long as the process.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class LubanCustomEventTest {

    private fun reportsAfterEvent(toggles: ToggleDataClass, waitMs: Long, expect: (List<String>) -> Boolean): List<String> {
        val backend = BackendServer().start(0)
        System.setProperty("sp.backend.url", backend.url())
        try {
            val app = RuntimeEnvironment.getApplication()
            AppContextProvider.setApplication(app)
            val core = Interceptor2.builder().build()
            core.initialize(app, debug = false, autoTesting = true)
            core.initApp(app, { CcmsConfig() }, { toggles },
                debugOrTesting = true, autoTesting = true, netLive = false, connectEnvProvider = null)
            val end = System.currentTimeMillis() + waitMs
            while (TaskScheduler.findTask("CUSTOM") == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            EventTracker.reportDumpTraceStart(4242L, 77L)
            ModuleLoader.load(CustomModuleApi::class.java)?.reportDataRate(true, false, true, 50, false, false, 0,
                false, 0, false, 0, false, 0, false, 0, false)
            while (!expect(backend.luban.reports.toList()) && System.currentTimeMillis() < end + waitMs) Thread.sleep(50)
            return backend.luban.reports.toList()
        } finally {
            System.setProperty("sp.backend.url", "http://127.0.0.1:9/")
            backend.stop()
        }
    }

    @Test
    fun a_customMonitorOffDropsTheEvent() {
        val reports = reportsAfterEvent(ToggleDataClass(launchMonitorOn = false), 1_000) { false }
        assertNull(TaskScheduler.findTask("CUSTOM"))
        assertTrue(reports.toString(), reports.none { it.contains("9057") })
    }

    @Test
    fun b_customMonitorOnReportsTheEvent() {
        val reports = reportsAfterEvent(ToggleDataClass(launchMonitorOn = false, customMonitorOn = true), 5_000) {
            it.any { r -> r.contains("9057") } && it.any { r -> r.contains("9017") }
        }
        assertTrue(reports.toString(), reports.any {
            it.contains("\"event_type\":9057") && it.contains("\"dump_trace_start\"") && it.contains("[2.0,4242.0,77.0]")
        })
        assertTrue(reports.toString(), reports.any {
            it.contains("\"event_type\":9017") && it.contains("[1.0,0.0,1.0,50.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0]")
        })
    }
}
