package com.dalveren.luban.module.custom.data

import report.JsonPbInfo

/**
 * A custom event as PbReporter uploads it: the report's common info and the event as its payload.
 */
class CustomPbInfo(info: CustomInfo) : JsonPbInfo("CUSTOM", info)
