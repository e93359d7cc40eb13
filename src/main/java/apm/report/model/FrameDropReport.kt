/*
 * Turns a batch of FpsInfo2 frame samples into one ReportEvent each, in input order. The
 * constructor keeps the caller's list in a transient field that Gson skips. build() copies each
 * sample's page, state, drop and cost figures into a FrameInfo payload and attaches it to an event
 * made by createApmContext from that sample. It then hands the whole list to setEvents, so changes
 * to the list before build() runs show up in the output.
 */
package apm.report.model

import com.google.gson.annotations.SerializedName
import app.event.report.ReportEvent
import reportmeta.ReportBundle
import app.fps.FpsInfo2
import normezo.createApmContext

/**
 * {
 *	  "tracing_id": "",
 *	  "current_page": "H5",
 *	  "last_page": "H5",
 *	  "state": "prepared",
 *	  "drop_count": 2,
 *	  "drop_cost_ns": 20234,
 *	  "frame_cost_ns": 16666666,
 *	  "block_range": [0, 1, 2, 3, 4, 5, 6, 7, 8]
 * }
 */
class FrameDropReport(batchInfo: ArrayList<FpsInfo2>, reportInfo: ReportBundle)
    : AbstractReport(reportInfo) {
    inner class FrameInfo {
        @SerializedName("tracing_id")
        var tracingId: String = ""

        @SerializedName("current_page")
        var currentPage: String? = null

        @SerializedName("last_page")
        var lastPage: String? = null

        @SerializedName("state")
        var state: String? = null

        @SerializedName("drop_count")
        var dropCount: Long = 0

        @SerializedName("drop_cost_ns")
        var dropCostNs: Long = 0

        @SerializedName("frame_cost_ns")
        var frameCostNs: Long = 0

        @SerializedName("block_range")
        var blockRange: LongArray = longArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
    }

    @Transient
    var requests: ArrayList<FpsInfo2>

    init {
        this.requests = batchInfo
    }

    override fun build() {
        // Capacity equals the batch size because exactly one event is added per sample; an empty
        // batch passes an empty list to setEvents.
        val events = ArrayList<ReportEvent>(requests.size)
        for (req in requests) {
            val event = ReportEvent(createApmContext(req))
            val data = FrameInfo()
            data.state = req.state
            data.lastPage = req.lastPage
            data.currentPage = req.currentPage
            data.dropCount = req.dropCount
            data.dropCostNs = req.dropCostNs
            data.frameCostNs = req.frameCostNs
            // The copy keeps later writes to the sample's array out of the payload; a null array
            // gives an empty block_range, not the nine zeros FrameInfo starts with.
            data.blockRange = req.blockRange?.copyOf() ?: LongArray(0)
            event.data = data
            events.add(event)
        }
        setEvents(events)
    }
}
