/*
 * Wraps one SharedPreferences. The getters read the stored value or the given default. The putters
 * stage changes on a single lazily created editor, and nothing is saved until commit() writes all
 * staged changes synchronously.
 */
package app.prefs

import android.content.SharedPreferences

/**
 * The SDK's key-value store over SharedPreferences: reads directly, writes through one shared editor
 * that the caller commits.
 */
class SpEditor(private val prefs: SharedPreferences) {
    /**
     * One editor for the instance's lifetime, so puts from separate calls accumulate until
     * commit().
     */
    private val editor: SharedPreferences.Editor by lazy { prefs.edit() }

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    /**
     * Returns the editor for chaining; the getters do not see staged values until commit().
     */
    fun putInt(key: String, value: Int): SharedPreferences.Editor = editor.putInt(key, value)

    fun putString(key: String, value: String?): SharedPreferences.Editor = editor.putString(key, value)

    fun putLong(key: String, value: Long): SharedPreferences.Editor = editor.putLong(key, value)

    fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor = editor.putBoolean(key, value)

    fun commit(): Boolean = editor.commit()
}
