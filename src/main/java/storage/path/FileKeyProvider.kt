/*
 * Declares a mapping from a key and a persist flag to a resolved string.
 */
package storage.path

interface FileKeyProvider {
    fun resolveKey(key: String, persist: Boolean) : String
}
