/*
 * Represents one step of a user's path, built from a tracking event. Two nodes are equal when page
 * type, section, target type and a hash of the event data, with the view_common entry removed, all
 * match. UserPathTracker relies on that equality to spot a return to an earlier page, while nodeId
 * stays unique for each instance.
 */
package userpath

import app.tracking.event.PreSource
import app.tracking.event.TrackingEvent
import java.util.UUID

internal class UserPathNode(model: TrackingEvent) {
    private val eventName: String? = model.pageType
    private val pageName: String? = model.pageSection
    private val targetName: String? = model.targetType
    private val paramsHash: Int

    /**
     * A random UUID followed by the current milliseconds, so nodes that compare equal still get
     * different ids.
     */
    val nodeId = UUID.randomUUID().toString() + System.currentTimeMillis().toString()

    var preSource: PreSource? = null

    var revisited: Boolean = false

    init {
        // The data map is copied before view_common is removed, so the event's own map is left
        // unchanged.
        val params = model.data?.toMutableMap() ?: mutableMapOf()
        //remove view_common
        params.remove("view_common")
        // Only the hash is kept, so two parameter maps whose hashes collide make their nodes
        // compare equal.
        paramsHash = params.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val node = other as UserPathNode
        if (eventName != node.eventName) return false
        if (pageName != node.pageName) return false
        if (targetName != node.targetName) return false
        return paramsHash == node.paramsHash
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable String gives 0 for null, so null names do not throw.
        var result = eventName.hashCode()
        result = 31 * result + pageName.hashCode()
        result = 31 * result + targetName.hashCode()
        result = 31 * result + paramsHash
        return result
    }

    fun toPreSource(): PreSource {
        return PreSource(nodeId, eventName, pageName, targetName)
    }

}
