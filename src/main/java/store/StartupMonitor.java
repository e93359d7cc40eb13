package store;

import android.os.Process;
import android.os.SystemClock;

import app.monitor3.CounterReport;
import monitor.Monitor2;

/**
 * Reports once per process how long it took from process start until the home screen's first data
 * arrived.
 */
public final class StartupMonitor {
    private static final StartupMonitor INSTANCE = new StartupMonitor();

    private boolean reported;

    public static StartupMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void onFirstLoaded() {
        if (reported) {
            return;
        }
        reported = true;
        long cost = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        Monitor2.getInstance().reportUxEvent(CounterReport.builder()
                .setKey("/ux/api/service_point/startup")
                .setBizCode(200)
                .setCode(0)
                .setDuration((int) cost)
                .build());
    }
}
