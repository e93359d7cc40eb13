package com.dalveren.apm.base.api.startup

/**
 * How the app was started: the launch kind that LaunchTracker works out from the lifecycle, and
 * whether this is the first launch after an install or an update.
 */
enum class LaunchMode {
    INIT,
    COLD_LAUNCH,
    WARM_LAUNCH,
    HOT_LAUNCH,
    FIRST_LAUNCH_AFTER_INSTALLATION,
    FIRST_LAUNCH_AFTER_UPDATE,
    NON_FIRST_LAUNCH
}
