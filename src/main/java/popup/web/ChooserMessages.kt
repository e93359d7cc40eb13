package popup.web

import hybrid.R

/**
 * Messages of the web page's file chooser.
 */
object ChooserMessages {
    val CHOOSER_ERROR_MESSAGE: Int = R.string.web_chooser_error
}
