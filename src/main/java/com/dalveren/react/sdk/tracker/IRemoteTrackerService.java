package com.dalveren.react.sdk.tracker;

public interface IRemoteTrackerService {

  /**
   * Same shape as the tracker calls in EventTrackProxy: a numeric event code and a serialized
   * payload.
   */
  void track(final int type, final String data);
}
