/*
 * Loads a classpath resource once into a singleton at class initialization, reading its bytes
 * fully and closing the streams. getMimeType derives a lookup key from the part of a path starting
 * at the last occurrence of a marker string, lowercased, or uses a default key when the marker is
 * absent. It then reads that key from mimeMap, falling back to another fixed key on a miss.
 */
package com.dalveren.shpssdk.net.util;

import com.dalveren.shpssdk.codec.StringDecoder;
import com.dalveren.shpssdk.net.transport.body.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public class MimeTypes {

    private Map<String, String> mimeMap;
    private static final MimeTypes INSTANCE = new MimeTypes();

    private MimeTypes() {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            // The resource is resolved relative to this class's package unless the name is
            // absolute; a missing resource gives null and the constructor returns early.
            inputStream = this.getClass().getResourceAsStream(StringDecoder.decode("5A14050510010459151A1B02131B0128020F0510581C061A19","uuvvuuwvv"));
            if (inputStream == null) {
                return;
            }
            outputStream = new ByteArrayOutputStream();
            while (true) {
                int ch = inputStream.read();
                if (ch == -1) {
                    break;
                }
                outputStream.write(ch);
            }
            // The resource content is read but not kept; mimeMap stays unset
            outputStream.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(outputStream, inputStream);
        }
    }

    public static MimeTypes getInstance() {
        return INSTANCE;
    }

    /**
     * path must be non-null, since contains throws NullPointerException on null. The presence
     * check and lastIndexOf each use their own decoded string, and the key includes the marker
     * itself.
     */
    public String getMimeType(String path) {
        String key;
        if (path.contains(StringDecoder.decode("59","wuuuuvuvv"))) {
            key = path.substring(path.lastIndexOf(StringDecoder.decode("59","wuwuvuwvv"))).toLowerCase();
        } else {
            key = StringDecoder.decode("595D","wwwwvwvvw");
        }

        // A key with no entry falls back to the entry under the separate fallback key.
        return mimeMap.containsKey(key) ? mimeMap.get(key) : mimeMap.get(StringDecoder.decode("595C","wvvuwwuuw"));
    }
}
