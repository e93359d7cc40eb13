package com.dalveren.luban.module.launch2.data

import app.gson2.GsonHelper
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass
import report.ReportInfo

/**
 * A launch record as PbReporter uploads it: the report's common info and the record as its
 * payload.
 */
class Launch2PbInfo(private val info: Launch2Info) : ReportInfo {
    override fun taskName(): String = "LAUNCH2"

    override fun isPbData(): Boolean = true

    override fun getPbData(): DataOuterClass.Data = DataOuterClass.Data.newBuilder()
        .setCommonInfo(CommonInfo().toPBCommonInfo())
        .setPayload(GsonHelper.toJson(info).toByteArray())
        .build()
}
