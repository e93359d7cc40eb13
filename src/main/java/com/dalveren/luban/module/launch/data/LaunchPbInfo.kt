package com.dalveren.luban.module.launch.data

import app.gson2.GsonHelper
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass
import report.ReportInfo

/**
 * A launch report as PbReporter uploads it: the report's common info and the launch timing as its
 * payload.
 */
class LaunchPbInfo(private val info: LaunchInfo) : ReportInfo {
    override fun taskName(): String = "LAUNCH"

    override fun isPbData(): Boolean = true

    override fun getPbData(): DataOuterClass.Data = DataOuterClass.Data.newBuilder()
        .setCommonInfo(CommonInfo().toPBCommonInfo())
        .setPayload(GsonHelper.toJson(info).toByteArray())
        .build()
}
