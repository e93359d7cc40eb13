package com.dalveren.shopeetracker.utils

import android.util.Log

/**
 * The tracker's log lines, under the tag "ShopeeTracker" unless one is given.
 */
object Logger {

    private const val TAG = "ShopeeTracker"

    @JvmStatic
    fun debug(message: Any?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun error(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }
}
