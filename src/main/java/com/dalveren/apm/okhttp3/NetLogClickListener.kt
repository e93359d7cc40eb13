/*
 * Opens the debug view's network log screen for the "okhttp" cache on click, whichever view was
 * clicked.
 */
package com.dalveren.apm.okhttp3

import android.view.View
import sdk.ApmSdk
import com.dalveren.apm.base.api.ui.IDebugViewApi

class NetLogClickListener(private val api: IDebugViewApi) : View.OnClickListener {
    override fun onClick(v: View?) {
        api.showNetLog(ApmSdk.getContext(), "okhttp")
    }
}
