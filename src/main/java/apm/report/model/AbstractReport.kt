/*
 * Base for reports serialized with Gson. A subclass's build fills events through setEvents, and
 * setTag puts a ReportEvent made from reportInfo into commons. toJson writes both keys, leaves out
 * the transient reportInfo, and returns null instead of throwing on any failure.
 */
package apm.report.model

import app.event.report.ReportEvent
import app.gson.toDefaultJson
import com.google.gson.annotations.SerializedName
import reportmeta.ReportBundle

abstract class AbstractReport internal constructor(@field:Transient var reportInfo: ReportBundle) {
  @SerializedName("commons") private var commons: ReportEvent? = null
  @SerializedName("events") private var events: Any? = null
  fun setTag(tag: String?) {
    val event = ReportEvent(reportInfo)
    event.fill(tag)
    commons = event
  }

  fun toJson(): String? {
    return try {
      toDefaultJson()
    } catch (ignore: Throwable) {
      null
    }
  }

  abstract fun build()

  fun setEvents(events: Any?) {
    this.events = events
  }
}
