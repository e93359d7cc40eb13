/*
 * Implements FpsModuleApi with every override left with an empty body, so touch dispatch, scroll
 * status, home scroll tags, scene start and stop, and tab show or hide calls return without any
 * effect.
 */
package fps.monitor2

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import com.dalveren.luban.api.fps.FpsModuleApi
import dalvorix.PageTrackable

class FpsModuleImpl : FpsModuleApi {

    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?) {

    }


    override fun setScrollingStatus(scrolling: Boolean, state: Int) {
    }

    override fun addHomeScrollTag(key: String, tag: String) {
    }

    override fun startScene(scenario: String, disableAutoUpload: Boolean) {
    }

    override fun stopScene(scenario: String) {
    }

    override fun onTabShow(context: Context?, dalvoRix: PageTrackable) {
    }

    override fun onTabHide(context: Context?, dalvoRix: PageTrackable) {
    }

}
