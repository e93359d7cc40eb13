/*
 * Adds a read-only sample rate and a settable maximum size to ConfigBase.
 */
package app.ccms

interface SampleConfig : ConfigBase {
    val sampleRate: Int

    fun setMaxSize(value: Int)
}
