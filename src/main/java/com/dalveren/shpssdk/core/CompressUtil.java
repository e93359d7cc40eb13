package com.dalveren.shpssdk.core;

import android.text.TextUtils;

import com.dalveren.shpssdk.util.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressUtil {
    /**
     * Null or empty text returns null, as does any failure. getBytes() uses the platform default
     * charset, while decompress decodes with a fixed decoded charset name.
     */
    public static byte[] compress(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        byte[] bytes = null;
        Deflater deflater = null;
        ByteArrayOutputStream baos = null;
        try {
            // Output is zlib-wrapped (nowrap is false), which matches the default Inflater used in
            // decompress.
            deflater = new Deflater(Deflater.BEST_COMPRESSION);
            deflater.setInput(text.getBytes());
            // finish() must come before the loop, or finished() never turns true and the loop
            // would not end.
            deflater.finish();
            byte[] buffer = new byte[256];
            baos = new ByteArrayOutputStream(256);
            while (!deflater.finished()) {
                int byteCount = deflater.deflate(buffer);
                baos.write(buffer, 0, byteCount);
            }
            bytes = baos.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (deflater != null) {
                try {
                    deflater.end();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * Returns an empty string for null or empty input and on any failure, never null.
     */
    public static String decompress(byte[] bytes) {
        String text = "";
        if (bytes == null || bytes.length <= 0) {
            return text;
        }
        Inflater inflater = null;
        ByteArrayOutputStream baos = null;
        try {
            inflater = new Inflater();
            inflater.setInput(bytes);
            byte[] buffer = new byte[256];
            baos = new ByteArrayOutputStream(256);
            while (!inflater.finished()) {
                int byteCount = inflater.inflate(buffer);
                baos.write(buffer, 0, byteCount);
            }
            text = baos.toString(StringDecoder.decode("202330584D", "uwvuuwvuw"));
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inflater != null) {
                try {
                    inflater.end();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }
}
