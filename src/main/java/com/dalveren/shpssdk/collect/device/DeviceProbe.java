/*
 * Runs a one-shot device probe that records its findings in two DetectionReporter fields and in
 * SparseValueCache under numeric ids. runTask always calls runDetection, which runs three checks
 * into one shared HeaderBuilder: a shell listing compared against a version code, a reflective
 * class lookup, and a descriptor-link check. runDetection then adds an intent check, a
 * process-table scan, HookDetector and DeviceInfoUtils results to rootReport. In debug mode
 * collectDeviceInfo also fills deviceReport with screen, build, CPU, memory, SIM and input-device
 * values. execute does nothing, so the work only starts through runTask or getResult, and the
 * reports are never cleared between calls.
 */
package com.dalveren.shpssdk.collect.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dalveren.shpssdk.core.AccessibilityScanner;
import com.dalveren.shpssdk.core.AppContextHolder;
import com.dalveren.shpssdk.core.DeviceInfoUtils;
import com.dalveren.shpssdk.core.HookDetector;
import com.dalveren.shpssdk.core.InputDeviceCollector;
import com.dalveren.shpssdk.core.JsonConverter;
import com.dalveren.shpssdk.core.LogUtil;
import com.dalveren.shpssdk.core.PackageUtils;
import com.dalveren.shpssdk.core.SimInfoUtils;
import com.dalveren.shpssdk.core.ntp.TimeSyncManager;
import com.dalveren.shpssdk.model.DetectionReporter;
import com.dalveren.shpssdk.model.DeviceDetails;
import com.dalveren.shpssdk.net.transport.body.IoUtils;
import com.dalveren.shpssdk.core.probe.SparseValueCache;
import com.dalveren.shpssdk.core.probe.ProbeTask;
import com.dalveren.shpssdk.util.StringDecoder;

import json.ExtraInfo;
import json.HeaderBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * A ProbeTask identified by KEY; getResult is the entry point that does the work, and every call
 * to it returns null.
 */
public class DeviceProbe implements ProbeTask {

    /**
     * Decoded once at class load and returned unchanged by getKey.
     */
    public static final String KEY = StringDecoder.decode("3124", "uvuwuwuvv");
    /**
     * Filled by runDetection, scanProcessTable, HookDetector and DeviceInfoUtils; deviceReport
     * below is filled only by collectDeviceInfo and collectExtraInfo.
     */
    private final DetectionReporter rootReport = new DetectionReporter(0);
    private final DetectionReporter deviceReport = new DetectionReporter(1);
    /**
     * Fixed at construction; when false, runTask skips collectDeviceInfo entirely.
     */
    private final boolean debugMode;

    public DeviceProbe(boolean isDebug) {
        this.debugMode = isDebug;
    }

    /**
     * Runs a command built around this process's pid and reads its output until end of stream or a
     * decoded sentinel line. Returns true only when a prefixed line yields a non-empty value that
     * differs from a decoded marker; that value goes into rootReport.
     */
    private boolean scanProcessTable() {
        int myPid = android.os.Process.myPid();
        String pid = String.valueOf(myPid);
        Process process = null;
        BufferedReader br = null;
        try {
            String cmd = StringDecoder.decode("1617025659060518165A", "uvvvvvwwu")
                    + pid + StringDecoder.decode("5A060317010004", "uuwvuuwvu");
            process = Runtime.getRuntime().exec(cmd);
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String maxLine = "";
            String prefix = StringDecoder.decode("230716151007251E114D", "wuwvuuuwu");
            String line;
            while ((line = br.readLine()) != null && !line.equals(StringDecoder.decode("1B02191B", "uwuwwvvwu"))) {
                if (line.startsWith(prefix)) {
                    // Later matches overwrite earlier ones, so the last prefixed line before the
                    // sentinel wins.
                    maxLine = line;
                }
            }
            if (!TextUtils.isEmpty(maxLine)) {
                // Trims first, then drops the prefix, then removes every match of the decoded
                // regex, so only the remaining value is compared and stored.
                maxLine = maxLine.trim().replace(prefix, "").replaceAll(StringDecoder.decode("2B055C", "wvvwwvwvv"), "");
                if (!TextUtils.isEmpty(maxLine) && !maxLine.equals(StringDecoder.decode("45", "uuvuvwuuw"))) {
                    rootReport.put(StringDecoder.decode("38444D", "wuuvvuwuv"), maxLine);
                    return true;
                }
            }
            br.close();
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
            t.printStackTrace();
        } finally {
            // Runs on every path, including the early return true, so the reader is closed and the
            // child process destroyed each time.
            IoUtils.closeQuietly(br);
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * Loads a class by decoded name, calls a no-argument method on it to get a library object,
     * then calls a no-argument method on that object to get a second object. Unexpected class
     * names are written into outerJo and reported as a hit; any reflective failure yields false.
     */
    private boolean detectHookClasses(HeaderBuilder outerJo) {
        HeaderBuilder innerJo = new HeaderBuilder();
        try {
            Class<?> libSchedulerManager = Class.forName(StringDecoder.decode("141B11041A1F12591705055B3716021F011F010C38171B171112043B14011F0313", "uuuvuvvwv"));
            // The Class object is passed as the receiver, so this only succeeds for a static
            // method; otherwise the exception is caught below and false is returned.
            Object libScheduler = libSchedulerManager.getDeclaredMethod(StringDecoder.decode("12100233101014031B01", "uuvwuvuvw")).invoke(libSchedulerManager);
            Class clsLib = libScheduler != null ? libScheduler.getClass() : null;
            Class clsHook = null;
            if (clsLib != null) {
                Object object = clsLib.getDeclaredMethod(StringDecoder.decode("1705351C1B111005", "vvwuuuuwu")).invoke(libScheduler);
                // clsHook can only be set when clsLib is non-null, so clsLib being null means both
                // are null.
                clsHook = object != null ? object.getClass() : null;
            }
            if (clsHook != null || clsLib != null) {
                if (null != clsLib) {
                    final String clsNameLib = clsLib.getName();
                    // Both class names are cached under 4257 and 4258 before any comparison, so
                    // they are recorded even when the names turn out to be the expected ones.
                    SparseValueCache.getInstance().putValue(4257, clsNameLib);
                    if (null != clsHook) {
                        SparseValueCache.getInstance().putValue(4258, clsHook.getName());
                    }
                    // A match with either of the two decoded names counts as expected and skips
                    // this branch.
                    boolean b = clsNameLib.equals(StringDecoder.decode("16181205191C1359140706583615011E011C030F3B1618141012072704190F0F", "wvvwvuwwu")) || clsNameLib.equals(StringDecoder.decode("141B1305181E1358140505593E3614031F031C010E3A16191611100751240302155326071A0D0E", "uuwwwwwvu"));
                    if (!b) {
                        innerJo.put(StringDecoder.decode("041F1810191301181B", "wvvwuvuwu"), clsNameLib);
                        if (null != clsHook) {
                            String clsNameHook = clsHook.getName();
                            innerJo.put(StringDecoder.decode("151F19111005", "wvwuuwvvw"), clsNameHook);
                        }
                        // The two hit branches nest innerJo under different decoded keys, so the
                        // key shows which comparison failed.
                        outerJo.put(StringDecoder.decode("171B05", "vvvwwvuwv"), innerJo);
                        return true;
                    }
                }
                // Since clsLib is non-null whenever clsHook is, this is reached only when the
                // library name was expected; an unexpected second-object class name still counts
                // as a hit.
                if (null != clsHook) {
                    final String clsNameHook = clsHook.getName();
                    boolean b = clsNameHook.equals(StringDecoder.decode("141813051A1C11591A0658351E1B1110052507190F0E", "uvwwuuuwu"));
                    if (!b) {
                        if (null != clsLib) {
                            String clsNameLib = clsLib.getName();
                            innerJo.put(StringDecoder.decode("051E1B101A10011919", "vwuwvuuvw"), clsNameLib);
                        }
                        innerJo.put(StringDecoder.decode("141F18111004", "vvvuuvwvw"), clsNameHook);
                        outerJo.put(StringDecoder.decode("161A06", "wwuwuvwwu"), innerJo);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any Throwable aborts the remaining steps. For example, a null context makes the dataDir
     * lookup throw after checkSuspiciousPaths has run, so nothing is cached under 4238 or 4232.
     */
    private void runDetection() {
        try {
            Context context = AppContextHolder.getInstance().getContext();
            HeaderBuilder detail = new HeaderBuilder();

            // The three results are stored in variables before being combined, so every check runs
            // and can write into detail even after an earlier hit.
            boolean pathHit = checkSuspiciousPaths(detail);
            boolean hookHit = detectHookClasses(detail);
            // 获取应用根目录作为参考路径
            String dataDir = context.getApplicationInfo().dataDir;
            // The app's data directory, not a package name, is passed as checkFdSymlink's first
            // argument; it serves as the directory where the probe file is created.
            boolean fdHit = checkFdSymlink(dataDir, detail);

            if (pathHit || hookHit || fdHit) {
                SparseValueCache.getInstance().putValue(4238, true);
                // detail is cached only on a hit; on a miss only the false flag at 4238 is
                // written.
                SparseValueCache.getInstance().putValue(4239, detail.toString());
            } else {
                SparseValueCache.getInstance().putValue(4238, false);
            }
            SparseValueCache.getInstance().putValue(4232, hasHiddenApiCheck());

            // --- Intent 检测 ---
            if (new Intent(StringDecoder.decode("14191307181E13581F1B03121B03591615021C18195B333E363A", "uwwuwwwvv"),
                    Uri.parse(StringDecoder.decode("01101B4C474444424243", "uuwvvvwvw")))
                    .resolveActivity(context.getPackageManager()) == null) {
                // The decoded marker is added only when no activity resolves for an intent built
                // from a decoded action and URI.
                rootReport.put(StringDecoder.decode("394544", "vwuuvwwww"), StringDecoder.decode("47", "wuwwuuuuu"));
            }

            // The boolean result is ignored; whatever it finds reaches the caller only through
            // rootReport.
            scanProcessTable();
            HookDetector.getInstance().detect(rootReport);
            DeviceInfoUtils.addRootDetails(rootReport);
            DeviceInfoUtils.addBuildDetails(rootReport);
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
            t.printStackTrace();
        }
    }

    /**
     * Null and empty both return false. Character.isDigit also accepts non-ASCII digits, and a
     * long digit string passes even though Integer.valueOf would overflow on it;
     * extractVersionCode catches that exception.
     */
    private boolean isNumeric(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loops until read returns -1 at end of stream. Bytes are decoded with the platform default
     * charset.
     */
    private static String readStream(BufferedInputStream bis) {
        // A null stream gives "", and a read error returns whatever was appended before it.
        if (bis == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[512];
        try {
            int length;
            do {
                length = bis.read(buf);
                if (length > 0) {
                    sb.append(new String(buf, 0, length));
                }
            } while (length != -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Fills deviceReport in a fixed order. A Throwable stops the remaining puts, but entries
     * already added stay.
     */
    private void collectDeviceInfo() {
        try {
            Context context = AppContextHolder.getInstance().getContext();

            deviceReport.put(StringDecoder.decode("2647", "uuuwuuvwv"), DeviceInfoUtils.getScreenResolution(context));
            deviceReport.put(StringDecoder.decode("2445", "wvwuuuuvw"), DeviceInfoUtils.getScreenDensity(context));
            deviceReport.put(StringDecoder.decode("2547", "vwvvuwvww"), DeviceInfoUtils.getAndroidId(context));
            deviceReport.put(StringDecoder.decode("254C", "vuuuwwvvv"), DeviceInfoUtils.sanitizeValue(Build.MANUFACTURER));

            deviceReport.put(StringDecoder.decode("244745", "wvuvvvuuu"), DeviceInfoUtils.sanitizeValue(DeviceInfoUtils.getDeviceModel()));
            deviceReport.put(StringDecoder.decode("254744", "vvvuwwvwu"), Build.VERSION.RELEASE);
            deviceReport.put(StringDecoder.decode("244642", "wwuuwwwuu"), DeviceInfoUtils.getKernelVersion());
            deviceReport.put(StringDecoder.decode("254146", "vuvuwuuuv"), String.valueOf(AccessibilityScanner.isAccessibilityEnabled(context)));

            String[] pathArrs = DeviceInfoUtils.getCpuAbis();
            // The first ABI and, if present, the second are stored. Missing ones are written as
            // empty strings under their own decoded keys.
            if (pathArrs != null && pathArrs.length > 0) {
                deviceReport.put(StringDecoder.decode("24474F", "wvvvvwvuv"), pathArrs[0]);
                if (pathArrs.length > 1) {
                    deviceReport.put(StringDecoder.decode("264445", "uvuvuvuuu"), pathArrs[1]);
                } else {
                    deviceReport.put(StringDecoder.decode("244746", "wuvuwvuwv"), "");
                }
            } else {
                deviceReport.put(StringDecoder.decode("26464F", "uwvwuuuvw"), "");
                deviceReport.put(StringDecoder.decode("254746", "vuvwvuwuv"), "");
            }
            deviceReport.put(StringDecoder.decode("254547", "vwvwvvvuw"), "" + DeviceInfoUtils.getCpuCoreCount());
            deviceReport.put(StringDecoder.decode("244541", "wwwvwuwuv"), DeviceInfoUtils.getCpuName());
            deviceReport.put(StringDecoder.decode("264741", "uuvuvuwvu"), DeviceInfoUtils.getTotalMemory(context));
            deviceReport.put(StringDecoder.decode("25474D", "vuuuvwwww"), DeviceInfoUtils.getStorageInfo(context));
            deviceReport.put(StringDecoder.decode("264046", "uvwwwvuvu"), DeviceInfoUtils.getBatteryInfo(context));

            deviceReport.put(StringDecoder.decode("264241", "uvwvuwwvw"), SimInfoUtils.getNetworkTypes(context));
            deviceReport.put(StringDecoder.decode("25404F", "vuwvwuwuu"), SimInfoUtils.getIccids(context));
            deviceReport.put(StringDecoder.decode("264041", "uuuvuuvvw"), SimInfoUtils.getInterfaceName());
            deviceReport.put(StringDecoder.decode("254141", "vuvwwwwwu"), Build.getRadioVersion());
            deviceReport.put(StringDecoder.decode("25414D", "vuuuvuwuu"), String.valueOf(Build.DISPLAY));
            deviceReport.put(StringDecoder.decode("25434F", "vvvvwuvww"), String.valueOf(Build.BOARD));
            deviceReport.put(StringDecoder.decode("244045", "wvuvuwvuw"), String.valueOf(Build.DEVICE));
            deviceReport.put(StringDecoder.decode("25414F", "vuvwwvwuv"), "" + Build.TIME);
            deviceReport.put(StringDecoder.decode("254345", "vvuvuuuww"), Build.TAGS);
            deviceReport.put(StringDecoder.decode("244347", "wvvwuvwuw"), Build.HARDWARE);
            deviceReport.put(StringDecoder.decode("244247", "wwuwwuwuv"), Build.BRAND);
            deviceReport.put(StringDecoder.decode("264346", "uvuuwwwwv"), Build.PRODUCT);
            deviceReport.put(StringDecoder.decode("26454C", "uwuwvvvuv"), "" + TimeSyncManager.getSyncedTimeMillis());
            deviceReport.put(StringDecoder.decode("264F4E", "uwwuuuvvw"), "" + Build.VERSION.SDK_INT);
            // Stores one of two decoded flag strings depending on whether a decoded path exists.
            deviceReport.put(StringDecoder.decode("384546", "wvwuwwvuu"),
                    PackageUtils.fileExists(StringDecoder.decode("58060F0601131A591B1E1759191C141F1902131C181C5B0518", "wuvuuvwvw")) ?
                            StringDecoder.decode("44", "uwuwvwuuv") : StringDecoder.decode("45", "uwwuvwuvv"));

            deviceReport.put(StringDecoder.decode("384446", "wwvuuuwvw"), JsonConverter.stringArrayToJson(InputDeviceCollector.getDeviceSummaries()));
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
            t.printStackTrace();
        }
    }

    /**
     * Null or empty commands, a null stream and any exception all give "". Runtime.exec splits the
     * command on whitespace without a shell, and only standard output is read before the process
     * is destroyed.
     */
    private String runShellCommand(String cmd) {
        if (!TextUtils.isEmpty(cmd)) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(cmd);
                InputStream inputStream = process.getInputStream();
                if (inputStream == null) {
                    return "";
                }
                return readStream(new BufferedInputStream(inputStream));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        }
        return "";
    }

    /**
     * Requires API 26 for java.nio.file. It opens (creating or truncating) a decoded file name
     * inside the given directory, reads the descriptor's int field reflectively and resolves the
     * descriptor's link path.
     */
    private boolean checkFdSymlink(String pkgName, HeaderBuilder detail) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        HeaderBuilder jo = new HeaderBuilder();
        FileOutputStream fileOutputStream = null;
        try {
            final String pkgNamePath =
                    pkgName + File.separator + StringDecoder.decode("040D2901120402", "wwvuwwvvu");
            fileOutputStream = new FileOutputStream(pkgNamePath);
            FileDescriptor fd = fileOutputStream.getFD();

            Field field = fd.getClass().getDeclaredField(StringDecoder.decode("12120415041F05031A04", "vwwvvvuwu"));
            field.setAccessible(true);
            // Assumes the private field holds an Integer; a different type throws
            // ClassCastException, which is caught below.
            int descriptor = (Integer) field.get(fd);

            // Resolve the file behind the opened descriptor
            String path = String.format(Locale.ENGLISH, StringDecoder.decode("5905071A155A05131A105A1311595012", "vuuuvuvvv"), descriptor);
            String link = Files.readSymbolicLink(Paths.get(path)).toString();

            // The substring starts at the last separator and includes it, which is why a separator
            // is prepended on the right. A link with no separator gives index -1 and throws, and
            // that is caught below.
            if (link.substring(link.lastIndexOf(File.separator)).equals(File.separator + StringDecoder.decode("040D2901120402", "wwvuwwvvu"))) {

                // String.replace changes every occurrence of the file name in the whole link, not
                // only the last segment.
                final String dexPath = link.replace(StringDecoder.decode("040D2901120402", "wwvuwwvvu"), StringDecoder.decode("5B5B", "uuwvuuvvw"));

                boolean canRead = new File(dexPath).canRead();
                if (canRead) {
                    jo.put(StringDecoder.decode("1111", "wuwvuuwuu"), StringDecoder.decode("30333624", "vwuvwuvvv"));
                    detail.put(StringDecoder.decode("1312", "uvwwuuuuu"), jo);
                    return true;
                }
            } else {
                // A last segment that differs from the created file's name is itself a hit, and
                // the mismatching segment is recorded.
                jo.put(StringDecoder.decode("1111", "wuvvwuuwu"), StringDecoder.decode("303B345A263B4F", "vuwvuuuvw") + File.separator + StringDecoder.decode("040D2901120402", "wwvuwwvvu") + StringDecoder.decode("575924264D", "wuvvwuuvw") + link.substring(link.lastIndexOf(File.separator)));
                detail.put(StringDecoder.decode("1312", "uvwwwuvwu"), jo);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jo.put(StringDecoder.decode("11132A12", "wwuwwvvuv"), e.getMessage());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
        return false;
    }

    /**
     * Needs a non-empty version code and non-empty command output. It collects distinct names from
     * lines whose first token equals that code and whose formatted path exists, and reports a hit
     * only when at least two such names are found.
     */
    private boolean checkSuspiciousPaths(HeaderBuilder extInfo) {
        String versionCode = extractVersionCode();
        if (TextUtils.isEmpty(versionCode)) {
            return false;
        }

        final String cmd = StringDecoder.decode("0604", "vwuvwwuwv");
        String result = runShellCommand(cmd);
        if (TextUtils.isEmpty(result)) {
            return false;
        }

        String[] lines = result.split("\n");
        // Can be zero: output made only of newlines, such as "\n\n", splits to an empty array
        // because trailing empty strings are dropped.
        if (lines.length <= 0) {
            return false;
        }

        HashMap<String, String> pkgNameMap = new HashMap<>();

        for (String line : lines) {
            if (line.contains(versionCode)) {
                int index = line.indexOf(" ");
                // A line without a space gives substring(0, 0) = "", which never equals the
                // non-empty version code.
                if (line.substring(0, index < 0 ? 0 : index).equals(versionCode)) {
                    int idx = line.lastIndexOf(" ");
                    // For "u0 12 34 name", idx points past the last space and pkgName is "name".
                    // When there is no space, or only a leading one, the whole line is used.
                    idx = idx <= 0 ? 0 : idx + 1;
                    String pkgName = line.substring(idx, line.length());

                    boolean exists = new File(String.format(Locale.ENGLISH, StringDecoder.decode("58121702175811170116595305", "wvvvvwuvu"), pkgName)).exists();
                    // The first line seen for each name is kept, and later duplicates are ignored.
                    if (exists && !pkgNameMap.containsKey(pkgName)) {
                        pkgNameMap.put(pkgName, line);
                    }
                }
            }
        }

        if (pkgNameMap.size() > 1) {
            try {
                HeaderBuilder item = new HeaderBuilder();
                item.put(StringDecoder.decode("101E19021005", "vwuvuwwuu"), versionCode);

                final int maxLen = 10;
                int count = 0;
                ExtraInfo jsonArray = new ExtraInfo();
                StringBuilder sb = new StringBuilder();
                // HashMap order is unspecified, so with more than ten entries which ten lines are
                // kept is not fixed.
                for (String line : pkgNameMap.values()) {
                    jsonArray.add(line);
                    sb.append(line).append(StringDecoder.decode("59", "uwuuuvvwv"));

                    count++;
                    if (count == maxLen) {
                        break;
                    }
                }
                item.put(StringDecoder.decode("1A1E1B1004", "vwuuwvuuu"), jsonArray);
                extInfo.put(StringDecoder.decode("031E12", "vwvuwwvuw"), item);
                // Removes the trailing one-character separator. sb cannot be empty here because at
                // least two lines were appended.
                sb.deleteCharAt(sb.length() - 1);
                SparseValueCache.getInstance().putValue(4256, sb.toString());

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Takes the text between the last decoded tag (skipping four characters from its start) and
     * the last decoded end marker, or the end of output if there is none. It returns "" unless the
     * result, with newlines removed, is all digits.
     */
    private String extractVersionCode() {
        final String rawVc = runShellCommand(StringDecoder.decode("141601575805041A165804101B115A151207180205", "wwuwwuvuu"));
        if (rawVc.length() == 0) {
            return "";
        }
        int indexTag = rawVc.lastIndexOf(StringDecoder.decode("001C11", "uuuvwuuuu"));
        int endIndex = rawVc.lastIndexOf(StringDecoder.decode("5A071C11", "uwuuvwuwv"));
        if (indexTag < 0) {
            return "";
        }
        // An end index of -1 or 0 falls back to the full length. If the tag lies too close to the
        // end, endIndex < indexTag returns "" before substring could throw.
        endIndex = endIndex <= 0 ? rawVc.length() : endIndex;
        indexTag += 4;
        if (endIndex < indexTag) {
            return "";
        }
        final String vc = rawVc.substring(indexTag, endIndex);
        try {
            final String vc_ = vc.replaceAll("\n", "");
            if (isNumeric(vc_)) {
                int vcv = Integer.valueOf(vc_);
                // 10000 is subtracted before formatting. For example, "10123" becomes 123, which
                // is then passed to the decoded format.
                return String.format(Locale.ENGLISH, StringDecoder.decode("004529165011", "uuvwuuwvu"), vcv - 10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns false below API 28. Otherwise it is true only when both a decoded class and a
     * decoded method taking String[] are found; runDetection caches the result under 4232.
     */
    private boolean hasHiddenApiCheck() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        try {
            Class<?> vmclazz = Class.forName(StringDecoder.decode("12161B001C1E58050F0503121B5B233B240318031E1B10", "vwwvuuvvv"));
            vmclazz.getDeclaredMethod(StringDecoder.decode("0612033E1F1111131834071E330E101806021C181905", "uwwvvuuvv"), String[].class);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void execute() {
    }

    /**
     * Each call adds to the same reporters, so repeated calls accumulate entries. A reporter is
     * cached under 4152 only if it has entries when checked, and nothing is written to 4152 when
     * both are empty.
     */
    public Void runTask() {
        runDetection();

        if (debugMode) {
            collectDeviceInfo();
        }

        List<DetectionReporter> values = new ArrayList<>();
        for (DetectionReporter item : new DetectionReporter[]{rootReport, deviceReport}) {
            if (item != null && !item.getEntries().isEmpty()) {
                values.add(item);
            }
        }
        if (!values.isEmpty()) {
            SparseValueCache.getInstance().putValue(4152, values);
        }

        return null;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    // Adds device details to the device report
    public void collectExtraInfo() {
        deviceReport.put(StringDecoder.decode("254F46", "vvvwvvwvu"), JsonConverter.toJsonString(new DeviceDetails().toMap()));
    }

    @Override
    public Object getResult() {
        // Each call runs the full probe again and always returns null.
        return runTask();
    }

    @Override
    public void applyParams(HashMap params) {
        // Configuration parameters are ignored by DeviceProbe
    }
}
