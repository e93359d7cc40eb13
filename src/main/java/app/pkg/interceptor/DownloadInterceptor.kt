/*
 * Download stage of a package interceptor chain. It reports the start phase, reuses the file at
 * the module path if it is cache-valid and its MD5 matches, and otherwise downloads to a "_tmp"
 * sibling, renames it into place and verifies it. Only after that does it report success and hand
 * the request to chain.proceed. A rename failure, an MD5 mismatch or an IOException returns a
 * failed PackageResponse with the NET_DOWNLOAD_FAILED phase instead of proceeding.
 */
package app.pkg.interceptor

import app.json.FileUtils2
import app.offline2.FileMd5Utils
import app.offline2.toOfflineTag
import com.dalveren.sc.offline.pkg.PkgErrorCode
import com.dalveren.sc.offline.pkg.PkgPhaseCode
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import logcore.Logger2
import okhttp3.OkHttpClient
import okhttp3.Request

open class DownloadInterceptor : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain): PackageResponse {
        val request = chain.request()
        request.callback?.onPhase(request.requestId, PkgPhaseCode.NET_DOWNLOAD_START)
        val startTime = System.currentTimeMillis()
        try {
            // The MD5 check runs only when the cache check passes, so an invalid cache is never
            // hashed.
            if (FileUtils2.isCacheValid(chain.request().moduleFileStructure.filePath) &&
                verifyFile(request)
            ) {
                Logger2.info(TAG.toOfflineTag(), "download cache hit: ${chain.request().moduleFileStructure.filePath} ")
                request.callback?.onPhase(request.requestId, PkgPhaseCode.NET_DOWNLOAD_SUCCESS)
                return chain.proceed(request)
            }
            // Writing to a separate temp path keeps a partly downloaded stream away from the final
            // path that the cache check reads.
            val targetTmpFile =
                File(chain.request().moduleFileStructure.filePath + "_tmp")
            if (targetTmpFile.exists()) {
                targetTmpFile.delete()
            }
            downloadTo(request, targetTmpFile)
            // renameTo reports failure by returning false rather than throwing, so it is checked
            // here.
            if (!targetTmpFile.renameTo((File(chain.request().moduleFileStructure.filePath)))) {
                return PackageResponse(
                    request.moduleId, false,
                    getErrorCode(),
                    "rename error",
                    PkgPhaseCode.NET_DOWNLOAD_FAILED)
            }
            // A file that fails verification stays at the final path, but the next call
            // re-downloads it because the cache branch also requires a matching MD5.
            if (!verifyFile(request)) {
                return PackageResponse(
                    request.moduleId, false,
                    getErrorCode(),
                    "verify error",
                    PkgPhaseCode.NET_DOWNLOAD_FAILED)
            }
        } catch (e: IOException) {
            // Only IOException from download or hashing is turned into a failed response; the
            // reason comes from getErrorCode so that subclasses share this path.
            return PackageResponse(
                moduleId = request.moduleId,
                success = false,
                reason = getErrorCode(),
                phaseCode = PkgPhaseCode.NET_DOWNLOAD_FAILED)
        }
        request.callback?.onPhase(request.requestId, PkgPhaseCode.NET_DOWNLOAD_SUCCESS)
        return chain.proceed(request)
    }

    @Throws(IOException::class)
    open fun downloadTo(request: PackageRequest, targetTmpFile: File) {
        // Open so that subclasses can replace the transfer; this version builds a new client for
        // each call.
        val client = OkHttpClient()
        val downloadRequest = Request.Builder().url(request.downloadUrl).build()
        client.newCall(downloadRequest).execute().body!!.byteStream().use { `is` ->
            FileOutputStream(targetTmpFile).use { fos ->
                BufferedInputStream(`is`).use { input ->
                    val data = ByteArray(1024)
                    var count: Int
                    // Copies in 1 KB chunks and flushes after each write until read returns -1.
                    while (input.read(data).also { count = it } != -1) {
                        fos.write(data, 0, count)
                        fos.flush()
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    fun verifyFile(request: PackageRequest): Boolean {
        // Hashes the final path, not the temp file, so it must be called after the rename.
        val md5 = FileMd5Utils.getMD5ByFile(File(request.moduleFileStructure.filePath))
        return md5 == request.md5
    }

    /**
     * Subclasses override this to change the reason carried by every failed response from
     * intercept.
     */
    open fun getErrorCode(): PkgErrorCode {
        return PkgErrorCode.ERROR_DOWNLOAD_FAIL
    }

    companion object {
        const val TAG = "DownloadInterceptor"
    }
}
