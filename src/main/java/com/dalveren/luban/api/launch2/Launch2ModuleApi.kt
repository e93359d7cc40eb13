package com.dalveren.luban.api.launch2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * The API of the Launch2 module, resolved through SpearCollector: the app's launch steps, the
 * first activity's drawing and input, and the business end points of a launch.
 */
interface Launch2ModuleApi {
    fun reportNow(activity: Activity?, source: Int)

    fun setExtraInfo1(info: Map<String, Any>)

    fun setExtraInfo2(info: Map<String, Any>)

    fun setLaunch2Endpoint(businessId: String, endpoint: Long)

    fun setLaunch2Page(businessId: String)

    fun onAppAttachStart(context: Context, appAttachStartTimestamp: Long, appNewTimestamp: Long)

    fun onAppAttachEnd(context: Context)

    fun onAppOnCreateStart(application: Application)

    fun onAppOnCreateEnd(application: Application)

    fun onActivityEnterAnimationComplete(activity: Activity)

    fun onActivityReportFullyDrawn(activity: Activity)

    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent)

    fun dispatchKeyEvent(activity: Activity, event: KeyEvent)

    fun onTouchEvent(activity: Activity, event: MotionEvent)

    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent)
}
