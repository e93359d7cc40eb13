/*
 * Maps cache rows to ContentValues for writing, and maps a Cursor row back to a CacheModel2.
 */
package app.cache2

import android.content.ContentValues
import android.database.Cursor

object CacheMapper {

    fun toContentValues(type: Int, jsonString: String): ContentValues {
        // No ID is put here, and CREATED_AT takes the current epoch milliseconds.
        val cv = ContentValues()
        cv.put("CREATED_AT", System.currentTimeMillis())
        cv.put("TYPE", type)
        cv.put("VALUE", jsonString)
        return cv
    }

    fun fromCursor(cursor: Cursor): CacheModel2 {
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing; CREATED_AT
        // is never read back.
        val id = cursor.getLong(cursor.getColumnIndexOrThrow("ID"))
        val value = cursor.getString(cursor.getColumnIndexOrThrow("VALUE"))
        val type = cursor.getInt(cursor.getColumnIndexOrThrow("TYPE"))
        return CacheModel2(rowId = id, type = type, data = value)
    }
}
