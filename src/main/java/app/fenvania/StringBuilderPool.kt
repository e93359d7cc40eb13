/*
 * Gives each thread its own reusable StringBuilder, created with capacity initSize.
 */
package app.fenvania

class StringBuilderPool (initSize: Int) {
    private val builders: ThreadLocal<StringBuilder> = StringBuilderLocal(initSize)

    fun acquire(): StringBuilder {
        val builder = builders.get()
        // The builder is cleared but keeps its capacity; a later acquire on the same thread
        // returns this same builder.
        builder.setLength(0)
        return builder
    }

    class StringBuilderLocal(private val initSize: Int) : ThreadLocal<StringBuilder>() {
        override fun initialValue(): StringBuilder {
            return StringBuilder(initSize)
        }
    }
}
