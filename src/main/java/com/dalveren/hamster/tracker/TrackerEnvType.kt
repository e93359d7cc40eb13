/*
 * Lists tracker environments; notLive is true for UAT and TEST.
 */
package com.dalveren.hamster.tracker

enum class TrackerEnvType {
    LIVE, UAT, TEST;

    fun notLive() = this != LIVE
}
