/*
 * Holds one location fix as a Gson-serializable record whose JSON keys come from the annotations.
 * Factory methods build it from an Android Location, from bare coordinates, or as a zero
 * placeholder that isValid rejects. Getters read the values back.
 */
package com.dalveren.sc.android.business.locate.model;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class GeoInfo {

  @SerializedName("lat")
  private double lat;
  @SerializedName("lng")
  private double lng;
  /**
   * Serialized under the key "long". It holds the wall-clock millis when the object was built.
   */
  @SerializedName("long")
  private long cTime;
  @SerializedName("accuracy")
  private int accuracy;
  @SerializedName("speed")
  private float speed;
  @SerializedName("provider")
  private String provider;
  @SerializedName("geo_from")
  private int geoFrom;
  @SerializedName("heading")
  private float heading;
  @SerializedName("fake_gps_flag")
  private int fakeGpsFlag;
  @SerializedName("abnormal_flag")
  private int abnormalFlag;

  /**
   * Coordinates are zero, so isValid returns false. Accuracy -1 marks an unknown accuracy.
   */
  public static GeoInfo createDefaultGeoInfo() {
    GeoInfo geoInfo = new GeoInfo();
    geoInfo.lat = 0;
    geoInfo.lng = 0;
    geoInfo.accuracy = -1;
    geoInfo.geoFrom = 0;
    return geoInfo;
  }

  /**
   * The timestamp is the creation time, not Location.getTime. Accuracy is truncated, so 12.9 m
   * becomes 12.
   */
  public static GeoInfo generateGeoInfo(@NonNull Location location, int geoFrom) {
    GeoInfo geoInfo = new GeoInfo();
    geoInfo.lat = location.getLatitude();
    geoInfo.lng = location.getLongitude();
    geoInfo.cTime = System.currentTimeMillis();
    if (location.hasAccuracy()) {
      geoInfo.accuracy = (int) location.getAccuracy();
    } else {
      geoInfo.accuracy = -1;
    }
    geoInfo.speed = location.getSpeed();
    geoInfo.provider = location.getProvider();
    geoInfo.geoFrom = geoFrom;
    geoInfo.heading = location.getBearing();
    // Set to 1 when the fix comes from a mock provider, otherwise 0.
    geoInfo.fakeGpsFlag = location.isFromMockProvider() ? 1 : 0;
    return geoInfo;
  }

  /**
   * Takes longitude first. All other fields keep their Java defaults, so accuracy is 0 and
   * provider is null.
   */
  public static GeoInfo generateGeoInfo(double lng, double lat) {
    GeoInfo geoInfo = new GeoInfo();
    geoInfo.lat = lat;
    geoInfo.lng = lng;
    return geoInfo;
  }

  public int getAccuracy() {
    return this.accuracy;
  }

  public long getCTimeMillis() {
    return this.cTime;
  }

  public long getCTimeSeconds() {
    // Integer division truncates, so 1999 ms gives 1 s.
    return this.cTime / 1000L;
  }

  public int getFakeGpsFlag() {
    return this.fakeGpsFlag;
  }

  public int getGeoFrom() {
    return this.geoFrom;
  }

  public double getHeading() {
    return this.heading;
  }

  public double getLat() {
    return this.lat;
  }

  public double getLng() {
    return this.lng;
  }

  @Nullable
  public String getProvider() {
    return this.provider;
  }

  public double getSpeed() {
    return this.speed;
  }

  /**
   * Returns false only when both coordinates lie between -1e-08 and 1e-07. For example (0, 0) is
   * invalid, and (0, 0.5) is valid.
   */
  public boolean isValid() {
    if (lat < 1e-07 && lat > -1e-08) {
      if (lng < 1e-07 && lng > -1e-08) {
        return false;
      }
    }
    return true;
  }

  public void setGeoAbnormalFlag(int flag) {
    this.abnormalFlag = flag;
  }

  @NonNull
  @Override
  public String toString() {
    return "GeoInfo{" +
           "lat=" + lat +
           ", lng=" + lng +
           ", cTime=" + cTime +
           ", accuracy=" + accuracy +
           ", speed=" + speed +
           ", provider='" + provider + '\'' +
           ", geoFrom=" + geoFrom +
           ", heading=" + heading +
           ", fakeGpsFlag=" + fakeGpsFlag +
           '}';
  }

}
