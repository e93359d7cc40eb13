/*
 * Runs NTP queries against each configured host on TaskScheduler and publishes the first
 * successful client as the shared time source. applySettings and resetAndResync refill the retry
 * budget and queue one task per host; each task replaces that host's NtpClient in clientsByHost
 * and removes it again on failure. When a removal leaves the map empty, retryTask is posted after
 * settings.period and, while retries remain, requeues every host. getSyncedTime and
 * getSyncedTimeToken read the static lastClient and fall back to the plain wall clock or an empty
 * string.
 */
package com.dalveren.shpssdk.core.ntp;

import com.dalveren.shpssdk.core.TaskScheduler;
import com.dalveren.shpssdk.core.model.ProbeConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class SyncScheduler {
    /**
     * These limits go to NtpClient.requestOffset: round-trip delay must be under 750 ms, and root
     * delay and root dispersion at most 100 ms.
     */
    private static final int maxOffsetMs = 750;
    private static final float maxRootDelay = 100;
    private static final float maxRootDispersion = 100;
    private static volatile SyncScheduler instance;
    /**
     * Static and shared by all callers; it is set only while null, so the first host to succeed
     * stays current until resetAndResync clears it.
     */
    private static NtpClient lastClient;
    /**
     * When false, no requests are queued and synced time falls back to the wall clock.
     */
    private static boolean syncEnabled = true;
    private final Map<String, NtpClient> clientsByHost = Collections.synchronizedMap(new HashMap<String, NtpClient>());
    private final Runnable retryTask = new Runnable() {
        public void run() {
            // Each run spends one retry and requeues every host, so with retries set to 2 at most
            // two extra rounds follow the first.
            if (getRetries(SyncScheduler.this) > 0) {
                decrementRetries(SyncScheduler.this);
                triggerQueueSync(SyncScheduler.this);
            }
        }
    };
    private int remainingRetries;
    private ProbeConfig settings;

    public SyncScheduler() {
    }

    public static SyncScheduler getInstance() {
        if (SyncScheduler.instance == null) {
            synchronized (SyncScheduler.class) {
                if (SyncScheduler.instance == null) {
                    SyncScheduler.instance = new SyncScheduler();
                }
            }
        }

        return SyncScheduler.instance;
    }

    public static String getSyncedTimeToken() {
        if ((SyncScheduler.lastClient != null) && syncEnabled) {
            return SyncScheduler.lastClient.getClockOffset() + System.currentTimeMillis() + "";
        }
        return "";
    }

    private void queueSyncTasks() {
        if (!syncEnabled) {
            return;
        }
        final ProbeConfig probeConfig = this.settings;
        if (probeConfig == null || probeConfig.hosts.isEmpty()) {
            return;
        }
        for (final String host : probeConfig.hosts) {
            TaskScheduler.post(new Runnable() {
                public void run() {
                    // Replacing the entry means each run for a host starts with a fresh client.
                    clientsByHost.remove(host);
                    NtpClient ntpClient = new NtpClient();
                    clientsByHost.put(host, ntpClient);
                    try {
                        ntpClient.requestOffset(host, maxRootDelay, maxRootDispersion, maxOffsetMs, settings.timeout);
                        final NtpClient currentClient = getCurrentClient();
                        // Only the first success installs its client; later successes leave
                        // lastClient unchanged.
                        if (currentClient == null) {
                            setCurrentClient(ntpClient);
                        }
                    } catch (Throwable e) {
                        // Failed hosts leave the map while successful ones stay, so a retry is
                        // scheduled only once every host still in the map has failed.
                        removeClientFor(SyncScheduler.this, host);
                    }
                }
            });
        }
    }

    private synchronized void removeClient(String host) {
        this.clientsByHost.remove(host);
        if (this.clientsByHost.isEmpty()) {
            this.scheduleRetry();
        }
    }

    public static int getRetries(SyncScheduler syncScheduler) {
        return syncScheduler.remainingRetries;
    }

    public static NtpClient getCurrentClient() {
        return SyncScheduler.lastClient;
    }

    public static Map getClients(SyncScheduler syncScheduler) {
        return syncScheduler.clientsByHost;
    }

    public static NtpClient setCurrentClient(NtpClient client) {
        return SyncScheduler.lastClient = client;
    }

    public static void triggerQueueSync(SyncScheduler syncScheduler) {
        syncScheduler.queueSyncTasks();
    }

    public static void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    public static int decrementRetries(SyncScheduler syncScheduler) {
        // Post-decrement: returns the count before subtracting one.
        return syncScheduler.remainingRetries--;
    }

    public static ProbeConfig getSettings(SyncScheduler syncScheduler) {
        return syncScheduler.settings;
    }

    public static void removeClientFor(SyncScheduler syncScheduler, String host) {
        syncScheduler.removeClient(host);
    }

    public static long getSyncedTime() {
        if (SyncScheduler.lastClient == null || !syncEnabled) {
            return System.currentTimeMillis();
        }
        long clockOffset = SyncScheduler.lastClient.getClockOffset();
        long syncedTime = System.currentTimeMillis();

        return syncedTime + clockOffset;
    }

    private void scheduleRetry() {
        ProbeConfig probeConfig = this.settings;
        if (probeConfig == null) {
            return;
        }
        // With no retries left nothing is posted, so sync stays failed until applySettings or
        // resetAndResync refills the budget.
        if (this.remainingRetries <= 0) {
            return;
        }
        TaskScheduler.postDelayed(this.retryTask, probeConfig.period);
    }

    public void applySettings(ProbeConfig config) {
        this.settings = config;
        this.remainingRetries = config.retries;
        this.queueSyncTasks();
    }

    /**
     * Clearing lastClient lets the next successful host become current; until then getSyncedTime
     * returns the plain wall clock.
     */
    public void resetAndResync() {
        lastClient = null;
        if (this.settings != null) {
            this.remainingRetries = this.settings.retries;
        }
        this.queueSyncTasks();
    }
}
