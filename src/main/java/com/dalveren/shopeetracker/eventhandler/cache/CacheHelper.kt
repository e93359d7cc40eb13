/*
 * Converts tracker events to and from rows of the event table: one convert builds insert values
 * stamped with the current time, the other reads a cursor row into a CacheModel.
 */
package com.dalveren.shopeetracker.eventhandler.cache

import android.content.ContentValues
import android.database.Cursor

object CacheHelper {
    const val TABLE = "event"

    fun convert(type: Int, jsonString: String?): ContentValues {
        val cv = ContentValues()
        cv.put(CacheHelper.EventEntry.COL_CREATED_AT, System.currentTimeMillis())
        cv.put(CacheHelper.EventEntry.COL_TYPE, type)
        cv.put(CacheHelper.EventEntry.COL_VALUE, jsonString)
        return cv
    }

    fun convert(cursor: Cursor): CacheModel {
        // The cursor must contain the ID, VALUE and TYPE columns; CREATED_AT is written on insert
        // but never read here.
        val actionId = cursor.getLong(cursor.getColumnIndex(CacheHelper.EventEntry.COL_ID))
        val value = cursor.getString(cursor.getColumnIndex(CacheHelper.EventEntry.COL_VALUE))
        val type = cursor.getInt(cursor.getColumnIndex(CacheHelper.EventEntry.COL_TYPE))
        return CacheModel(actionId, type, value)
    }

    object EventEntry {
        const val COL_ID = "ID"
        const val COL_VALUE = "VALUE"
        const val COL_CREATED_AT = "CREATED_AT"
        const val COL_TYPE = "TYPE"
    }
}
