/*
 * Wraps an ElvaRioProvider in a React Native ReactPackage whose one native module is an
 * RNBITrackerModuleV2 built from the bridge context and that provider; it registers no view
 * managers.
 */
package app.elvario.api

import android.view.View

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.dalveren.addon.elvario.bridge.react.RNBITrackerModuleV2

import java.util.Collections

open class ReactElvaRioPackage(val provider: ElvaRioProvider) {

  /**
   * Each call returns a new package object, but every module it creates shares the one provider
   * given to the constructor.
   */
  fun createReactPackage() = object : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      Collections.singletonList(RNBITrackerModuleV2(reactContext, provider))

    override fun createViewManagers(reactContext: ReactApplicationContext) = emptyList<ViewManager<View, ReactShadowNode<*>>>()
  }
}
