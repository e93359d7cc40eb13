/*
 * Converts ReportConfig to and from JSON for Gson by walking tokens by hand. read takes the four
 * scalar settings only as JSON strings, builds the filter list item by item, and delegates the
 * other map to a lazily fetched Gson map adapter; anything absent, null or mistyped falls back to
 * a fresh ReportConfig. write emits all six keys every time. JSON key names differ from property
 * names, e.g. threshold maps to thresholdStr.
 */
package com.dalveren.apm.base.api.config.module.base

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import app.apm.report.ReportConfig

class BaseModuleConfigTypeAdapter(
    private val gson: Gson
) : TypeAdapter<ReportConfig>() {
    override fun read(input: JsonReader): ReportConfig? {
        // A JSON null is consumed and mapped to a null ReportConfig rather than a default one.
        if (input.peek() == JsonToken.NULL) {
            input.nextNull()
            return null
        }
        // All four scalars are read only as strings and stored unparsed.
        var repeatInterval: String? = null
        var threshold: String? = null
        var reportSamplingRate: String? = null
        var reportMaxTimes: String? = null
        var filter: ArrayList<String>? = null
        var other: HashMap<String, String>? = null
        input.beginObject()
        while (input.hasNext()) {
            when (input.nextName()) {
                "repeat_interval" -> {
                    val token = input.peek()
                    if (token == JsonToken.STRING) {
                        repeatInterval = input.nextString()
                    } else if (token == JsonToken.NULL) {
                        input.nextNull()
                    } else {
                        input.skipValue()
                    }
                }
                "threshold" -> {
                    val token = input.peek()
                    if (token == JsonToken.STRING) {
                        threshold = input.nextString()
                    } else if (token == JsonToken.NULL) {
                        input.nextNull()
                    } else {
                        // An unquoted number, e.g. "threshold": 80, peeks as NUMBER and is
                        // skipped, so thresholdStr keeps its default; it has to arrive as "80".
                        input.skipValue()
                    }
                }
                "report_sampling_rate" -> {
                    val token = input.peek()
                    if (token == JsonToken.STRING) {
                        reportSamplingRate = input.nextString()
                    } else if (token == JsonToken.NULL) {
                        input.nextNull()
                    } else {
                        input.skipValue()
                    }
                }
                "report_max_times" -> {
                    val token = input.peek()
                    if (token == JsonToken.STRING) {
                        reportMaxTimes = input.nextString()
                    } else if (token == JsonToken.NULL) {
                        input.nextNull()
                    } else {
                        input.skipValue()
                    }
                }
                "filter" -> {
                    val token = input.peek()
                    if (token == JsonToken.BEGIN_ARRAY) {
                        // Any array, even an empty one, replaces the default list; e.g. ["a",
                        // null, 3, "b"] becomes [a, b] because null and non-string items are
                        // dropped.
                        filter = ArrayList<String>()
                        input.beginArray()
                        while (input.hasNext()) {
                            val itemToken = input.peek()
                            if (itemToken == JsonToken.STRING) {
                                val _item: String = input.nextString()
                                filter.add(_item)
                            } else if (itemToken == JsonToken.NULL) {
                                input.nextNull()
                            } else {
                                // Nested arrays or objects inside filter are skipped whole,
                                // keeping the reader positioned on the next item.
                                input.skipValue()
                            }
                        }
                        input.endArray()
                    } else if (token == JsonToken.NULL) {
                        input.nextNull()
                    } else {
                        input.skipValue()
                    }
                }
                "other" -> {
                    val token = input.peek()
                    if (token == JsonToken.BEGIN_OBJECT) {
                        // Only an object is handed to the map adapter; its entries are parsed by
                        // whatever Gson resolves for HashMap<String, String>.
                        other = otherConfigAdapter.read(input)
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
        // defaultValue supplies field defaults; with input {} every field of result equals a
        // no-argument ReportConfig's.
        val defaultValue = ReportConfig()
        val result = ReportConfig()
        result.repeatIntervalStr = repeatInterval ?: defaultValue.repeatIntervalStr
        result.thresholdStr = threshold ?: defaultValue.thresholdStr
        result.reportSamplingRateStr = reportSamplingRate ?: defaultValue.reportSamplingRateStr
        result.reportMaxTimesStr = reportMaxTimes ?: defaultValue.reportMaxTimesStr
        result.filter = filter ?: defaultValue.filter
        result.other = other ?: defaultValue.other
        return result
    }

    override fun write(output: JsonWriter, value: ReportConfig?) {
        if (value == null) {
            output.nullValue()
            return
        }
        output.beginObject()
        output.name("repeat_interval")
        output.value(value.repeatIntervalStr)
        output.name("threshold")
        output.value(value.thresholdStr)
        output.name("report_sampling_rate")
        output.value(value.reportSamplingRateStr)
        output.name("report_max_times")
        output.value(value.reportMaxTimesStr)
        output.name("filter")
        // filter is written as an array even when empty, so reading it back yields that same list
        // instead of the default.
        output.beginArray()
        for (_item in value.filter) {
            output.value(_item)
        }
        output.endArray()
        output.name("other")
        // The map is written through the same adapter that read uses, keeping both directions
        // symmetric.
        otherConfigAdapter.write(output, value.other)
        output.endObject()
    }

    /**
     * Fetched on first use and cached; the anonymous TypeToken subclass keeps the HashMap<String,
     * String> type arguments for Gson.
     */
    private val otherConfigAdapter by lazy {
        gson.getAdapter(object : TypeToken<HashMap<String, String>>() {})
    }
}
