/*
 * Snapshot of the covered-area rate at a relative time, together with totals and loaded counts for
 * images, texts, videos and web views, which all start at 0. Gson writes each field under the
 * short key in its `SerializedName`.
 */
package app.lcp

import com.google.gson.annotations.SerializedName

class LcpMoment(
    rateInternal: Int,
    relativeTime: Long,
    @Transient
    val debugInfo: LcpDebugInfo?,
) {
    @SerializedName("area_rate_internal")
    var areaRateInternal: Int = rateInternal

    @SerializedName("ivc")
    var imageCount: Int = 0

    @SerializedName("livc")
    var loadedImageCount: Int = 0

    @SerializedName("tvc")
    var textCount: Int = 0

    @SerializedName("ltvc")
    var loadedTextCount: Int = 0

    @SerializedName("vvc")
    var videoCount: Int = 0

    @SerializedName("lvvc")
    var loadedVideoCount: Int = 0

    @SerializedName("wvc")
    var webViewCount: Int = 0

    @SerializedName("lwvc")
    var loadedWebViewCount: Int = 0

    @SerializedName("time")
    var time: Long = relativeTime


    /**
     * The property names here differ from the serialised keys, for example `imageCount` rather
     * than "ivc".
     */
    override fun toString(): String {
        return "LcpMoment(time=$time, areaRateInternal=$areaRateInternal, ImageCount=$imageCount, loadedImageCount=$loadedImageCount, TextCount=$textCount, loadedTextCount=$loadedTextCount, videoCount=$videoCount, loadedVideoCount=$loadedVideoCount, webViewCount=$webViewCount, loadedWebViewCount=$loadedWebViewCount)"
    }
}
