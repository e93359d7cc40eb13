package popup.web

import elnetix.DecoratorViewConfig
import elnetix.WebViewConfig

/**
 * Holds the web view and decorator configs of the hybrid pages and the web dialogs that are
 * showing, by dialog id.
 */
class HybridUIManager(
    private val webViewConfig: WebViewConfig,
    private val decoratorViewConfig: DecoratorViewConfig
) {
    private val dialogs = HashMap<String, ElneTixDialog>()

    fun webConfig(): WebViewConfig = webViewConfig

    fun uiConfig(): DecoratorViewConfig = decoratorViewConfig

    fun addDialog(dialogId: String, dialog: ElneTixDialog) {
        dialogs[dialogId] = dialog
    }

    fun removeDialog(dialogId: String) {
        dialogs.remove(dialogId)
    }

    fun findDialog(dialogId: String?): ElneTixDialog? = dialogs[dialogId]
}
