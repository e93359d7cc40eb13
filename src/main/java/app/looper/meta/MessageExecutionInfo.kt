/*
 * Holds one record of a looper message run: its type, wall and CPU time, optional frame phase
 * times, handler, callback, stack and timestamps, each serialized under the Gson field name given.
 * Value equality is written by hand. equals checks every field except endTime and compares the
 * stack array by content. hashCode mixes a subset of those same fields, so equal records always
 * hash alike. toString prints all fields and expands the stack array element by element.
 */
package app.looper.meta

import com.google.gson.annotations.SerializedName

/**
 * 消息执行详情，包含当前消息执行的耗时、所在任务、调用方堆栈等信息
 */
class MessageExecutionInfo(
        /**
         * 消息类型：
         * 0 - 普通类型的 Message
         * 1 - Runnable 类型的Message
         * 2 - doFrame（绘制帧）
         * 3 - 已发送还未执行的消息
         */
        @SerializedName("type") var messageType: MessageType = MessageTypes.TYPE_3,
        /**
         * 消息耗时
         */
        @SerializedName("wall_time") var wallTime: Long = 0L,
        /**
         * 当前线程执行该消息的时间
         */
        @SerializedName("cpu_time") var cpuTime: Long = 0L,
        /**
         * 是否为绘制帧消息
         */
        @SerializedName("do_frame") val doFrame: Boolean? = null,
        /**
         * 绘制帧的输入事件耗时
         * null 代表非绘制帧
         */
        @SerializedName("input_time") val inputTime: Long? = null,
        /**
         * 绘制帧的动画耗时
         * null 代表非绘制帧
         */
        @SerializedName("anim_time") val animTime: Long? = null,
        /**
         * 绘制帧的 traversal 耗时
         * null 代表非绘制帧
         */
        @SerializedName("traversal_time") val traversalTime: Long? = null,
        /**
         * 消息数量
         * 大于 1 代表进行了消息合并
         */
        @SerializedName("counts") var counts: Int = 1,
        /**
         * Message 的 what 字段
         */
        @SerializedName("what") var what: Int? = null,
        /**
         * 该消息的执行线程名字或所在 Handler 名字
         */
        @SerializedName("handler") var handler: String? = null,
        /**
         * 消息的 callback，当为 [MessageTypes.TYPE_1] 类型消息时不为空
         */
        @SerializedName("callback") var callback: String? = null,
        /**
         * 消息的堆栈，不参与序列化
         */
        @Transient var stackTrace: Array<StackTraceElement>? = null,
        /**
         * 消息的堆栈字符串
         */
        @SerializedName("stack") var stackTraceString: String? = null,
        /**
         * 发送消息时的时间戳
         */
        @SerializedName("occur_time") var occurTime: Long = 0L,
        /**
         * 消息处理完的时间戳
         */
        @SerializedName("end_time") var endTime: Long = 0L,
) {

    /**
     * Requires the exact runtime class, then compares fields in declaration order and stops at the
     * first difference. endTime is never compared, so two records that differ only in end
     * timestamp, for example 100 versus 200, are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != MessageExecutionInfo::class.java) return false
        other as MessageExecutionInfo
        if (this.messageType != other.messageType) return false
        if (this.wallTime != other.wallTime) return false
        if (this.cpuTime != other.cpuTime) return false
        if (this.doFrame != other.doFrame) return false
        if (this.inputTime != other.inputTime) return false
        if (this.animTime != other.animTime) return false
        if (this.traversalTime != other.traversalTime) return false
        if (this.counts != other.counts) return false
        if (this.what != other.what) return false
        if (this.handler != other.handler) return false
        if (this.callback != other.callback) return false
        // Arrays compare by identity with ==, so the stack is checked by content instead. Both
        // null passes, exactly one null fails, and two non-null arrays must hold equal elements in
        // the same order.
        if (this.stackTrace == null)
            if (null != other.stackTrace) return false
        if (this.stackTrace != null)
            if (other.stackTrace == null || !this.stackTrace!!.contentEquals(other.stackTrace)) return false
        if (this.stackTraceString != other.stackTraceString) return false
        return this.occurTime == other.occurTime
    }

    /**
     * Combines fields with the usual 31 multiplier. doFrame, the three frame phase times and
     * endTime are left out, which stays consistent with equals because every hashed field is also
     * compared there.
     */
    override fun hashCode(): Int {
        var result = this.messageType.hashCode()
        result = 31 * result + this.wallTime.hashCode()
        result = 31 * result + this.cpuTime.hashCode()
        result = 31 * result + this.counts
        // A null what or a null string adds 0, so what = null hashes the same as what = 0.
        result = 31 * result + (this.what ?: 0)
        result = 31 * result + (this.handler?.hashCode() ?: 0)
        result = 31 * result + (this.callback?.hashCode() ?: 0)
        // Uses contentHashCode to match the content comparison in equals. The array is marked
        // Transient for Gson but still takes part in hashing.
        result = 31 * result + (this.stackTrace?.contentHashCode() ?: 0)
        result = 31 * result + (this.stackTraceString?.hashCode() ?: 0)
        result = 31 * result + this.occurTime.hashCode()
        return result
    }

    /**
     * Some labels differ from the property names (wallTime prints as wallDuration, counts as
     * messageCounts), and endTime is included even though equals ignores it.
     */
    override fun toString(): String {
        return "MessageExecutionInfo(messageType=$messageType, " +
                "wallDuration=$wallTime, " +
                "cpuDuration=$cpuTime, " +
                "isDoFrame=$doFrame, " +
                "inputDuration=$inputTime, " +
                "animDuration=$animTime, " +
                "traversalDuration=$traversalTime, " +
                "messageCounts=$counts, " +
                "what=$what, " +
                "handler=$handler, " +
                "callback=$callback, " +
                "stackTrace=${stackTrace?.contentToString()}, " +
                "stackTraceString=$stackTraceString, " +
                "occurTime=$occurTime, " +
                "endTime=$endTime)"
    }
}
