/*
 * Models a rectangle selection with an id, a mutable position and a mutable size. Two boxes are
 * equal when all five fields match, and the hash is built from the same fields. default() hands
 * out one shared placeholder instance.
 */
package app.selectionbox

class SelectionBox(
    val boxId: Int, var top: Int, var left: Int,
    var width: Int, var height: Int) {

    override fun equals(other: Any?): Boolean {
        return this === other || other is SelectionBox
                && boxId == other.boxId
                && top == other.top
                && left == other.left
                && width == other.width
                && height == other.height
    }

    override fun hashCode(): Int {
        // The five fields are folded with multiplier 31, so boxId 1 and top 2 give 33 before left
        // is added.
        var result = boxId * 31 + top
        result = result * 31 + left
        result = result * 31 + width
        result = result * 31 + height
        return result
    }

    override fun toString(): String {
        return "Box(boxId=$boxId, top=$top, left=$left, width=$width, height=$height)"
    }

    companion object {
        /**
         * Id -1 with zero size is the placeholder, and default() returns this same object on every
         * call.
         */
        private val DEFAULT = SelectionBox(-1, 0, 0, 0, 0)

        fun default(): SelectionBox {
            return DEFAULT
        }
    }
}
