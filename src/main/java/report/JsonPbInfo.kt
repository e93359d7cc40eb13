package report

import app.gson2.GsonHelper
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass

/**
 * A module's record as PbReporter uploads it: the report's common info and the record, as JSON, as
 * its payload.
 */
open class JsonPbInfo(private val taskName: String, private val info: Any) : ReportInfo {
    override fun taskName(): String = taskName

    override fun isPbData(): Boolean = true

    override fun getPbData(): DataOuterClass.Data = DataOuterClass.Data.newBuilder()
        .setCommonInfo(CommonInfo().toPBCommonInfo())
        .setPayload(GsonHelper.toJson(info).toByteArray())
        .build()
}
