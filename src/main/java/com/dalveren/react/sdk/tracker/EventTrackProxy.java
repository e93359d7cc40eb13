/*
 * Routes payloads from HotUpdateTrackEventData, TrackEventData and InitializeSDKTrackEventData to
 * the IEventTracker held by ReactSDK.INSTANCE, logging and dropping them when no tracker is set.
 * HotUpdateTrackEventData objects are pooled per Business, so timings recorded at different stages
 * land in one object, which leaves the pool once trackEvent sends it. TrackEventData objects are
 * built fresh on each call and sent with a caller-supplied type code.
 */
package com.dalveren.react.sdk.tracker;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.update.UpdateAppData;

import java.util.HashMap;
import java.util.Map;

public class EventTrackProxy {

  private static final String TAG = "EventTrackProxy";

  /**
   * Holder-class idiom: the JVM builds INSTANCE when get() first touches SingletonHolder, giving
   * one lazily created instance guarded by class initialization.
   */
  public static class SingletonHolder {

    private static final EventTrackProxy INSTANCE = new EventTrackProxy();

    private SingletonHolder() {
    }
  }

  private EventTrackProxy() {
  }

  public static EventTrackProxy get() {
    return SingletonHolder.INSTANCE;
  }

  @NonNull
  public HotUpdateTrackEventData with(@NonNull final UpdateAppData.Business biz) {
    // A Business key maps to one collector until it is reported, so every stage records into the
    // same object; lookup relies on Business equals and hashCode.
    HotUpdateTrackEventData data = sTimeDataPool.get(biz);
    if (data == null) {
      data = new HotUpdateTrackEventData(biz);
      sTimeDataPool.put(biz, data);
    }

    return data;
  }

  @NonNull
  public TrackEventData with(@NonNull final TrackEventEnum.HotReload type) {
    return new TrackEventData(type);
  }

  @NonNull
  public TrackEventData with(@NonNull final TrackEventEnum.LoadBundle type) {
    return new TrackEventData(type);
  }

  public void trackEvent(@NonNull final HotUpdateTrackEventData data) {
    final IEventTracker tracker = ReactSDK.INSTANCE.getEventTracker();

    if (tracker == null) {
      ReactLog.w(TAG, "trackEvent(HotUpdateTrackEventData): tracker is null, omitted.");
      return;
    }

    // One payload per TrackEventEnum.Type: a success-rate string always, plus a time-spend string
    // only when the total error code is 0.
    final Map<TrackEventEnum.Type, String> dataStrings = data.toJsonStrings();
    ReactLog.i(TAG, "trackEvent: tracker:%s, data.size=%s", tracker, dataStrings.size());
    ReactLog.d(TAG, "trackEvent: data=" + dataStrings);
    for (Map.Entry<TrackEventEnum.Type, String> entry : dataStrings.entrySet()) {
      ReactLog.i(TAG, "trackEvent: type:%s, data=%s", entry.getKey(), entry.getValue());
      if (entry.getKey() != null) {
        tracker.track(entry.getKey().getCode(), entry.getValue());
      }
    }

    // Removing the entry makes the next with() for this Business start a fresh collector; the
    // early return for a missing tracker leaves the entry pooled.
    sTimeDataPool.remove(data.getBiz());
  }

  /**
   * The same type code selects the serialized form and is the event code sent to the tracker.
   */
  public void trackEvent(@NonNull final TrackEventData data, int type) {
    final IEventTracker tracker = ReactSDK.INSTANCE.getEventTracker();

    if (tracker == null) {
      ReactLog.w(TAG, "trackEvent(TrackEventData): tracker is null, omitted.");
      return;
    }

    final String dataString = data.toJsonString(type);
    ReactLog.i(TAG, "trackEvent: eventData=%s", dataString);
    tracker.track(type, dataString);
  }

  /**
   * Initialize SDK tracking
   *
   * @param data Tracked data
   */
  public void trackEvent(@NonNull final InitializeSDKTrackEventData data) {
    final IEventTracker tracker = ReactSDK.INSTANCE.getEventTracker();

    if (tracker == null) {
      ReactLog.e(TAG, "trackEvent(InitializeSDKTrackEventData): tracker is null, omitted.");
      return;
    }

    final String dataString = data.toJSONString();
    ReactLog.i(TAG, "trackEvent: eventData=%s", dataString);
    tracker.track(InitializeSDKTrackEventData.TYPE, dataString);
  }

  @Deprecated
  public void trackSuccessRateEvent(String bundleName,
      final String version,
      final String currentVersion,
      final String errorInfo,
      int error) {
    // Builds a one-off TrackEventData under the SUCCESS_RATE code, passing 0L and the error number
    // as a decimal string, then sends it through the two-argument trackEvent.
    int type = TrackEventEnum.Type.SUCCESS_RATE.getCode();
    TrackEventData data = new TrackEventData(
        type,
        bundleName,
        version,
        currentVersion,
        0L,
        errorInfo,
        String.valueOf(error)
    );
    trackEvent(data, type);
  }

  /**
   * Entries are added only in with(Business) and removed only at the end of
   * trackEvent(HotUpdateTrackEventData).
   */
  private final HashMap<UpdateAppData.Business, HotUpdateTrackEventData> sTimeDataPool = new HashMap<>(128);
}
