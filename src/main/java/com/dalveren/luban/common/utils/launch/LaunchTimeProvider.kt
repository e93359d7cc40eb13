package com.dalveren.luban.common.utils.launch

import android.os.SystemClock

/**
 * The app's launch as the SDK sees it: the uptime it began at (this class's first use in the
 * process) and whether it is still under way (false until a launch monitor marks it).
 */
object LaunchTimeProvider {
    @JvmField
    var LAUNCH_UPTIME_MILLS: Long = SystemClock.uptimeMillis()

    @JvmField
    @Volatile
    var IS_LAUNCHING: Boolean = false
}
