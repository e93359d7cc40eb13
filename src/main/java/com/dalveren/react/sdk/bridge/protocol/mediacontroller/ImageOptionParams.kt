/*
 * Carries image size and quality settings, with a tn set alongside, serialized through Jsonable
 * with defaults.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class ImageOptionParams(
    val width: Int = 800,
    val height: Int = 800,
    val quality: Int = 80,
    val tnWidth: Int = 200,
    val tnHeight: Int = 200,
    val tnQuality: Int = 80,
    val maxSize: Long = 0
): Jsonable() {}
