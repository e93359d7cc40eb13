/*
 * Implements Launch2ModuleApi, and every override has an empty body. This covers the launch timing
 * callbacks (application attach and onCreate start and end, activity enter animation and fully
 * drawn), the key and touch event hooks, and the setters for endpoint, page and extra info. Each
 * call returns at once and keeps no state.
 */
package app.launch2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import com.dalveren.luban.api.launch2.Launch2ModuleApi

class Launch2ModuleImpl: Launch2ModuleApi {
    /**
     * Takes a nullable activity and an Int source, and reads neither of them here.
     */
    override fun reportNow(activity: Activity?, source: Int) {
    }

    override fun setExtraInfo1(info: Map<String, Any>) {
    }

    override fun setExtraInfo2(info: Map<String, Any>) {
    }

    override fun setLaunch2Endpoint(businessId: String, endpoint: Long) {
    }

    override fun setLaunch2Page(businessId: String) {
    }

    override fun onAppAttachStart(
        context: Context,
        appAttachStartTimestamp: Long,
        appNewTimestamp: Long
    ) {
    }

    override fun onAppAttachEnd(context: Context) {
    }

    override fun onAppOnCreateStart(application: Application) {
    }

    override fun onAppOnCreateEnd(application: Application) {
    }

    override fun onActivityEnterAnimationComplete(activity: Activity) {
    }

    override fun onActivityReportFullyDrawn(activity: Activity) {
    }

    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent) {
    }

    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent) {
    }

    override fun onTouchEvent(activity: Activity, event: MotionEvent) {
    }

    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent) {
    }

}
