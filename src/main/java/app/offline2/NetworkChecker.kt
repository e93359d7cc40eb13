/*
 * Reports whether the active network is connected, returning false for a null context, no
 * ConnectivityManager, or no active network.
 */
package app.offline2

import android.content.Context
import android.net.ConnectivityManager

object NetworkChecker {
    fun isNetworkConnected(context: Context?): Boolean {
        context ?: return false

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        connectivityManager ?: return false

        return connectivityManager.activeNetworkInfo?.isConnected ?: false
    }
}
