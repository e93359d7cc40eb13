package app.prefs

import android.content.SharedPreferences

/**
 * The SDK's key-value store over SharedPreferences: reads directly, writes through an editor that
 * the caller applies.
 */
class SpEditor(private val prefs: SharedPreferences) {
    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int): SharedPreferences.Editor = prefs.edit().putInt(key, value)

    fun putString(key: String, value: String?): SharedPreferences.Editor = prefs.edit().putString(key, value)
}
