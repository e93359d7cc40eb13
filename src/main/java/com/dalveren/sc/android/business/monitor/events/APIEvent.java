/*
 * Base for monitor events serialized with short JSON keys. The constructor copies identity fields
 * from a MonitorConfig and stamps the time and a fresh random UUID. It also keeps the caller's
 * message and typed payload. Subclasses fix the data type string and supply getType(), which picks
 * the result code from the config's tags.
 */
package com.dalveren.sc.android.business.monitor.events;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import monitor.MonitorConfig;
import monitor.MonitorEvent;

import java.util.Map;

import monitor.log.Clock;
import monitor.log.Uuids;

public abstract class APIEvent<T> extends MonitorEvent {

  @NonNull
  @Override
  public String getName() {
    // The name is this instance's random UUID, so it differs per event rather than per event kind.
    return eventId;
  }

  @NonNull
  public T getData() {
    return data;
  }

  @SerializedName("env")
  private final String env;
  @SerializedName("bt")
  private final String bt;
  @SerializedName("sbt")
  private final String sbt;
  @SerializedName("a")
  private final String appId;
  @SerializedName("v")
  public String version;
  @SerializedName("did")
  private final String did;
  @SerializedName("pf")
  private final String platform;

  @SerializedName("ct")
  private final long createTime;
  @SerializedName("dt")
  private final String dataType;
  @SerializedName("uid")
  private final String userId;
  @SerializedName("ut")
  private final String userType;
  @SerializedName("r")
  private final int resultCode;
  @SerializedName("s")
  private final String scene;
  @SerializedName("eid")
  private final String eventId;
  @SerializedName("sid")
  private final String sessionId;
  @SerializedName("d")
  public final T data;

  @SerializedName("m")
  private final String message;


  public APIEvent(@NonNull MonitorConfig config,
      @NonNull String dataType,
      @NonNull String message,
      @NonNull T data) {

    env = config.isEnabled() ? "live" : "test";
    bt = config.getAppId();
    sbt = config.getChannel();
    did = config.getUserId();
    appId = config.getRegion();
    version = config.getToken();
    platform = "android";
    createTime = Clock.nowSeconds();
    this.dataType = dataType;
    userId = config.getTraceId();
    userType = "";

    Map<Integer, Integer> tags = config.getTags();
    // getType() runs inside this constructor before subclass fields are set, so overrides must
    // return constants. With tags {0: 5}, an SLAEvent (type 0) gets 5. A UXEvent (type 1) with no
    // entry falls back to getMaxQueueSize().
    if (tags.containsKey(getType()) && tags.get(getType()) != null) {
      Integer r = tags.get(getType());
      if (r != null) {
        resultCode = r;
      } else {
        resultCode = config.getMaxQueueSize();
      }
    } else {
      resultCode = config.getMaxQueueSize();
    }
    scene = "";
    sessionId = config.getSessionId();
    eventId = Uuids.randomUuid();

    this.message = message;
    this.data = data;
  }

  public int getResultCode(){
    return resultCode;
  }
}
