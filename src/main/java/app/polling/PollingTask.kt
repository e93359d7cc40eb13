package app.polling

/**
 * A Pollable polled again every delayMillis() while isActive(); isDelayed() tells whether the
 * first poll runs at once.
 */
interface PollingTask : Pollable {
    fun isActive(): Boolean

    fun isDelayed(): Boolean

    fun delayMillis(): Long
}
