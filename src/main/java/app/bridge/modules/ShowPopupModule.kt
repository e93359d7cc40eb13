/*
 * Shows a native dialog that the web page describes and reports which way the user closed it.
 * Title, message and the two button labels come from the request's popUp, and any that is null or
 * empty is hidden. Replies use a button index: 0 for OK, 1 for cancel, and 2 when the dialog is
 * dismissed or cannot be shown at all.
 */
package app.bridge.modules

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupRequest
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupResponse
import dialog.LayoutDialog
import hybridui.Styles
import hybridui.ViewIds
import popup.BaseShowPopupModule

class ShowPopupModule(context: Context) : BaseShowPopupModule(context) {
    override fun onBridgeCalled(req: ShowPopupRequest?) {
        // Index 2 is reused here, so the page gets the same reply for "no popup data" as for a
        // plain dismissal.
        if (req == null || req.popUp == null) {
            sendResult(ShowPopupResponse().withButtonClicked(2))
            return
        }
        // LayoutDialog needs a FragmentActivity, and any other context is answered with index 2
        // without showing anything.
        val activity = getContext() as? FragmentActivity
        if (activity == null) {
            sendResult(ShowPopupResponse().withButtonClicked(2))
            return
        }

        val okText = req.popUp.okText
        val cancelText = req.popUp.cancelText
        val title = req.popUp.title
        val desc = req.popUp.message

        LayoutDialog(activity, Styles.hybridDialog).apply {
            // The OK button is set up only through these chained calls: hidden when okText is null
            // or empty, otherwise sending index 0 on click.
            setVisible(ViewIds.okButton, if (okText.isNullOrEmpty()) View.GONE else View.VISIBLE)
                .setOn(ViewIds.okButton) {
                    sendResult(ShowPopupResponse().withButtonClicked(0))
                }.setText(ViewIds.okButton, okText)
            // The cancel button is wired the same way, and a click sends index 1.
            setVisible(ViewIds.cancelButton, if (cancelText.isNullOrEmpty()) View.GONE else View.VISIBLE)
                .setOn(ViewIds.cancelButton) {
                    sendResult(ShowPopupResponse().withButtonClicked(1))
                }.setText(ViewIds.cancelButton, cancelText)

            // Message and title are hidden when empty, so a popup with only buttons shows no blank
            // text rows.
            setText(ViewIds.messageText, desc)
            setVisible(ViewIds.messageText, if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE)
            setText(ViewIds.titleText, title)
            setVisible(ViewIds.titleText, if (title.isNullOrEmpty()) View.GONE else View.VISIBLE)

            // Dismissal sends index 2, for example when the user closes the dialog without using
            // either button.
            setOnDismissListener {
                sendResult(ShowPopupResponse().withButtonClicked(2))
            }
        }.show()
    }
}
