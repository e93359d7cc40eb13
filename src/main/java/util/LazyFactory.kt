package util

/**
 * Lazy values of the SDKs, created once on first use (synchronized).
 */
object LazyFactory {
    @JvmStatic
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)
}

fun <T> createLazy(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)
