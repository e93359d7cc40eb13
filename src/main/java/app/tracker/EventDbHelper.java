/*
 * Opens the SQLite database that holds tracked events, creating its single event table on first
 * use.
 */
package app.tracker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDbHelper extends SQLiteOpenHelper {
    public EventDbHelper(Context context) {
        super(context, "luban_tracker_event.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // ID INTEGER PRIMARY KEY aliases the rowid, so rows inserted without an ID get one
        // assigned.
        database.execSQL("CREATE TABLE event ( ID INTEGER PRIMARY KEY, CREATED_AT INTEGER , TYPE INTEGER , VALUE TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
