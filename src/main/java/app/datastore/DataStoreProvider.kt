/*
 * Exposes a DataStore to React Native as a package with one native module, RNDataStoreModule,
 * bound to the given store, and no view managers. Each call to createReactPackage builds a new
 * package object. Subclasses may override it to supply a different package.
 */
package app.datastore

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.dalveren.addon.datastore.bridge.react.RNDataStoreModule

abstract class DataStoreProvider(val provider: DataStore) {
    open fun createReactPackage(): ReactPackage {
        return object : ReactPackage {
            override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
                return listOf(RNDataStoreModule(reactContext, provider))
            }

            override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
                return emptyList()
            }
        }
    }
}
