/*
 * Keeps the default title bar hidden until content arrives: getView returns the inflated view as
 * GONE and remembers it, and each update fills the toolbar, then makes that view VISIBLE.
 */
package com.dalveren.sc.web.ui.titlebar

import android.content.Context
import android.view.View
import app.titlebar.TitleBarInfo

class DynamicHybridTitleBar(context: Context) : DefaultHybridTitleBar(context) {

    private var titleBarView: View? = null

    override fun getView(): View? {
        val view = super.getView()
        if (view != null) {
            view.visibility = View.GONE
        }
        this.titleBarView = view
        return view
    }

    override fun update(titleBarInfo: TitleBarInfo) {
        super.update(titleBarInfo)
        if (titleBarView != null) {
            titleBarView!!.visibility = View.VISIBLE
        }
    }

    companion object
}
