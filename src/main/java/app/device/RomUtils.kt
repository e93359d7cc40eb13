package app.device

/**
 * Which vendor navigation-bar settings a ROM has (ScreenUtils reads them to tell whether the bar
 * takes screen height): EMUI's minimised bar, MIUI's full-screen gestures, Funtouch OS's
 * navigation gestures.
 */
object RomUtils {
    fun supportsNavBarMinSetting(): Boolean = RomDetector.isEmui()

    fun supportsForceFsgNavBarSetting(): Boolean = RomDetector.isMiui()

    fun supportsNavGestureSetting(): Boolean = RomDetector.isFuntouchOs()
}
