/*
 * Gson model for APM HTTP and ICMP sampling settings. With no no-argument constructor, Gson skips
 * Kotlin defaults, so a missing URL set stays null.
 */
package com.dalveren.shopeetracker.config.model

import com.google.gson.annotations.SerializedName

data class ApmHttpLogic(
    @SerializedName(value = "region_icmp_sampling_rate")
    var regionIcmpSamplingRate: Double,
    @SerializedName(value = "region_icmp_urls")
    var regionIcmpUrls: Set<String>? = emptySet(),
    @SerializedName(value = "region_http_sampling_rate")
    var regionHttpSamplingRate: Double,
)
