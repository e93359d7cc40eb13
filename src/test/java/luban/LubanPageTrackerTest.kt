package luban

import android.app.Activity
import app.apm.toggle.ApmToggles
import appcontext.AppContextProvider
import dalvorix.DalvoRixHolder
import dalvorix.DalvoRixInfo
import dalvorix.PageTrackable
import dalvorix.PageTracker
import dalvorix.PageTrackerBootstrap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The SDK's page ids: the page trackers follow the activities (a tracked page by its declared id,
 * any other by its class), forward and back, and an RN page renames its activity as
 * SpBizReactActivity does on resume.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LubanPageTrackerTest {

    class PlainActivity : Activity()

    class HomePageActivity : Activity(), DalvoRixHolder {
        override val dalvoRix: PageTrackable = object : PageTrackable {
            override val dalvoRixInfo = DalvoRixInfo("home_page", false)
        }
    }

    @Test
    fun pageIdsFollowTheActivities() {
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication())
        PageTrackerBootstrap.initTracking()

        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup()
        val plain = Robolectric.buildActivity(PlainActivity::class.java).setup()
        assertSame(PageTracker, PageTrackerBootstrap.getTracker())
        assertEquals("home_page", PageTracker.pageType)
        assertEquals("PlainActivity", PageTracker.sourcePageId)
        assertEquals("\nPlainActivity\nhome_page\nApplication", PageTracker.pageName)

        plain.pause().stop().destroy()
        assertEquals("PlainActivity", PageTracker.pageType)
        assertEquals("home_page", PageTracker.sourcePageId)

        // Page ids v2, and an RN page that names its activity on resume.
        ApmToggles.setUsePageIdV2(true)
        val tracker = PageTrackerBootstrap.getTracker()
        val rnPage = Robolectric.buildActivity(PlainActivity::class.java).setup()
        val rn = rnPage.get()
        assertEquals(PlainActivity::class.java.name, tracker.sourcePageId)
        assertEquals(PlainActivity::class.java.name, tracker.pageId)
        tracker.setPageId("rn_order_list", rn.hashCode(), true)
        assertEquals("rn_order_list", tracker.sourcePageId)
        assertEquals("home_page", tracker.getActivityPageId(home.get()))

        // The RN page resumes again (after a dialog, say): the page it came from is kept.
        val cameFrom = tracker.pageType
        rnPage.pause().resume()
        assertEquals("rn_order_list", tracker.sourcePageId)
        assertEquals(cameFrom, tracker.pageType)
    }
}
