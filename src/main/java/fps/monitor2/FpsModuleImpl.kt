/*
 * Serves the FPS module only through its task factory: each taskFactory call builds a new
 * FpsTaskFactory from the current toggle and UI monitor config, while the touch, scroll, scene and
 * tab callbacks have empty bodies and change nothing.
 */
package fps.monitor2

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import app.task3.TaskHolder
import com.dalveren.luban.api.fps.FpsModuleApi
import dalvorix.PageTrackable
import fps.FpsTaskFactory
import task.TaskModule

class FpsModuleImpl : FpsModuleApi, TaskModule {

    /** Its task measures the pages' frames while the FPS monitor's toggle is on. */
    override fun taskFactory(): TaskHolder = FpsTaskFactory(ApmToggles.isFpsMonitorOn(), MonitorConfig.uiMonitor)

    /**
     * Touch events, including a null ev, are accepted and dropped.
     */
    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?) {

    }


    override fun setScrollingStatus(scrolling: Boolean, state: Int) {
    }

    override fun addHomeScrollTag(key: String, tag: String) {
    }

    /**
     * Scene start and stop keep no state, so their order and disableAutoUpload make no difference.
     */
    override fun startScene(scenario: String, disableAutoUpload: Boolean) {
    }

    override fun stopScene(scenario: String) {
    }

    override fun onTabShow(context: Context?, dalvoRix: PageTrackable) {
    }

    override fun onTabHide(context: Context?, dalvoRix: PageTrackable) {
    }

}
