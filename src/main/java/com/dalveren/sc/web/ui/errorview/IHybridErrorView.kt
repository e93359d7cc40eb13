package com.dalveren.sc.web.ui.errorview

import android.view.View

import com.dalveren.sc.web.ui.IWebViewDecorator

/**
 * An error-view decorator that supplies a view and shows or hides it.
 */
interface IHybridErrorView : IWebViewDecorator {
    fun getView(): View?
    fun show(errorCode: Int)
    fun hide()
}
