/*
 * A progress decorator whose setters all ignore their host, so it keeps no state and shows
 * nothing.
 */
package com.dalveren.sc.web.ui.progressview

import popup.web.ElneTixDialog

import com.dalveren.sc.web.HybridActivity
import com.dalveren.sc.web.HybridFragment

class DefaultHybridProgressView : IHybridProgressView {
    override fun setActivity(activity: HybridActivity) = Unit
    override fun setFragment(fragment: HybridFragment) = Unit
    override fun setDialog(dialog: ElneTixDialog) = Unit

    companion object
}
