/*
 * Opens the tracker's event database at version 1 and creates its one table of cached events. Each
 * row gets an auto-increasing id, plus a creation time, a text value and an integer type, all of
 * them required.
 */
package com.dalveren.shopeetracker.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dalveren.shopeetracker.eventhandler.cache.CacheHelper

/**
 * The tracker's database with its one table, "event" (CacheHelper's columns).
 */
class SQLiteHelper(context: Context) : SQLiteOpenHelper(context, "shopee_tracker.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE ${CacheHelper.TABLE} (" +
                "${CacheHelper.EventEntry.COL_ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${CacheHelper.EventEntry.COL_CREATED_AT} INTEGER NOT NULL, " +
                "${CacheHelper.EventEntry.COL_VALUE} TEXT NOT NULL, " +
                "${CacheHelper.EventEntry.COL_TYPE} INTEGER NOT NULL)"
        )
    }

    /**
     * Any version change drops the table and rebuilds it empty, so events still cached at that
     * moment are lost.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS ${CacheHelper.TABLE}")
        onCreate(db)
    }
}
