package app.ccms

import com.google.gson.annotations.SerializedName

abstract class BaseSampleConfig : SampleConfig {
    @SerializedName("extra_sample_rate")
    private var extraSampleRate = 0

    @SerializedName("extra_max_size")
    private var maxSize = 24576

    /**
     * These extra limits sit beside the interface's sampleRate and setMaxSize.
     */
    fun getExtraMaxSize() = maxSize

    fun getExtraSampleRate() = extraSampleRate

    override fun setMaxSize(value: Int) {
        maxSize = value
    }

}
