/*
 * Converts UserConfig to and from JSON for Gson with hand-written token handling. read accepts
 * four keys in any order, keeps only correctly typed values, and takes anything absent, null or
 * mistyped from a fresh UserConfig; write emits all four keys each time. The nested task_config
 * map goes through a Gson adapter fetched on first use.
 */
package com.dalveren.apm.base.api.config

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import monitor.config2.UserConfig
import app.apm.report.ReportConfig

class UserConfigTypeAdapter(
    private val gson: Gson
) : TypeAdapter<UserConfig>() {
    override fun read(input: JsonReader): UserConfig? {
        // A JSON null is consumed so the reader stays aligned, and yields a null UserConfig.
        if (input.peek() == JsonToken.NULL) {
            input.nextNull()
            return null
        }
        // Null locals mark keys not yet read with a usable value; after endObject each falls back
        // to the matching default.
        var encryptionMode: Int? = null
        var sdkEnable: Boolean? = null
        var enableTasks: Long? = null
        var taskConfig: HashMap<String, ReportConfig>? = null
        input.beginObject()
        while (input.hasNext()) {
            when (input.nextName()) {
                "encryption_mode" -> {
                    val token = input.peek()
                    if (token == JsonToken.NUMBER) {
                        // nextInt throws NumberFormatException for a NUMBER that is fractional or
                        // outside Int range, such as 3000000000, even though the peek passed.
                        encryptionMode = input.nextInt()
                    } else if (token == JsonToken.NULL) {
                        input.nextNull()
                    } else {
                        // A quoted number like "2" peeks as STRING, not NUMBER, so it is skipped
                        // and encryptionMode keeps its default.
                        input.skipValue()
                    }
                }
                "sdk_enable" -> {
                    val token = input.peek()
                    if (token == JsonToken.BOOLEAN) {
                        sdkEnable = input.nextBoolean()
                    } else if (token == JsonToken.NULL) {
                        input.nextNull()
                    } else {
                        input.skipValue()
                    }
                }
                "enable_tasks" -> {
                    val token = input.peek()
                    if (token == JsonToken.NUMBER) {
                        enableTasks = input.nextLong()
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
                    // Extra keys are skipped together with their whole value.
                    input.skipValue()
                }
            }
        }
        input.endObject()
        val defaultValue = UserConfig()
        // Example: {"enable_tasks":5,"extra":1} gives enableTasks 5, ignores extra, and copies
        // encryptionMode, sdkEnable and taskConfig from defaultValue.
        val result = UserConfig()
        result.encryptionMode = encryptionMode ?: defaultValue.encryptionMode
        result.sdkEnable = sdkEnable ?: defaultValue.sdkEnable
        result.enableTasks = enableTasks ?: defaultValue.enableTasks
        result.taskConfig = taskConfig ?: defaultValue.taskConfig
        return result
    }

    override fun write(output: JsonWriter, value: UserConfig?) {
        if (value == null) {
            output.nullValue()
            return
        }
        output.beginObject()
        output.name("encryption_mode")
        output.value(value.encryptionMode)
        output.name("sdk_enable")
        output.value(value.sdkEnable)
        output.name("enable_tasks")
        output.value(value.enableTasks)
        output.name("task_config")
        taskConfigAdapter.write(output, value.taskConfig)
        output.endObject()
    }

    /**
     * Cached after first use; the TypeToken subclass carries the full generic map type to Gson.
     */
    private val taskConfigAdapter by lazy {
        gson.getAdapter(object : TypeToken<HashMap<String, ReportConfig>>() {})
    }
}
