package fpscore

import com.google.gson.annotations.SerializedName

/**
 * The single-scroll records of one report as they are serialized into it: the records (at most
 * maxRecords), the scroll count and, when the records can't be sent, a message why.
 */
class ScrollRecordBuffer {
    @SerializedName("records")
    private var records: MutableList<ScrollRecord>? = ArrayList()
    @SerializedName("max_records")
    private var maxRecords = 0
    @SerializedName("single_scroll_count")
    private var singleScrollCount = 0
    @SerializedName("message")
    private var message: String? = null

    fun getRecords(): MutableList<ScrollRecord>? = records

    fun setMaxRecords(max: Int) {
        maxRecords = max
    }

    fun setSingleScrollCount(count: Int) {
        singleScrollCount = count
    }

    /** A buffer with a message carries no records. */
    fun setMessage(message: String) {
        this.message = message
        records = null
    }
}
