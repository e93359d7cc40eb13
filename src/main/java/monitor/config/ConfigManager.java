/*
 * Fetches report configs through registered ConfigFetcher objects and writes the returned codes
 * into an EventRepository, then answers whether a result code counts as success for a type and
 * API. init creates one single-thread scheduled executor, queues registration of the type 0
 * fetcher on it and subscribes to connectivity changes. The first connectivity change creates the
 * fetch task and submits it. Registration, fetching and retry scheduling all run as tasks on that
 * one executor, so they never overlap each other. init must run before submitTask or scheduleTask,
 * since the executor is only assigned there.
 */
package monitor.config;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.dalveren.sc.android.business.monitor.config.Config;

import eventcache.EventRepository;
import eventcache.ResultCodes;

import monitor.Monitor2;
import monitor.MonitorConfig;
import monitor.NetworkMonitor;
import monitor.SafeRunnable2;

import monitor.log.Logger2;

import monitor2.ConfigFetcher;
import monitor2.ConfigFetcherImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 处理监控report配置
 */
public class ConfigManager implements NetworkMonitor.ConnectivityListener {
    public final EventRepository reportConfigStore;
    /**
     * Fetchers keyed by type; registerFetcher keeps the first fetcher for a type and ignores later
     * ones with a warning.
     */
    public final Map<Integer, ConfigFetcher> fetchers;
    public final Monitor2 paramsProvider;
    public ScheduledExecutorService executor;
    /**
     * Counts consecutive failed fetch rounds and drives the growing retry delay. It resets to 0 on
     * a full success or after the sixth failure.
     */
    public int retryCount;
    /**
     * Created on the first connectivity change and reused for every retry, because fetchConfigs
     * reschedules this same object.
     */
    public Runnable retryTask;

    public ConfigManager(@NonNull Monitor2 manager, @NonNull EventRepository store) {
        paramsProvider = manager;
        reportConfigStore = store;
        fetchers = new HashMap<>();
    }

    public void init() {
        // One thread runs tasks in submission order, so the registration queued next runs before
        // any fetch submitted later.
        executor = Executors.newSingleThreadScheduledExecutor(ConfigManager::createThread);
        addFetcher(0, new ConfigFetcherImpl(reportConfigStore.getReporter()));
        NetworkMonitor.getInstance().addListener(this);
    }

    public static Thread createThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("handler_thread_config_manager");
        return thread;
    }

    private void registerFetcher(int type, ConfigFetcher fetcher) {
        if (fetchers.containsKey(type)) {
            Logger2.warn("sca_monitor", "ConfigManger::registerFetcher() => failed, the type has registered.");
        } else {
            fetchers.put(type, fetcher);
        }
    }

    private void fetchConfigs() {
        MonitorConfig initParams = paramsProvider.getConfig();
        if (initParams == null) {
            Logger2.error("sca_monitor","InitParams null and can't build init task");
            return;
        }

        List<ConfigFetcher> fetcherList = new ArrayList<>();
        for (ConfigFetcher fetcher : fetchers.values()) {
            // Only fetchers not yet ready are fetched. If every fetcher is ready, the round ends
            // without touching retryCount.
            if (!fetcher.isReady()) {
                fetcherList.add(fetcher);
            }
        }

        if (fetcherList.isEmpty()) {
            return;
        }

        int success = fetchAndApply(initParams, fetcherList);

        // Any fetcher that fails triggers a retry. Example: the first failure waits 5000 ms and
        // the fifth waits 25000 ms. The sixth resets retryCount to 0 and waits 3600000 ms, one
        // hour, before the ramp starts again.
        if (success != fetcherList.size()) {
            retryCount += 1;
            if (retryCount > 5) {
                Logger2.error("sca_monitor","Retry 5 times and still fail, retry after 3600000 second");
                retryCount = 0;
                scheduleTask(retryTask, 3600000);
            } else {
                scheduleTask(retryTask, 5000 * retryCount);
            }
            Logger2.warn("sca_monitor","Retry to fetch report config..." + retryCount);
        } else {
            retryCount = 0;
        }
    }

    /**
     * Returns how many fetchers gave back a non-null config list; a null list counts as a failure
     * and writes nothing. Each Config becomes a ResultCodes tagged with the fetcher's type, named
     * by its API and holding its codes.
     */
    public final int fetchAndApply(MonitorConfig initParams, Collection<ConfigFetcher> fetcherList) {
        int success = 0;
        for (ConfigFetcher fetcher : fetcherList) {
            if (fetcher.isReady()) {
                continue;
            }

            Pair<Boolean, List<Config>> pair = fetcher.fetchConfig(initParams.getAppId(), initParams.getChannel());
            boolean authentic = pair.first;
            List<Config> configs = pair.second;
            if (configs != null) {
                success++;
                List<ResultCodes> resultCodesList = new ArrayList<>();
                int type = fetcher.getType();
                for (Config config : configs) {
                    ResultCodes codes = new ResultCodes();
                    codes.setType(type);
                    codes.setName(config.getApi());
                    codes.setCodes(config.getCodes());
                    resultCodesList.add(codes);
                }
                // When the pair's first value is true the codes are stored. Otherwise removeEvents
                // is called for the type and the new list is not stored.
                if (authentic) {
                    reportConfigStore.updateCodes(resultCodesList);
                } else {
                    Logger2.warn("sca_monitor","disable the report config of " + type);
                    reportConfigStore.removeEvents(type);
                }
                Logger2.info("sca_monitor","ConfigManger fetch config completed");
            }
        }
        return success;
    }

    @Override
    public void onConnectivityChanged() {
        Logger2.info("sca_monitor","ConfigManger::onAvailable() => network is working now.");
        // The null check means only the first connectivity change starts a fetch. After that,
        // further rounds come from the retries that fetchConfigs schedules.
        if (retryTask == null) {
            retryTask = createFetchTask();
            submitTask(retryTask);
        }
    }

    /**
     * Returns false when no monitor config is available. Otherwise the type's common success codes
     * are checked first, and a hit returns true. If that misses, the API's own code list decides,
     * and with neither list stored the answer is false. Example: code 200 absent from the common
     * list but present in the API's list returns true.
     */
    public synchronized boolean isSuccessCode(int type, String api, int code) {
        MonitorConfig initParams = paramsProvider.getConfig();
        if (initParams == null) {
            return false;
        }

        ResultCodes totalCodes = reportConfigStore.getSuccessCodes(type);
        if (totalCodes != null) {
            List<Integer> codeList = totalCodes.getCodes();
            boolean inside = codeList != null && codeList.contains(code);
            Logger2.info("sca_monitor",api + " and code:" + code + " is in common_success_codes: "+ inside);
            if (inside) {
                return true;
            }
        }

        ResultCodes codes = reportConfigStore.getCodes(type, api);
        if (codes != null) {
            List<Integer> codeList = codes.getCodes();
            boolean inside = codeList != null && codeList.contains(code);
            Logger2.info("sca_monitor",api + " and code:" + code + " is in report api: "+ inside);
            return inside;
        }
        return false;
    }

    public final void submitTask(@NonNull Runnable runnable) {
        MonitorConfig initParams = paramsProvider.getConfig();
        // The handler is null when no monitor config is set, and it is passed to SafeRunnable2 as
        // it is.
        MonitorConfig.ExceptionHandler2 handler = initParams == null ? null : initParams.getExceptionHandler();
        executor.submit(new SafeRunnable2(handler, runnable));
    }

    /**
     * The delay is in milliseconds, matching the 5000 ms steps and the 3600000 ms wait used by
     * fetchConfigs.
     */
    public final void scheduleTask(@NonNull Runnable runnable, long delay) {
        MonitorConfig initParams = paramsProvider.getConfig();
        MonitorConfig.ExceptionHandler2 handler = initParams == null ? null : initParams.getExceptionHandler();
        executor.schedule(new SafeRunnable2(handler, runnable), delay, TimeUnit.MILLISECONDS);
    }

    public final Runnable createFetchTask() {
        return () -> fetchConfigs();
    }

    /**
     * Registers the fetcher for the given type on the config thread.
     */
    public void addFetcher(int type, @NonNull ConfigFetcher fetcher) {
        // Queued on the executor, so the fetchers map is changed on the same thread where
        // fetchConfigs reads it.
        submitTask(() -> registerFetcher(type, fetcher));
    }
}
