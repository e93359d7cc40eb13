package app.lanvinia

/**
 * 线程安全（SYNCHRONIZED）的 Lazy 工厂函数
 */

fun <T> createSynchronizedLazy(initializer: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)
