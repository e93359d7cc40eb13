package com.dalveren.luban.module.memory.data

import report.JsonPbInfo

/**
 * A memory report as PbReporter uploads it: the report's common info and the window's memory
 * figures as its payload.
 */
class MemoryPbInfo(info: MemoryInfo) : JsonPbInfo("MEMORY", info)
