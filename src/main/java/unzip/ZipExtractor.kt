package unzip

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException

/**
 * Unzips one archive into a folder; a damaged or missing archive throws ZipException.
 */
class ZipExtractor(private val zipPath: String) {
    @Throws(ZipException::class)
    fun extractTo(destPath: String) {
        ZipFile(zipPath).extractAll(destPath)
    }
}
