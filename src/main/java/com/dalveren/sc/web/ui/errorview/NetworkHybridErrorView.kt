/*
 * An error view on the view_hybrid_error layout whose show checks
 * NetworkUtils2.isNetworkAvailable() instead of the error code, so the connection state alone
 * decides visibility. Retry asks each host stored through the setters to reload. The view exists
 * only after getView has been called.
 */
package com.dalveren.sc.web.ui.errorview

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import popup.web.ElneTixDialog
import hybrid.R

import com.dalveren.sc.web.HybridActivity
import com.dalveren.sc.web.HybridFragment
import com.dalveren.spx.ui.widget.PdaTextView

import app.json.NetworkUtils2

class NetworkHybridErrorView(private val context: Context) : IHybridErrorView {
    private var errorView: View? = null
    private var activity: HybridActivity? = null
    private var fragment: HybridFragment? = null
    private var dialog: ElneTixDialog? = null

    override fun getView(): View? {
        // Each call inflates a new view with no parent and replaces the stored one, so show and
        // hide act only on that latest view.
        errorView = LayoutInflater.from(context).inflate(R.layout.view_hybrid_error, null)
        errorView?.apply {
            findViewById<PdaTextView>(R.id.btn_retry)?.setOnClickListener(this@NetworkHybridErrorView::onRetryClick)
        }
        return errorView
    }

    // Shown only while there is no network connection.
    override fun show(errorCode: Int) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            errorView?.visibility = View.VISIBLE
        } else {
            // When a network is present, show hides the view, so any errorCode, such as 500,
            // leaves it gone.
            errorView?.visibility = View.GONE
        }
    }

    override fun hide() {
        errorView?.visibility = View.GONE
    }

    private fun onRetryClick(view: View) {
        activity?.reloadPage()
        fragment?.reloadUrl()
        dialog?.reloadPage()
    }

    override fun setActivity(activity: HybridActivity) {
        this.activity = activity
    }

    override fun setFragment(fragment: HybridFragment) {
        this.fragment = fragment
    }

    override fun setDialog(dialog: ElneTixDialog) {
        this.dialog = dialog
    }

    companion object
}
