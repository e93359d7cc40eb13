package com.mitevio.logan;

import android.os.Looper;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import logan.LoganLogger;

/**
 * Stand-in for the Logan facade (not served by the registries reached here). Entries go through
 * the project's {@link LoganLogger} into one file per day, named by the day's start in
 * milliseconds, under the configured path; files older than the configured days are deleted.
 */
public class Logan {

    public static LoganConfig config;
    public static long openedDay = -1;
    public static boolean debug;

    public static synchronized void init(LoganConfig loganConfig) {
        config = loganConfig;
        openedDay = -1;
        LoganLogger.getInstance().init(config.cachePath, config.path, (int) config.day,
                new String(config.encryptKey16), new String(config.encryptIv16));
        LoganLogger.getInstance().setDebug(debug);
        deleteExpired();
    }

    public static synchronized void w(String log, int type) {
        if (config == null) {
            return;
        }
        long today = dayStart(System.currentTimeMillis());
        if (today != openedDay) {
            LoganLogger.getInstance().setDirectory(String.valueOf(today));
            openedDay = today;
        }
        Thread thread = Thread.currentThread();
        boolean isMain = Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == thread;
        LoganLogger.getInstance().write(type, thread.getName(), System.currentTimeMillis(), log, thread.getId(), isMain);
    }

    public static synchronized void f() {
        LoganLogger.getInstance().flush();
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
        LoganLogger.getInstance().setDebug(isDebug);
    }

    public static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Size of each day's log file, by its date (yyyy-MM-dd). */
    public static Map<String, Long> getAllFilesInfo() {
        Map<String, Long> info = new HashMap<>();
        File[] files = config == null ? null : new File(config.path).listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    info.put(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                            .format(new java.util.Date(Long.parseLong(file.getName()))), file.length());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return info;
    }

    public static void deleteExpired() {
        File[] files = new File(config.path).listFiles();
        if (files == null || config.day <= 0) {
            return;
        }
        long oldest = dayStart(System.currentTimeMillis()) - (config.day - 1) * 24L * 3600 * 1000;
        for (File file : files) {
            try {
                if (Long.parseLong(file.getName()) < oldest) {
                    file.delete();
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }
}
