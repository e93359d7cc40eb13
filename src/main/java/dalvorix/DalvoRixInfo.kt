/*
 * Value type identifying a tracked page. Two instances are equal exactly when both pageId and
 * isTransparent match, and hashCode combines the same two fields so it stays consistent with
 * equals.
 */
package dalvorix

class DalvoRixInfo(val pageId: String, val isTransparent: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DalvoRixInfo) return false
        if (pageId != other.pageId) return false
        if (isTransparent != other.isTransparent) return false
        return true
    }

    override fun hashCode(): Int {
        var result = pageId.hashCode()
        result = 31 * result + (if (isTransparent) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "DalvoRixInfo(pageId=$pageId, isTransparent=$isTransparent)"
    }
}
