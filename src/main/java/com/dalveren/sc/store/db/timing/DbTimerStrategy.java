/*
 * Schedules a periodic WorkManager job that checks a registered SQLite database's integrity, then
 * either backs it up or restores it, and posts the outcome as a TimingEvent on LiveDataBus.
 * WorkManager input Data carries only simple values, so the database handle is kept in the static
 * dbMap under a string tag, and the worker looks it up by that tag. startTimingCheckAndBackTask
 * registers the handle before enqueuing. cancelTimingCheckAndBackTask cancels the work by the UUID
 * that start returned, then removes the handle.
 */
package com.dalveren.sc.store.db.timing;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.Data;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dalveren.sc.bus.livedata.LiveDataBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.database.DatabaseRecovery;

/**
 * Timed detection and backup of database files.
 */
@Keep
public class DbTimerStrategy {

    private static final String TAG = "DbTimerStrategy";
    private static final String DB_KEY = "DbTag";
    private static final String DB_UID_KEY = "DbUidKey";
    private SupportSQLiteDatabase mDb;
    private Context mContext;
    private int mUid;
    /**
     * Shared between the scheduling instance and DBWork, which WorkManager constructs itself. It
     * is synchronized because start and cancel can run on different threads from the workers.
     * Entries live only in process memory, so after a restart a scheduled worker finds no handle
     * for its tag.
     */
    public static final Map<String, SupportSQLiteDatabase> dbMap = Collections.synchronizedMap(new HashMap<>());

    public DbTimerStrategy(Context context) {
        mContext = context;
    }

    /**
     * Pass the tag and UUID from the same start call: removing the tag also takes the handle away
     * from any other schedule registered under that tag.
     */
    public void cancelTimingCheckAndBackTask(String dbTag, UUID workRequestUUID) {
        WorkManager.getInstance(mContext).cancelWorkById(workRequestUUID);
        dbMap.remove(dbTag);
    }

    /**
     * The handle is stored before enqueuing so that the first run can find it. A second call with
     * the same dbTag replaces the handle for both schedules. The returned request UUID is what
     * cancelTimingCheckAndBackTask needs.
     */
    public UUID startTimingCheckAndBackTask(String dbTag, SupportSQLiteDatabase db, long uid, long intervalMinutes) {
        dbMap.put(dbTag, db);
        WorkRequest workRequest =
            new PeriodicWorkRequest.Builder(DBWork.class, intervalMinutes, TimeUnit.MINUTES)
                .setInputData(
                    new Data.Builder()
                        .putString(DB_KEY, dbTag)
                        .putLong(DB_UID_KEY, uid)
                        .build()
                )
                .build();
        WorkManager.getInstance(mContext)
            .enqueue(workRequest);
        return workRequest.getId();
    }

    @Keep
    public static class DBWork extends Worker {

        public DBWork(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            String dbTag = getInputData().getString(DB_KEY);
            SupportSQLiteDatabase db = dbMap.get(dbTag);
            // A uid missing from the input reads as 0.
            long uid = getInputData().getLong(DB_UID_KEY, 0);
            // The tag was never registered, was already cancelled, or was lost with the process.
            // This is reported as status 3, source 3, and the run fails without retry.
            if (db == null) {
                LiveDataBus.getInstance()
                    .post(new TimingEvent(3, 3));
                return Result.failure();
            }
            long result;

            int source;
            // An intact database is backed up (source 1), and a failed integrity check triggers a
            // restore (source 2). A positive result posts status 1 and succeeds. Zero or negative
            // posts status 2 with the same source; for example, a restore that returns 0 posts
            // TimingEvent(2, 2).
            if (DatabaseRecovery.checkIntegrity(db)) {
                result = DatabaseRecovery.backupDatabase(getApplicationContext(), uid, db);
                source = 1;
            } else {
                result = DatabaseRecovery.restoreDatabase(getApplicationContext(), uid, db);
                source = 2;
            }
            if (result > 0) {
                LiveDataBus.getInstance().post(new TimingEvent(1, source));
                return Result.success();
            }
            LiveDataBus.getInstance().post(new TimingEvent(2, source));
            return Result.failure();
        }
    }

    public static class TimingEvent {
        public int status;
        public int source;

        public TimingEvent(int status, int source) {
            this.status = status;
            this.source = source;
        }
    }


}
