/*
 * Events given to report run one at a time, in the order submitted, on a single named worker
 * thread. Each run walks the filter list, which may change the event, and stops at the first
 * filter that rejects it. Otherwise it stores the event as a one-element list. The filter list is
 * copy-on-write, so setConfigManager can add a filter while the worker is iterating.
 */
package monitor.report;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import eventcache.EventRepository;
import monitor.EventFilter;
import monitor.Monitor2;
import monitor.MonitorConfig;
import monitor.MonitorEvent;
import monitor.SafeRunnable2;
import monitor.config.ConfigManager;
import monitor.config.SlaEventAdjuster;
import monitor.log.Logger2;

/**
 * Takes reported events off the caller's thread, passes each through the filters and stores it in
 * the collector, whose save listener then decides on the upload.
 */
public class EventReporter {
    /**
     * Read on every report for the config current at that moment, not at construction.
     */
    public final Monitor2 monitor;
    public final EventRepository collector;
    public final List<EventFilter> filters;
    public final ExecutorService executor;

    public EventReporter(@NonNull Monitor2 monitor, @NonNull EventRepository collector) {
        this.monitor = monitor;
        this.collector = collector;
        this.filters = new CopyOnWriteArrayList<>();
        // A single thread keeps stored events in submission order. The factory below gives it its
        // name.
        this.executor = Executors.newSingleThreadExecutor(EventReporter::createThread);
    }

    public static Thread createThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("handler_thread_reporter");
        return thread;
    }

    /**
     * SLA events are adjusted by the fetched report config before they are stored.
     */
    public void setConfigManager(@NonNull ConfigManager configManager) {
        // Each call appends another adjuster, so calling it twice makes every SLA event pass
        // through two adjusters.
        filters.add(new SlaEventAdjuster(configManager));
    }

    public void report(@NonNull MonitorEvent event) {
        MonitorConfig config = monitor.getConfig();
        // Either the config or its handler may be null, and both cases pass null on to
        // SafeRunnable2.
        MonitorConfig.ExceptionHandler2 handler = config == null ? null : config.getExceptionHandler();
        executor.submit(new SafeRunnable2(handler, () -> save(event)));
    }

    private void save(MonitorEvent event) {
        for (EventFilter filter : filters) {
            // The first filter that rejects the event ends the run. Later filters never see it,
            // and nothing is stored.
            if (!filter.accept(event)) {
                Logger2.info("sca_monitor", "EventReporter::report() => filtered, eventId: " + event.getName());
                return;
            }
        }
        // Stored one event at a time. What follows depends on the collector's save listener.
        collector.saveEvents(Collections.singletonList(event));
    }
}
