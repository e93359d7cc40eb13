package app.network

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

/** The socket factory of the SDK's https uploads: the platform's default. */
object SslSocketFactoryProvider {
    fun socketFactory(): SSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
}
