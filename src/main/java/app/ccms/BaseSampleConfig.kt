package app.ccms

import com.google.gson.annotations.SerializedName

abstract class BaseSampleConfig : SampleConfig {
    @SerializedName("extra_sample_rate")
    private var sampleRate = 0

    @SerializedName("extra_max_size")
    private var maxSize = 24576

    /**
     * These extra limits sit beside the interface's getSampleRate and setMaxSize.
     */
    fun getExtraMaxSize() = maxSize

    fun getExtraSampleRate() = sampleRate

}
