package installevent;

import app.monitor3.CounterReport;
import monitor.Monitor2;

/**
 * Reports how the last APK install ended (0 installed, -1 not installed) as a UX event.
 */
public final class InstallEventReporter {
    private static final InstallEventReporter INSTANCE = new InstallEventReporter();

    public static InstallEventReporter getInstance() {
        return INSTANCE;
    }

    public void reportResult(String traceId, int code, int timeCost) {
        CounterReport report = CounterReport.builder()
                .setKey("/ux/api/app_update/install")
                .setBizCode(200)
                .setCode(code)
                .setDuration(timeCost)
                .setTraceId(traceId)
                .build();
        Monitor2.getInstance().reportUxEvent(report);
    }
}
