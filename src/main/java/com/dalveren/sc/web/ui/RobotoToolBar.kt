/*
 * A Toolbar that, on every setTitle call, makes its private title TextView bold with anti-aliased,
 * subpixel-positioned text.
 */
package com.dalveren.sc.web.ui

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import logcore.Logger2

class RobotoToolBar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs) {
    // Toolbar keeps its title view private, so it is read by reflection.
    private fun getTitleView(): TextView? {
        return try {
            // If no field of this name exists, the exception is caught and null is returned, so
            // setTitle leaves the title unstyled.
            val field = Toolbar::class.java.getDeclaredField("mTitleTextView")
            field.isAccessible = true
            field.get(this) as? TextView
        } catch (e: Exception) {
            Logger2.i(TAG) { "getTitleView() >>> $e" }
            null
        }
    }

    override fun setTitle(title: CharSequence?) {
        // Super runs first, so the field is read after Toolbar has applied the new title.
        super.setTitle(title)
        getTitleView()?.apply {
            paintFlags = paintFlags or Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    companion object {
        private const val TAG = "RobotoToolBar"
    }
}
