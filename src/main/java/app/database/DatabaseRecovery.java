/*
 * Small entry points for checking, backing up and restoring an open database; backup and restore
 * pass the database's path to DatabaseCopy with type 1 or 2.
 */
package app.database;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import logcore.Logger2;

public class DatabaseRecovery {

    /**
     * 检查数据库完整性
     */
    public static boolean checkIntegrity(SupportSQLiteDatabase db) {
        // Logs whether the database is open before the integrity check, to help explain a failed
        // check.
        Logger2.verbose("DbRecoveryUtil", "db is open:" + db.isOpen());
        boolean isIntegrityOk = db.isDatabaseIntegrityOk();
        Logger2.verbose("DbRecoveryUtil", "isIntegrityOk" + isIntegrityOk);
        return isIntegrityOk;
    }

    public static long restoreDatabase(Context mContext, long userId, SupportSQLiteDatabase db) {
        Logger2.verbose("DbRecoveryUtil", "Db Path" + db.getPath());
        // Type 2 copies the backup files over the live database files at db.getPath(); the result
        // is a timestamp, or -1 on failure.
        return DatabaseCopy.backupOrRestore(mContext, 2, db.getPath(), userId);
    }

    /**
     * 备份数据库
     */
    public static long backupDatabase(Context mContext, long userId, SupportSQLiteDatabase db) {
        // Type 1 copies the live files to the user's backup folder, and the result is returned the
        // same way as for restore.
        return DatabaseCopy.backupOrRestore(mContext, 1, db.getPath(), userId);
    }
}
