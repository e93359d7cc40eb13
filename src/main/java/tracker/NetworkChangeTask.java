package tracker;

import com.dalveren.shopeetracker.ShopeeTracker;
import com.dalveren.shopeetracker.eventhandler.EventSenderManager;

import app.device2.NetworkUtils2;

/**
 * Run after the network changed: once connected again, the tracker sends the events it kept.
 */
public class NetworkChangeTask implements Runnable {

    @Override
    public void run() {
        if (ShopeeTracker.isInitialized() && ShopeeTracker.getInstance().isEnabled()
                && NetworkUtils2.isNetworkConnected(ShopeeTracker.getInstance().getContext())) {
            EventSenderManager.INSTANCE.sendEvents();
        }
    }
}
