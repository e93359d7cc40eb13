/*
 * Turns system broadcasts into a NetworkChangeTask run on the shared network executor half a
 * second later. Sticky replays and any broadcast within two seconds of the last one handled are
 * dropped.
 */
package app.network2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalveren.shopeetracker.manager.ExecutorsManager;
import com.dalveren.shopeetracker.utils.Logger;

import java.util.concurrent.TimeUnit;

import tracker.NetworkChangeTask;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public long lastReceiveTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A sticky broadcast is replayed on registration; skipping it avoids running the task for
        // the state already current at that moment.
        if (isInitialStickyBroadcast()) {
            return;
        }
        // Ignore broadcasts arriving within two seconds of the previous one
        long curTime = System.currentTimeMillis();
        if (curTime - lastReceiveTime < 2 * 1000) {
            return;
        }
        // The time is stored only after the throttle check passes, so ignored broadcasts do not
        // push the two-second window forward.
        lastReceiveTime = System.currentTimeMillis();
        Logger.debug("NetworkChangeReceiver", "onReceive called");
        NetworkChangeTask runnable = new NetworkChangeTask();
        ExecutorsManager.INSTANCE.getNetworkService().schedule(runnable
                , 500, TimeUnit.MILLISECONDS
        );
    }
}
