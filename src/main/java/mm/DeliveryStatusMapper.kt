package mm

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import appcontext.AppContextProvider
import com.dalveren.luban.common.reporter.DeliveryStatus

/**
 * The network state a report is sent under, as the report's network_status value.
 */
object DeliveryStatusMapper {

    enum class NetworkStatus(val statusValue: Int) {
        NONE(0),
        WIFI(1),
        CELLULAR(2),
        OTHER(3);

        fun isConnected(): Boolean = this != NONE
    }

    private fun capabilities(): NetworkCapabilities? = try {
        val cm = AppContextProvider.getContext()
            ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        cm?.getNetworkCapabilities(cm.activeNetwork)
    } catch (e: Throwable) {
        null
    }

    fun getDeliveryStatus(): NetworkStatus {
        val caps = capabilities() ?: return NetworkStatus.NONE
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkStatus.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkStatus.CELLULAR
            else -> NetworkStatus.OTHER
        }
    }

    /**
     * An upload's outcome from its HTTP status: 2xx is delivered; 408, 429 and other errors are
     * kept to retry; any other 4xx is rejected for good.
     */
    fun toStatus(responseCode: Int): DeliveryStatus = when (responseCode) {
        in 200..299 -> DeliveryStatus.DELIVERED
        408, 429 -> DeliveryStatus.UNDELIVERED
        in 400..499 -> DeliveryStatus.FAILURE
        else -> DeliveryStatus.UNDELIVERED
    }

    fun isVpnConnected(): Boolean =
        capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
}
