/*
 * Lets a lifecycle-observing decorator receive its host; only the activity setter is required, and
 * the fragment and dialog setters default to no-ops.
 */
package com.dalveren.sc.web.ui

import androidx.lifecycle.LifecycleObserver

import popup.web.ElneTixDialog

import com.dalveren.sc.web.HybridActivity
import com.dalveren.sc.web.HybridFragment

interface IWebViewDecorator : LifecycleObserver {
    fun setActivity(activity: HybridActivity)
    fun setFragment(fragment: HybridFragment) {}
    fun setDialog(dialog: ElneTixDialog) {}
}
