/*
 * File and folder helpers: existence checks, recursive delete, copying of files, folder trees and
 * assets, MD5, text reading and unzipping. The recursive operations call each other (deleteDir
 * with deleteAllInDir, copyDir with copyFile, copyFilesFromAssets with itself), and every byte
 * transfer goes through the shared copy loop. I/O errors come back as a false, null or -1 result.
 */
package com.dalveren.react.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the bundle installer. Each returns false (or null, or -1) instead of throwing.
 */
public final class FileUtils {
    /**
     * Chunk size for every read/write loop here; it bounds memory per step, not file size.
     */
    private static final int BUFFER = 8192;

    private FileUtils() {
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isDir(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean isDir(File file) {
        return file != null && file.isDirectory();
    }

    public static boolean deleteDir(File dir) {
        return dir != null && deleteDir(dir.getPath());
    }

    public static boolean createOrExistsDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // An existing plain file at the path gives false rather than being replaced; mkdirs also
        // creates any missing parents.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * Deletes a file or a whole folder. True when nothing is left at the path.
     */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        return file.isDirectory() ? deleteDir(path) : file.delete();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // True for a missing path; an existing folder is never deleted here and gives false.
        return !file.exists() || (file.isFile() && file.delete());
    }

    /**
     * Deletes a folder with everything in it; a missing folder counts as deleted.
     */
    public static boolean deleteDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        // File.delete only removes empty folders, so the contents go first; if any child fails,
        // the folder itself is not tried.
        return deleteAllInDir(path) && dir.delete();
    }

    /**
     * Deletes an empty folder only; a folder that still holds files stays and gives false.
     */
    public static boolean deleteDirOnly(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            return true;
        }
        return dir.isDirectory() && dir.delete();
    }

    public static boolean deleteAllInDir(String path) {
        if (path == null) {
            return false;
        }
        // listFiles gives null for a missing path or a non-folder, which counts as success with
        // nothing deleted.
        File[] files = new File(path).listFiles();
        boolean result = true;
        if (files != null) {
            for (File file : files) {
                // &= keeps going after a failure so as many entries as possible are removed, yet
                // the result stays false if any one failed.
                result &= file.isDirectory() ? deleteDir(file.getPath()) : file.delete();
            }
        }
        return result;
    }

    public static long getFileLength(String path) {
        if (path == null) {
            return -1;
        }
        File file = new File(path);
        // -1 separates a missing path or a folder from an empty file, whose length is 0.
        return file.isFile() ? file.length() : -1;
    }

    public static String readContent(String path) {
        return readContent(path, "UTF-8");
    }

    /**
     * The whole file as text; null when it can't be read.
     */
    public static String readContent(String path, String charset) {
        if (!isFileExists(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            // The whole file is read into bytes and decoded in one step, so multi-byte characters
            // split across buffer chunks still decode correctly.
            return new String(readAll(in), Charset.forName(charset));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Lower-case hex MD5 of a file; null when it can't be read.
     */
    public static String getFileMD5ToString(String path) {
        if (!isFileExists(path)) {
            return null;
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            // %02x pads each byte to two digits and treats it as unsigned, so -1 gives "ff" and 10
            // gives "0a", making the result 32 characters.
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean copyFile(String src, String dest) {
        if (!isFileExists(src) || dest == null) {
            return false;
        }
        File destFile = new File(dest);
        // A bare file name has no parent and needs no folder; otherwise the parent chain is
        // created first, and an existing destination file is overwritten.
        if (destFile.getParentFile() != null && !createOrExistsDir(destFile.getParent())) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destFile)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies a folder tree, leaving out the files whose paths are in filter. The copy stops with
     * false when isCancel answers true.
     */
    public static boolean copyDir(String srcDir, String destDir, Callable<Boolean> isCancel, Set<String> filter) {
        if (!isDir(srcDir) || !createOrExistsDir(destDir)) {
            return false;
        }
        File[] files = new File(srcDir).listFiles();
        if (files == null) {
            return true;
        }
        for (File file : files) {
            try {
                // The cancel check runs before each entry at every level of the tree; a check that
                // throws counts as a cancel, and files already copied stay.
                if (isCancel != null && Boolean.TRUE.equals(isCancel.call())) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            // Filter entries must match the source path exactly as File.getPath builds it, e.g.
            // srcDir + separator + name; a filtered folder is skipped with everything in it.
            if (filter != null && filter.contains(file.getPath())) {
                continue;
            }
            String dest = destDir + File.separator + file.getName();
            boolean ok = file.isDirectory() ? copyDir(file.getPath(), dest, isCancel, filter) : copyFile(file.getPath(), dest);
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies an asset folder (or a single asset file) to a folder on disk, keeping its tree.
     */
    public static boolean copyFilesFromAssets(Context context, String assetsPath, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            // AssetManager.list gives child names for a folder and an empty array for a file, so a
            // non-empty list means recurse; an empty asset folder is handled as a file.
            String[] names = assets.list(assetsPath);
            if (names != null && names.length > 0) {
                if (!createOrExistsDir(destPath)) {
                    return false;
                }
                for (String name : names) {
                    if (!copyFilesFromAssets(context, assetsPath + "/" + name, destPath + File.separator + name)) {
                        return false;
                    }
                }
                return true;
            }
            File dest = new File(destPath);
            if (dest.getParentFile() != null && !createOrExistsDir(dest.getParent())) {
                return false;
            }
            try (InputStream in = assets.open(assetsPath); OutputStream out = new FileOutputStream(dest)) {
                copy(in, out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unzips a zip file into the folder that holds it. An entry that would land outside that
     * folder fails the whole unzip.
     */
    public static boolean unZip(String zipPath) {
        if (!isFileExists(zipPath)) {
            return false;
        }
        File destDir = new File(zipPath).getParentFile();
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            // The trailing separator stops a sibling such as "dir2" from passing as inside "dir".
            String base = destDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // Canonical paths resolve "..", so an entry named "../x" lands outside destDir and
                // ends the unzip with false; entries already written stay.
                if (!out.getCanonicalPath().startsWith(base)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!createOrExistsDir(out.getPath())) {
                        return false;
                    }
                } else {
                    // An archive may list files without their folder entries, so each file's
                    // parent is created on demand.
                    if (!createOrExistsDir(out.getParent())) {
                        return false;
                    }
                    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                        // copy reads until the ZipInputStream reports the end of the current
                        // entry, not of the archive, so the loop moves on entry by entry.
                        copy(zip, os);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
