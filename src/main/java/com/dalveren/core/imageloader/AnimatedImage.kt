/*
 * Abstract drawable that can be started and stopped and takes animation callbacks; subclasses
 * supply all behavior.
 */
package com.dalveren.core.imageloader

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

abstract class AnimatedImage : Drawable(), Animatable, Animatable2Compat {

    companion object {}
}
