package com.dalveren.apm.dem.reporter.config

/** Why the fetched config turns monitoring on or off; value is what is stored and logged. */
enum class ConfigTips(val value: String) {
    SUCCESS("success"),
    NULL_USER_CONFIG("user config is null"),
    DISABLE_SDK("sdk disabled by config"),
    DISABLE_TASKS("no task enabled"),
    DISABLE_SPEC_SDK("sdk disabled by spec config"),
    DISABLE_SPEC_TASKS("all tasks disabled by spec config")
}
