package com.dalveren.shpssdk.core;

import android.content.ContentResolver;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

import util.FileUtils2;

/**
 * Shell, file and settings look-ups shared by the device checks. Each gives a fallback instead of
 * throwing.
 */
public class PackageUtils {

    /**
     * Default package names for the running-app mask. No defaults ship with this build, so the
     * names come from the native page alone (see DeviceInfoUtils.fetchPackageList).
     */
    public static final List<String> knownPackageNames = Collections.emptyList();

    /**
     * Standard output of the command, lines joined with '\n' (a trailing one included); what was
     * read before a failure, or "" when the command cannot start.
     */
    public static String runCommandOutput(String command) {
        StringBuilder builder = new StringBuilder();
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        } finally {
            FileUtils2.closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }
        return builder.toString();
    }

    public static boolean fileExists(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        try {
            return new File(path).exists();
        } catch (Throwable e) {
            // a path the app may not look at counts as absent
            return false;
        }
    }

    /**
     * The named setting as an int, looked up in the system, secure and global tables in that
     * order; the first table that holds the name decides. An absent name, or a value that is not
     * an int, gives defaultValue.
     */
    public static Integer getSetting(ContentResolver resolver, String name, int defaultValue) {
        if (resolver == null || name == null || name.isEmpty()) {
            return defaultValue;
        }
        String value = null;
        for (int table = 0; table < 3 && value == null; table++) {
            try {
                if (table == 0) {
                    value = Settings.System.getString(resolver, name);
                } else if (table == 1) {
                    value = Settings.Secure.getString(resolver, name);
                } else {
                    value = Settings.Global.getString(resolver, name);
                }
            } catch (Throwable e) {
                // a table that refuses the read is skipped
            }
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
