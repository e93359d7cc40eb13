/*
 * Maps event type ids to shared strategy instances with their own thresholds and intervals;
 * sendIds lists exactly the mapped ids, while ids 0 and 1 are kept apart as legacy.
 */
package com.dalveren.shopeetracker.strategy

object EventTypeStrategyManager {

    // 单条event数据的最大容量
    const val singMaxByte = 200 * 1024

    val dic: Map<Int, EventTypeStrategy> = mapOf(
        2 to EventTypeStrategy(threshold = 30, interval = 10),
        3 to EventTypeStrategy(threshold = 5, interval = 10),
        4 to EventTypeStrategy(threshold = 1, interval = 10),
        5 to EventTypeStrategy(threshold = 5, interval = 10),
        6 to EventTypeStrategy(threshold = 30, interval = 10),
        7 to EventTypeStrategy(threshold = 1, interval = 0)
    )

    // 旧版本的事件
    val legacyIds = listOf(0, 1)

    // 发送数据时，记录的事件
    val sendIds: List<Int>
        get() = dic.keys.toList()
}
