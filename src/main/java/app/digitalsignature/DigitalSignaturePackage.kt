/*
 * Wraps a DigitalSignatureProvider into a React Native package whose one native module is given
 * that provider. The package has no view managers.
 */
package app.digitalsignature

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.dalveren.addon.digitalsignature.bridge.react.RNDigitalSignatureModule

abstract class DigitalSignaturePackage(val provider: DigitalSignatureProvider) {
    /**
     * Each call builds a new ReactPackage that shares the same provider; subclasses may override
     * it.
     */
    open fun createReactPackage(): ReactPackage {
        return object : ReactPackage {
            override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
                listOf<NativeModule>(
                    RNDigitalSignatureModule(reactContext, provider),
                )

            override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> = emptyList()
        }
    }
}
