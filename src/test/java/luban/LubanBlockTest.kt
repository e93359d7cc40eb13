package luban

import android.app.Application
import android.content.Context
import android.os.Looper
import android.util.Printer
import app.apm.toggle.ToggleDataClass
import app.ccms.CcmsConfig
import app.ccms.MonitorConfig
import app.spear.SpearCollector
import backend.BackendServer
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.module.block.business.BlockModule
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * The block monitor from the SDK's start, with the remote config turning it on: a main-thread
 * message that runs past the block threshold is caught by the watchdog and its report (the main
 * thread's stack) reaches the portal, signed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LubanBlockTest.App::class)
class LubanBlockTest {

    class App : Application() {
        override fun attachBaseContext(base: Context) {
            super.attachBaseContext(base)
            LuBanSDK.onApplicationAttachBaseContext(this, base, LuBanSDK.Config.Builder().appId(7)
                .ccms({ CcmsConfig(belvaRen = MonitorConfig.BelvaRen(sampleRate = 100)) },
                    { ToggleDataClass(blockOn = true) })
                .build(base))
        }

        override fun onCreate() {
            super.onCreate()
            LuBanSDK.onApplicationCreate(this)
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun mainThreadBlockIsReportedToThePortal() {
        val backend = BackendServer().start(0)
        val setting = System.getProperty("sp.backend.url")
        System.setProperty("sp.backend.url", backend.url())
        try {
            assertTrue(SpearCollector.blockModule is BlockModule)
            waitFor { ReflectionHelpers.getField<Printer?>(Looper.getMainLooper(), "mLogging") != null }
            // The device's looper logs each message it dispatches; this one runs 1.1 s.
            val looperLog = ReflectionHelpers.getField<Printer>(Looper.getMainLooper(), "mLogging")
            looperLog.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            waitFor { backend.luban.portalReports.isNotEmpty() }
            looperLog.println("<<<<< Finished to Handler (android.os.Handler) {1} null")

            assertTrue(backend.luban.portalReports.size == 1)
            val report = backend.luban.portalReports[0]
            assertTrue(report, report.contains("\"eventType\":\"lag\""))
            assertTrue(report.contains("LubanBlockTest.mainThreadBlockIsReportedToThePortal"))
        } finally {
            if (setting == null) System.clearProperty("sp.backend.url") else System.setProperty("sp.backend.url", setting)
            backend.stop()
        }
    }
}
