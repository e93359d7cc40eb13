package app.ccms

/**
 * Implementers supply a sampling rate and accept a maximum size.
 */
interface SampleConfig : ConfigBase {
    fun getSampleRate(): Int

    fun setMaxSize(value: Int)
}
