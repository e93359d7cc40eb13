package com.dalveren.luban.module.custom.data

import com.google.gson.annotations.SerializedName

/**
 * One submitted custom event: its type and the dimensions and values in the order they were set.
 */
data class CustomInfo(
    @SerializedName("event_type")
    val eventType: Int,
    @SerializedName("dimensions")
    val dimensions: List<String>,
    @SerializedName("values")
    val values: List<Double>,
)
