/*
 * Converts SpecConfig to and from JSON for Gson by walking tokens by hand. read keeps a value only
 * when its token has the expected type and fills every absent, null or mistyped key from a new
 * SpecConfig; write always emits the same four keys. Both directions pass the task_config map to a
 * lazily fetched Gson adapter.
 */
package com.dalveren.apm.base.api.config

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import monitor.config2.SpecConfig
import app.apm.report.ReportConfig

class SpecConfigTypeAdapter(
    private val gson: Gson
) : TypeAdapter<SpecConfig>() {
    override fun read(input: JsonReader): SpecConfig? {
        // A top-level JSON null is consumed and returned as null instead of a default config.
        if (input.peek() == JsonToken.NULL) {
            input.nextNull()
            return null
        }
        // Each local stays null unless a correctly typed value is seen; defaults are applied only
        // after the object closes, so key order does not matter.
        var sdkEnable: Boolean? = null
        var disableTasks: Long? = null
        var configKeepTime: Long? = null
        var taskConfig: HashMap<String, ReportConfig>? = null
        input.beginObject()
        while (input.hasNext()) {
            when (input.nextName()) {
                "sdk_enable" -> {
                    val token = input.peek()
                    if (token == JsonToken.BOOLEAN) {
                        sdkEnable = input.nextBoolean()
                    } else if (token == JsonToken.NULL) {
                        input.nextNull()
                    } else {
                        // A wrong type, e.g. "sdk_enable": "true" as a string, is skipped without
                        // error and leaves sdkEnable at its default.
                        input.skipValue()
                    }
                }
                "disable_tasks" -> {
                    val token = input.peek()
                    if (token == JsonToken.NUMBER) {
                        // The peek only checks for NUMBER; a fractional value such as 1.5 still
                        // reaches nextLong, which throws NumberFormatException.
                        disableTasks = input.nextLong()
                    } else if (token == JsonToken.NULL) {
                        input.nextNull()
                    } else {
                        input.skipValue()
                    }
                }
                "config_keep_time" -> {
                    val token = input.peek()
                    if (token == JsonToken.NUMBER) {
                        configKeepTime = input.nextLong()
                    } else if (token == JsonToken.NULL) {
                        input.nextNull()
                    } else {
                        input.skipValue()
                    }
                }
                "task_config" -> {
                    val token = input.peek()
                    if (token == JsonToken.BEGIN_OBJECT) {
                        taskConfig = taskConfigAdapter.read(input)
                    } else if (token == JsonToken.NULL) {
                        input.nextNull()
                    } else {
                        input.skipValue()
                    }
                }
                else -> {
                    input.skipValue()
                }
            }
        }
        input.endObject()
        // A second instance is built only to read its defaults; e.g. {"sdk_enable":false} yields
        // sdkEnable false with the other three fields equal to a no-argument SpecConfig's.
        val defaultValue = SpecConfig()
        val result = SpecConfig()
        result.sdkEnable = sdkEnable ?: defaultValue.sdkEnable
        result.disableTasks = disableTasks ?: defaultValue.disableTasks
        result.configKeepTime = configKeepTime ?: defaultValue.configKeepTime
        result.taskConfig = taskConfig ?: defaultValue.taskConfig
        return result
    }

    override fun write(output: JsonWriter, value: SpecConfig?) {
        if (value == null) {
            output.nullValue()
            return
        }
        output.beginObject()
        output.name("sdk_enable")
        output.value(value.sdkEnable)
        output.name("disable_tasks")
        output.value(value.disableTasks)
        output.name("config_keep_time")
        output.value(value.configKeepTime)
        output.name("task_config")
        taskConfigAdapter.write(output, value.taskConfig)
        output.endObject()
    }

    /**
     * Fetched on first use and kept per adapter; the anonymous TypeToken subclass preserves the
     * HashMap<String, ReportConfig> generic type for Gson's lookup.
     */
    private val taskConfigAdapter by lazy {
        gson.getAdapter(object : TypeToken<HashMap<String, ReportConfig>>() {})
    }
}
