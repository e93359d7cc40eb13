/*
 * Checks that the portal turns a command broadcast into a screen launch. The test registers the
 * receivers with the app context in testing mode, then broadcasts the portal action with type 5.
 * It idles the main looper so the receiver runs, and expects the next started activity to be
 * BlockTestActivity.
 */
package luban

import android.content.Intent
import android.os.Looper
import appcontext.AppContextProvider
import com.dalveren.demoluban.portal.PortalTestDemo
import com.dalveren.demoluban.portal.block.BlockTestActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The portal: a command broadcast runs the matching test action.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LubanFacadeTest.App::class)
class LubanPortalTest {

    @Test
    fun portalCommandRunsItsAction() {
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.isTesting = true
        PortalTestDemo().registerReceivers()

        app.sendBroadcast(Intent("com.dalveren.luban.portal").putExtra("type", 5))
        // Broadcasts are delivered on the main looper, so nothing is received until it idles.
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(BlockTestActivity::class.java.name, started.component?.className)
    }
}
