/*
 * Bridges analytics tracking from React Native to an event provider. Single actions are forwarded
 * as raw strings. Batches are split from a JSON array into one emit per element. Performance
 * events are parsed into an event payload, and the provider's result is turned into a promise
 * response. The action calls give no reply.
 */
package com.dalveren.addon.elvario.bridge.react

import app.elvario.api.ElvaRioProvider
import app.elvario.model.EventPayload
import app.elvario.model.Result2
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.util.GsonUtil

@ReactModule(name = RNBITrackerModuleV2.NAME)
class RNBITrackerModuleV2(
    ctx: ReactApplicationContext,
    private val provider: ElvaRioProvider
) : ReactContextBaseJavaModule(ctx) {

    @ReactMethod
    fun trackAction(params: String?) {
        // A null string is dropped, and a non-null one is forwarded without parsing.
        params?.let { provider.emit(it) }
    }

    @ReactMethod
    fun trackActions(params: String?) {
        try {
            // Gson returns null for null input, so a null params string emits nothing. Malformed
            // JSON or a value that is not an array throws and is silently swallowed by the empty
            // catch.
            GsonUtil.GSON.fromJson(params, JsonArray::class.java)?.let {
                if (it.size() != 0) {
                    // Each element is re-serialized, so [{"a":1},{"b":2}] produces two emits,
                    // {"a":1} and {"b":2}.
                    it.forEach { action -> provider.emit(GsonUtil.GSON.toJson(action)) }
                }
            }
        } catch (ignore: Exception) {
        }
    }

    @ReactMethod
    fun trackPerformanceEvent(params: String?, promise: Promise) {
        val resolver = PromiseResolver<DataResponse<Jsonable>>(promise)
        try {
            val payload: JsonObject = GsonUtil.GSON.fromJson(params, JsonObject::class.java)
            // A null params string or a missing subtype or payload field throws here, and the
            // catch below turns it into error code 1.
            val subtype = payload["subtype"].asInt
            val data = payload["payload"].asJsonObject
            // sampleRate is optional, and an absent field leaves it null.
            val sampleRate = payload["sampleRate"]?.asInt
            // The request must also deserialize as a whole event payload
            GsonUtil.GSON.fromJson(params, EventPayload::class.java)
                ?: return resolver.resolve(
                    DataResponse.error(
                        1,
                        "Request is null"
                    )
                )
            // The event sent to the provider is built from the three fields read above, not from
            // the second deserialization.
            when (val result = provider.process(EventPayload(subtype, data, sampleRate))) {
                is Result2.Success -> resolver.resolve(DataResponse.success())
                is Result2.Failed -> resolver.resolve(
                    DataResponse.error(
                        result.error,
                        result.errorMessage.orEmpty()
                    )
                )
            }
        } catch (ex: Exception) {
            // Every exception, from parsing or from the provider, resolves error code 1 with the
            // exception text, so this promise is never rejected.
            resolver.resolve(
                DataResponse.error(
                    1,
                    "Unable to parse request: $ex"
                )
            )
        }
    }

    override fun getName(): String = NAME

    companion object {
        const val NAME = "GAShopeeBITrackerV2"
    }
}
