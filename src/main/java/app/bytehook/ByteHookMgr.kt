/*
 * Initializes the ByteHook native hooking library in automatic mode and routes its native library
 * loading through NativeLoader with the given context. The call returns ByteHook's integer result
 * after logging whether it succeeded.
 */
package app.bytehook

import android.content.Context
import app.nativeloader.NativeLoader
import com.bytedance.android.bytehook.ByteHook
import com.dalveren.luban.base.logger.LLog

class ByteHookMgr {
    companion object {
        private const val TAG = "ByteHookMgr"

        fun init(context: Context, isDebug: Boolean): Int {
            val errnoCodeCall = ByteHook.init(
                ByteHook.ConfigBuilder()
                    .setLibLoader { NativeLoader.create().loadLibrary(context, it) }
                    .setMode(ByteHook.Mode.AUTOMATIC)
                    .setDebug(isDebug)
                    .build()
            )
            // Zero counts as success. Any other value is logged as an error and returned
            // unchanged, so the caller decides what to do about a failed init.
            if (errnoCodeCall == 0) {
                LLog.info(TAG, "bytehook init success!!!")
            } else {
                LLog.error(TAG, "bytehook init failed!!! error code is $errnoCodeCall")
            }
            return errnoCodeCall
        }
    }
}
