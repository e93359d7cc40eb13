/*
 * Monitor event of type 0 with data type "transaction", carrying a MonitorReport and using the
 * event name as its message.
 */
package com.dalveren.sc.android.business.monitor.events;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.monitor3.MonitorReport;
import monitor.MonitorConfig;

public class SLAEvent extends APIEvent<MonitorReport> {

  public SLAEvent(@NonNull MonitorConfig config, @NonNull String eventname,
      @NonNull MonitorReport report) {
    super(config, "transaction", eventname, report);
    // A non-empty report scene replaces the "v" value the base constructor set.
    if (!TextUtils.isEmpty(report.getScene())) {
      version = report.getScene();
    }
  }

  @Override
  public int getType() {
    return 0;
  }

}
