/*
 * String helpers for exact-case suffix checks and for building offline log tags.
 */
package app.offline2

fun String.endsWithEither(extension1: String, extension2: String): Boolean {
    return endsWith(extension1, ignoreCase = false) || endsWith(extension2, ignoreCase = false)
}

fun String.toOfflineTag(): String {
    return OfflineLogTags.buildTag(this)
}
