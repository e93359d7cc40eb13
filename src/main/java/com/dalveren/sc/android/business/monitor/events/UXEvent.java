/*
 * Monitor event of type 1 with data type "ux", carrying a CounterReport and using the event name
 * as its message.
 */
package com.dalveren.sc.android.business.monitor.events;

import androidx.annotation.NonNull;

import monitor.MonitorConfig;

import app.monitor3.CounterReport;

public class UXEvent extends APIEvent<CounterReport> {

  public UXEvent(@NonNull MonitorConfig config, @NonNull String eventname,
      @NonNull CounterReport report) {
    super(config, "ux", eventname, report);
  }

  @Override
  public int getType() {
    return 1;
  }

}
