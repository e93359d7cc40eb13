/*
 * Tracks a React-hosted screen. On every resume it reports the screen name and this activity's
 * hash code to the page tracker. Through DalvoRixHolder it also exposes page info whose name falls
 * back to the class's simple name when getScreenName returns null.
 */
package com.dalveren.servicepoint.react.ui

import com.dalveren.sc.android.business.react.ui.SpReactActivity

class SpBizReactActivity : SpReactActivity(), dalvorix.DalvoRixHolder {
    override fun onResume() {
        super.onResume()
        dalvorix.PageTrackerBootstrap.getTracker().setPageId(
            getScreenName(), hashCode(), true
        )
    }

    val dalvoRixHelper: dalvorix.PageTrackable = object : dalvorix.PageTrackable {
        override val dalvoRixInfo: dalvorix.DalvoRixInfo
            get() {
                val screenName = getScreenName() ?: this@SpBizReactActivity.javaClass.simpleName
                return dalvorix.DalvoRixInfo(screenName, false)
            }
    }

    override val dalvoRix: dalvorix.PageTrackable
        get() = dalvoRixHelper
}
