package app.network

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection

/** The hostname verifier of the SDK's https uploads: the platform's default. */
object HostnameVerifierProvider {
    fun hostnameVerifier(): HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
}
