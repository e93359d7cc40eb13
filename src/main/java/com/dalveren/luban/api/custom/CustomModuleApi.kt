package com.dalveren.luban.api.custom

import com.facebook.react.ReactPackage
import customapi.EventBuilder

/**
 * The API of the custom-event module, resolved through SpearCollector.
 */
interface CustomModuleApi {
    fun provideCustomFeaturesReactPackage(): ReactPackage?

    fun reportDataRate(
        isLaunch: Boolean,
        isHotLaunch: Boolean,
        isJavaCrash: Boolean,
        javaCrashSampleRate: Int,
        isOOM: Boolean,
        isNativeCrash: Boolean,
        nativeCrashSampleRate: Int,
        isAnr: Boolean,
        anrSampleRate: Int,
        isLag: Boolean,
        lagSampleRate: Int,
        isIO: Boolean,
        ioSampleRate: Int,
        isRnError: Boolean,
        rnErrorSampleRate: Int,
        isLaunching: Boolean?
    )

    fun newEvent(eventType: Int): EventBuilder?

    /** A module that keeps no sample state ignores this. */
    fun updateSampleConfig(isBlockSampled: Boolean, sampleRate: Int) {}

    /** Refreshes the custom info the module reports; a module that keeps none ignores this. */
    fun updateCustomInfo(sdkExpInit: Boolean, forceReport: Boolean) {}
}
