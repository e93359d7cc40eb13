package com.dalveren.react.sdk.config;

import com.google.gson.JsonObject;

/**
 * Receives the SDK's tracking events.
 */
public interface IEventTrackListener {
    void onEvent(String eventName, JsonObject data);
}
