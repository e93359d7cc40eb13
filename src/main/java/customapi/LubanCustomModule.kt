/*
 * Supplies a CustomModuleApi that adds nothing: it provides no React package and no event builder,
 * and it drops data-rate reports. Callers must handle the null returns from both factory methods.
 */
package customapi

import com.facebook.react.ReactPackage
import com.dalveren.luban.api.custom.CustomModuleApi

class LubanCustomModule : CustomModuleApi {
    override fun provideCustomFeaturesReactPackage(): ReactPackage? {
        return null
    }

    override fun reportDataRate(isLaunch: Boolean, isHotLaunch: Boolean, isJavaCrash: Boolean,
        javaCrashSampleRate: Int, isOOM: Boolean, isNativeCrash: Boolean,
        nativeCrashSampleRate: Int, isAnr: Boolean, anrSampleRate: Int,
        isLag: Boolean, lagSampleRate: Int, isIO: Boolean, ioSampleRate: Int,
        isRnError: Boolean, rnErrorSampleRate: Int, isLaunching: Boolean?) {
    }

    override fun newEvent(eventType: Int): EventBuilder? {
        return null
    }
}
