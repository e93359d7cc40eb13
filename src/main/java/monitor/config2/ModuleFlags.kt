/*
 * Maps monitoring module names to single-bit Long masks, so a set of modules can be held in one
 * Long by OR-ing masks; for example fps (1 shl 1 = 2) with startup (1 shl 2 = 4) gives 6.
 */
package monitor.config2

object ModuleFlags {
    private val FLAGS = hashMapOf(
        "storage" to (1L shl 10),
        "memory_leak" to (1L shl 5),
        "memory_ceiling" to (1L shl 6),
        "io" to (1L shl 7),
        "sqlite" to (1L shl 8),
        "file_info" to (1L shl 9),
        "fps" to (1L shl 1),
        "react" to (1L shl 4),
        "block" to 1L,
        "thread" to (1L shl 13),
        "activity" to (1L shl 3),
        "startup" to (1L shl 2),
        "okhttp" to (1L shl 11),
        "oktcp" to (1L shl 12),
        "url_connection" to (1L shl 11),
        "vm" to (1L shl 15),
        "crash" to (1L shl 14),
        "user_behavior" to (1L shl 16)
    )

    /**
     * Returns the backing HashMap itself, not a copy, so every caller sees the same entries.
     */
    fun flags() = FLAGS
}
