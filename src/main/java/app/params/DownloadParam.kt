/*
 * Bundles an integer download type, a map of request headers and a PDF URL; toString prints all
 * three, headers included.
 */
package app.params

import markers.IntListOne

data class DownloadParam @JvmOverloads constructor(
        @IntListOne
        val downloadType: Int,
        val requestHeaders: Map<String, String>,
        val pdfUrl: String
) {
    override fun toString(): String {
        return "DownloadParam(downloadType=$downloadType, requestHeaders=$requestHeaders, pdfUrl=$pdfUrl)"
    }
}
