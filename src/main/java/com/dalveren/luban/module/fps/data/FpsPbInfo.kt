package com.dalveren.luban.module.fps.data

import report.JsonPbInfo

/**
 * An FPS report as PbReporter uploads it: the report's common info and the page's frame figures
 * as its payload.
 */
class FpsPbInfo(info: FpsInfo) : JsonPbInfo("FPS", info)
