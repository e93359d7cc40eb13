package com.dalveren.react.sdk.view.protocol

import com.facebook.react.bridge.WritableMap

/**
 * A camera result that builds the map sent to JS for itself.
 */
interface WritableResult {
    val writableMap: WritableMap
}
