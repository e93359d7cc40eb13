/*
 * Carries one bridge message: a handler name, an optional callback id and a JSON payload. forEvent
 * builds a message for a named event by turning the data into a Gson tree, and toString serializes
 * the whole message back to JSON with the same shared Gson instance.
 */
package com.dalveren.web.sdk.bridge.internal;

import com.google.gson.JsonElement;

import webbridge.GsonProvider;

public class BridgeMessage {

    private String callbackId;

    private JsonElement data;

    private String handlerName;

    public static BridgeMessage forEvent(String eventName, Object data) {
        BridgeMessage message = new BridgeMessage();
        message.handlerName = eventName;
        // A null payload leaves data null instead of converting it.
        if (data != null) {
            message.data = GsonProvider.GSON.toJsonTree(data);
        }
        return message;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JsonElement getData() {
        return data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    @Override
    public String toString() {
        return GsonProvider.GSON.toJson(this);
    }
}
