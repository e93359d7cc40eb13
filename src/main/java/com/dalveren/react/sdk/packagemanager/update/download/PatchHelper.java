/*
 * Turns an old bundle folder into a new one by applying a directory patch. patchSafely wraps
 * patch, turns any throwable into a false result and reports a tracking event with timing and
 * outcome. patch reads and validates config.json from the patch bundle folder. It then copies
 * every old file that no operation targets into the new folder, and runs the operations in list
 * order, stopping at the first failure. File payloads are read from a "patches" subfolder of the
 * new folder. clearTempDataAfterPatch removes the patches folder, config.json and patch.fpatch
 * under a given path afterwards.
 */
package com.dalveren.react.sdk.packagemanager.update.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.dalveren.bsdiff.BSDiff;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.update.UpdateAppData;
import com.dalveren.react.sdk.tracker.EventTrackProxy;
import com.dalveren.react.sdk.tracker.TrackEventEnum;
import com.dalveren.react.sdk.util.FileUtils;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.react.sdk.util.TimestampUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class PatchHelper {

    private static final String TAG = "PatchHelper";
    private static final String PATCHES = "patches";
    public static final String CONFIG_FILE_NAME = "config.json";
    public static final String FOLDER_BSDP = "FolderBsdp";
    private static final String PATCH_FILE_SUFFIX = ".patch";

    /**
     * Deletes the patch scratch data under the given folder; an empty path returns without
     * touching the file system.
     */
    public static void clearTempDataAfterPatch(@NonNull String path) {
        ReactLog.i(TAG, "clearTempDataAfterPatch: patchBundlePath=" + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The separator is appended once so each name below forms a child path, e.g. "/a/b" gives
        // "/a/b/patches".
        final String patchBundlePath = path + File.separator;

        FileUtils.deleteDir(patchBundlePath + PATCHES);
        FileUtils.delete(patchBundlePath + CONFIG_FILE_NAME);
        FileUtils.delete(patchBundlePath + "patch.fpatch");
    }

    /**
     * Builds a set of excluded old-folder paths, then copies the rest of the old folder into the
     * new one. The set holds bundle.zip, patch.fpatch and each valid operation target, so files
     * the operations will write or remove are not copied first.
     */
    private static boolean copyOldFileToNewFolder(@NonNull List<Operations> operations, @NonNull String oldVersionFolder, @NonNull String newVersionFolder) {
        Set<String> filterFiles = new HashSet<>();
        filterFiles.add(oldVersionFolder + File.separator + "bundle.zip");
        filterFiles.add(oldVersionFolder + File.separator + "patch.fpatch");
        for (final Operations operation : operations) {
            // Invalid entries are only skipped here; the operation loop in patch rejects them and
            // fails the whole patch.
            if (!Operations.isValid(operation)) {
                continue;
            }
            final String oldVersionFilePath = oldVersionFolder + File.separator + operation.target;
            filterFiles.add(oldVersionFilePath);
        }

        return FileUtils.copyDir(oldVersionFolder, newVersionFolder, () -> false, filterFiles);
    }

    @Nullable
    private static PatchConfig parseConfigFile(String configFilePath) {
        PatchConfig patchConfig = GsonUtil.fromJson(FileUtils.readContent(configFilePath), PatchConfig.class);
        ReactLog.i(TAG, "parseConfigFile: patchConfig=" + patchConfig);
        return patchConfig;
    }

    public static boolean patch(@NonNull String patchBundlePath, @NonNull String oldVersionFolder, @NonNull String newVersionFolder, @NonNull UpdateAppData.Business business) {
        ReactLog.i(TAG, "patch: patchBundlePath=%s, oldFolderPath=%s, newFolderPath=%s", patchBundlePath, oldVersionFolder, newVersionFolder);

        // All three folders must already exist as directories; none is created here, and any
        // missing one fails the patch before config.json is read.
        if (!FileUtils.isDir(patchBundlePath) || !FileUtils.isDir(oldVersionFolder) || !FileUtils.isDir(newVersionFolder)) {
            ReactLog.e(TAG, "patch: is not fileDir");
            return false;
        }

        // parse config.json
        String configFilePath = patchBundlePath + File.separator + CONFIG_FILE_NAME;
        if (!FileUtils.isFileExists(configFilePath)) {
            ReactLog.e(TAG, "patch: config file not exist");
            return false;
        }
        final PatchConfig patchConfig = parseConfigFile(configFilePath);
        // An empty operations list passes validation, so the patch then only copies the old
        // folder.
        if (!PatchConfig.isValid(patchConfig)) {
            ReactLog.e(TAG, "patch: config file not valid, patchConfig=" + patchConfig);
            return false;
        }

        // copy the files not touched by the operations from the old folder to the new folder
        if (!copyOldFileToNewFolder(patchConfig.operations, oldVersionFolder, newVersionFolder)) {
            ReactLog.e(TAG, "patch: copy failed");
            return false;
        }

        // Operations run in list order and the first failure returns false, leaving whatever
        // earlier operations wrote in the new folder.
        final List<Operations> operationsList = patchConfig.operations;
        for (Operations operation : operationsList) {
            ReactLog.i(TAG, "patch: operation=%s ", operation);
            if (!Operations.isValid(operation)) {
                return false;
            }

            // Example: old "/o", new "/n" and target "js/a.js" give "/o/js/a.js", "/n/js/a.js" and
            // the payload "/n/patches/js/a.js", with ".patch" appended for modify_file.
            final String oldVersionFilePath = oldVersionFolder + File.separator + operation.target;
            final String newVersionFilePath = newVersionFolder + File.separator + operation.target;
            final String patchVersionFilePath = newVersionFolder + File.separator + PATCHES + File.separator + operation.target;

            // Canonical paths catch targets such as "../x" that would resolve outside their
            // folder, so such an operation fails the patch before any file is touched.
            if (!isInsideFolder(oldVersionFolder, oldVersionFilePath)
                    || !isInsideFolder(newVersionFolder, newVersionFilePath)
                    || !isInsideFolder(newVersionFolder + File.separator + PATCHES, patchVersionFilePath)) {
                ReactLog.e(TAG, "patch: target out of folder, operation=" + operation);
                return false;
            }

            boolean result;
            // The action is lower-cased with Locale.ROOT, so "ADD_FILE" and "add_file" take the
            // same branch; unknown actions reach default and fail.
            switch (operation.action.toLowerCase(Locale.ROOT)) {
                case "add_file": {
                    // The && short-circuits, so the MD5 is checked only after a successful copy.
                    result = FileUtils.copyFile(patchVersionFilePath, newVersionFilePath) && verifyMD5(operation.newMd5, newVersionFilePath, business);
                    break;
                }
                case "add_dir": {
                    result = FileUtils.createOrExistsDir(newVersionFilePath);
                    break;
                }
                case "delete_file": {
                    result = FileUtils.deleteFile(newVersionFilePath);
                    break;
                }
                case "delete_dir": {
                    result = FileUtils.deleteDirOnly(newVersionFilePath);
                    break;
                }
                case "modify_file": {
                    final String patchFile = patchVersionFilePath + PATCH_FILE_SUFFIX;
                    // A missing .patch file fails the operation without calling BSDiff.
                    if (!FileUtils.isFileExists(patchFile)) {
                        result = false;
                    } else {
                        // BSDiff reads the old file and the patch and writes the new file; only a
                        // return code of 0 counts as success, and the result is then MD5-checked.
                        result = 0 == BSDiff.applyPatch(oldVersionFilePath, patchFile, newVersionFilePath) && verifyMD5(operation.newMd5, newVersionFilePath, business);
                    }
                    break;
                }
                default: {
                    ReactLog.e(TAG, "patch: default case");
                    result = false;
                }
            }

            if (!result) {
                ReactLog.w(TAG, "patch: failed, operation=" + operation);
                return false;
            }
        }

        return true;
    }

    /**
     * Resolves both paths canonically and requires the target to start with the base plus a
     * separator. Example: base "/n" and target "/nx/a" fail, because "/nx/a" does not start with
     * "/n/"; the folder itself also fails. An IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(@NonNull String folder, @NonNull String filePath) {
        try {
            final String base = new File(folder).getCanonicalPath();
            final String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean patchSafely(@NonNull String patchBundlePath, @NonNull String oldVersionFolder, @NonNull String newVersionFolder, @NonNull UpdateAppData.Business business) {
        boolean patchResult = false;
        // The start time is taken before patching so the reported event covers the whole patch
        // call.
        final long start = TimestampUtil.monotonicMillis();
        try {
            patchResult = PatchHelper.patch(patchBundlePath, oldVersionFolder, newVersionFolder, business);
        } catch (Throwable t) {
            ReactLog.e(TAG, "patchSafely: ", t);
        }
        EventTrackProxy.get()
                .with(TrackEventEnum.HotReload.DIFF_PATH_FILE)
                .bundle(business)
                .bundleSizeByPath(patchBundlePath)
                .eventEndWith(start)
                .eventError(patchResult)
                .report();
        return patchResult;
    }

    /**
     * src is the expected hash and input is the file path. An empty path fails. A config of 0 or
     * less skips hashing and returns true; 1 hashes only paths ending in .hermes or .js; any other
     * positive value hashes every file. Example: config 1 with "img.png" returns true without
     * reading the file.
     */
    private static boolean verifyMD5(String src, String input, @NonNull UpdateAppData.Business business) {
        boolean result = false;
        if (TextUtils.isEmpty(input)) {
            ReactLog.e(TAG, "verifyMD5 failed. filePath: %s", input);
            return false;
        }

        int config = ReactSDK.INSTANCE.getHotUpdateConfig().getCheckMD5Config();
        boolean enable = config > 0;
        // config 1 only checks .hermes and .js files
        if (config == 1) {
            enable = enable && ((input.endsWith(".hermes") || input.endsWith(".js")));
        }
        if (!enable) {
            return true;
        }

        String res = null;
        // When checking is on, an empty expected hash leaves result false, so the file fails
        // verification; the comparison ignores case.
        if (!TextUtils.isEmpty(src)) {
            res = FileUtils.getFileMD5ToString(input);
            result = src.equalsIgnoreCase(res);
        }

        if (!result) {
            ReactLog.e(TAG, "verifyMD5 failed. src:%s, res:%s", src, res);
        }
        return result;
    }

    /**
     * One entry of the operations array in config.json, filled by Gson through the serialized
     * names below.
     */
    public static class Operations {
        @SerializedName("action")
        private String action;
        @SerializedName("oldMd5")
        @Nullable
        private String oldMd5;
        @SerializedName("newMd5")
        @Nullable
        private String newMd5;
        @SerializedName("target")
        private String target;

        private Operations() {}

        /**
         * Requires a non-null entry with a non-empty action and target; newMd5 is not required,
         * but add_file and modify_file then fail whenever MD5 checking applies to the file.
         */
        private static boolean isValid(Operations operations) {
            return operations != null && !TextUtils.isEmpty(operations.action) && !TextUtils.isEmpty(operations.target);
        }

        @Override
        public String toString() {
            return "Operations{" +
                    "target='" + target + '\'' +
                    ", action='" + action + '\'' +
                    ", oldMd5='" + oldMd5 + '\'' +
                    ", newMd5='" + newMd5 + '\'' +
                    '}';
        }
    }

    /**
     * Top-level object of config.json as Gson reads it.
     */
    public static class PatchConfig {
        private static final int VALID_VERSION = 1;

        @SerializedName("name")
        private String name;
        @SerializedName("version")
        private int version;

        @SerializedName("operations")
        private List<Operations> operations;

        private PatchConfig() {}

        /**
         * Accepts only a name equal to "FolderBsdp" ignoring case, a version of exactly 1 and a
         * non-null operations list.
         */
        public static boolean isValid(PatchConfig patchConfig) {
            return patchConfig != null
                    && FOLDER_BSDP.equalsIgnoreCase(patchConfig.name)
                    && patchConfig.version == VALID_VERSION
                    && patchConfig.operations != null;
        }

        @Override
        public String toString() {
            return "PatchConfig{" +
                    "name='" + name + '\'' +
                    ", version=" + version +
                    ", operations=" + operations +
                    '}';
        }
    }

}
