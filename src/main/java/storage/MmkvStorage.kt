/*
 * Wraps one default MMKV instance for key-value storage. init must run first: until it succeeds,
 * the getters return null rather than the default and putValue does nothing. init also checks for
 * a directory at the old MMKV root path. If one exists, it asks the file-cache strategy in a
 * background coroutine whether to delete it, and only logs the answer.
 */
package storage

import android.content.Context
import app.async.SafeGlobalScope
import filecache.FileCacheStrategy
import com.dalveren.luban.base.logger.LLog
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.launch
import storage.path.PathProviders
import reflect.ReflectionUtils

object MmkvStorage {

    private const val TAG = "MMKVMgr"

    private const val MMKV_DIR = "mmkv"

    private var mmkv: MMKV? = null

    /**
     * Stays 0 if init has not run or fails.
     */
    var nativeHandle = 0L

    fun init(context: Context) {
        try {
            val oldMmkvRootPath = PathProviders.provider.resolveKey(MMKV_DIR, true)
            val oldFile = File(oldMmkvRootPath)
            if (oldFile.exists() && oldFile.isDirectory) {
                SafeGlobalScope.launch {
                    val cacheValid = FileCacheStrategy.instance.shouldDelete(oldMmkvRootPath)
                    if (cacheValid) {
                        LLog.d(TAG, "old mmkv exists, delete the old version mmkv dir")
                    }
                }
            } else {
                LLog.d(TAG, "old mmkv not exists")
            }
            // MMKV is initialized only when no root directory is set yet, so a repeated init
            // reuses it.
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(context)
            }
            mmkv = MMKV.defaultMMKV()

            // 通过反射获取 nativeHandle
            nativeHandle = (ReflectionUtils.getFieldValue(MMKV::class.java, "nativeHandle", mmkv) as Number).toLong()
        } catch (e: Throwable) {
            // If only the reflection step fails, mmkv is already usable but nativeHandle keeps its
            // previous value.
            LLog.w(TAG, "init mmkv failed!", e)
        }
    }

    fun getString(key: String, defaultValue: String): String? {
        return mmkv?.decodeString(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean? {
        return mmkv?.decodeBool(key, defaultValue)
    }

    /**
     * Values of any other type are silently dropped. Int and Long go to separate overloads, so
     * putValue(k, 1) stores an Int.
     */
    fun putValue(key: String, value: Any) {
        when (value) {
            is String -> mmkv?.encode(key, value)
            is Float -> mmkv?.encode(key, value)
            is Boolean -> mmkv?.encode(key, value)
            is Int -> mmkv?.encode(key, value)
            is Long -> mmkv?.encode(key, value)
            is Double -> mmkv?.encode(key, value)
            is ByteArray -> mmkv?.encode(key, value)
        }
    }
}
