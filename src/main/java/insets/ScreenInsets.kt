package insets

import appcontext.AppContextProvider

/**
 * Top system inset of the screen (the status bar), in pixels.
 */
class ScreenInsets private constructor() {

    /**
     * Read from the platform dimension; 0 when there is no context or no such dimension.
     */
    fun getInset(): Float {
        return try {
            val resources = AppContextProvider.getContext()?.resources ?: return 0F
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (id > 0) resources.getDimension(id) else 0F
        } catch (e: Throwable) {
            0F
        }
    }

    companion object {
        val instance: ScreenInsets by lazy { ScreenInsets() }
    }
}
