/*
 * Keeps a process-wide cache from host name to resolved IP address text and saves it through
 * ValueStore as one joined string plus a single update time, which the constructor loads back at
 * start. resolveAsync takes a URL, extracts its host, and returns early when that host is cached
 * and still fresh, already being looked up, or the network is down. Otherwise it records the host
 * in pendingHosts and hands a LookupTask to the ApiManager executor. The task's callbacks write
 * the result through saveHost and clear the pending mark. resolvedHosts, pendingHosts and
 * lastUpdate are shared between caller threads and lookup threads.
 */
package com.dalveren.shpssdk.net.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.StringDecoder;
import com.dalveren.shpssdk.core.ValueStore;
import com.dalveren.shpssdk.core.model.ConfigManager;
import com.dalveren.shpssdk.core.ntp.TimeSyncManager;
import com.dalveren.shpssdk.http.ApiManager;
import com.dalveren.shpssdk.http.HttpClient;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DnsCache {
    /**
     * ValueStore key under which saveHost writes the joined list of every cached host and address.
     */
    private static final String DATA_KEY = StringDecoder.decode("25262528333B26293537353E32","vvvwwuuvv");
    /**
     * ValueStore key for lastUpdate, rewritten on each successful save.
     */
    private static final String TIMESTAMP_KEY = StringDecoder.decode("252625293139242A3437353E332A233E3832","vvvvuwwuw");

    private static final DnsCache INSTANCE = new DnsCache();

    /**
     * Host to address; entries are only added or overwritten, never removed.
     */
    private final ConcurrentHashMap<String, String> resolvedHosts = new ConcurrentHashMap<>();
    /**
     * Used as a set of hosts with a lookup in flight; the stored value is always an empty string.
     */
    private final ConcurrentHashMap<String, String> pendingHosts = new ConcurrentHashMap<>();
    /**
     * One timestamp for the whole cache rather than per host; 0 means never updated, which makes
     * every cached host count as stale.
     */
    private long lastUpdate = 0;

    private DnsCache() {
        try {
            // A negative stored time is reset to 0 so the freshness test in resolveAsync cannot
            // pass on a bad value.
            lastUpdate = ValueStore.getLong(StringDecoder.decode("24252529323B262A3636363E3329213C3830","wuvvvuuuu"), 0);
            if (lastUpdate < 0) {
                lastUpdate = 0;
            }
            String data = ValueStore.getString(StringDecoder.decode("262524283239252A3534363F32","uuwwvwvuv"), "");
            if (TextUtils.isEmpty(data)) {
                return;
            }

            // Each group must split into exactly two non-empty parts to be kept; malformed groups
            // are skipped silently.
            String[] groups = data.split(StringDecoder.decode("4D","vvvvvvuvw"));
            if (groups.length <= 0) {
                return;
            }

            for (String value : groups) {
                String[] kv = value.split(StringDecoder.decode("2909","uuwwwuwuv"));
                if (kv.length == 2
                        && !TextUtils.isEmpty(kv[0])
                        && !TextUtils.isEmpty(kv[1])) {
                    resolvedHosts.put(kv[0], kv[1]);
                }
            }
        } catch (Throwable e) {
            // Entries loaded before the failure stay in the map, so the cache can start partly
            // filled.
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the full stored string from the whole map on each call, not just the new pair.
     * Refreshing lastUpdate here also makes every other cached host look fresh again.
     */
    private synchronized void saveHost(String host, String address) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(address)) {
            return;
        }

        resolvedHosts.put(host, address);
        lastUpdate = TimeSyncManager.getSyncedTimeMillis();
        ValueStore.saveLong(TIMESTAMP_KEY, lastUpdate);

        // Persist all resolved hosts as key/value pairs joined by separators
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : resolvedHosts.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            // The separator goes only between entries, so the saved string has no leading or
            // trailing separator.
            if (sb.length() > 0) {
                sb.append(StringDecoder.decode("4C","wwwvwuuvv"));
            }

            sb.append(key);
            sb.append(StringDecoder.decode("0A","vuwwwwwuv"));
            sb.append(value);
        }

        ValueStore.saveString(DATA_KEY, sb.toString());
    }

    public interface Callback2 {
        void onSuccess(String host, String address);
        void onFailure(String host);
    }

    /**
     * Resolves synchronously with InetAddress.getByName on whatever thread runs it and reports the
     * textual form of the returned address. An empty host or any exception goes to onFailure, and
     * a null callback is allowed.
     */
    public static class LookupTask implements Runnable {
        public Callback2 callback;
        public String host;

        public LookupTask(String host, Callback2 callback) {
            this.host = host;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(host)) {
                if (callback != null) {
                    callback.onFailure(host);
                }

                return;
            }

            try {
                InetAddress address = InetAddress.getByName(host);
                String ip = address.getHostAddress();
                if (callback != null) {
                    callback.onSuccess(host, ip);
                }
            } catch (Throwable e) {
                if (callback != null) {
                    callback.onFailure(host);
                }
            }
        }
    }

    /**
     * The whole URL is lowercased before parsing, so hosts are cached in lowercase. Returns "" on
     * empty input or a parse exception; Uri.getHost can still return null, for example when there
     * is no scheme, and callers test with TextUtils.isEmpty, which treats null as empty.
     */
    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        try {
            Uri uri = Uri.parse(url.toLowerCase());
            return uri.getHost();
        } catch (Throwable ignored) {
        }

        return "";
    }

    private synchronized void removePending(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }

        if (pendingHosts.containsKey(host)) {
            pendingHosts.remove(host);
        }
    }

    public static DnsCache getInstance() {
        return INSTANCE;
    }

    /**
     * A host mapped to an empty string counts as unresolved.
     */
    public boolean isResolved(String host) {
        return !TextUtils.isEmpty(host)
                && resolvedHosts.containsKey(host)
                && !TextUtils.isEmpty(resolvedHosts.get(host));
    }

    public String getResolvedAddress(String host) {
        return isResolved(host) ? resolvedHosts.get(host) : "";
    }

    /**
     * Freshness example: with a TTL of 60000 and lastUpdate 1000, a call at time 50000 gives 49000
     * < 60000 and returns. At time 70000 the host is looked up again. Being synchronized makes the
     * pending check and put atomic with respect to saveHost and removePending.
     */
    public synchronized void resolveAsync(String url) {
        String host = extractHost(url);
        // Skip when the host is already cached and the cache is still fresh
        if (TextUtils.isEmpty(host)
                || (isResolved(host)
                && lastUpdate > 0
                && (TimeSyncManager.getSyncedTimeMillis() - lastUpdate) < ConfigManager.getInstance().getCacheTtlMs())) {
            return;
        }

        if (pendingHosts.containsKey(host) || !HttpClient.isNetworkAvailable()) {
            return;
        }

        // Marked before dispatch so a repeat call for the same host returns at the pending check
        // until the callback clears it.
        pendingHosts.put(host, "");
        ApiManager.getInstance().execute(new LookupTask(host, new Callback2() {
            @Override
            public void onSuccess(String ha, String address) {
                // Saving before clearing pending keeps a concurrent resolveAsync from starting a
                // duplicate lookup in between.
                saveHost(ha, address);
                removePending(ha);
            }

            @Override
            public void onFailure(String ha) {
                removePending(ha);
            }
        }));
    }
}
