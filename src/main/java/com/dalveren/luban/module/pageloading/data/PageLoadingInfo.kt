package com.dalveren.luban.module.pageloading.data

import app.ccms.MonitorConfig
import app.sampling.SamplingPolicy
import com.google.gson.annotations.SerializedName

/**
 * One page load as the page-loading task measures it: the technical load (activity created to
 * resumed), the business load (until a screenshot is no longer blank), the screenshot detection's
 * findings and how it ended. The detection settings come from the page monitor config, per page id
 * where the config names the page.
 */
class PageLoadingInfo {
    @Transient
    var hashCode: Int = 0

    @Transient
    var hasReported: Boolean = false

    @SerializedName("from_page")
    var fromPage: String = ""

    @SerializedName("to_page")
    var toPage: String = ""

    @SerializedName("page_id")
    var pageId: String = ""

    @SerializedName("ui_stack")
    var uiStack: String = ""

    @SerializedName("tech_start_time")
    var techStartTime: Long = 0L

    @SerializedName("tech_end_time")
    var techEndTime: Long = 0L

    @SerializedName("tech_load_time")
    var techLoadTime: Long = 0L

    @SerializedName("biz_start_time")
    var bizStartTime: Long = 0L

    @SerializedName("biz_end_time")
    var bizEndTime: Long = 0L

    @SerializedName("biz_load_time")
    var bizBizLoadTime: Long = 0L

    @SerializedName("biz_tech_load_time")
    var bizTechLoadTime: Long = 0L

    @SerializedName("try_detect_count")
    var tryDetectCount: Int = 0

    @SerializedName("main_color_ratio")
    var mainColorRatio: Double = 0.0

    @SerializedName("number_of_colors")
    var numberOfColors: Int = 0

    @SerializedName("detection_data")
    var detectionData: String = ""

    @SerializedName("detection_end_type")
    var detectionEndType: Int = 0

    @SerializedName("image_detection_algorithm")
    var imageDetectionAlgorithm: Int = 0

    @SerializedName("original_image")
    var originalImage: String = ""

    @SerializedName("rn_error")
    var rnError: String = ""

    /** Whether this page's screenshots are taken at all (the config's screenshot sample rate). */
    @Transient
    val screenshotIsSampled: Boolean = SamplingPolicy.hitPercent(pageConfig?.screenshotSampleRate ?: 100)

    val maxTryCount: Int
        get() = (pageConfig ?: MonitorConfig.PageMonitor()).detectionTryCount

    /** A screenshot whose main colour takes at least this share of it is blank. */
    val mainColorThreshold: Double
        get() {
            val config = pageConfig ?: MonitorConfig.PageMonitor()
            return if (isNewDetectMethod()) {
                detectionConfig().mainColorRatioThreshold
            } else {
                config.screenshotThreshold.specific.firstOrNull { it.pageId == pageId }?.rate
                    ?: config.screenshotThreshold.defaultThreshold
            }
        }

    val widthSegCount: Int
        get() = detectionConfig().widthSegCount

    val heightSegCount: Int
        get() = detectionConfig().heightSegCount

    val miniValidCount: Int
        get() = detectionConfig().miniValidCount

    private fun detectionConfig(): MonitorConfig.PageMonitor.ScreenShotDetectionConfig {
        val config = pageConfig ?: MonitorConfig.PageMonitor()
        return config.pageIdDetectionConfig[pageId] ?: config.screenshotDetectionConfig
    }

    companion object {
        @Volatile
        private var pageConfig: MonitorConfig.PageMonitor? = null

        @Volatile
        private var newMethod: Boolean = false

        fun setPageConfig(config: MonitorConfig.PageMonitor) {
            pageConfig = config
        }

        fun getPageConfig(): MonitorConfig.PageMonitor? = pageConfig

        fun pageMonitorConfig(): MonitorConfig.PageMonitor? = pageConfig

        fun setNewMethod(value: Boolean) {
            newMethod = value
        }

        fun isNewDetectMethod(): Boolean = newMethod
    }
}
