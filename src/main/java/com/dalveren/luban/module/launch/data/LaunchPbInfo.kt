package com.dalveren.luban.module.launch.data

import report.JsonPbInfo

/**
 * A launch report as PbReporter uploads it: the report's common info and the launch timing as its
 * payload.
 */
class LaunchPbInfo(info: LaunchInfo) : JsonPbInfo("LAUNCH", info)
