/*
 * Exposes ImageBoundBoxView to React Native under that name, with onChanged and onError as direct
 * events. The config prop arrives as a JSON string. Gson parses it into ImageBoundBoxViewConfig,
 * which goes to notifyDataChanged for validation and error reporting.
 */
package com.dalveren.react.sdk.view.boundbox

import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.dalveren.react.sdk.util.GsonUtil
import com.dalveren.react.sdk.view.protocol.ImageBoundBoxViewConfig

class ImageBoundBoxViewManager : SimpleViewManager<ImageBoundBoxView>() {


    override fun getName(): String {
        return "ImageBoundBoxView"
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return MapBuilder.builder<String, Any>()
                .put("onChanged", MapBuilder.of("registrationName", "onChanged"))
                .put("onError", MapBuilder.of("registrationName", "onError"))
                .build()
    }

    @ReactProp(name = "config")
    fun setConfig(view: ImageBoundBoxView, jsonParam: String) {
        // A malformed string makes fromJson throw here, before the view sees any config.
        val config = GsonUtil.GSON.fromJson<ImageBoundBoxViewConfig>(jsonParam, ImageBoundBoxViewConfig::class.java)
        view.notifyDataChanged(config)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): ImageBoundBoxView {
        return ImageBoundBoxView(reactContext)
    }
}
