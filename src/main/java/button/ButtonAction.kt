package button

/**
 * A button of the UI module's panel: its name and what a click does.
 */
class ButtonAction(val name: String, val onClick: () -> Unit)
