/*
 * Describes tracker settings decoded from JSON by Gson, each property bound to the key in its
 * @SerializedName; five optional HttpSendStrategy values configure sending for separate data
 * channels, alongside the APM HTTP and ping settings.
 */
package com.dalveren.shopeetracker.config.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that applies
 * them all; globalPeriod's default of 40000 / 1000 is integer division giving 40.
 */
data class Config(
    @SerializedName("global_batch_size")
    var globalBatchSize: Int = 50,

    @SerializedName("global_period")
    var globalPeriod: Long = 40000 / 1000,

    @SerializedName("apm_strategy")
    var apmStrategy: HttpSendStrategy? = null,

    @SerializedName("datapoint_strategy")
    var datapointStrategy: HttpSendStrategy? = null,

    @SerializedName("apms_strategy")
    var apmsStrategy: HttpSendStrategy? = null,

    @SerializedName("realtime_strategy")
    var realtimeStrategy: HttpSendStrategy? = null,

    @SerializedName("ubt_v4_strategy")
    var ubtV4Strategy: HttpSendStrategy? = null,

    @SerializedName("apm_http_header_keys")
    var apmHttpHeaderKeys: Set<String>? = emptySet(),

    @SerializedName("apm_http_logic")
    var apmHttpLogic: ApmHttpLogic? = null,

    @SerializedName("apm_pinglist_url")
    var apmPinglistUrl: Set<String>? = emptySet(),

    @SerializedName("apm_ping_metrics_enable")
    var apmPingMetricsEnable: Boolean? = null,

    @SerializedName("apm_http_metrics_enable")
    var apmHttpMetricsEnable: Boolean? = null,

    @SerializedName("apm_whitelist_url")
    var apmWhitelistUrl: Set<String>? = emptySet()
)
