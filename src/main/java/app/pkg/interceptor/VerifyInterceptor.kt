/*
 * Compares every file named in the module's md5 list with its computed md5 and, when all match,
 * ends the chain with a success that carries the module directory's modification time. It never
 * calls proceed. verifyFiles and readLastModified are open and are reused by PreVerifyInterceptor.
 */
package app.pkg.interceptor

import app.json.GsonUtils2
import app.offline2.FileMd5Utils
import app.offline2.toOfflineTag
import com.dalveren.sc.offline.pkg.PkgErrorCode
import logcore.Logger2
import java.io.File
import java.io.FileReader
import java.io.IOException

open class VerifyInterceptor : Interceptor2 {
    companion object VerifyCompanion {
        private const val TAG = "VerifyInterceptor"
    }

    override fun intercept(chain: Interceptor2.Chain): PackageResponse {
        Logger2.info(TAG.toOfflineTag(), "verify all files start: ${chain.request().moduleId}")
        try {
            // Both a mismatch and an exception, such as a missing list file, give
            // ERROR_VERIFY_FAIL; only the exception case includes a message.
            if (!verifyFiles(chain.request())) {
                return PackageResponse(
                    chain.request().moduleId,
                    false,
                    PkgErrorCode.ERROR_VERIFY_FAIL
                )
            }
        } catch (e: Throwable) {
            return PackageResponse(
                chain.request().moduleId,
                false,
                PkgErrorCode.ERROR_VERIFY_FAIL,
                "something error: $e"
            )
        }


        // This recorded time is what PreVerifyInterceptor later compares in order to skip a full
        // md5 pass.
        val lastModifyTime = readLastModified(File(chain.request().moduleFileStructure.moduleDirPath()))
        Logger2.info(TAG.toOfflineTag(), "all files verify pass：${chain.request().moduleId}, $lastModifyTime")
        return PackageResponse(
            chain.request().moduleId,
            true,
            lastModifyTime = lastModifyTime
        )
    }

    /**
     * Keys are paths relative to the module directory. Files in the directory but not in the list
     * are never checked, and an empty list returns true.
     */
    @Throws(IOException::class)
    open fun verifyFiles(request: PackageRequest): Boolean {
        val fileMd5s = GsonUtils2.fromReaderType<Map<String, String>>(
            FileReader(request.moduleFileStructure.md5ListPath()),
            GsonUtils2.mapType(
                String::class.java,
                String::class.java
            )
        )

        // E.g.: { "index.html": "39a57a135e0a53e4db32b51c4cd94c6d" }
        fileMd5s.forEach { (fileName, fileMd5) ->
            if (FileMd5Utils.getMD5ByFile(File(request.moduleFileStructure.moduleDirPath(), fileName)) != fileMd5) {
                // Stops at the first mismatch, so only that one file is logged.
                Logger2.debug(TAG.toOfflineTag(), "${fileName} md5 failed, expected: $fileMd5")
                return false
            }
        }
        return true
    }

    /**
     * File.lastModified already returns 0 for a missing file or an I/O error, the same value as
     * the catch branch, and PreVerifyInterceptor treats 0 as no match.
     */
    open fun readLastModified(file: File): Long {
        return try {
            file.lastModified()
        } catch (e: Throwable) {
            0
        }
    }
}
