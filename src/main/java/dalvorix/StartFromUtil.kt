/*
 * Holds how the app was launched, as a type and a link that default to icon and an empty link.
 * Each setStartFrom call overwrites both, so the last call wins.
 */
package dalvorix

import com.dalveren.luban.base.logger.LLog

object StartFromUtil {

    @Volatile
    private var enabled = true

    val isEnabled get() = enabled

    @Volatile
    var startType: String = "icon" // can be "icon", "deeplink", "notification"
        private set

    @Volatile
    var startLink: String = ""
        private set

    @Volatile
    private var startFromRecorded: Boolean = false

    fun setStartFrom(type: String, link: String) {
        // This flag is set on the first call, but it never stops later calls from overwriting type
        // and link.
        if (!startFromRecorded) {
            startFromRecorded = true
        }
        startType = type
        startLink = link
        LLog.o("StartFromUtil", "Set App Start From [$type][$link]")
    }

    fun setDeeplinkStart(link: String) {
        setStartFrom("deeplink", link)
    }

    fun setNotificationStart(link: String) {
        setStartFrom("notification", link)
    }
}
