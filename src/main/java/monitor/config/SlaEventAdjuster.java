/*
 * Event filter that, for SLA events, rewrites the report code when the business code is configured
 * as a success code. Every event is let through.
 */
package monitor.config;

import androidx.annotation.NonNull;

import com.dalveren.sc.android.business.monitor.events.SLAEvent;

import app.monitor3.MonitorReport;
import monitor.EventFilter;
import monitor.MonitorEvent;
import monitor.log.Logger2;

/**
 * @func：根据上报配置调整sla event
 */

public class SlaEventAdjuster implements EventFilter {
    public final ConfigManager configManager;

    public SlaEventAdjuster(@NonNull ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public boolean accept(@NonNull MonitorEvent event) {
        try {
            if (event instanceof SLAEvent) {
                adjustEvent((SLAEvent) event);
            }
        } catch (Throwable throwable) {
            Logger2.errorWithThrowable("sca_monitor", "adjust sla event failed", throwable);
        }
        // Always true, so this filter never drops an event. Errors during adjustment are logged
        // and swallowed.
        return true;
    }

    public final void adjustEvent(SLAEvent event) {
        MonitorReport report = event.getData();

        Logger2.debug("sca_monitor", "start to adjust sla event code");
        int code = report.getBizCode();
        // Code 0 is skipped. Type 0 matches the fetcher that ConfigManager.init registers, and the
        // report name serves as the api key.
        if (code != 0 && configManager.isSuccessCode(0, report.getReportName(), code)) {
            report.regulateReportCode();
        } else {
            Logger2.debug("sca_monitor", "no need to adjust sla event code");
        }
    }
}
