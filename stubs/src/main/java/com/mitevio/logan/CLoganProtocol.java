package com.mitevio.logan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import logan.LogCallback;
import logan.LogWriter;

/**
 * Stand-in for Logan's native writer (clogan), which needs a native library that is not built
 * here. It writes each entry as one plain JSON line to the file opened by setDirectory under the
 * log folder; nothing is encrypted or compressed.
 */
public class CLoganProtocol implements LogWriter {

    public File logDir;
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
        if (!logDir.isDirectory() && !logDir.mkdirs() && callback != null) {
            callback.onEvent("clogan_init", -1);
        }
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

    @Override
    public synchronized void flush() {
        if (out != null) {
            try {
                out.flush();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public synchronized void setDirectory(String directory) {
        if (logDir == null) {
            return;
        }
        try {
            if (out != null) {
                out.close();
            }
            out = new FileOutputStream(new File(logDir, directory), true);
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
