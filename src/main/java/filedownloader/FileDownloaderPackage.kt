/*
 * Wraps a FileDownloaderFactory in a React Native package that contributes no view managers and
 * one native module, RNFileDownloaderModule, built with the given factory.
 */
package filedownloader

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.dalveren.addon.filedownloader.bridge.react.RNFileDownloaderModule

abstract class FileDownloaderPackage(val factory: FileDownloader.FileDownloaderFactory) {

    /**
     * Each call returns a new anonymous ReactPackage, and each createNativeModules call makes a
     * new module that shares the same factory.
     */
    fun createReactPackage() = object : ReactPackage {
        override fun createViewManagers(reactContext: ReactApplicationContext) = mutableListOf<ViewManager<View, ReactShadowNode<*>>>()

        override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
            return mutableListOf<NativeModule>().apply {
                add(RNFileDownloaderModule(reactContext, factory))
            }
        }
    }
}
