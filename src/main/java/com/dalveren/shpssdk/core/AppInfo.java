/*
 * Gathers, once per process, facts about the host app from PackageManager: its package name,
 * version name, display label, APK path, native library directory and a de-duplicated list of file
 * names. The single instance is built on the first getInstance call. Its constructor loads package
 * info first, because both file scans read the paths that step stores. The name list comes from
 * the native library directory or, if that yields nothing, from prefixed entries inside the APK or
 * a matching sibling archive. Getters turn missing strings into empty strings, and failures are
 * logged and leave fields at their defaults.
 */
package com.dalveren.shpssdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.j256.ormlite.misc.IOUtils;
import com.dalveren.shpssdk.NativeBridge;
import com.dalveren.shpssdk.util.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppInfo {
    private PackageManager packageManager = null;
    private Resources resources = null;

    private String packageName = null;
    private String versionName = null;
    private String appLabel = null;
    private String nativeLibraryDir = null;
    private String sourceDir = null;
    /**
     * Holds bare file names without directories, in discovery order, each at most once; it is
     * created before anything can fail, so it is never null.
     */
    private List<String> fileNames;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built instance.
     */
    private volatile static AppInfo instance;

    private AppInfo() {
        fileNames = new ArrayList<>();

        try {
            Context context = AppContextHolder.getInstance().getContext();

            // Without a context every field except fileNames stays null, and the getters then
            // return empty strings.
            if (context == null)
                return;

            packageName = context.getPackageName();
            packageManager = context.getPackageManager();
            resources = context.getResources();

            loadPackageInfo();

            collectNativeLibFiles();

            // The APK scan runs only as a fallback, when the native library directory contributed
            // no names at all.
            if (fileNames.isEmpty()) {
                scanApkEntries();
            }

            // Reports component 2 as ERROR only when some names were found but none equals
            // NativeBridge.BASE_APK; an empty list reports nothing.
            if (!fileNames.isEmpty() && !fileNames.contains(NativeBridge.BASE_APK)) {
                ComponentManager.reportState(2, ComponentManager.ComponentState.ERROR);
            }
        } catch (Throwable e) {
            LogUtils.logWarningException(e);
        }
    }

    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }

        return instance;
    }

    /**
     * Adds the names of regular files directly inside nativeLibraryDir and skips subdirectories;
     * listFiles returns null when the path is not a readable directory, which ends the scan
     * quietly.
     */
    private void collectNativeLibFiles() {
        if (TextUtils.isEmpty(nativeLibraryDir)) {
            return;
        }

        try {
            File file = new File(nativeLibraryDir);
            File[] array = file.listFiles();

            if (array == null || array.length <= 0) {
                return;
            }

            String fileName;

            for (int i = 0; i < array.length; i++) {
                if (array[i].isFile()) {
                    fileName = array[i].getName();
                    if (TextUtils.isEmpty(fileName)) {
                        continue;
                    }

                    if (!fileNames.contains(fileName)) {
                        fileNames.add(fileName);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarningException(e);
        }
    }

    private void scanApkEntries() {
        if (TextUtils.isEmpty(sourceDir)) {
            return;
        }

        ZipFile zipFile = null;

        try {
            String apkPath = sourceDir;

            File file = new File(apkPath);
            if (!file.exists()) {
                return;
            }

            // Prefer a matching sibling file in the APK's directory
            File parent = file.getParentFile();
            // Searches the APK's directory for a sibling whose name has a decoded prefix and
            // contains one of two decoded substrings; the first match in listFiles order replaces
            // the APK as the archive to read, otherwise the APK itself is used.
            if (parent != null) {
                File[] array = parent.listFiles();
                if (array != null && array.length > 0) {
                    String fileName;
                    for (File sibling : array) {
                        fileName = sibling.getName();
                        if (TextUtils.isEmpty(fileName)) {
                            continue;
                        }

                        if (fileName.startsWith(StringDecoder.decode("0507191C032A151A18101E12", "vwuuwuvuv"))
                                && (fileName.contains(StringDecoder.decode("14041A", "uvwwwwuvv"))
                                || fileName.contains(StringDecoder.decode("0E4F41", "vwwwvvuuu")))) {
                            apkPath = sibling.getAbsolutePath();
                            break;
                        }
                    }
                }
            }

            zipFile = new ZipFile(apkPath);

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            ZipEntry entry;
            String entryName;

            while (entries.hasMoreElements()) {
                entry = entries.nextElement();

                if (entry.isDirectory()) {
                    continue;
                }

                entryName = entry.getName();
                if (TextUtils.isEmpty(entryName)) {
                    continue;
                }

                // Keeps only entries under a decoded path prefix and stores each one's name after
                // its last slash, so an entry a/b/c.so is stored as c.so; a name without a slash
                // is kept whole because lastIndexOf gives -1 and the index becomes 0.
                if (!entryName.startsWith(StringDecoder.decode("1B1C155A", "wuwuwwwvw")))
                    continue;

                int lastIndex = entryName.lastIndexOf('/') + 1;
                if (lastIndex > entryName.length()) {
                    continue;
                }

                String fileName = entryName.substring(lastIndex);

                if (!TextUtils.isEmpty(fileName) && !fileNames.contains(fileName)) {
                    fileNames.add(fileName);
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarningException(e);
        } finally {
            // Closes the archive whether the entry loop finishes normally or throws partway.
            IOUtils.closeQuietly(zipFile);
        }
    }

    private void loadPackageInfo() {
        if (packageManager == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        try {
            PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, 0);
            if (pkgInfo == null) {
                return;
            }

            versionName = pkgInfo.versionName;

            ApplicationInfo applicationInfo = pkgInfo.applicationInfo;

            sourceDir = applicationInfo.sourceDir;
            nativeLibraryDir = applicationInfo.nativeLibraryDir;

            // Prefers the localized label resource when one is set and resources exist, falls back
            // to the non-localized label, and leaves null when neither is present.
            appLabel = (resources != null && applicationInfo.labelRes != 0)
                    ? resources.getString(applicationInfo.labelRes)
                    : (applicationInfo.nonLocalizedLabel != null ? applicationInfo.nonLocalizedLabel.toString() : null);
        } catch (Throwable throwable) {
            // Fields assigned before a failure, such as versionName, stay set; later ones stay
            // null, and the scans that need them then return early.
            throwable.printStackTrace();
        }
    }

    public String getVersionName() {
        return (versionName == null) ? "" : versionName;
    }

    public String getSourceDir() {
        return (sourceDir == null) ? "" : sourceDir;
    }

    /**
     * Below Android R this uses the older installer query, which may return null; from R on it
     * prefers the originating package and falls back to the installing package when that is empty.
     */
    public String getInstallerName() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return packageManager.getInstallerPackageName(packageName);
            }

            InstallSourceInfo installSourceInfo = packageManager.getInstallSourceInfo(packageName);
            String originatingPkgName = installSourceInfo.getOriginatingPackageName();
            return TextUtils.isEmpty(originatingPkgName)
                    ? installSourceInfo.getInstallingPackageName()
                    : originatingPkgName;
        } catch (Throwable throwable) {
            // Any failure, including an unknown package or a null package manager, returns a fixed
            // decoded fallback instead of throwing.
            return StringDecoder.decode("1007041805", "uuvwwwuvu");
        }
    }

    /**
     * Returns the live list, so a caller that modifies it changes the shared instance's data.
     */
    public List<String> getFileNames() {
        return fileNames;
    }

    public String getAppLabel() {
        return (appLabel == null) ? "" : appLabel;
    }

    public String getPackageName() {
        return (packageName == null) ? "" : packageName;
    }
}
