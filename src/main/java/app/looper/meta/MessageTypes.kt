/*
 * Names the four message type codes 0 to 3 as shared constants. The getters return TYPE_0, TYPE_1,
 * TYPE_2 and TYPE_3 in that order.
 */
package app.looper.meta

object MessageTypes {

    /**
     * 普通类型的 Message
     */
    val TYPE_0 = MessageType(0)

    /**
     * Runnable 类型的Message
     */
    val TYPE_1 = MessageType(1)

    /**
     * doFrame（绘制帧）
     */
    val TYPE_2 = MessageType(2)

    /**
     * 已发送还未执行的消息
     */
    val TYPE_3 = MessageType(3)

    fun getNormalType() = TYPE_0

    fun getSlowType() = TYPE_1

    fun getSystemType() = TYPE_2

    fun getIdleType() = TYPE_3
}
