package com.dalveren.shpssdk.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import util.FileUtils2;

/**
 * Small text files kept by name in a directory, read and written as UTF-8. Failures give "" or
 * false, never an exception.
 */
public class FileIo {

    /**
     * The whole content of dir/name, or "" when the file is absent or cannot be read.
     */
    public static String readFile(File dir, String name) {
        if (dir == null || name == null || name.isEmpty()) {
            return "";
        }
        File file = new File(dir, name);
        if (!file.isFile()) {
            return "";
        }
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            return "";
        } finally {
            FileUtils2.closeQuietly(input);
        }
    }

    /**
     * Replaces the content of dir/name with data, creating the directory and file when missing.
     * Null data writes an empty file. True when everything was written.
     */
    public static boolean writeFile(File dir, String name, String data) {
        if (dir == null || name == null || name.isEmpty()) {
            return false;
        }
        FileOutputStream output = null;
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            output = new FileOutputStream(new File(dir, name), false);
            output.write((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
            output.flush();
            return true;
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            return false;
        } finally {
            FileUtils2.closeQuietly(output);
        }
    }
}
