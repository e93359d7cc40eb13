/*
 * Watches connectivity broadcasts and notifies the registered listeners when the active network
 * reports connected. A lazily created singleton owns one receiver and a copy-on-write listener
 * list. The receiver reads that list on each broadcast. Disconnects, and broadcasts with no active
 * network, produce no callback.
 */
package monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitor {
    private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Double-checked locking; it relies on the volatile instance field so that other threads see a
     * fully built object.
     */
    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }
    
    public static volatile NetworkMonitor instance;
    public final ConnectivityReceiver receiver;
    public final CopyOnWriteArrayList<ConnectivityListener> listeners;

    public NetworkMonitor() {
        receiver = new ConnectivityReceiver();
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Each call registers the same receiver again with the given context.
     */
    public void register(@NonNull Context context) {
        IntentFilter filter = new IntentFilter(CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
    }

    public void addListener(@NonNull ConnectivityListener listener) {
        // Duplicates are kept, so a listener added twice is called twice per broadcast.
        listeners.add(listener);
    }

    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case, and a missing connectivity service or active
            // network ends handling silently.
            if (CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
                ConnectivityManager conn = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conn == null) {
                    return;
                }
                NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                if (networkInfo == null) {
                    return;
                }
                if (networkInfo.isConnected()) {
                    // Iteration works on a snapshot, so listeners added during notification do not
                    // disturb the loop.
                    for (ConnectivityListener listener : listeners) {
                        listener.onConnectivityChanged();
                    }
                }
            }
        }
    }

    public interface ConnectivityListener {
        void onConnectivityChanged();
    }
}
