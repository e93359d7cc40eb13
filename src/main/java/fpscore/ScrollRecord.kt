package fpscore

import com.google.gson.annotations.SerializedName

/**
 * One scroll gesture's frame histogram (fixed slots and variable-rate slots) with the tabs' scroll
 * tags at its end.
 */
class ScrollRecord(
    @SerializedName("drop_frames")
    val dropFrames: LongArray,
    @SerializedName("new_drop_frames")
    val newDropFrames: LongArray,
    @SerializedName("tabs")
    val tabs: Map<String, String>,
)
