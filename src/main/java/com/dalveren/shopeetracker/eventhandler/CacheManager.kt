/*
 * Stores tracked events as rows of an "event" SQLite table and reads or deletes them by type, id
 * or age. Every database task runs on ExecutorsManager.repositoryService. Inserts and the deletes
 * by type or date are fire-and-forget, while queryAll and removeByIds return Futures the caller
 * can block on. CacheHelper converts between JSON strings, insert values and CacheModel rows. The
 * legacy cleanup methods only schedule those deletes.
 */
package com.dalveren.shopeetracker.eventhandler

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.data.SQLiteHelper
import com.dalveren.shopeetracker.eventhandler.cache.CacheHelper
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.interfaces.SafeCallable
import com.dalveren.shopeetracker.interfaces.SafeRunnable
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.Logger
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Future

object CacheManager {

  /**
   * Opened lazily on the first database task, so the ShopeeTracker context must be set by then.
   */
  private val sqLiteOpenHelper: SQLiteOpenHelper by lazy {
    SQLiteHelper(
      ShopeeTracker.getInstance().context
    )
  }

  /**
   * Columns that queryAll fetches and hands through the cursor to CacheHelper.convert.
   */
  private val PROJECTION = arrayOf(
    "ID",
    "CREATED_AT",
    "VALUE",
    "TYPE"
  )

  /**
   * Inserts all rows for one type in a single transaction, so an exception partway through leaves
   * none of them committed.
   */
  fun batchAdd(type: Int, jsonStrings: List<String>) {
    ExecutorsManager.repositoryService.execute(SafeRunnable.wrap {
      val db: SQLiteDatabase?
      try {
        // If the database cannot be opened, the whole batch is dropped after its stack trace is
        // printed.
        db = sqLiteOpenHelper.writableDatabase
      } catch (e: Exception) {
        e.printStackTrace()
        return@wrap
      }
      try {
        db?.beginTransaction()
        for (jsonString in jsonStrings) {
          db?.insert("event", null, CacheHelper.convert(type, jsonString))
        }
        db?.setTransactionSuccessful()
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        // Runs even after an exception. Without setTransactionSuccessful, ending the transaction
        // discards the inserts.
        db?.endTransaction()
      }
    })
  }

  /**
   * Inserts a single row on the repository executor without an explicit transaction.
   */
  fun add(type: Int, jsonString: String): Unit =
    ExecutorsManager.repositoryService.execute(SafeRunnable.wrap {
      sqLiteOpenHelper.writableDatabase.insert("event", null, CacheHelper.convert(type, jsonString))
    })

  /**
   * Returns up to limit rows of one type, lowest ID first. Example: limit 50 with 120 matching
   * rows yields the 50 earliest inserted.
   */
  fun queryAll(limit: Int, eventType: Int): Future<List<CacheModel>> =
    ExecutorsManager.repositoryService.submit(SafeCallable<List<CacheModel>> {
      val cacheList = mutableListOf<CacheModel>()
      val db = sqLiteOpenHelper.readableDatabase
      val projection = PROJECTION
      val selection =
        "TYPE = ? "
      val selectionArgs = arrayOf("$eventType")
      val sortOrder = "ID ASC"
      val cursor = db.query(
        "event", projection,
        selection, selectionArgs,
        null, null, sortOrder, "$limit"
      )
      // A conversion error stops the loop and logs only the message, but the rows read so far are
      // still returned. The cursor is closed in every case.
      try {
        val size = cursor.count
        for (index in 0 until size) {
          cursor.moveToPosition(index)
          cacheList += CacheHelper.convert(cursor)
        }
      } catch (e: Exception) {
        Logger.debug(e.message)
      } finally {
        cursor.close()
      }
      cacheList
    })


  fun removeByIds(idList: Set<Long>): Future<Int> =
    ExecutorsManager.repositoryService.submit(SafeCallable<Int> {
      // An empty set returns 0 without opening the database and never builds an empty "ID IN ()"
      // clause.
      if (idList.isEmpty()) return@SafeCallable 0
      val db = sqLiteOpenHelper.writableDatabase
      // Ids are joined straight into the where clause, so {3, 7} becomes "ID IN (3, 7)".
      val deleteSql = StringBuilder()
        .append("ID IN ")
        .append("(")
        .append(TextUtils.join(", ", idList))
        .append(")")
        .toString()
      // The result can be smaller than the set size when some ids no longer exist.
      val deletedRows = db.delete("event", deleteSql, null)
      Logger.debug("[Tracker]delete record:$deletedRows")
      return@SafeCallable deletedRows
    })


  /**
   * Removes every row of the type. The count is only logged, not returned.
   */
  fun removeByType(type: Int): Unit =
    ExecutorsManager.repositoryService.execute(SafeRunnable {
      val db = sqLiteOpenHelper.writableDatabase
      val deletedRows =
        db.delete("event", "TYPE = $type", null)
      Logger.debug("[Tracker]delete record:$deletedRows")
    })



  /**
   * The cutoff is now minus 10 calendar days in epoch milliseconds. Example: called on the 20th at
   * 12:00, it removes rows created before the 10th at 12:00.
   */
  fun deleteLegacyData() {
    val date = Date()
    val calender = Calendar.getInstance()
    calender.time = date
    calender.add(Calendar.DAY_OF_MONTH, -10)
    val oldDate = calender.time
    val oldTime = oldDate.time
    removeByDate(oldTime)
  }

  fun deleteLegacyType() {
    // Schedules one separate delete task per id in EventTypeStrategyManager.legacyIds.
    EventTypeStrategyManager.legacyIds.forEach {
      removeByType(it)
    }
  }

  /**
   * Uses strict less-than, so a row created exactly at minDate is kept.
   */
  fun removeByDate(minDate: Long): Unit =
    ExecutorsManager.repositoryService.execute(SafeRunnable {
      val db = sqLiteOpenHelper.writableDatabase
      val deletedRows =
        db.delete("event", "CREATED_AT < $minDate", null)
      Logger.debug("[Tracker]delete record:$deletedRows")
    })


}
