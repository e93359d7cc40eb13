/*
 * Contract for title bars: supply an optional view, then refresh it from TitleBarInfo.
 */
package com.dalveren.sc.web.ui.titlebar

import android.view.View
import com.dalveren.sc.web.ui.IWebViewDecorator
import app.titlebar.TitleBarInfo

interface IHybridTitleBar : IWebViewDecorator {

    fun getView(): View?

    fun update(titleBarInfo: TitleBarInfo)
}
