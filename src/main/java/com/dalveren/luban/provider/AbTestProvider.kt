package com.dalveren.luban.provider

import androidx.annotation.Keep

/**
 * The host's A/B test values. Every member has a default, so a host overrides only what it has.
 */
@Keep
interface AbTestProvider {
    /** The value of the experiment [key], or null when the host has none. */
    @Keep
    fun getConfig(key: String): String? = null
}
