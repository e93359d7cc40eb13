package com.dalveren.luban.api.fps

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import dalvorix.PageTrackable

/**
 * The API of the Fps module, resolved through SpearCollector: touches and scrolling, named
 * scenes and the tabs shown and hidden within a page.
 */
interface FpsModuleApi {
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?)

    fun setScrollingStatus(scrolling: Boolean, state: Int)

    fun addHomeScrollTag(key: String, tag: String)

    fun startScene(scenario: String, disableAutoUpload: Boolean)

    fun stopScene(scenario: String)

    fun onTabShow(context: Context?, dalvoRix: PageTrackable)

    fun onTabHide(context: Context?, dalvoRix: PageTrackable)
}
