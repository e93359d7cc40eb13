package storage

/**
 * The folder of one offline app version, which holds its unzipped modules.
 */
class AppStorage(private val directoryPath: String) {
    fun getDirectoryPath(): String = directoryPath
}
