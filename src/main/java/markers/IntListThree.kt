/*
 * Runtime-visible annotation; its companion values getter builds a new list holding 3.
 */
package markers

@Retention(AnnotationRetention.RUNTIME)
annotation class IntListThree {
    companion object {
        val values: List<Int>
            get() = listOf(3)
    }
}
