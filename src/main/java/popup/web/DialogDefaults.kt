package popup.web

import hybrid.R

/**
 * The web dialog's theme and its window animations for the page's anim types 0 to 3 (from the
 * start edge, the top, the end edge and the bottom).
 */
object DialogDefaults {
    val styleId: Int = R.style.WebDialog
    val animStyleForType0: Int = R.style.WebDialogAnimLeft
    val animStyleForType1: Int = R.style.WebDialogAnimTop
    val animStyleForType2: Int = R.style.WebDialogAnimRight
    val animStyleForType3: Int = R.style.WebDialogAnimBottom
}
