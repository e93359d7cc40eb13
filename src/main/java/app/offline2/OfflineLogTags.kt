/*
 * Builds log tags with the SCOffline: prefix, and a null tag yields SCOffline:null.
 */
package app.offline2

class OfflineLogTags {
    companion object {
        fun buildTag(tag: String?): String {
            return "SCOffline:" + tag
        }
    }
}
