/*
 * Holds per-event-type upload settings plus backoff state: failHandle halves the batch size and
 * doubles the interval, while successHandle restores the values captured at construction, not
 * later edits.
 */
package com.dalveren.shopeetracker.strategy

class EventTypeStrategy(
    // 是否记录埋点，默认开启
    var enable: Boolean = true,

    // 触发发送埋点的阈值，默认设置为20
    var threshold: Int = 20,

    // 发送埋点的间隔，默认10
    var interval: Int = 10,

    // 每次发送埋点的最大数量，默认100个
    var sendCount: Int = 100,

    // 每次发送埋点的最大容量，默认1048576（1024K/1M）
    var maxDataSize: Int = 1048576,

    // 当前事件是否需要上传
    var shouldUpload: Boolean = true
) {
    // 埋点计数
    var currentCount: Int = 0

    // 上次请求发送时间
    var lastSendTime: Long = 0

    // 默认发送间隔
    var defaultInterval = interval

    // 默认最大发送数量，用于重置该事件的最大发送数量
    var defaultSendCount = sendCount

    private val minSendCount = 1

    private val maxInterval = 600

    // 发送失败：减半发送数量，加倍发送间隔
    fun failHandle() {
        // Floors at minSendCount, so 3 becomes 1 and 1 stays 1.
        sendCount = Math.max(minSendCount, sendCount / 2)
        // Caps at maxInterval, so 400 becomes 600 rather than 800.
        interval = Math.min(maxInterval, interval * 2)
    }

    // 发送成功：恢复默认发送数量和间隔
    fun successHandle() {
        sendCount = defaultSendCount
        interval = defaultInterval
    }
}
