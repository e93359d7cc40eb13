package app.network

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

/** The socket factory of the SDK's https uploads: the reporter's SSL context if it set one, else the platform's default. */
object SslSocketFactoryProvider {
    @Volatile
    private var sslContext: SSLContext? = null

    fun setSslContext(context: SSLContext) {
        sslContext = context
    }

    fun socketFactory(): SSLSocketFactory = sslContext?.socketFactory ?: HttpsURLConnection.getDefaultSSLSocketFactory()
}
