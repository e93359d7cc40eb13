/*
 * Records how many satellites are usable, stamped with the creation time. getSatelliteFlag turns
 * the count into 0 when at least MIN_NUM_OF_SATELLITES are valid, and 16 otherwise.
 */
package com.dalveren.sc.android.business.locate.model;

import com.google.gson.annotations.SerializedName;

public class SatelliteInfo {
  /**
   * 31 is above the minimum of 3, so a default instance yields flag 0.
   */
  private static final int DEFAULT_VALID_SATELLITE_COUNT = 31;
  public static final int MIN_NUM_OF_SATELLITES = 3;

  @SerializedName("valid_satellite_count")
  private int validSatelliteCount;
  @SerializedName("last_modify_time")
  private long lastModifyTime;

  public SatelliteInfo(int validSatelliteCount) {
    this.validSatelliteCount = validSatelliteCount;
    this.lastModifyTime = System.currentTimeMillis();
  }

  public static SatelliteInfo generateDefaultSatelliteInfo() {
    return new SatelliteInfo(DEFAULT_VALID_SATELLITE_COUNT);
  }

  private boolean gpsLocateEnable() {
    return validSatelliteCount >= MIN_NUM_OF_SATELLITES;
  }

  public long getLastModifyTime() {
    return lastModifyTime;
  }

  public int getSatelliteFlag() {
    return gpsLocateEnable() ? 0 : 16;
  }

  public int getValidSatelliteCount() {
    return validSatelliteCount;
  }
}
