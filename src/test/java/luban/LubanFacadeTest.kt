package luban

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.registry.ActivityTypeRegistry
import app.spear.SpearCollector
import appcontext.AppContextProvider
import com.dalveren.demoluban.portal.PortalTestDemo
import com.dalveren.demoluban.portal.block.BlockTestActivity
import com.dalveren.luban.LuBanApplication
import dalvorix.PageTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The SDK's start through its Application base (LuBanSDK's two calls with the app's config: host
 * facts, modules, page ids), and the portal: a command broadcast runs the matching test action.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LubanFacadeTest.App::class)
class LubanFacadeTest {

    class App : LuBanApplication(7)

    class PlainActivity : Activity()

    @Test
    fun appStartStartsTheSdk() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, AppContextProvider.getApplication())
        // The host facts reach the registry through the config the app gave.
        assertEquals(7, ActivityTypeRegistry.getDeAppId())
        assertNotNull(SpearCollector.pageLoadingModule)
        assertNotNull(SpearCollector.obroVexModule)
        // The page trackers run from the start.
        Robolectric.buildActivity(PlainActivity::class.java).setup()
        assertEquals("PlainActivity", PageTracker.sourcePageId)
    }

    @Test
    fun portalCommandRunsItsAction() {
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.isTesting = true
        PortalTestDemo().registerReceivers()

        app.sendBroadcast(Intent("com.dalveren.luban.portal").putExtra("type", 5))
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(BlockTestActivity::class.java.name, started.component?.className)
    }
}
