package com.dalveren.luban.module.lcp.data

import app.gson2.GsonHelper
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass
import report.ReportInfo

/**
 * An LCP result as PbReporter uploads it: the report's common info and the result as its payload.
 */
class LcpPbInfo(private val info: LcpInfo) : ReportInfo {
    override fun taskName(): String = "LCP"

    override fun isPbData(): Boolean = true

    override fun getPbData(): DataOuterClass.Data = DataOuterClass.Data.newBuilder()
        .setCommonInfo(CommonInfo().toPBCommonInfo())
        .setPayload(GsonHelper.toJson(info).toByteArray())
        .build()
}
