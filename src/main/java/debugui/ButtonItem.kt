package debugui

import android.view.View

/**
 * A button of the APM debug view: its label and what a click does.
 */
class ButtonItem(val title: String, val listener: View.OnClickListener)
