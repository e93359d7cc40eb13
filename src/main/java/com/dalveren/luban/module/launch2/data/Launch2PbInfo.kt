package com.dalveren.luban.module.launch2.data

import report.JsonPbInfo

/**
 * A launch record as PbReporter uploads it: the report's common info and the record as its
 * payload.
 */
class Launch2PbInfo(info: Launch2Info) : JsonPbInfo("LAUNCH2", info)
