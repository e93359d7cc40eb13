package app.pageloading2.detect

import com.google.gson.annotations.SerializedName

/**
 * One screenshot region's colour figures: the time its palette took (ms), the dominant colour's
 * share, the number of colours and the region's size.
 */
data class ColorRatioSample(
    @SerializedName("time")
    val time: Long,
    @SerializedName("ratio")
    val ratio: Double,
    @SerializedName("swatch_count")
    val swatchCount: Int,
    @SerializedName("area_width")
    val areaWidth: Int,
    @SerializedName("area_height")
    val areaHeight: Int,
)
