/*
 * Opens POST connections to one URL and runs the subclass's upload after a delay, at most
 * pendingCount times. securityType, set once from the URL, decides whether openConnection installs
 * the HTTPS socket factory and hostname verifier.
 */
package app.apm.upload

import app.network.HostnameVerifierProvider
import app.network.SslSocketFactoryProvider
import com.dalveren.apm.base.log.ApmLog
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.delay

abstract class DemUploader(val url: URL) : UploadBase() {
  var securityType: Int = getProtocolType(url)
  @Volatile var pendingCount = 1

  fun openConnection(headers: HashMap<String, String>): HttpURLConnection? {
    // 30 s connect and read timeout
    val timeout: Int = 30000
    // The inner return exits openConnection directly, but exceptions thrown during setup are still
    // caught here, logged and turned into null.
    return kotlin.runCatching {
      val connect = url.openConnection()
      return (connect as? HttpURLConnection)?.apply {
        connectTimeout = timeout
        readTimeout = timeout
        // set this connection allow to send data to server
        doOutput = true
        // set the connection allow to read server's data
        doInput = true
        // disable cache
        useCaches = false
        requestMethod = "POST"
        setChunkedStreamingMode(1024 * 1024)
        setRequestProperty("Connection", "close")
        // Caller headers are set after the defaults, so a "Connection" header from the caller
        // replaces "close".
        for ((name, value) in headers) {
          setRequestProperty(name, value)
        }

        if (securityType == apmHttps) {
          val httpsUrlConnection = connect as? HttpsURLConnection
          httpsUrlConnection?.apply {
            setSSLSocketFactory(SslSocketFactoryProvider.socketFactory())
            setHostnameVerifier(HostnameVerifierProvider.hostnameVerifier())

            // Only HTTPS connections are connected here; plain HTTP ones connect on first use.
            connect()
          }
        }
      }
    }.onFailure {
      ApmLog.errorWithThrowable(TAG, it)
    }.getOrNull()
  }

  suspend fun uploadAfterDelay(delayTime: Long) {
    if (pendingCount <= 0) return
    delay(delayTime)
    // With pendingCount 1, two callers may both pass the early check, but only the first to take
    // the lock drops it to 0 and uploads.
    val claimed = synchronized(this) {
      if (pendingCount > 0) {
        pendingCount--
        true
      } else {
        false
      }
    }
    if (claimed) {
      upload()
    }
  }

  companion object {
    private const val TAG: String = "DemUploader"
  }
}
