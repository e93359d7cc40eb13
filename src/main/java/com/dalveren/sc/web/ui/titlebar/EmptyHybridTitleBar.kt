/*
 * A title bar that does nothing: getView gives no view, so nothing is shown, and every update is
 * ignored.
 */
package com.dalveren.sc.web.ui.titlebar

import android.view.View
import com.dalveren.sc.web.HybridActivity
import app.titlebar.TitleBarInfo

class EmptyHybridTitleBar : IHybridTitleBar {

    override fun getView(): View? {
        return null
    }

    override fun setActivity(activity: HybridActivity) {
    }

    override fun update(titleBarInfo: TitleBarInfo) {

    }

    companion object
}
