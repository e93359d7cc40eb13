/*
 * Declares the start, stop and per-frame callbacks that each frame consumer implements.
 */
package fps.smooth

// 帧事件消费者：一条帧数据可被多个消费者同时使用（如统计 / 采样）
interface FrameSink {
    fun start()
    fun stop()
    fun onFrame(frameNs: Long, dropCount: Int, endTime: Long, isScroll: Boolean)
}
