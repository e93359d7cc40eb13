package luban

import android.app.Activity
import app.registry.ActivityTypeRegistry
import app.spear.SpearCollector
import appcontext.AppContextProvider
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
import org.robolectric.annotation.Config

/**
 * The SDK's start through its Application base (LuBanSDK's two calls with the app's config): host
 * facts, modules, page ids.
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
}
