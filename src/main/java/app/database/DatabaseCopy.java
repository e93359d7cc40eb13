/*
 * Backs up or restores one app database and its -shm and -wal side files between the app's
 * database directory and a per-user Backup folder in external app storage. backupOrRestore
 * resolves both sets of paths and gets the folder from getBackupDirectory. It moves bytes with
 * copyFile, which rethrows any IOException so that the caller can report failure as -1. Success
 * returns the current time in milliseconds.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import logcore.Logger2;

public class DatabaseCopy {

    /**
     * Type 1 backs up and type 2 restores; any other value returns -1 without copying. The backup
     * folder is created even on a restore.
     */
    public static long backupOrRestore(Context mContext, int type, String dbPath, long userId) {
        File dbFile = mContext.getDatabasePath(dbPath);
        File dbShmFile = mContext.getDatabasePath(dbPath +  "-shm");
        File dbWalFile = mContext.getDatabasePath(dbPath +  "-wal");

        File externalFilesDir = getBackupDirectory(mContext, userId);

        File dbDirFile = new File(externalFilesDir, "Backup");
        if (!dbDirFile.exists()) {
            dbDirFile.mkdirs();
        }
        // Backup files keep the database files' own names, and a restore finds them again by those
        // names.
        File dbBackupFile = new File(dbDirFile,
                dbFile.getName());
        File dbShmBackupFile = new File(dbDirFile, dbShmFile.getName());
        File dbWalBackupFile = new File(dbDirFile, dbWalFile.getName());

        if (1 == type) {
            // 把数据库文件拷贝到外部
            try {
                dbBackupFile.createNewFile();
                // Side files are deleted and recreated empty first, so a side file that cannot be
                // copied leaves an empty backup rather than one from an earlier run.
                dbShmBackupFile.delete();
                dbWalBackupFile.delete();
                dbShmBackupFile.createNewFile();
                dbWalBackupFile.createNewFile();
                copyFile(dbFile, dbBackupFile);
                try {
                    copyFile(dbShmFile, dbShmBackupFile);
                    copyFile(dbWalFile, dbWalBackupFile);
                } catch (IOException e) {
                    // A database with no side files (closed, or not in WAL mode) keeps their
                    // backups empty.
                }
                Logger2.info("DbCopyUtil", "backup ok! 备份文件名：" + dbBackupFile.getName() + "\t" + 1);
                return System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.info("DbCopyUtil", "backup fail! 备份文件名：" + dbBackupFile.getName());
                return -1;
            }
        } else if (2 == type) {
            // 把外部文件拷贝成数据库文件
            try {
                // The main file is copied first. If a later side-file copy fails, the files
                // already copied stay overwritten and the method still returns -1.
                copyFile(dbBackupFile, dbFile);
                copyFile(dbShmBackupFile, dbShmFile);
                copyFile(dbWalBackupFile, dbWalFile);
                Logger2.debug("DbCopyUtil", "restore success! 数据库文件名：" + dbFile.getName() + "\t");
                return System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.info("DbCopyUtil", "restore fail! 数据库文件名：" + dbFile.getName());
                return -1;
            }
        }
        return -1;
    }

    @SuppressLint("NewApi")
    public static void copyFile(File source, File dest) throws IOException {
        // Try-with-resources closes both channels. Opening the output stream creates or truncates
        // dest, and a single transferTo from position 0 covers the source's size at that moment.
        try (
                FileChannel inputChannel = new FileInputStream(source).getChannel();
                FileChannel outputChannel = new FileOutputStream(dest).getChannel()) {
            long size = inputChannel.size();
            inputChannel.transferTo(0, size, outputChannel);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Builds database-ext/<userId> under the app's external files directory and creates each
     * missing level. For userId 42 the result ends in database-ext/42.
     */
    public static File getBackupDirectory(Context mContext, long userId) {
        String userIdString = String.valueOf(userId);

        File externalFilesDir = mContext.getExternalFilesDir("database" + "-ext");
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }

        externalFilesDir = new File(externalFilesDir, userIdString);
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }

        return externalFilesDir;
    }
}
