package com.mitevio.logan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import logan.LogCallback;
import logan.LogWriter;

/**
 * Stand-in for Logan's native writer (clogan), which needs a native library that is not built
 * here. It writes each entry as one plain JSON line to the file opened by setDirectory under the
 * log folder; nothing is encrypted or compressed. Entries first go to a cache file in the cache
 * folder (the native writer's mmap cache, which outlives a crash) and reach the day's file on a
 * flush or a change of day.
 */
public class CLoganProtocol implements LogWriter {

    public File logDir;
    public File cacheFile;
    public File dayFile;
    public OutputStream out;
    public LogCallback callback;

    /** Whether the writer can be used (the native one reports whether its library loaded). */
    public static boolean g() {
        return true;
    }

    /** A new writer. */
    public static CLoganProtocol i() {
        return new CLoganProtocol();
    }

    @Override
    public synchronized void init(String dir, String keyPath, int debugLevel, String clientId, String encryptKey) {
        logDir = new File(keyPath);
        File cacheDir = new File(dir);
        if ((!logDir.isDirectory() && !logDir.mkdirs()) || (!cacheDir.isDirectory() && !cacheDir.mkdirs())) {
            if (callback != null) {
                callback.onEvent("clogan_init", -1);
            }
        }
        cacheFile = new File(cacheDir, "logan_cache");
    }

    @Override
    public synchronized void write(int level, String tag, long time, String content, long thread, boolean isMainThread) {
        if (out == null) {
            return;
        }
        String line = "{\"c\":" + org.json.JSONObject.quote(content) + ",\"f\":" + level + ",\"l\":" + time
                + ",\"n\":" + org.json.JSONObject.quote(tag) + ",\"i\":" + thread + ",\"m\":" + isMainThread + "}\n";
        try {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            if (callback != null) {
                callback.onEvent("clogan_write", -1);
            }
        }
    }

    /** Moves the cached entries to the end of the day's file. */
    @Override
    public synchronized void flush() {
        if (dayFile == null || cacheFile == null || !cacheFile.isFile()) {
            return;
        }
        try (FileInputStream cache = new FileInputStream(cacheFile);
             FileOutputStream day = new FileOutputStream(dayFile, true)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = cache.read(buffer)) > 0; ) {
                day.write(buffer, 0, n);
            }
            new FileOutputStream(cacheFile).close();
        } catch (IOException e) {
            if (callback != null) {
                callback.onEvent("clogan_flush", -1);
            }
        }
    }

    @Override
    public synchronized void setDirectory(String directory) {
        if (logDir == null) {
            return;
        }
        flush();
        dayFile = new File(logDir, directory);
        try {
            if (out == null) {
                out = new FileOutputStream(cacheFile, true);
            }
        } catch (IOException e) {
            out = null;
            if (callback != null) {
                callback.onEvent("clogan_open", -1);
            }
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
    }

    @Override
    public void setCallback(LogCallback callback) {
        this.callback = callback;
    }
}
