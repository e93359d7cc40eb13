/*
 * Serializable payload for an LCP sequence: LcpSequence.toJson fills it through the setters, and
 * Gson writes each field under its annotated key. Only the moment list has a getter, which the
 * debug logging uses to find the stable moment.
 */
package app.lcp

import com.google.gson.annotations.SerializedName

class LcpData {

    @SerializedName("first_render_time")
    private var firstRenderTime: Long = 0

    @SerializedName("interval")
    private var interval: Long = 0

    @SerializedName("is_enable")
    private var enabled: Boolean = false

    @SerializedName("is_overlap")
    private var overlap: Boolean = false

    @SerializedName("is_repeat")
    private var repeat: Boolean = false

    /**
     * Defaults to empty, so a payload built with no moments serializes an empty array.
     */
    @SerializedName("sequence")
    private var sequence: List<LcpMoment> = emptyList()

    fun getSequence() = sequence

    fun setFirstRenderTime(firstRenderTime: Long) {
        this.firstRenderTime = firstRenderTime
    }

    fun setInterval(interval: Long) {
        this.interval = interval
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setOverlap(overlap: Boolean) {
        this.overlap = overlap
    }

    fun setRepeat(repeat: Boolean) {
        this.repeat = repeat
    }

    fun setSequence(sequence: List<LcpMoment>) {
        this.sequence = sequence
    }
}
