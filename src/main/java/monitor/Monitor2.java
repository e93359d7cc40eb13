/*
 * Routes SLA and UX reports to a reporter once the monitor has been started with a config. The
 * instance from getInstance builds one event repository and hands it to a config manager, a
 * reporter and a sender, so all four share the same store. Until start stores a MonitorConfig,
 * every report and the user-id reset return early through isStopped. start wires the parts in a
 * fixed order and ends by registering the application context with the network monitor.
 */
package monitor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.monitor3.CounterReport;
import app.monitor3.MonitorReport;
import app.monitor4.EventSender;
import eventcache.EventRepository;
import monitor.config.ConfigManager;
import monitor.log.Logger2;
import monitor.report.EventReporter;

import com.dalveren.sc.android.business.monitor.events.SLAEvent;
import com.dalveren.sc.android.business.monitor.events.UXEvent;

/**
 * Process-wide singleton; every report is ignored until start has stored a config.
 */
public class Monitor2 {
    private static final String TAG = "sca_monitor";

    public static Monitor2 instance;
    public MonitorConfig config;
    public final EventRepository collector;
    public final ConfigManager tracker;
    public final EventReporter reporter;
    public final EventSender scheduler;

    /**
     * Components are built eagerly around the shared collector, but config stays null until
     * start.
     */
    public Monitor2() {
        config = null;
        collector = new EventRepository(this);
        tracker = new ConfigManager(this, collector);
        reporter = new EventReporter(this, collector);
        scheduler = new EventSender(this, collector);
    }

    /**
     * Creates the instance lazily on the first call; the class lock makes concurrent first calls
     * get the same object.
     */
    public static synchronized Monitor2 getInstance() {
        if (instance == null) {
            instance = new Monitor2();
        }
        return instance;
    }

    /**
     * Returns true only before start; it logs a warning on each such call.
     */
    public final boolean isStopped() {
        if (config == null) {
            Logger2.warn(TAG,
                    "Monitor::checkStopped() => monitor context is null, please call init() first.");
            return true;
        }
        return false;
    }

    /**
     * Report methods lock this instance, so reports and start never run at once.
     */
    public synchronized void  reportSlaEvent(@NonNull MonitorReport report) {
        // Delegates with an empty tag; the nested synchronized call re-enters the lock this thread
        // already holds.
        reportSlaEventWithTag(report, "");
    }

    public synchronized void reportSlaEventWithTag(
            @NonNull MonitorReport report, @NonNull String tag) {
        if (isStopped()) {
            return;
        }
        Logger2.debug(TAG,
                "Monitor::reportSLAEvent() => requestId: " + report.getRequestId());


        SLAEvent event = new SLAEvent(config, tag, report);
        reporter.report(event);
    }

    public synchronized void reportUxEvent(@NonNull CounterReport report) {
        reportUxEventWithTag(report, "");
    }

    public synchronized void reportUxEventWithTag(
            @NonNull CounterReport report, @NonNull String tag) {
        if (isStopped()) {
            return;
        }
        Logger2.debug(TAG,
                "Monitor::reportUXEvent() => traceId: " + report.getTraceId());


        UXEvent event = new UXEvent(config, tag, report);
        reporter.report(event);
    }

    public  synchronized void resetUserId(@NonNull String userId) {
        if (isStopped()) {
            return;
        }
        Logger2.info(TAG, "Monitor::resetUserId() => userId: " + userId);

        // Writes the value into the config's trace id; the config's userId field is final and
        // stays as it was built.
        config.setTraceId(userId);
    }

    public synchronized void start(@NonNull Context context, @NonNull MonitorConfig config) {
        // A second start is ignored, so the first config and context stay in force.
        if (this.config != null) {
            Logger2.warn(TAG, "Monitor::start() => repeat start.");
            return;
        }
        Logger2.info(TAG, "Monitor::start()");
        this.config = config;

        // Logging is turned off when the config is not enabled, which is the builder's default,
        // and the config's error handler becomes the logger's delegate.
        Logger2.setDisabled(!config.isEnabled());
        Logger2.setDelegate(config.getErrorHandler());

        // The parts below get the application context rather than the one the caller passed.
        Context realContext = context.getApplicationContext();

        // The repository is initialised first, then the config manager that was built around it;
        // the reporter then receives the manager, and the sender becomes the repository's listener
        // only after it has been started.
        collector.init(realContext);
        tracker.init();
        reporter.setConfigManager(tracker);
        scheduler.startSender();
        collector.setListener(scheduler);
        NetworkMonitor.getInstance().register(realContext);
    }

    /**
     * Returns null before start.
     */
    public @Nullable synchronized MonitorConfig getConfig() {
        return config;
    }
}
