/*
 * Copies launch-stage timings from a bundle's LaunchContent into a LaunchInfo2 object and
 * publishes that object as the report's data. fillReport reads reportInfo.data and copies every
 * field across one to one. It assigns data only after all fields are set. LaunchInfo2's
 * SerializedName annotations give the snake_case keys Gson writes, so the launch details reach
 * output only through data.
 */
package apm.report.model

import startup.LaunchContent
import com.google.gson.annotations.SerializedName
import reportmeta.ReportBundle

class LaunchReport(reportInfo: ReportBundle) : ReportBase(reportInfo) {

    /**
     * Marked transient, so Gson skips this field when serializing the report itself; its contents
     * appear only because fillReport stores the same object in data.
     */
    @Transient
    var launchInfo = LaunchInfo2()

    override fun fillReport() {
        // A missing or non-LaunchContent payload makes the safe cast yield null, so the method
        // returns early and data keeps whatever value it had before.
        val launchContent = reportInfo.data as? LaunchContent ?: return

        launchInfo.launchType = launchContent.launchType
        launchInfo.appAttachBegin = launchContent.appAttachBegin
        launchInfo.appAttachEnd = launchContent.appAttachEnd
        launchInfo.appCreateBegin = launchContent.appCreateBegin
        launchInfo.appCreateEnd = launchContent.appCreateEnd
        launchInfo.customizedAppEnd = launchContent.customizedAppEnd
        launchInfo.hasSplash = launchContent.hasSplash
        launchInfo.splashDuration = launchContent.splashDuration
        launchInfo.isMainActivity = launchContent.isMainActivity
        launchInfo.activityName = launchContent.activityName
        launchInfo.activityCreateBegin = launchContent.activityCreateBegin
        launchInfo.activityCreateEnd = launchContent.activityCreateEnd
        launchInfo.activityStartBegin = launchContent.activityStartBegin
        launchInfo.activityStartEnd = launchContent.activityStartEnd
        launchInfo.activityResumeBegin = launchContent.activityResumeBegin
        launchInfo.activityResumeEnd = launchContent.activityResumeEnd
        launchInfo.activityWindowFocus = launchContent.activityWindowFocus
        // Set after the copies, so data never points to a half-filled LaunchInfo2 once this method
        // returns.
        this.data = launchInfo
    }

    /**
     * Its defaults of zero, false and the empty string show up in output only if data was set to
     * this object without fillReport having copied values into it.
     */
    inner class LaunchInfo2 {

        @SerializedName("launch_type")
        var launchType: Int = 0

        @SerializedName("app_attach_begin")
        var appAttachBegin: Long = 0

        @SerializedName("app_attach_end")
        var appAttachEnd: Long = 0

        @SerializedName("app_create_begin")
        var appCreateBegin: Long = 0

        @SerializedName("app_create_end")
        var appCreateEnd: Long = 0

        @SerializedName("customized_app_end")
        var customizedAppEnd: Long = 0

        @SerializedName("has_splash")
        var hasSplash: Boolean = false

        @SerializedName("splash_duration")
        var splashDuration: Long = 0

        @SerializedName("is_main_activity")
        var isMainActivity: Boolean = false

        @SerializedName("activity_create_begin")
        var activityCreateBegin: Long = 0

        @SerializedName("activity_create_end")
        var activityCreateEnd: Long = 0

        @SerializedName("activity_start_begin")
        var activityStartBegin: Long = 0

        @SerializedName("activity_start_end")
        var activityStartEnd: Long = 0

        @SerializedName("activity_resume_begin")
        var activityResumeBegin: Long = 0

        @SerializedName("activity_resume_end")
        var activityResumeEnd: Long = 0

        @SerializedName("activity_window_focus")
        var activityWindowFocus: Long = 0

        @SerializedName("activity_name")
        var activityName: String = ""
    }

}
