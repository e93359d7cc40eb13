/*
 * Reports whether the device has a connected active network, using either the context stored by
 * AppUtils.init or a context the caller passes.
 */
package app.json;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

public class NetworkUtils2 {

    public static boolean isNetworkAvailable() {
        Context appContext = AppUtils.getAppContext();
        if (appContext != null) {
            return isNetworkConnected(appContext);
        }
        return false;
    }

    public static boolean isNetworkConnected(@NonNull Context context) {
        NetworkInfo networkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network that is not yet connected
        // all give false.
        return (connectivityManager == null || (networkInfo = connectivityManager.getActiveNetworkInfo()) == null || !networkInfo.isConnected()) ? false : true;
    }
}
