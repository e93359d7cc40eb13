package sla;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.monitor3.MonitorReport;
import monitor.Monitor2;

/**
 * Main-process sink of SLA events: the HTTP interceptor's timings and the events that the RN
 * process hands over IPC. Each becomes one SLA report of Monitor2, in the field order of
 * StatisticTracker.reportSla (code = business code, bizCode = HTTP code).
 */
public final class SlaReporter {

    private SlaReporter() {
    }

    public static void report(String path, int httpCode, long duration, int bizCode, long backendDuration,
            @Nullable String requestId) {
        MonitorReport.MonitorReportBuilder builder = MonitorReport.builder()
                .setReportName(path)
                .setCode(bizCode)
                .setBizCode(httpCode)
                .setDuration((int) duration)
                .setBackendDuration((int) backendDuration);
        if (!TextUtils.isEmpty(requestId)) {
            builder.setRequestId(requestId);
        }
        Monitor2.getInstance().reportSlaEvent(builder.build());
    }
}
