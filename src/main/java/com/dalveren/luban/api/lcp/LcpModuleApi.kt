/*
 * Defines the page-load tracking contract, fed by activity lifecycle, tab visibility and input
 * events, which answers loading state as an Int and returns sequence debug info keyed by activity
 * hash code.
 */
package com.dalveren.luban.api.lcp

import sequence.SequenceDebugInfo
import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import dalvorix.PageTrackable

interface LcpModuleApi {
    fun getSequenceDebugInfo(actHashCode: Int): SequenceDebugInfo
    fun onTabShow(view: View, dalvoRix: PageTrackable, shouldBeLcp: Boolean, )
    fun onTabHide(view: View, dalvoRix: PageTrackable)
    fun isInPageLoading(): Int
    fun onActivityNewIntent(activity: Activity, intent: Intent)
    fun onActivityRestart(activity: Activity)
    /**
     * The event may be null here and in the other dispatch methods, so implementations must handle
     * a missing event.
     */
    fun dispatchKeyEvent(activity: Activity, event: KeyEvent?)
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?)
    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?)
    companion object {
        // These are tri-state Int codes; UNKNOWN at -1 lets an Int answer such as isInPageLoading
        // be neither yes nor no.
        const val YES = 1
        const val NO = 0
        const val UNKNOWN = -1
    }
}
