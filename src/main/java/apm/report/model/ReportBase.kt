/*
 * Base for ReportEvent-based reports: subclasses set data in fillReport and applyTag forwards to
 * fill. toJson serializes the event together with page_name and returns null instead of throwing
 * on any failure.
 */
package apm.report.model

import app.event.report.ReportEvent
import app.gson.toDefaultJson
import com.google.gson.annotations.SerializedName
import reportmeta.ReportBundle

abstract class ReportBase internal constructor(info: ReportBundle) : ReportEvent(info) {
  fun applyTag(tag: String?) {
    fill(tag)
  }

  abstract fun fillReport()

  @SerializedName("page_name")
  private var pageName: String? = null

  fun setPageName(name: String) {
    pageName = name
  }

  fun toJson(): String? {
    return try {
      toDefaultJson()
    } catch (ignore: Throwable) {
      null
    }
  }
}
