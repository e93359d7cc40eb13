package app.filecache

import java.io.File

/**
 * One opened file cache: its folder (rootPath) and the prefix that file names are appended to
 * (path, the folder with a trailing separator).
 */
class CacheLocation(val rootPath: String) {
    val path: String = rootPath + File.separator
}
