/*
 * An error view built from view_content_error, whose retry button reloads whichever hosts were
 * set. show makes the view visible and hide makes it gone, but both do nothing until getView has
 * created it.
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

class ContentErrorView(private val context: Context) : IHybridErrorView {
    private var errorView: View? = null
    private var activity: HybridActivity? = null
    private var fragment: HybridFragment? = null
    private var dialog: ElneTixDialog? = null

    override fun getView(): View? {
        // Every call inflates a new view with no parent and replaces the stored one, so show and
        // hide reach only the latest view returned.
        errorView = LayoutInflater.from(context).inflate(R.layout.view_content_error, null)
        errorView?.apply {
            findViewById<PdaTextView>(R.id.btn_retry)?.setOnClickListener(this@ContentErrorView::onRetryClick)
        }
        return errorView
    }

    override fun show(errorCode: Int) {
        errorView?.visibility = View.VISIBLE
    }

    override fun hide() {
        errorView?.visibility = View.GONE
    }

    private fun onRetryClick(view: View) {
        // Each host that was set is asked to reload, in the order activity, fragment, dialog;
        // hosts that were never set are skipped.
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
