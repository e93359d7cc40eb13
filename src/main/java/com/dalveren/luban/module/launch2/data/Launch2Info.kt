package com.dalveren.luban.module.launch2.data

import launchinfo.ActivityCallerInfo
import launchinfo.AppProcessInfo

/**
 * One launch record. LaunchInfo fills the timestamps (uptime millis, 0 when not reached), the
 * activity callers, the business endpoint data and the extras.
 */
class Launch2Info {
    var processStartTimestamp: Long = 0L
    internal var appProcessInfo: AppProcessInfo? = null
    var appAttachStartTimestamp: Long = 0L
    var appNewTimestamp: Long = 0L
    var appAttachEndTimestamp: Long = 0L
    var appCreateStartTimestamp: Long = 0L
    var appCreateEndTimestamp: Long = 0L
    var processId: String = ""

    /** Fill number within the process, from 0. */
    var index: Int = 0
    var activityInfo: Map<Int, ActivityCallerInfo>? = null
    var eventId: String = ""
    var businessId: String = ""

    /** The endpoint timings as JSON. */
    var endpoint: String = ""

    /** The extras as JSON, "" when unset. */
    var extraInfo1: String = ""
    var extraInfo2: String = ""
}
