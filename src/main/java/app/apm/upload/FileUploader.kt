/*
 * Sends a report as a multipart/form-data POST with two parts. The file part holds the bytes of
 * reportFile, which is zipped first when it is a directory, and the event_data part holds
 * reportData. upload() refuses to send off Wi-Fi unless force is set, resolves the file, then
 * takes the encrypted path (AES-encrypted event_data, with the RSA-wrapped key sent in headers) or
 * the plain path. The encrypted path falls back to the plain one when encryption yields nothing.
 * All builder methods reuse one StringBuffer, outcomes go to the optional callback, and caught
 * errors are only logged.
 */
package app.apm.upload

import app.crypto.AesEncryption
import app.crypto.RsaEncryption
import app.device.ZipUtil
import app.dem.DemTokenManager
import app.file.ensureDirectory
import app.file.toFile
import app.filecache.CacheLocation
import app.filecache.FileCacheService
import sdk.ApmSdk
import util.LazyFactory
import apm.cleaner.CacheCleaner
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import com.dalveren.apm.filecache.service.clean.TriggerType
import dem.report.callback.ReportCallback
import solmevan.SolmeVanManager
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.min

class FileUploader(
    val reportData: String,
    val reportFile: String,
    url: URL,
    val canEncrypted: Boolean,
    val callback: ReportCallback? = null,
    val force: Boolean = false
) : DemUploader(url) {

    /**
     * Shared by both paths: the constructor sets the content type and token once, and the
     * encrypted path adds two key headers that the plain path removes.
     */
    val headers: HashMap<String, String> = hashMapOf()

    /**
     * Each builder clears this buffer first. Nesting still works because buildFileDisposition
     * returns its String before buildPartHeader clears the buffer.
     */
    val buffer = StringBuffer(512)

    init {
        // This boundary must match the one every builder writes, or the server cannot split the
        // parts.
        headers["Content-Type"] =
            "multipart/form-data;boundary=27182818284590452353602874713526"
        // The token is read once per instance, so every request from this uploader carries the
        // same one.
        headers["Authorization"] = "Bearer ${DemTokenManager.fetchToken()}"
    }

    override fun upload() {
        // When skipped here, the callback is never invoked.
        if (!force && !SolmeVanManager.netMonitor.getNetType().isWifi) {
            return
        }
        val file = resolveUploadFile()
        // Empty covers an empty path, an unreadable path and a failed zip; only a log entry
        // results, with no callback.
        if (file.isEmpty()) {
            ApmLog.error(TAG, "not found file $file")
            return
        }
        val uploadFile = File(file)
        if (canEncrypted && ApmSdk.config.cryptoState.isEncrypted) {
            uploadFileWithEncryption(uploadFile)
        } else {
            uploadFileWithoutEncryption(uploadFile)
        }
    }

    fun uploadFileWithEncryption(uploadFile: File) {
        val encryptedData = AesEncryption.encrypt(reportData, ApmSdk.config.cryptoState.secretKey)
        val encryptedKey =
            RsaEncryption.encrypt(AesEncryption.keyAndIv, ApmSdk.config.cryptoState.publicKey)
        // A null or empty ciphertext or wrapped key sends the report unencrypted instead of
        // failing.
        if (encryptedData == null || encryptedData.isEmpty() || encryptedKey.isNullOrEmpty()) {
            uploadFileWithoutEncryption(uploadFile)
            return
        }
        headers["x-mdap-encrypted-key"] = encryptedKey
        headers["x-mdap-algkey-version"] = "v1;${ApmSdk.config.cryptoState.keyVersion}"
        // As in the plain path, a null connection calls the callback before returning.
        val conn = openConnection(headers)
        if (conn == null) {
            callback?.onError(null, this)
            return
        }
        try {
            // Body order is file part header, file bytes, part boundary, event_data header,
            // ciphertext, closing boundary.
            DataOutputStream(conn.outputStream).use {
                it.writeBytes(buildPartHeader(buildFileDisposition(uploadFile.name)))
                FileInputStream(uploadFile).use { fis ->
                    // A zero-sized buffer would never reach the end of the stream.
                    fis.copyTo(it, min(fis.available(), IO_BUFFER_SIZE).coerceAtLeast(1))
                }
                it.writeBytes(buildPartBoundary())
                if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                    ApmLog.debug(
                        TAG,
                        "[dem_report][${url}] encryptedData the raw data is \n$reportData"
                    )
                }
                it.writeBytes(buildEventDataHeader())
                // write, not writeBytes, because the ciphertext is arbitrary binary.
                it.write(encryptedData)
                it.writeBytes(buildClosingBoundary())
            }
            // The response is checked only after use has closed the request stream.
            if (!isResponseSuccessful(conn)) {
                callback?.onError(conn, this)
            } else {
                callback?.onSuccess(conn)
            }
        } catch (oom: OutOfMemoryError) {
            pendingCount = 0
            ApmLog.error(TAG, "Out of memory")
        } catch (f: FileNotFoundException) {
            ApmLog.error(TAG, "$f: file not found")
        } catch (e: Exception) {
            ApmLog.errorWithThrowable(TAG, e)
        } catch (t: Throwable) {
            pendingCount = 0
            ApmLog.errorWithThrowable(TAG, t)
        }
        // Reached after success and after any caught failure.
        conn.disconnect()
    }

    fun uploadFileWithoutEncryption(uploadFile: File) {
        // Stops key headers from an earlier encrypted attempt on this instance riding along with
        // plaintext data.
        headers.remove("x-mdap-encrypted-key")
        headers.remove("x-mdap-algkey-version")
        val conn: HttpURLConnection? = openConnection(headers)
        try {
            if (conn == null) {
                callback?.onError(null, this)
            } else {
                DataOutputStream(conn.outputStream).use {
                    it.writeBytes(buildPartHeader(buildFileDisposition(uploadFile.name)))
                    FileInputStream(uploadFile).use { fis ->
                        // A zero-sized buffer would never reach the end of the stream.
                        fis.copyTo(it, min(fis.available(), IO_BUFFER_SIZE).coerceAtLeast(1))
                    }
                    it.writeBytes(buildPartBoundary())
                    if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                        ApmLog.debug(TAG, "[dem_report][${url}] data:\n$reportData")
                    }
                    // A single write covers the event_data header, the raw reportData and the
                    // closing boundary.
                    it.writeBytes(buildEventDataFooter())
                }
                if (!isResponseSuccessful(conn)) {
                    callback?.onError(conn, this)
                } else {
                    callback?.onSuccess(conn)
                }
            }
        } catch (oom: OutOfMemoryError) {
            pendingCount = 0
            ApmLog.error(TAG, "Out of memory")
        } catch (f: FileNotFoundException) {
            ApmLog.error(TAG, "$f: file not found")
        } catch (e: Exception) {
            ApmLog.errorWithThrowable(TAG, e)
        } catch (t: Throwable) {
            pendingCount = 0
            ApmLog.errorWithThrowable(TAG, t)
        }
        conn?.disconnect()
    }

    /**
     * Ends the file bytes and opens the next part, e.g. "\r\n--B\r\n" for boundary B.
     */
    fun buildPartBoundary(): String {
        buffer.delete(0, buffer.length)
        buffer.append("\r\n--")
            .append("27182818284590452353602874713526").append("\r\n")
        return buffer.toString()
    }

    /**
     * The blank line after the disposition separates part headers from part content.
     */
    fun buildPartHeader(disposition: String): String {
        buffer.delete(0, buffer.length)
        buffer.append("--").append("27182818284590452353602874713526").append("\r\n").append(
            disposition
        ).append("\r\n\r\n")
        return buffer.toString()
    }

    fun buildFileDisposition(fileName: String): String {
        buffer.delete(0, buffer.length)
        buffer.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName)
            .append("\"")
        return buffer.toString()
    }

    /**
     * Ends with "--" after the boundary, marking the final part.
     */
    fun buildEventDataFooter(): String {
        buffer.delete(0, buffer.length)
        buffer.append("Content-Disposition: form-data; name=\"event_data\"\r\n\r\n")
            .append(reportData).append("\r\n--")
            .append("27182818284590452353602874713526").append("--\r\n")
        return buffer.toString()
    }

    fun buildClosingBoundary(): String {
        buffer.delete(0, buffer.length)
        buffer.append("\r\n--")
            .append("27182818284590452353602874713526").append("--\r\n")
        return buffer.toString()
    }

    /**
     * Only the part header, so the encrypted path can write binary content after it.
     */
    fun buildEventDataHeader(): String {
        buffer.delete(0, buffer.length)
        buffer.append("Content-Disposition: form-data; name=\"event_data\"\r\n\r\n")
        return buffer.toString()
    }

    // A readable file is uploaded as is, a readable directory is zipped first.
    fun resolveUploadFile(): String {
        if (reportFile.isEmpty()) return ""

        if (File(reportFile).isFile && File(reportFile).canRead()) {
            return reportFile
        }
        if (File(reportFile).isDirectory && File(reportFile).canRead()) {
            // The zip lands in the upload cache, so a readable directory yields that zip's
            // absolute path.
            val outFile = CACHE.toFile("out", "zip")
            val out = outFile.absolutePath
            if (ZipUtil.zipDirectory(reportFile, out)) {
                return out
            }
        }
        return ""
    }

    /**
     * Opened only on first access, so plain-file uploads never touch the cache.
     */
    val CACHE: CacheLocation by LazyFactory.create {
        val cache = FileCacheService.open(
            "uploadFile",
            true,
            cleaner = CacheCleaner.createCountCleaner(TriggerType.FETCH, 3)
        )
        // The root directory is created before a zip is written into it.
        File(cache.rootPath).ensureDirectory()
        cache
    }

    companion object {
        private const val TAG = "FileUploader"
        /**
         * One MiB cap on the copy buffer: a 300-byte file gets a 300-byte buffer, a 5 MB file gets
         * 1048576.
         */
        private const val IO_BUFFER_SIZE = 1048576
    }
}
