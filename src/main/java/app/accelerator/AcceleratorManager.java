/*
 * Keeps per-page request configs and value resolvers, turns them into prefetch calls through
 * RequestBuilder and TaskScheduler, and lets the HTTP layer claim the results. A page calls
 * doRequests with its key, and each config whose page key matches is resolved with the global and
 * page resolvers and, if it builds, scheduled. Later, intercept finds a queued task by the
 * outgoing request's URL path, checks it with the task's matcher and returns the prefetched
 * response, removing the task once matched. The two registries are guarded by this object's
 * monitor, while task state lives in the scheduler.
 */
package app.accelerator;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.offline.config.ConfigHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import logcore.Logger2;

/**
 * Registry of request configs and value resolvers, grouped by page key. doRequests prefetches a
 * page's requests and intercept hands the responses out. Page keys are lowercased on entry. Every
 * public entry point returns early while the remote config disables the accelerator.
 */
public class AcceleratorManager {

    /**
     * Set lazily by getInstance; AcceleratorTask reads the alive time through getInstance, so both
     * share this one object.
     */
    public static AcceleratorManager instance;

    public final TaskScheduler scheduler = new TaskScheduler();

    /**
     * HashSet membership follows RequestConfig equality (page key and path, ignoring case), so
     * adding a config whose page key and path match one already held keeps the old one.
     */
    public final Set<RequestConfig> configs = new HashSet<>();
    /**
     * Keys are lowercased page keys; the entry under global_key_resolver is merged into every
     * page's set by getResolvers.
     */
    public final Map<String, Set<ValueResolver>> resolvers = new HashMap<>();

    public static synchronized AcceleratorManager getInstance() {
        if (instance == null) {
            instance = new AcceleratorManager();
        }
        return instance;
    }

    public synchronized void addResolver(@NonNull String pageKey, @NonNull ValueResolver resolver) {
        if (isDisabled()) return;
        final String key = pageKey.toLowerCase();

        Set<ValueResolver> valueResolvers = resolvers.get(key);
        // The first resolver for a page creates its set; adding the same resolver twice keeps one
        // entry.
        if (valueResolvers == null) {
            valueResolvers = new HashSet<>();
            resolvers.put(key, valueResolvers);
        }
        valueResolvers.add(resolver);
    }

    public void addConfigs(@NonNull List<RequestConfig> configs) {
        if (isDisabled()) return;
        synchronized (this) {
            this.configs.addAll(configs);
        }
    }

    public void cancelRequests(@NonNull String pageKey) {
        if (isDisabled()) return;
        final String key = pageKey.toLowerCase();

        Logger2.debug("accelerator_main", "cancelRequests() => pageKey: " + key);
        scheduler.cancelRequests(key);
    }

    public void clearConfigs() {
        if (isDisabled()) return;
        synchronized (this) {
            configs.clear();
        }
    }

    @Nullable
    public Response intercept(@NonNull Request request, boolean shouldWait) {
        if (isDisabled()) return null;
        // Only the URL path is used to find the task, and query and headers are checked afterwards
        // by the matcher.
        final String path = request.url().uri().getPath();

        // Returns the earliest added task whose config path equals this path ignoring case,
        // whatever its state.
        AcceleratorTask task = scheduler.findTaskByPageKey(path);
        if (task == null) {
            return null;
        }

        RequestMatcher config = task.getConfig();
        boolean matched = config.matches(request);

        Logger2.debug("accelerator_main",
                "doIntercept() => path: " + path + ", match: " + matched + ", state: " + task.getState());
        // An unmatched task stays queued for a later request.
        if (!matched) {
            return null;
        }

        long start = SystemClock.elapsedRealtime();
        // May block while the task is running and inside its wait window; see
        // AcceleratorTask.waitResult.
        Response response = task.getResult(shouldWait);  // wait result from accelerator.
        long end = SystemClock.elapsedRealtime();

        // Timing is reported only when a response is handed out.
        if (response != null) {
            // report metric data.
            AcceleratorReporter.reportRequestMatched(config.getPageKey(), config.getPath(), end - start);
        }

        Logger2.debug("accelerator_main", "doIntercept() => path: " + path + ", state: " + task.getState() +
                ", response: " + (response != null ? "valid" : "null") +
                ", time is " + (end - start));

        // The task is dropped after any match, even when the response is null, so each prefetch is
        // served at most once.
        scheduler.removeTask(task);
        return response;
    }

    public void doRequests(@NonNull String pageKey) {
        if (isDisabled()) return;
        final String key = pageKey.toLowerCase();

        Logger2.debug("accelerator_main", "doRequests() => pageKey: " + key);

        // Configs are filtered by page key ignoring case; resolvers are the merged global and page
        // set.
        List<RequestConfig> configs = getConfigsByPageKey(key);
        Set<ValueResolver> valueResolvers = getResolvers(key);

        for (RequestConfig config : configs) {
            RequestBuilder builder = new RequestBuilder(config, valueResolvers);
            RequestMatcher matcher = builder.createMatcher();
            Request request = builder.createRequest();
            // A null matcher or request means a template did not resolve, the URL is empty or the
            // method is not GET; that config is skipped without error.
            if (matcher != null && request != null) {
                Logger2.debug("accelerator_main", "doRequests() => execute, path: " + config.getPath());
                scheduler.schedule(matcher, request);
            }
        }
    }

    public final Set<ValueResolver> getResolvers(@NonNull String pageKey) {
        final String key = pageKey.toLowerCase();

        // A fresh set is returned so the caller can iterate it outside the lock while resolvers
        // are added or removed.
        Set<ValueResolver> target = new HashSet<>();
        synchronized (this) {
            Set<ValueResolver> globalSet = resolvers.get("global_key_resolver");
            if (globalSet != null) {
                target.addAll(globalSet);
            }

            Set<ValueResolver> pageSet = resolvers.get(key);
            if (pageSet != null) {
                target.addAll(pageSet);
            }
            return target;
        }
    }

    /**
     * Not gated by isDisabled; returns a new list, empty when no config matches.
     */
    @NonNull
    public final synchronized List<RequestConfig> getConfigsByPageKey(@NonNull String pageKey) {
        List<RequestConfig> target = new LinkedList<>();
        for (RequestConfig config : configs) {
            if (pageKey.equalsIgnoreCase(config.getPageKey())) {
                target.add(config);
            }
        }
        return target;
    }

    public synchronized void removeResolver(@NonNull String pageKey, @NonNull ValueResolver resolver) {
        if (isDisabled()) return;
        final String key = pageKey.toLowerCase();

        Set<ValueResolver> valueResolvers = resolvers.get(key);
        if (valueResolvers != null) {
            valueResolvers.remove(resolver);
        }
    }

    public long getAliveTime() {
        // Value of the remote config's getBlockList(), used by AcceleratorTask.waitResult as the
        // maximum age in milliseconds of a response it will hand out.
        return ConfigHolder.INSTANCE.getFirebaseConfig().getBlockList();
    }

    public void setClientBuilder(@Nullable OkHttpClient.Builder clientBuilder) {
        // Only calls created after this use the new client.
        scheduler.setClientBuilder(clientBuilder);
    }

    public boolean isDisabled() {
        // True whenever the remote config's isReportEnabled() is false; it is read on each call,
        // so a change applies to the next entry point.
        return !ConfigHolder.INSTANCE.getFirebaseConfig().isReportEnabled();
    }
}
