/*
 * Holds one fps record: the last and current page, a state string, a drop count, and drop and
 * frame costs in nanoseconds, plus a nine-slot block range array, all with Gson field names.
 * equals, hashCode and toString are overridden so that the array is compared, hashed and printed
 * by its contents rather than by its reference.
 */
package app.fps

import app.devicestats.TaskRecord
import com.google.gson.annotations.SerializedName

/**
 * The counters and the array are var so they can be updated after construction, and "fps" is
 * passed to TaskRecord.
 */
class FpsInfo2(
    @SerializedName("lastPage")
    val lastPage: String? = null,
    @SerializedName("currentPage")
    val currentPage: String? = null,
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("dropCount")
    var dropCount: Long = 0L,
    @SerializedName("dropCostNs")
    var dropCostNs: Long = 0L,
    @SerializedName("frameCostNs")
    var frameCostNs: Long = 0L,
    @SerializedName("blockRange")
    var blockRange: LongArray? = longArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
) : TaskRecord("fps") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FpsInfo2) return false

        if (lastPage != other.lastPage) return false
        if (currentPage != other.currentPage) return false
        if (state != other.state) return false
        if (dropCount != other.dropCount) return false
        if (dropCostNs != other.dropCostNs) return false
        if (frameCostNs != other.frameCostNs) return false
        // contentEquals treats two null arrays as equal, and also two arrays holding the same
        // values in the same order.
        if (!blockRange.contentEquals(other.blockRange)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lastPage?.hashCode() ?: 0
        result = 31 * result + (currentPage?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + dropCount.hashCode()
        result = 31 * result + dropCostNs.hashCode()
        result = 31 * result + frameCostNs.hashCode()
        // contentHashCode gives 0 for null and depends only on the values, which keeps hashCode
        // consistent with equals.
        result = 31 * result + blockRange.contentHashCode()
        return result
    }

    override fun toString(): String {
        // contentToString prints the array as its values, such as [0, 0, …], or as null.
        return "FpsInfo(lastPage=$lastPage, currentPage=$currentPage, state=$state, " +
            "dropCount=$dropCount, dropCostNs=$dropCostNs, frameCostNs=$frameCostNs, " +
            "blockRange=${blockRange.contentToString()})"
    }
}
