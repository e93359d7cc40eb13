/*
 * Inflates a toolbar-based title bar and later fills it from a TitleBarInfo; getView must run
 * first, because update only touches the toolbar that getView stored and does nothing while it is
 * null.
 */
package com.dalveren.sc.web.ui.titlebar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.dalveren.sc.web.HybridActivity
import com.dalveren.sc.web.ui.BaseActivity
import com.dalveren.sc.web.ui.RobotoToolBar
import res.Drawables
import res.Ids
import res.Layouts
import app.titlebar.TitleBarInfo

open class DefaultHybridTitleBar(protected val context: Context) : IHybridTitleBar {

    private var toolBar: RobotoToolBar? = null

    override fun getView(): View? {
        val view = LayoutInflater.from(context).inflate(Layouts.titleBar, null)
        toolBar = view.findViewById(Ids.toolbar)
        // Back navigation is wired only when the context is a BaseActivity; otherwise the icon has
        // no click action.
        val activity = context as? BaseActivity
        if (activity != null && toolBar != null) {
            toolBar!!.setNavigationOnClickListener { activity.onBackPressed() }
        }
        return view
    }

    override fun setActivity(activity: HybridActivity) {

    }

    override fun update(titleBarInfo: TitleBarInfo) {
        // Only icon type 1 shows the back icon
        val leftIcon = if (titleBarInfo.leftIconType == 1) {
            context.resources.getDrawable(Drawables.navigationBack)
        } else {
            null
        }
        if (toolBar != null) {
            // Any other icon type sets a null drawable, which removes the navigation icon.
            toolBar!!.navigationIcon = leftIcon
            toolBar!!.title = titleBarInfo.title
        }
    }

    companion object
}
