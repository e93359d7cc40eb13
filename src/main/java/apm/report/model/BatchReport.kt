/*
 * Turns a list of activity lifecycle records into one report whose events array has one
 * ReportEvent per record. build walks items in order and gives each event its own context, made
 * from that record by createApmContext. It then copies the record's timings into a fresh
 * ActivityTimings, which becomes the event's data. build must run before toJson, because events
 * stays null until setEvents is called.
 */
package apm.report.model

import app.apm.activity.ActivityInfo
import app.event.report.ReportEvent
import normezo.createApmContext
import com.google.gson.annotations.SerializedName
import reportmeta.ReportBundle

/**
 * items is transient, so only the events built by build reach the JSON.
 */
class BatchReport(@field:Transient var items: ArrayList<ActivityInfo>, reportInfo: ReportBundle) :
  AbstractReport(reportInfo) {
  /**
   * Rebuilds the list on each call and replaces any earlier events; an empty items list gives an
   * empty events array rather than null.
   */
  override fun build() {
    // Sized to items so that one event per record fits without the list growing.
    val events = ArrayList<ReportEvent>(items.size)
    for (item in items) {
      // Each event gets its context from its own record, not from reportInfo, which only feeds the
      // commons block through setTag.
      val event = ReportEvent(createApmContext(item))
      val timings = ActivityTimings()
      timings.setCurrentPage(item.currentPage)
      timings.setActivityCreateBegin(item.createBeginTime)
      timings.setActivityCreateEnd(item.createEndTime)
      timings.setActivityStartBegin(item.startBeginTime)
      timings.setActivityStartEnd(item.startEndTime)
      timings.setActivityResumeBegin(item.resumeBeginTime)
      timings.setActivityResumeEnd(item.resumeEndTime)
      timings.setFirstDrawTime(item.firstDrawTime)
      timings.setOnWindowFocusTime(item.onWindowFocusTime)
      timings.setSlowLoading(item.slowLoading)
      timings.setCustomizedInfo(item.customizedInfo)
      timings.setCustomizedActivityEnd(item.customizedActivityEnd)
      timings.setLooperRunningInfo(item.looperRunningInfo)
      event.data = timings
      events.add(event)
    }
    setEvents(events)
  }

  /**
   * Per-record payload; tracingId and fragmentIds have no setter, so build leaves them as an empty
   * string and an empty list.
   */
  inner class ActivityTimings {
    @SerializedName("tracing_id") private var tracingId: String = ""
    @SerializedName("current_page") private var currentPage = ""
    @SerializedName("activity_create_begin") private var activityCreateBegin: Long = 0
    @SerializedName("activity_create_end") private var activityCreateEnd: Long = 0
    @SerializedName("activity_start_begin") private var activityStartBegin: Long = 0
    @SerializedName("activity_start_end") private var activityStartEnd: Long = 0
    @SerializedName("activity_resume_begin") private var activityResumeBegin: Long = 0
    @SerializedName("activity_resume_end") private var activityResumeEnd: Long = 0
    @SerializedName("activity_first_draw") private var firstDrawTime: Long = 0
    @SerializedName("on_window_focus") private var onWindowFocusTime: Long = 0
    @SerializedName("is_slow_loading") private var isSlowLoading = false
    @SerializedName("customized_activity_end") private var customizedActivityEnd: Long = 0
    /**
     * Typed Any? so build can pass through whatever the record holds, including null, in place of
     * the empty-string default.
     */
    @SerializedName("looper_running_info") private var looperRunningInfo: Any? = ""
    @SerializedName("fragment_id") private var fragmentIds: List<Int> = emptyList()
    @SerializedName("customized_info") private var customizedInfo: Any? = ""
    fun setFirstDrawTime(time: Long) {
      firstDrawTime = time
    }

    fun setCurrentPage(page: String) {
      currentPage = page
    }

    fun setCustomizedActivityEnd(time: Long) {
      customizedActivityEnd = time
    }

    fun setCustomizedInfo(info: Any?) {
      customizedInfo = info
    }

    fun setLooperRunningInfo(info: Any?) {
      looperRunningInfo = info
    }

    fun setActivityCreateBegin(time: Long) {
      activityCreateBegin = time
    }

    fun setActivityCreateEnd(time: Long) {
      activityCreateEnd = time
    }

    fun setActivityResumeBegin(time: Long) {
      activityResumeBegin = time
    }

    fun setActivityResumeEnd(time: Long) {
      activityResumeEnd = time
    }

    fun setActivityStartBegin(time: Long) {
      activityStartBegin = time
    }

    fun setActivityStartEnd(time: Long) {
      activityStartEnd = time
    }

    fun setOnWindowFocusTime(time: Long) {
      onWindowFocusTime = time
    }

    fun setSlowLoading(slowLoading: Boolean) {
      isSlowLoading = slowLoading
    }
  }
}
