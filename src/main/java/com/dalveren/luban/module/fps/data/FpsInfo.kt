package com.dalveren.luban.module.fps.data

import com.google.gson.annotations.SerializedName

/**
 * One FPS report of a page or scenario: the frame rates sampled, the time monitored and scrolled
 * (ms), the time in frames that dropped three or more (ms), the frame histograms (JSON arrays) and
 * the single-scroll records.
 */
class FpsInfo {
    @SerializedName("avg_fps")
    var avgFps: Int = -1
    @SerializedName("min_fps")
    var minFps: Int = -1
    @SerializedName("max_fps")
    var maxFps: Int = -1
    @SerializedName("refresh_rate")
    var refreshRate: Float = 0f
    @SerializedName("total_duration_scrolling")
    var totalDurationScrolling: Long = 0
    @SerializedName("beyond_drop3_duration_scrolling")
    var beyondDrop3DurationScrolling: Long = 0
    @SerializedName("total_duration")
    var totalDuration: Long = 0
    @SerializedName("beyond_drop3_duration_overall")
    var beyondDrop3DurationOverall: Long = 0
    @SerializedName("page_tag")
    var pageTag: String? = null
    @SerializedName("from_page")
    var fromPage: String? = null
    @SerializedName("scenario_tag")
    var scenarioTag: String? = null
    @SerializedName("first_scroll_time")
    var firstScrollTime: Long = 0
    @SerializedName("drop_frames")
    var dropFrames: String? = null
    @SerializedName("drop_frames_overall")
    var dropFramesOverall: String? = null
    @SerializedName("new_drop_scroll_frames")
    var newDropScrollFrames: String? = null
    @SerializedName("new_drop_frames_overall")
    var newDropFramesOverall: String? = null
    @SerializedName("ui_stack")
    var uiStack: String? = null
    @SerializedName("event_id")
    var eventId: String? = null
    @SerializedName("single_scroll_count")
    var singleScrollCount: Int = 0
    @SerializedName("single_scroll_info")
    var singleScrollInfo: String? = null
}
