package customreact

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * The custom module's RN package. No JS module of the custom features is named anywhere, so it
 * carries no module or view.
 */
object CustomReactPackages {
    fun reactPackage(): ReactPackage = object : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

        override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
    }
}
