package com.dalveren.luban.module.lcp.data

import report.JsonPbInfo

/**
 * An LCP result as PbReporter uploads it: the report's common info and the result as its payload.
 */
class LcpPbInfo(info: LcpInfo) : JsonPbInfo("LCP", info)
