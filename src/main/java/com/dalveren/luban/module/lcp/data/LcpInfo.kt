package com.dalveren.luban.module.lcp.data

import com.google.gson.annotations.SerializedName

/**
 * LCP result of one page (or tab), filled by the LCP task and its sequence before it is reported.
 */
class LcpInfo {
    /** Set once the page has been reported, so pause and stop report it only once. */
    @Transient
    var hasReported: Boolean = false

    /** 1.0 for an explicit report, 2.0 when reported on pause or stop. */
    @SerializedName("report_source")
    var reportSource: Double = 0.0

    /** Whether the page was laid out as a tab. */
    @SerializedName("layout")
    var layout: Boolean = false

    /** Time the user waited, from the page's start to the report, in ms. */
    @SerializedName("lcp_user_time")
    var lcpUserTime: Double = 0.0

    @SerializedName("from_page")
    var fromPage: String = ""

    @SerializedName("to_page")
    var toPage: String = ""

    @SerializedName("event_id")
    var eventId: String = ""

    /** True the first time this page is reported in the process. */
    @SerializedName("first_reported")
    var firstReported: Boolean = false

    @SerializedName("dre_bundle_version")
    var dreBundleVersion: String = ""

    /** The moment sequence as JSON. */
    @SerializedName("lcp_sequence_info")
    var lcpSequenceInfo: String = ""

    /** Base64 screenshot taken when the page stayed blank, or empty. */
    @SerializedName("screenshot_image_string")
    var screenshotImageString: String = ""
}
