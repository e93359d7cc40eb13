/*
 * A schema change step run on a database, with an integer priority.
 */
package db;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

public interface Migration {

    void migrate(@NonNull SupportSQLiteDatabase db);

    int getPriority();
}
