/*
 * Keeps an ordered list of page-view nodes and stamps each tracking event with path fields: the
 * previous node id, a back flag, its own id and its source. A view event either pushes a new node
 * or, when an equal node is already indexed, rewinds to it and drops the index entries after it.
 * Click and other events only copy fields from the current node, and a click is also kept as
 * pending so the next new view names it as its source. All path state lives in this singleton.
 */
package userpath

import app.tracking.event.PreSource
import app.tracking.event.TrackingEvent

internal object UserPathTracker {

    private val nodes = mutableListOf<UserPathNode>()

    /**
     * Maps a node's hashCode to its position in nodes; a matching hash is treated as the same
     * page.
     */
    private val nodeIndexByHash = mutableMapOf<Int, Int>()

    /**
     * -1 means the path is empty; after a rewind it can sit below nodes.size - 1.
     */
    private var currentIndex = -1

    /**
     * 按照埋点顺序，最新的一个点击操作，如果操作埋点没有更新过后面的埋点则保存，否则为空
     */
    private var pendingNode: UserPathNode? = null

    fun recordEvent(model: TrackingEvent) {
        when (model.operation) {
            "click" -> recordClickNode(model)
            "view" -> recordViewEvent(model)
            else -> recordNode(model)
        }
    }

    fun recordNode(model: TrackingEvent) {
        val node = UserPathNode(model)
        fillModel(model, node)
    }

    private fun recordClickNode(model: TrackingEvent) {
        val node = UserPathNode(model)

        fillModel(model, node)

        // This is set after fillModel, so the click's own fields come from the current node and
        // not from itself.
        pendingNode = node
    }


    private fun recordViewEvent(model: TrackingEvent) {
        val node = UserPathNode(model)
        val key = node.hashCode()

        // index 越界时重置
        if (currentIndex >= nodes.size) {
            // Resets the path if currentIndex has run past the end of the list.
            reset()
        }

        // A hash that is already indexed is treated as going back to that page.
        if (nodeIndexByHash.containsKey(key)) {
            // 按照后退方式重新排列
            revisitNode(node)
        } else {
            // 按照pageview方式记录
            // 超过阈值重置
            if (nodes.size >= 250) {
                reset()
            }
            pushNode(node)
        }

        //填充 userpath相关字段
        val lastStgId = if (currentIndex != 0) nodes[currentIndex - 1].nodeId else "PATH_ROOT_FIRST"
        model.setLvId(lastStgId)
        model.setBack(node.revisited)
        model.setVId(node.nodeId)
        model.setPreSource(node.preSource)

        // Any view ends the pending click, so a click only sources the very next new view.
        pendingNode = null
    }

    internal fun reset() {
        nodeIndexByHash.clear()
        nodes.clear()
        pendingNode = null
        currentIndex = -1
    }

    private fun fillModel(model: TrackingEvent, pathNode: UserPathNode) {
        var lastStgId = "PATH_ROOT_FIRST"
        // With an empty path the fields take the root marker, a false back flag and the root
        // PreSource.
        var lastCivId: PreSource? = firstPreSource
        var back = false
        if (currentIndex != -1) {
            lastStgId = nodes[currentIndex].nodeId
            lastCivId = nodes[currentIndex].preSource
            back = nodes[currentIndex].revisited
        }

        model.setLvId(lastStgId)
        model.setBack(back)
        model.setVId(pathNode.nodeId)
        model.setPreSource(lastCivId)
    }

    private fun pushNode(node: UserPathNode) {
        val key = node.hashCode()
        var lastEvent: PreSource? = firstPreSource
        // A pending click becomes the source. On a path that already has nodes but no click, the
        // source is null, and on an empty path it is the root marker.
        when {
            pendingNode != null -> {
                lastEvent = pendingNode!!.toPreSource()
            }
            currentIndex != -1 -> {
                lastEvent = null
            }
        }

        node.preSource = lastEvent
        node.revisited = false

        // After a rewind the next slot is overwritten instead of appended. With A, B, C and
        // currentIndex 0, a new D replaces B at index 1 and C stays at index 2.
        if (currentIndex < nodes.size - 1) {
            //在中间
            nodes[++currentIndex] = node
        } else {
            //最后
            nodes.add(node)
            currentIndex++
        }
        nodeIndexByHash[key] = currentIndex
    }


    private fun revisitNode(node: UserPathNode) {
        val key = node.hashCode()
        val targetIndex = nodeIndexByHash[key]
        if (targetIndex != null && currentIndex < nodes.size && targetIndex >= 0) {
            //先删除中间的
            for (i in currentIndex downTo targetIndex) {
                nodeIndexByHash.remove(nodes[i].hashCode())
            }

            //继承原来的 preSource
            node.preSource = nodes[targetIndex].preSource

            node.revisited = true

            currentIndex = targetIndex
            nodes[currentIndex] = node
            nodeIndexByHash[key] = currentIndex
        } else if (targetIndex != null) {
            reset()
            return
        }
    }

    /**
     * Created once, on first use, as the root marker for all four fields, and used as the source
     * when the path is empty.
     */
    private val firstPreSource: PreSource by lazy {
        PreSource(
            "PATH_ROOT_FIRST",
            "PATH_ROOT_FIRST",
            "PATH_ROOT_FIRST",
            "PATH_ROOT_FIRST",
        )
    }

}
