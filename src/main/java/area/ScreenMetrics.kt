/*
 * Exposes the screen width, the screen height, their product and the inset height rounded up, each
 * built in a createSynchronizedLazy block and read through its value.
 */
package area

import app.lanvinia.createSynchronizedLazy
import insets.ScreenInsets
import screen.ScreenUtils
import kotlin.math.ceil

object ScreenMetrics {

    private val screenWidth = createSynchronizedLazy {
        ScreenUtils().getScreenWidth()
    }

    private val screenHeight = createSynchronizedLazy {
        ScreenUtils().getScreenHeight()
    }

    /**
     * Reads the width and height through their getters, so it multiplies the same values the other
     * getters return.
     */
    private val screenArea = createSynchronizedLazy {
        getScreenWidth() * getScreenHeight()
    }

    private val insetHeight = createSynchronizedLazy {
        // ceil rounds a fractional inset up, so 24.3 becomes 25.
        ceil(ScreenInsets.instance.getInset()).toInt()
    }

    fun getScreenWidth() = screenWidth.value

    fun getScreenHeight() = screenHeight.value

    fun getScreenArea() = screenArea.value

    fun getInsetHeight() = insetHeight.value
}
