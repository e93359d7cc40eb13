package luban

import android.app.Application
import android.content.Context
import app.apm.toggle.ApmToggles
import app.apm.toggle.ToggleDataClass
import app.ccms.CcmsConfig
import app.ccms.MonitorConfig
import app.spear.SpearCollector
import appcontext.AppContextProvider
import bn.Interceptor2
import com.dalveren.luban.common.utils.device.fold.FoldableInfoCollector
import image.ImageModuleImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The SDK core's start as the facades drive it: initialize registers the module APIs, initApp
 * applies the remote toggles and config and installs the modules, each API resolved by its class
 * name or its fallback; the fold attributes go out only with their toggle on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LubanCoreStartTest {

    @Test
    fun coreStartAppliesConfigAndResolvesModules() {
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.setApplication(app)
        val core = Interceptor2.builder().build()
        core.initialize(app, debug = false, autoTesting = true)
        assertNull(FoldableInfoCollector.collectAttributes())

        val ccms = CcmsConfig(launchMonitor = MonitorConfig.LaunchMonitor(sampleRate = 7))
        core.initApp(app, { ccms }, { ToggleDataClass(deviceFoldStatusReport = true) },
            debugOrTesting = true, autoTesting = true, netLive = false, connectEnvProvider = null)

        assertEquals(7, MonitorConfig.launchMonitor?.sampleRate)
        assertTrue(ApmToggles.isDeviceFoldStatusReport())
        assertTrue(app.getSharedPreferences("apm_sg", Context.MODE_PRIVATE).contains("sp_key_apm_toggle"))
        assertEquals("false", FoldableInfoCollector.collectAttributes()?.get("is_foldable"))

        // By class name, else the module's fallback.
        assertEquals("app.pageloading.PageLoadingModule", SpearCollector.pageLoadingModule!!.javaClass.name)
        assertEquals("nativecrash.NativeCrashModuleImpl", SpearCollector.nativeCrashModule!!.javaClass.name)
        assertEquals("app.launch2.Launch2ModuleImpl", SpearCollector.launch2Module!!.javaClass.name)
        assertEquals("fps.monitor2.FpsModuleImpl", SpearCollector.fpsModule!!.javaClass.name)
        assertEquals("com.dalveren.luban.module.obrovex.ObroVexModule", SpearCollector.obroVexModule!!.javaClass.name)
        assertTrue(SpearCollector.imageModule is ImageModuleImpl)
        assertEquals("com.dalveren.luban.module.lcp.business.LcpModule", SpearCollector.lcpModule!!.javaClass.name)
    }
}
