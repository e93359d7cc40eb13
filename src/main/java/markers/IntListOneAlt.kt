/*
 * Runtime-visible annotation; its companion values getter builds a new list holding 1.
 */
package markers

@Retention(AnnotationRetention.RUNTIME)
annotation class IntListOneAlt {
    companion object {
        val values: List<Int>
            get() = listOf(1)
    }
}
