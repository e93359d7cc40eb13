package com.dalveren.luban.module.memory.data

import app.gson2.GsonHelper
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass
import report.ReportInfo

/**
 * A memory report as PbReporter uploads it: the report's common info and the window's memory
 * figures as its payload.
 */
class MemoryPbInfo(private val info: MemoryInfo) : ReportInfo {
    override fun taskName(): String = "MEMORY"

    override fun isPbData(): Boolean = true

    override fun getPbData(): DataOuterClass.Data = DataOuterClass.Data.newBuilder()
        .setCommonInfo(CommonInfo().toPBCommonInfo())
        .setPayload(GsonHelper.toJson(info).toByteArray())
        .build()
}
