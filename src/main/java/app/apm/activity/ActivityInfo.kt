/*
 * Holds one activity's lifecycle timestamps, its slow-loading flag, the current page and extra
 * data as an "activity" record that Gson serializes under the given keys.
 */
package app.apm.activity

import app.devicestats.TaskRecord
import com.google.gson.annotations.SerializedName

class ActivityInfo : TaskRecord("activity") {

    /**
     * Every timestamp defaults to 0L, so a phase that was never recorded is written as 0.
     */
    @SerializedName("activity_create_begin")
    var createBeginTime = 0L

    @SerializedName("activity_create_end")
    var createEndTime = 0L

    @SerializedName("activity_start_begin")
    var startBeginTime = 0L

    @SerializedName("activity_start_end")
    var startEndTime = 0L

    @SerializedName("activity_resume_begin")
    var resumeBeginTime = 0L

    @SerializedName("activity_resume_end")
    var resumeEndTime = 0L

    @SerializedName("activity_first_draw")
    var firstDrawTime = 0L

    @SerializedName("on_window_focus")
    var onWindowFocusTime = 0L

    @SerializedName("is_slow_loading")
    var slowLoading = false
        /**
         * Can be set only from inside this class.
         */
        private set

    @SerializedName("customized_info")
    var customizedInfo: Any? = null

    @SerializedName("customized_activity_end")
    var customizedActivityEnd = 0L

    @SerializedName("looper_running_info")
    var looperRunningInfo: Any? = null
        private set

    @SerializedName("current_page")
    var currentPage = ""

    /**
     * Private and without an accessor, so only Gson's reflection reads or fills it, under
     * fragment_id.
     */
    @SerializedName("fragment_id")
    private var fragmentIds: List<Int> = emptyList()
}
