/*
 * Immutable cache entry whose toString prints the label CacheModel.
 */
package app.cache2

data class CacheModel2(val rowId: Long, val type: Int, val data: String) {
    override fun toString(): String {
        return "CacheModel(id=$rowId, type=$type, data=$data)"
    }
}
