package com.dalveren.luban.module.pageloading.data

import app.gson2.GsonHelper
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass
import report.ReportInfo

/**
 * A page load as PbReporter uploads it: the report's common info and the page load's figures as
 * its payload.
 */
class PageLoadingPbInfo(private val info: PageLoadingInfo) : ReportInfo {
    override fun taskName(): String = "PAGE_LOADING"

    override fun isPbData(): Boolean = true

    override fun getPbData(): DataOuterClass.Data = DataOuterClass.Data.newBuilder()
        .setCommonInfo(CommonInfo().toPBCommonInfo())
        .setPayload(GsonHelper.toJson(info).toByteArray())
        .build()
}
