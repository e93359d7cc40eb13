/*
 * A no-op error view: getView returns null, and every other method, including the host setters,
 * does nothing, so callers must cope with having no view.
 */
package com.dalveren.sc.web.ui.errorview

import android.view.View

import popup.web.ElneTixDialog

import com.dalveren.sc.web.HybridActivity
import com.dalveren.sc.web.HybridFragment

class EmptyHybridErrorView : IHybridErrorView {
    override fun getView(): View? = null
    override fun show(errorCode: Int) = Unit
    override fun hide() = Unit
    override fun setActivity(activity: HybridActivity) = Unit
    override fun setFragment(fragment: HybridFragment) = Unit
    override fun setDialog(dialog: ElneTixDialog) = Unit

    companion object
}
