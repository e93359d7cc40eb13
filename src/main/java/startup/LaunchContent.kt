package startup

import app.devicestats.TaskRecord

/**
 * The phase times of one app launch (application attach/create, splash, first activity's
 * create/start/resume/focus), reported under the "startup" task.
 */
class LaunchContent : TaskRecord("startup") {
    var launchType: Int = 0
    var appAttachBegin: Long = 0
    var appAttachEnd: Long = 0
    var appCreateBegin: Long = 0
    var appCreateEnd: Long = 0
    var customizedAppEnd: Long = 0
    var hasSplash: Boolean = false
    var splashDuration: Long = 0
    var isMainActivity: Boolean = false
    var activityName: String = ""
    var activityCreateBegin: Long = 0
    var activityCreateEnd: Long = 0
    var activityStartBegin: Long = 0
    var activityStartEnd: Long = 0
    var activityResumeBegin: Long = 0
    var activityResumeEnd: Long = 0
    var activityWindowFocus: Long = 0
}
