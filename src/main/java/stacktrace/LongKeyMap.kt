package stacktrace

import java.util.concurrent.ConcurrentHashMap

/**
 * A thread-safe map keyed by thread id, read from the looper threads and written by the monitor.
 */
class LongKeyMap<K : Any, V : Any> : ConcurrentHashMap<K, V>()
