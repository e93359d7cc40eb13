/*
 * Gson target for a response envelope holding a code, a message and a ConfigData payload; @Keep
 * preserves the fields for reflection.
 */
package com.dalveren.sc.android.business.monitor.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

@Keep
public class SLAConfigResult {

  @SerializedName("code")
  private int code;
  @SerializedName("message")
  private String message;
  @SerializedName("data")
  private ConfigData data;

  public int getCode() {
    return code;
  }

  public ConfigData getData() {
    return data;
  }

  public String getMessage() {
    return message;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setData(ConfigData data) {
    this.data = data;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Keys missing from the JSON leave fields at Java defaults, so enabled reads false and the lists
   * and map read null.
   */
  public static class ConfigData {

    @SerializedName("current_time")
    private long currentTime;
    @SerializedName("common_success_codes")
    private List<Integer> commonSuccessCodes;
    /**
     * Maps each API string to its own list of codes, alongside the common_success_codes list.
     */
    @SerializedName("report_apis")
    private Map<String, List<Integer>> reportApis;
    @SerializedName("enabled")
    private boolean enabled;

    public List<Integer> getCommonSuccessCodes() {
      return commonSuccessCodes;
    }

    public Map<String, List<Integer>> getReportApis() {
      return reportApis;
    }

    public boolean isEnabled() {
      return enabled;
    }

  }

}
