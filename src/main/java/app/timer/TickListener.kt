/*
 * Receives countdown callbacks: the remaining tick with the total, then completion.
 */
package app.timer

interface TickListener {
    fun onTick(curTick: Long, sumTick: Long)
    fun onFinish()
}
