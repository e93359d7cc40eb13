package apm.report.model

import app.event.report.ReportEvent
import app.gson.toDefaultJson
import reportmeta.ReportBundle

abstract class ReportBase internal constructor(info: ReportBundle) : ReportEvent(info) {
  /**
   * Forwards straight to the inherited fill.
   */
  fun applyTag(tag: String?) {
    fill(tag)
  }

  /**
   * Any serialization failure returns null instead of throwing.
   */
  fun toJson(): String? {
    return try {
      toDefaultJson<ReportBase?>(this)
    } catch (ignore: Throwable) {
      null
    }
  }
}
