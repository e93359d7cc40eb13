package com.dalveren.luban.module.fps.data

import app.gson2.GsonHelper
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass
import report.ReportInfo

/**
 * An FPS report as PbReporter uploads it: the report's common info and the page's frame figures
 * as its payload.
 */
class FpsPbInfo(private val info: FpsInfo) : ReportInfo {
    override fun taskName(): String = "FPS"

    override fun isPbData(): Boolean = true

    override fun getPbData(): DataOuterClass.Data = DataOuterClass.Data.newBuilder()
        .setCommonInfo(CommonInfo().toPBCommonInfo())
        .setPayload(GsonHelper.toJson(info).toByteArray())
        .build()
}
