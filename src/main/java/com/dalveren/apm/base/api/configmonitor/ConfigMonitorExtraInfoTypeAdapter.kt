/*
 * Converts ConfigMonitorExtraInfo to and from a JSON object with the keys time_offset, push_token,
 * push_channel, log_ids and apm_crash_enable, using the given Gson only to obtain the list adapter
 * for log_ids. read walks the object once and keeps a value only when its token type matches the
 * expected one. It skips everything else, then fills unset fields from a default-constructed
 * instance. write always emits all five keys in a fixed order, and a null model or a JSON null
 * maps to null in both directions.
 */
package com.dalveren.apm.base.api.configmonitor

import app.monitor.config.ConfigMonitorExtraInfo
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ConfigMonitorExtraInfoTypeAdapter(private val gson: Gson) :
    TypeAdapter<ConfigMonitorExtraInfo>() {
    /**
     * Resolved from gson on first use; the anonymous TypeToken subclass keeps the ArrayList<Long>
     * generic type, which a plain class literal would lose to erasure.
     */
    private val logIdsAdapter by lazy {
        gson.getAdapter(object : TypeToken<ArrayList<Long>>() {})
    }

    override fun read(jsonReader: JsonReader): ConfigMonitorExtraInfo? {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            return null
        }

        jsonReader.beginObject()
        var timeOffset: Long? = null
        var pushToken: String? = null
        var pushChannel: Int? = null
        var logIds: ArrayList<Long>? = null
        var apmCrashEnable: Boolean? = null
        // Every branch must consume exactly one value after its name, through a read, nextNull or
        // skipValue, or the reader falls out of step with the following names; unknown keys are
        // skipped whole.
        while (jsonReader.hasNext()) {
            when (jsonReader.nextName()) {
                "time_offset" -> {
                    // A value of the wrong type, such as "time_offset": "5", is skipped rather
                    // than rejected, leaving the field at its default.
                    if (jsonReader.peek() == JsonToken.NUMBER) {
                        timeOffset = jsonReader.nextLong()
                    } else if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull()
                    } else {
                        jsonReader.skipValue()
                    }
                }
                "push_token" -> {
                    if (jsonReader.peek() == JsonToken.STRING) {
                        pushToken = jsonReader.nextString()
                    } else if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull()
                    } else {
                        jsonReader.skipValue()
                    }
                }
                "push_channel" -> {
                    if (jsonReader.peek() == JsonToken.NUMBER) {
                        pushChannel = jsonReader.nextInt()
                    } else if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull()
                    } else {
                        jsonReader.skipValue()
                    }
                }
                "log_ids" -> {
                    if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                        logIds = logIdsAdapter.read(jsonReader)
                    } else if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull()
                    } else {
                        jsonReader.skipValue()
                    }
                }
                "apm_crash_enable" -> {
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        apmCrashEnable = jsonReader.nextBoolean()
                    } else if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull()
                    } else {
                        jsonReader.skipValue()
                    }
                }
                else -> jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        // Absent, null and mistyped fields fall back to a fresh instance's values; for
        // {"push_token":"abc"} only pushToken comes from the JSON and the other four come from the
        // default.
        val default = ConfigMonitorExtraInfo()
        return ConfigMonitorExtraInfo().apply {
            this.timeOffset = timeOffset ?: default.timeOffset
            this.pushToken = pushToken ?: default.pushToken
            this.pushChannel = pushChannel ?: default.pushChannel
            this.logIds = logIds ?: default.logIds
            this.apmCrashEnable = apmCrashEnable ?: default.apmCrashEnable
        }
    }

    override fun write(jsonWriter: JsonWriter, model: ConfigMonitorExtraInfo?) {
        if (model == null) {
            jsonWriter.nullValue()
            return
        }
        // Keys are written with the same names read accepts, so read can parse what write
        // produces; log_ids goes through the shared list adapter.
        jsonWriter.beginObject()
        jsonWriter.name("time_offset")
        jsonWriter.value(model.timeOffset)
        jsonWriter.name("push_token")
        jsonWriter.value(model.pushToken)
        jsonWriter.name("push_channel")
        jsonWriter.value(model.pushChannel)
        jsonWriter.name("log_ids")
        logIdsAdapter.write(jsonWriter, model.logIds)
        jsonWriter.name("apm_crash_enable")
        jsonWriter.value(model.apmCrashEnable)
        jsonWriter.endObject()
    }
}
