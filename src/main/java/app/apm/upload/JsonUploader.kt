/*
 * Sends a JSON string as a gzip-compressed HTTP body, optionally encrypting it with AES and
 * sending the RSA-encrypted key material in a header. upload() writes a fresh bearer token into
 * the instance's shared headers map, then picks the encrypted or plain path. The encrypted path
 * falls back to the plain one when either encryption step yields nothing. Both paths open the
 * connection through the base class, report the outcome to the optional callback and disconnect in
 * a finally block.
 */
package app.apm.upload

import sdk.ApmSdk
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import app.crypto.AesEncryption
import app.crypto.RsaEncryption
import dem.report.callback.ReportCallback
import app.dem.DemTokenManager
import java.io.DataOutputStream
import java.net.URL
import java.nio.charset.Charset
import java.util.zip.GZIPOutputStream

/**
 * JSON 上传
 * 这里封装了json 类型的数据上传操作,你可以从网络线程或者你的上传线程里直接调用此方法上传,upload 方法内部不会在子线程里执行,该方法是一个同步方法,请注意在对应子线程中调用
 */
class JsonUploader(
        /**
         * 上传的数据
         */
        private val reportData: String,
        /**
         * 上传的url
         */
        url: URL,
        /**
         * 上传是否加密
         */
        private val canEncrypted: Boolean,
        /**
         * 上传回调
         */
        private val callback: ReportCallback?,
) : DemUploader(url) {
    /**
     * This map lives as long as the instance, so each path must set or remove the entries it
     * relies on; Content-Encoding stays gzip because both bodies are gzip-wrapped.
     */
    private val headers: HashMap<String, String> = HashMap<String, String>().apply {
        put("Content-Type", "application/json")
        put("Content-Encoding", "gzip")
    }

    override fun upload() {
        // The token is taken on each upload, so a retry after a 401 sends the refreshed one.
        headers["Authorization"] = "Bearer ${DemTokenManager.fetchToken()}"
        //判断是否需要加密
        if (canEncrypted && ApmSdk.config.cryptoState.isEncrypted) {
            uploadEncrypted()
        } else {
            uploadPlain()
        }
    }

    /**
     * 明文上传
     */
    private fun uploadPlain() {
        // Clears the encryption headers that an earlier encrypted attempt on this instance may
        // have left in the map.
        headers.remove("x-mdap-encrypted-key")
        headers.remove("x-mdap-algkey-version")
        headers["Content-Type"] = "application/json"
        val connection = openConnection(headers)
        try {
            // A null connection is reported as an error with no connection object, and the safe
            // call in the finally block then does nothing.
            if (connection == null) {
                callback?.onError(null, this)
                return
            }
            // Closing the gzip stream through use also closes the connection's output stream, so
            // the body is complete before the response is read.
            GZIPOutputStream(DataOutputStream(connection.getOutputStream())).use { gos ->
                if (ApmLog.level >= ApmLogState.DEBUG.value) {
                    ApmLog.debug(TAG, "[dem_report][$url] data:" + "\n" + reportData)
                }
                // UTF-8 encoding turns multibyte characters into their byte sequences before they
                // are compressed.
                val rawData = reportData.toByteArray(Charset.forName("utf-8"))
                gos.write(rawData)
                gos.finish()
            }
            if (!isResponseSuccessful(connection)) {
                callback?.onError(connection, this)
            } else {
                callback?.onSuccess(connection)
            }
        } catch (e: OutOfMemoryError) {
            // Running out of memory resets pendingCount, and the nested catches log any failure
            // raised while logging the large payload.
            pendingCount = 0
            try {
                ApmLog.logError(TAG, "data is $reportData \n", e)
            } catch (logError: Exception) {
                ApmLog.logError(TAG, "data is $reportData \n", logError)
            } catch (logError: OutOfMemoryError) {
                ApmLog.logError(TAG, "data is $reportData \n", logError)
            }
        } catch (e: Exception) {
            // Ordinary exceptions, such as I/O failures, are only logged: no callback runs and
            // pendingCount is left unchanged.
            ApmLog.logError(TAG, "data is $reportData \n", e)
        } catch (e: Throwable) {
            // Any other throwable resets pendingCount, as in the out-of-memory case.
            ApmLog.logError(TAG, "data is $reportData \n", e)
            pendingCount = 0
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * 加密上传
     */
    private fun uploadEncrypted() {
        // The body is encrypted with the configured secret key, and AesEncryption.keyAndIv is
        // RSA-encrypted with the public key so it can travel in a header.
        val encryptedData: ByteArray? = AesEncryption.encrypt(reportData, ApmSdk.config.cryptoState.secretKey)
        val encryptedKey = RsaEncryption.encrypt(AesEncryption.keyAndIv, ApmSdk.config.cryptoState.publicKey)
        // A null or empty result from either step sends the original JSON through uploadPlain
        // instead, so the report is not dropped.
        if (encryptedData == null || encryptedData.isEmpty() || encryptedKey.isNullOrEmpty()) {
            ApmLog.warn(TAG, "Encryption failed and will be reported in plaintext")
            uploadPlain()
            return
        }
        // These entries are written into the shared headers map; a plaintext upload on this
        // instance removes them and restores the JSON Content-Type.
        headers["x-mdap-encrypted-key"] = encryptedKey
        // The version header is "v1;" followed by the configured key version; a key version of 3
        // gives "v1;3".
        headers["x-mdap-algkey-version"] = "v1;" + ApmSdk.config.cryptoState.keyVersion
        // The body is ciphertext bytes, not JSON.
        headers["Content-Type"] = "application/octet-stream"
        val connection = openConnection(headers)
        // This check runs before the try, so the finally block is reached only with a non-null
        // connection.
        if (connection == null) {
            callback?.onError(null, this)
            return
        }
        try {
            GZIPOutputStream(DataOutputStream(connection.getOutputStream())).use { gos ->
                if (ApmLog.level >= ApmLogState.DEBUG.value) {
                    ApmLog.debug(TAG, "[dem_report][$url] encryptedData the raw data is \n$reportData")
                }
                // The ciphertext is compressed after encryption, which matches the gzip
                // Content-Encoding header.
                gos.write(encryptedData)
                gos.finish()
            }
            if (!isResponseSuccessful(connection)) {
                callback?.onError(connection, this)
            } else {
                callback?.onSuccess(connection)
            }
        } catch (e: OutOfMemoryError) {
            pendingCount = 0
            try {
                ApmLog.logError(TAG, "data is $reportData \n", e)
            } catch (logError: Exception) {
                ApmLog.logError(TAG, "data is $reportData \n", logError)
            } catch (logError: OutOfMemoryError) {
                ApmLog.logError(TAG, "data is $reportData \n", logError)
            }
        } catch (e: Exception) {
            ApmLog.logError(TAG, "data is $reportData \n", e)
        } catch (e: Throwable) {
            ApmLog.logError(TAG, "data is $reportData \n", e)
            pendingCount = 0
        } finally {
            connection?.disconnect()
        }
    }

    companion object {
        private const val TAG = "JsonUploader"
    }

}
