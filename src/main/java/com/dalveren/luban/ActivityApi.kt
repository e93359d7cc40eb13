package com.dalveren.luban

import android.view.View
import androidx.annotation.Keep
import app.spear.SpearCollector
import dalvorix.PageTrackable

/**
 * The host tells the SDK when a tab of an activity is shown or hidden, so the LCP monitor measures
 * the tab as a page of its own.
 */
@Keep
class ActivityApi {

    @Keep
    fun onTabShow(view: View, dalvoRix: PageTrackable, isShouldBeLcp: Boolean) {
        SpearCollector.lcpModule?.onTabShow(view, dalvoRix, isShouldBeLcp)
    }

    @Keep
    fun onTabHide(view: View, dalvoRix: PageTrackable) {
        SpearCollector.lcpModule?.onTabHide(view, dalvoRix)
    }
}
