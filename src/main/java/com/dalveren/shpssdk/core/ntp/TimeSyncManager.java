package com.dalveren.shpssdk.core.ntp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.StringDecoder;
import com.dalveren.shpssdk.core.AppContextHolder;
import com.dalveren.shpssdk.core.model.ConfigManager;
import com.dalveren.shpssdk.core.model.ProbeConfig;

/**
 * Process-wide entry point for corrected time. Building the singleton starts a sync, so the first
 * getInstance call already loads config and queues probes.
 */
public final class TimeSyncManager {
    private BroadcastReceiver actionReceiver = null;

    private TimeSyncManager() {
        startSync();
    }

    public static long getSyncedTimeMillis() {
        return SyncScheduler.getSyncedTime();
    }

    public static String getSyncedTimeToken() {
        return SyncScheduler.getSyncedTimeToken();
    }

    private static volatile TimeSyncManager instance;

    public static TimeSyncManager getInstance() {
        if (instance == null) {
            synchronized (TimeSyncManager.class) {
                if (instance == null) {
                    instance = new TimeSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * The enabled flag is pushed before applySettings because applySettings queues probes at once,
     * and queueSyncTasks reads that flag.
     */
    public void startSync() {
        try {
            ConfigManager config = ConfigManager.getInstance();
            SyncScheduler.setSyncEnabled(config.isEnabled());
            ProbeConfig.Builder configBuilder = new ProbeConfig.Builder();
            configBuilder.setHosts(config.getStoredSplitList());
            configBuilder.setTimeout(config.getMaxBytes());
            configBuilder.setRetries(config.getRetryCount());
            configBuilder.setPeriod(config.getTimeoutMs());
            SyncScheduler.getInstance().applySettings(configBuilder.build());
            // Without a context the settings still apply and probes still run, but no broadcast
            // listener is registered.
            Context context = AppContextHolder.getInstance().getContext();
            if (context != null) {
                // Drop the previous receiver first so repeated startSync calls don't stack
                // listeners and fire several resyncs per broadcast.
                if (actionReceiver != null) {
                    context.unregisterReceiver(actionReceiver);
                    actionReceiver = null;
                }
                actionReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A null intent or an empty action is ignored.
                        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                            return;
                        }
                        String action = intent.getAction();
                        if (action.equals(StringDecoder.decode("141913051A1E12591E1B03121901591714031C181959213E3B3228263223", "uwwwuwvww"))
                                || action.equals(StringDecoder.decode("141812041A1E13591E1B02131801591614031C191858213E3A322D3A383329363F3639303032", "uvvvuwwww"))) {
                            SyncScheduler.getInstance().resetAndResync();
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction(StringDecoder.decode("16191105191F125B1C1903101902581716011E181B59223F3B302A243221", "wwuwvvvuu"));
                filter.addAction(StringDecoder.decode("171B13051A1E13591F1801121901591614021F1A1959213E3A322C393B3228363F3639313331", "vuwwuwwwv"));
                context.registerReceiver(actionReceiver, filter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
