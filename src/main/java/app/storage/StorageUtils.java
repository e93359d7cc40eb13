/*
 * SQL and JSON helpers for a key/value table named catalystLocalStorage with key and value
 * columns. mergeValue reads the stored string with queryValue, deep-merges the new JSON into it
 * with mergeJson, and writes the result back with insertValue.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;

import json.HeaderBuilder;

public class StorageUtils {
    /**
     * Builds the WHERE fragment for a batch lookup: count 3 gives key IN (?, ?, ?), count 0 gives
     * key IN (), and a negative count throws NegativeArraySizeException.
     */
    public static String placeholders(int count) {
        String[] array = new String[count];
        Arrays.fill(array, "?");
        StringBuilder builder = new StringBuilder();
        builder.append("key");
        builder.append(" IN (");
        builder.append(TextUtils.join(", ", array));
        builder.append(")");
        return builder.toString();
    }

    /**
     * Copies entries start through start + length - 1; for example, start 50 with length 50 yields
     * items 50 to 99.
     */
    public static String[] toStringArray(ReadableArray readableArray, int start, int length) {
        String[] array = new String[length];
        for (int i = 0; i < length; i++) {
            array[i] = readableArray.getString(start + i);
        }
        return array;
    }

    /**
     * Deep merge in place: where both sides hold a nested object for a key, the method recurses
     * into them; otherwise the value from from replaces the one in to. Merging {a:{y:2}} into
     * {a:{x:1},b:1} gives {a:{x:1,y:2},b:1}.
     */
    public static void mergeJson(HeaderBuilder to, HeaderBuilder from) throws JSONException {
        Iterator<String> fromKeys = from.keys();
        while (fromKeys.hasNext()) {
            String fromKey = fromKeys.next();
            HeaderBuilder fromVal = from.optObject(fromKey);
            HeaderBuilder toVal = to.optObject(fromKey);
            if (fromVal != null && toVal != null) {
                mergeJson(toVal, fromVal);
                to.put(fromKey, toVal);
            } else {
                to.put(fromKey, from.get(fromKey));
            }
        }
    }

    public static String queryValue(SQLiteDatabase db, String key) {
        Cursor cursor = db.query("catalystLocalStorage", new String[] {"value"}, "key=?",
                new String[] {key}, null, null, null);
        try {
            // No row means the key is absent, which is reported as null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    public static boolean mergeValue(SQLiteDatabase db, String key, String value) throws JSONException {
        String oldValue = queryValue(db, key);
        // Only an existing value is merged; for a new key, value is stored as given without being
        // parsed as JSON.
        if (oldValue != null) {
            HeaderBuilder oldJSON = new HeaderBuilder(oldValue);
            HeaderBuilder newJSON = new HeaderBuilder(value);
            StorageUtils.mergeJson(oldJSON, newJSON);
            value = oldJSON.toString();
        }

        return insertValue(db, key, value);
    }

    public static boolean insertValue(SQLiteDatabase db, String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", key);
        contentValues.put("value", value);
        // CONFLICT_REPLACE makes a conflicting insert replace the old row; -1 from
        // insertWithOnConflict signals failure and maps to false.
        return -1 != db.insertWithOnConflict("catalystLocalStorage", null, contentValues,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
