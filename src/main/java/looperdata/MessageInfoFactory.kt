package looperdata

import com.dalveren.luban.module.looper.data.ExecutedMessageInfo

/**
 * Makes the entries the message monitor records. An entry is always a new object, because queued
 * entries stay referenced (and aggregates keep changing) after they are handed over.
 */
object MessageInfoFactory {

    fun create(): ExecutedMessageInfo? = ExecutedMessageInfo()

    fun createWithId(id: Long): ExecutedMessageInfo? = create()?.apply { this.id = id }

    /** A detached copy of [info], so later resets of the source leave it unchanged. */
    fun copy(info: ExecutedMessageInfo): ExecutedMessageInfo? = create()?.copyFrom(info)
}
