package app.pageinfo

/**
 * A screen that describes itself for page-view tracking.
 */
interface PageInfoProvider {
    fun pageInfo(): PageTrackInfo

    interface PageTrackInfo {
        /** Added to the page type as "Class|tag". */
        fun tag(): String

        /** The screen's own parameters, sent with the view. */
        fun paramString(): String?
    }
}
