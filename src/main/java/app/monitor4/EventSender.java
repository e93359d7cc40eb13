/*
 * Sends stored monitor events to per-type reporters by two paths. A save notification sends one
 * batch for a type once its stored count reaches the configured threshold and its per-type delay
 * has passed. A fixed-rate timer drains every registered type in batches of 100. Registration,
 * delay resets and report work are submitted to the single-thread scheduler that startSender
 * creates, so startSender must run before anything that calls runOnExecutor or scheduleTimer. Rows
 * are deleted from the event store only after a successful send, and failures double a per-type
 * delay or, after repeated failed timer rounds, the timer interval.
 */
package app.monitor4;

import android.util.Pair;

import androidx.annotation.NonNull;

import eventcache.DbCache;
import eventcache.EventRepository;
import monitor.EventListFilter;
import monitor.MonitorConfig;
import monitor.MonitorEvent;
import monitor.Monitor2;
import monitor.NetworkMonitor;
import monitor.SafeRunnable2;
import monitor.log.Clock;
import monitor.log.Logger2;
import storage.LocalEventStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EventSender implements EventRepository.SaveListener, NetworkMonitor.ConnectivityListener {
    private static final String LOG_TAG_MONITOR = "sca_monitor";
    /**
     * Pause in milliseconds between retry rounds inside one timer run.
     */
    private static final long INTERVAL_BEFORE_RETRY = 10000L;
    /**
     * Starting and reset value of each type's delay, and also the first delay of a forced timer
     * start.
     */
    private static final long INITIAL_REPORT_DELAY = 10000L;
    /**
     * Timer interval used when no config is available; 300000 ms is five minutes.
     */
    private static final long DEFAULT_INTERVAL = 300000L;
    /**
     * Consecutive failed timer rounds after which the timer interval is doubled.
     */
    private static final long FAILURE_COUNT_THRESHOLD = 3L;

    public final Monitor2 settings;
    public final EventRepository eventStore;
    /**
     * Keyed by event type and written only by registerReporter, which runs on the scheduler
     * thread.
     */
    public final Map<Integer, ReporterState> reporters;
    /**
     * Null until startSender runs; runOnExecutor and scheduleTimer dereference it.
     */
    public ScheduledExecutorService scheduler;
    public final TimerHolder timer;

    public EventSender(@NonNull Monitor2 settings, @NonNull EventRepository eventStore) {
        this.settings = settings;
        this.eventStore = eventStore;
        this.reporters = new HashMap<>();
        this.timer = new TimerHolder();
    }

    /**
     * Going through the scheduler orders registration with the report work that reads the map.
     */
    public void registerReporterAsync(int type, @NonNull EventListFilter reporter) {
        runOnExecutor(() -> registerReporter(type, reporter));
    }

    private void registerReporter(int type, EventListFilter reporter) {
        // For a duplicate type the first reporter stays and the new one is dropped with a warning.
        if (reporters.containsKey(type)) {
            Logger2.warn(LOG_TAG_MONITOR, "EventSender::registerReporter() => failed, the type has registered.");
            return;
        }
        ReporterState state = new ReporterState(type, reporter);
        reporters.put(type, state);
    }

    public void startSender() {
        NetworkMonitor.getInstance().addListener(this);
        scheduler = Executors.newSingleThreadScheduledExecutor(
                EventSender::newSenderThread);
        // Types 0 and 1 share one LocalEventStorage instance built on the store's reporter.
        LocalEventStorage defaultReporter = new LocalEventStorage(eventStore.getReporter());
        registerReporterAsync(0, defaultReporter);
        registerReporterAsync(1, defaultReporter);
        // A forced start waits 10000 ms before the first timer run, then repeats at the configured
        // interval.
        startTimerInitially();
    }

    @Override
    public void onEventsSaved(@NonNull List<DbCache> events) {
        // While a timer run is draining, save notifications are ignored; that run keeps loading
        // from the store until counts reach zero.
        if (timer.reporting) {
            return;
        }
        runOnExecutor(() -> onCountChanged(events));
    }

    @Override
    public void onConnectivityChanged() {
        Logger2.info(LOG_TAG_MONITOR, "EventSender::onAvailable() => network is working now.");
        // The delay reset is queued on the scheduler, while the timer restart happens on the
        // calling thread and cancels any pending run.
        runOnExecutor(this::resetReportDelays);
        timer.startTimer(true);
    }

    private void onCountChanged(@NonNull List<DbCache> events) {
        reportCountChanged(events);
    }

    public final void startTimerInitially() {
        timer.startTimer(true);
    }

    public static Thread newSenderThread(@NonNull Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("handler_thread_sender");
        return thread;
    }

    public final void runOnExecutor(@NonNull Runnable action) {
        MonitorConfig config = settings.getConfig();
        // The config's exception handler, or null when there is no config, is handed to
        // SafeRunnable2 together with the action.
        MonitorConfig.ExceptionHandler2 handler = config == null ? null : config.getExceptionHandler();
        scheduler.submit(new SafeRunnable2(handler, action));
    }

    public final ScheduledFuture<?> scheduleTimer(@NonNull Runnable action, long delay, long interval) {
        MonitorConfig config = settings.getConfig();
        MonitorConfig.ExceptionHandler2 handler = config == null ? null : config.getExceptionHandler();
        // The scheduler has one thread, so a run that takes longer than the interval delays the
        // next run instead of overlapping it.
        return scheduler.scheduleAtFixedRate(new SafeRunnable2(handler, action), delay, interval, TimeUnit.MILLISECONDS);
    }

    public final void onTimerReport() {
        Logger2.info(LOG_TAG_MONITOR, "EventSender::onTimerReport() => current interval: " + timer.interval);
        timer.reporting = true;
        Set<Integer> fastTypes = reporters.keySet();
        // keySet is a live view of the map, so removals are made on a copy to leave the map
        // untouched.
        Set<Integer> remainingTypes = new HashSet<>(fastTypes);
        // Retries the remaining types until none are left or the timer stops; backs off after repeated failures.
        do {
            Iterator<Integer> iterator = remainingTypes.iterator();
            boolean hasSucceed = false;
            while (iterator.hasNext()) {
                // startTimer cancels the running future with interruption, which sets this
                // thread's interrupt flag and ends the round early.
                if (!timer.isRunning()) {
                    break;
                }
                int type = iterator.next();
                ReporterState reporterState = reporters.get(type);
                if (reporterState == null) {
                    continue;
                }
                Pair<Boolean, Long> result = reportInternalByTypeForTimer(reporterState);
                if (result.first) {
                    hasSucceed = true;
                }
                long restCount = result.second;
                // A type leaves the set only when nothing remains; with 250 stored rows and
                // batches of 100, successful sends go 250, 150, 50, 0 over three rounds.
                if (restCount == 0) {
                    iterator.remove();
                }
            }
            // One success in the round resets the failure count, so only rounds with no success
            // add to it.
            timer.recordResult(hasSucceed);
            // After three failed rounds the interval doubles, for example 300000 to 600000. The
            // unforced restart keeps that doubled value and waits one full interval before its
            // first run.
            if (timer.hasTooManyFailures()) {
                timer.doubleInterval();
                timer.startTimer(false);
                break;
            }
            // An interrupt during the sleep restores the flag, so isRunning turns false and the
            // do-while ends.
            if (remainingTypes.size() > 0 && timer.isRunning()) {
                sleepBeforeRetry();
            }
            if (remainingTypes.size() == 0) {
                break;
            }
        } while (timer.isRunning());
        timer.reporting = false;
    }

    public final void sleepBeforeRetry() {
        try {
            Thread.sleep(INTERVAL_BEFORE_RETRY);
        } catch (InterruptedException ignored) {
            // Restoring the flag lets isRunning see the cancellation.
            Thread.currentThread().interrupt();
        }
    }

    public final void reportCountChanged(@NonNull List<DbCache> events) {
        Logger2.debug(LOG_TAG_MONITOR, "EventSender::countChangedReport() => count: " + events.size());
        // Deduplicating means each type is checked once per notification, however many of its rows
        // were saved.
        Set<Integer> countChangedTypes = collectTypes(events);
        for (Integer type : countChangedTypes) {
            ReporterState reporterState = reporters.get(type);
            if (reporterState == null) {
                continue;
            }
            reportInternalByTypeForCount(reporterState);
        }
    }

    public final void reportInternalByTypeForCount(@NonNull ReporterState state) {
        Logger2.debug(LOG_TAG_MONITOR, "EventSender::reportInternalByTypeForCount() => type: " + state.type);
        int type = state.type;
        // The threshold is both the minimum stored count and the batch size; it is 100 when there
        // is no config.
        int countThreshold = getCountThreshold();
        long totalEvents = eventStore.countEvents(type);
        if (totalEvents < countThreshold) {
            Logger2.info(LOG_TAG_MONITOR, "EventSender::reportInternalByTypeForCount() => event count < " + countThreshold + ", current is " + totalEvents);
            return;
        }
        // Because lastReportTime starts at 0, the first check passes. After a failure at time t
        // the delay is 20000, so the next count-triggered send waits until t + 20000.
        long contract = state.lastReportTime + state.reportDelay;
        if (Clock.nowMillis() < contract) {
            Logger2.info(LOG_TAG_MONITOR, "EventSender::reportInternalByTypeForCount() => current delay not match: " + state.reportDelay);
            return;
        }
        List<Pair<DbCache, MonitorEvent>> events = eventStore.loadEvents(type, countThreshold);
        if (events == null || events.size() == 0) {
            Logger2.info(LOG_TAG_MONITOR, "EventSender::reportInternalByTypeForCount() => no event need report");
            return;
        }
        Logger2.info(LOG_TAG_MONITOR, "EventSender::reportInternalByTypeForCount() => do server report, type: " + state.type);
        boolean success = reportImpl(type, state, events);
        // The time is stamped after every attempt, whether it succeeded or failed.
        state.lastReportTime = Clock.nowMillis();
        state.updateDelay(success);
        // A successful count-triggered send while the timer is backed off restarts it at the
        // configured interval.
        if (success && !timer.isIntervalDefault()) {
            timer.startTimer(true);
        }
    }

    public final Pair<Boolean, Long> reportInternalByTypeForTimer(@NonNull ReporterState reporterState) {
        int type = reporterState.type;
        // Timer batches are fixed at 100 rows, whatever the configured count.
        List<Pair<DbCache, MonitorEvent>> events = eventStore.loadEvents(type, 100);
        if (events == null || events.size() == 0) {
            long restCount = eventStore.countEvents(type);
            Logger2.info(LOG_TAG_MONITOR, "EventSender::reportInternalByTypeForTimer()" +
                    " => no event need report, rest count: " + restCount);
            // An empty load counts as success. If rows still remain, the type stays in the retry
            // set.
            return new Pair<>(true, restCount);
        }
        Logger2.info(LOG_TAG_MONITOR, "EventSender::reportInternalByTypeForTimer() => do server report, type: " + reporterState.type);
        boolean success = reportImpl(type, reporterState, events);
        long restCount = eventStore.countEvents(type);
        return new Pair<>(success, restCount);
    }

    public final boolean reportImpl(
            int type, @NonNull ReporterState reporterState, @NonNull List<Pair<DbCache, MonitorEvent>> events) {
        List<MonitorEvent> monitorEvents = new ArrayList<>(events.size());
        List<DbCache> cachedEvents = new ArrayList<>(events.size());
        for (Pair<DbCache, MonitorEvent> pair : events) {
            cachedEvents.add(pair.first);
            monitorEvents.add(pair.second);
        }
        boolean success;
        if (monitorEvents.size() == 0) {
            Logger2.warn(LOG_TAG_MONITOR, "EventSender::reportImpl() => no events need to report, type: " + type);
            success = true;
        } else {
            success = reporterState.reporter.accept(monitorEvents);
        }
        // Rows are deleted only on success, so failed rows are loaded again by the next attempt.
        if (success) {
            Logger2.info(LOG_TAG_MONITOR, "EventSender::reportImpl() => success, count: " + monitorEvents.size() + ", type: " + type);
            eventStore.deleteEvents(cachedEvents);
        } else {
            Logger2.error(LOG_TAG_MONITOR, "EventSender::reportImpl() => failed, count: " + monitorEvents.size() + ", type: " + type);
        }
        return success;
    }

    public final void resetReportDelays() {
        // Every registered type's delay goes back to 10000 ms; lastReportTime is left unchanged.
        for (Integer type : reporters.keySet()) {
            ReporterState reporterState = reporters.get(type);
            if (reporterState == null) {
                continue;
            }
            reporterState.updateDelay(true);
        }
    }

    public final int getCountThreshold() {
        MonitorConfig config = settings.getConfig();
        return config == null ? 100 : config.getEventFilter().getMaxCount();
    }

    public final long getTimerIntervalMillis() {
        MonitorConfig config = settings.getConfig();
        return config == null ? DEFAULT_INTERVAL : config.getEventFilter().getIntervalMillis();
    }

    /**
     * Returns the distinct types among the saved rows.
     */
    public final Set<Integer> collectTypes(@NonNull List<DbCache> events) {
        Set<Integer> types = new HashSet<>();
        for (DbCache event : events) {
            types.add(event.getType());
        }
        return types;
    }

    /**
     * Holds per-type state that only the count-triggered path reads, plus the reporter that both
     * paths use.
     */
    public static class ReporterState {
        public final int type;
        public final EventListFilter reporter;
        public long lastReportTime;
        public long reportDelay;

        public ReporterState(int type, @NonNull EventListFilter reporter) {
            this.type = type;
            this.reporter = reporter;
            this.lastReportTime = 0;
            this.reportDelay = INITIAL_REPORT_DELAY;
        }

        public void updateDelay(boolean success) {
            if (success) {
                reportDelay = INITIAL_REPORT_DELAY;
            } else {
                // Repeated failures give 10000, 20000, 40000 and so on, with no upper bound.
                reportDelay *= 2;
            }
        }
    }

    /**
     * A non-static inner class, because it calls the enclosing sender's scheduleTimer,
     * onTimerReport and getTimerIntervalMillis.
     */
    public class TimerHolder {
        public Future<?> future = null;
        public long interval = DEFAULT_INTERVAL;
        public long failureCount = 0;
        public boolean reporting = false;

        /**
         * This is the only synchronized method, so restarts from the connectivity callback and
         * from the scheduler thread run one at a time.
         */
        public synchronized void startTimer(boolean force) {
            if (future != null) {
                future.cancel(true);
                future = null;
            }
            if (force) {
                this.interval = getTimerIntervalMillis();
            }
            failureCount = 0;
            // A forced start reloads the config interval and first runs after 10000 ms; an
            // unforced start first runs after one full interval.
            long initialDelay = force ? INITIAL_REPORT_DELAY : this.interval;
            this.future = scheduleTimer(() -> onTimerReport(), initialDelay, this.interval);
            Logger2.info(LOG_TAG_MONITOR, "TimerHolder::startTimer() => interval: " + this.interval);
        }

        public void doubleInterval() {
            this.interval *= 2;
        }
        public boolean isIntervalDefault() {
            // The config is read again here, so a changed configured interval also makes this
            // return false.
            long defaultInterval = getTimerIntervalMillis();
            return this.interval == defaultInterval;
        }
        public boolean hasTooManyFailures() {
            return this.failureCount >= FAILURE_COUNT_THRESHOLD;
        }
        public boolean isRunning() {
            // Checks the calling thread's interrupt flag, so the result is meaningful only on the
            // timer's own thread.
            return future != null && !Thread.currentThread().isInterrupted();
        }
        public void recordResult(boolean success) {
            // A success resets the count to zero, so the threshold counts only consecutive
            // failures.
            this.failureCount = success ? 0 : (this.failureCount + 1);
        }
    }
}
