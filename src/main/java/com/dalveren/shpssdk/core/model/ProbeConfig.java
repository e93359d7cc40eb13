/*
 * Holds probe settings built through the nested Builder. The host list starts with
 * ConfigDefaults.configFileNames, converted by DeviceInfoUtils.toList. It then gains, in order,
 * each builder host that is non-empty and not already present. Timeout, retries and period are
 * copied from the builder.
 */
package com.dalveren.shpssdk.core.model;

import android.text.TextUtils;

import com.dalveren.shpssdk.core.DeviceInfoUtils;

import java.util.LinkedList;
import java.util.List;

public class ProbeConfig {

  public List<String> hosts;

  public int timeout;
  public int retries;
  public int period;

  public ProbeConfig(Builder builder) {
    hosts = new LinkedList<>();
    hosts.addAll(DeviceInfoUtils.toList(ConfigDefaults.configFileNames));
    // A null or empty builder array leaves only the default entries; repeats, including repeats
    // within the array itself, are skipped by the contains check.
    if (null != builder.getHosts() && builder.getHosts().length > 0) {
      for (String serverUrlKey : builder.getHosts()) {
        if (!TextUtils.isEmpty(serverUrlKey) && !hosts.contains(serverUrlKey)) {
          hosts.add(serverUrlKey);
        }
      }
    }
    timeout = builder.getTimeout();
    retries = builder.getRetries();
    period = builder.getPeriod();

  }

  public static class Builder {
    /**
     * Defaults are a 10000 ms timeout, 3 retries and a 60000 ms period.
     */
    private int timeout = 10000;
    private int retries = 3;
    private String[] hosts;
    private int period = 1000 * 60; // ms

    public Builder() {
    }

    public int getTimeout() {
      return timeout;
    }

    public String[] getHosts() {
      return hosts;
    }

    public int getRetries() {
      return retries;
    }

    public int getPeriod() {
      return period;
    }

    public ProbeConfig build() {
      return new ProbeConfig(this);
    }

    public Builder setTimeout(int timeout) {
      // An out-of-range value is silently ignored and the previous value kept; for example,
      // setTimeout(0) or setTimeout(600000) leaves 10000.
      if (timeout > 0 && timeout < 10 * 60 * 1000) {
        this.timeout = timeout;
      }
      return this;
    }

    public Builder setRetries(int retries) {
      if (retries >= 0 && retries < 100) {
        this.retries = retries;
      }
      return this;
    }

    public Builder setHosts(String[] hosts) {
      // The array is stored by reference, so changes made to it before build() are seen by the
      // constructor.
      this.hosts = hosts;
      return this;
    }

    public Builder setPeriod(int period) {
      // Unlike timeout, a period of 0 is accepted; the upper bound of one hour is exclusive.
      if (period >= 0 && period < 60 * 60 * 1000) {
        this.period = period;
      }
      return this;
    }
  }

}
