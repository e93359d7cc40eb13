package com.dalveren.react.sdk.tracker;

/**
 * Sends one SDK tracking event: its type code and its JSON payload.
 */
public interface IEventTracker {
    void track(int type, String data);
}
