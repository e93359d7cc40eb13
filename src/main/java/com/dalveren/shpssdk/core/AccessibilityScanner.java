package com.dalveren.shpssdk.core;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.accessibility.AccessibilityManager;

import com.dalveren.shpssdk.core.probe.SparseValueCache;
import com.dalveren.shpssdk.model.ServiceEntry;
import com.dalveren.shpssdk.util.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers enabled and installed service entries, filters them, and stores a count pair and up to
 * five names per list in SparseValueCache under keys 4199 to 4201.
 */
public class AccessibilityScanner {
    /**
     * Both loops stop once their own list reaches this size.
     */
    private static final int maxResults = 5;

    /**
     * Filled only by the static block. If decoding there throws, it stays partly or fully empty
     * and containsBlockedPackage matches less.
     */
    private static final List<String> blockedPackages = new ArrayList<>();

    private static final String[] blockedPackagePrefixes = new String[]{
            StringDecoder.decode("1418185912181A101A1259", "wwuwuwuwv"),
            StringDecoder.decode("141A1A59171811041A1E1159", "wuwwvvuvu"),
            StringDecoder.decode("161A185905161A04021B125B", "uuuwvwwww"),
            StringDecoder.decode("1519185B0D1C16181B1F58", "vvuuuuwwv"),
            StringDecoder.decode("15191A581A1C001F5B", "vvwvwuuvu"),
            StringDecoder.decode("14191859061F1F1A1959", "wvuwwvwuv"),
            StringDecoder.decode("16191A5B1E001701131C58", "uvwuvuvvv"),
            StringDecoder.decode("14191A5B1216101A181958", "wvwuvwuww"),
            StringDecoder.decode("151A1A59011E031958", "vuwwwwuvv"),
            StringDecoder.decode("141A1B5B1807051958", "wuvuwwuvv"),
    };

    private static final String[] blockedServiceKeywords = new String[]{
            StringDecoder.decode("1400011A1C190603141919", "uuuuuwuwu"),
            StringDecoder.decode("14020319111C1B1B", "uwwvwuwwu"),
            StringDecoder.decode("15161B19051014190512", "vwwuwuwvw"),
    };

    /**
     * Matched by exact package name, unlike the prefix list and the class-name keyword list above.
     */
    private static final List<String> excludedServices = new ArrayList<String>() {{
        add(StringDecoder.decode("15191B58171B1F1F021704", "vvvvvwwvu"));
        add(StringDecoder.decode("14191A59171C0206061E1512591400021A1B160212", "wvwwuuvuv"));
        add(StringDecoder.decode("1418185B1A19161A141B16175B1700031818160310", "wwuuvuwwu"));
        add(StringDecoder.decode("1518185B011B0305191F1A050718", "vwuuwvvvu"));
    }};

    static {
        // A failure here is swallowed, so class loading still succeeds.
        try {
            blockedPackages.add(new String(Base64.decode(StringDecoder.decode("433D101B402E041842423D5E43413044413B4322402F221B40053823", "uvuvuwuww"), Base64.DEFAULT)));
            blockedPackages.add(new String(Base64.decode(StringDecoder.decode("42190F3D402C240043403D5D42423146433A4122432E211A42073921", "wvvwvvwuv"), Base64.DEFAULT)));
        } catch (Throwable throwable) {
            // Ignore.
        }
    }

    /**
     * Returns the enabled count before filtering, not the number of names stored under 4199.
     */
    public static int reportAccessibilityServices(Context context) {
        final List<ServiceEntry> serviceList = getEnabledServices(context);
        final List<ServiceEntry> installedList = getInstalledServices(context);

        // Key 4201 holds both unfiltered counts joined by a decoded separator, e.g. 3 enabled and
        // 7 installed give "3", the separator, then "7".
        SparseValueCache.getInstance().putValue(
                4201,
                serviceList.size() + StringDecoder.decode("2A", "uvuwuvvwu") + installedList.size());

        final List<ServiceEntry> activeServices = new ArrayList<>();
        final List<String> activeServiceNames = new ArrayList<>();
        final List<String> otherServices = new ArrayList<>();
        if (context != null) {
            context.getPackageManager();
        }

        for (ServiceEntry serviceEntry : serviceList) {
            // The cap is checked before exclusion, so skipped entries never count toward the five.
            if (activeServices.size() == maxResults) {
                break;
            }
            if (isExcludedService(serviceEntry)) {
                continue;
            }
            activeServices.add(serviceEntry);
            activeServiceNames.add(serviceEntry.toString());
        }
        SparseValueCache.getInstance().putValue(4199, activeServiceNames);

        for (ServiceEntry serviceEntry : installedList) {
            if (otherServices.size() == maxResults) {
                break;
            }
            if (isExcludedService(serviceEntry)) {
                continue;
            }
            // Installed entries already reported as active are left out of 4200. This relies on
            // ServiceEntry equality.
            if (activeServices.contains(serviceEntry)) {
                continue;
            }
            otherServices.add(serviceEntry.toString());
        }
        SparseValueCache.getInstance().putValue(4200, otherServices);

        return serviceList.size();
    }

    private static boolean isExcludedService(ServiceEntry serviceEntry) {
        // Null or invalid entries count as excluded, so the prefix and keyword checks below only
        // see entries that passed isValid.
        if (serviceEntry == null || !serviceEntry.isValid()) {
            return true;
        }
        String packageName = serviceEntry.getPackageName();
        String className = serviceEntry.getClassName();
        for (String pkg : blockedPackagePrefixes) {
            if (packageName.startsWith(pkg)) {
                return true;
            }
        }
        for (String keyword : blockedServiceKeywords) {
            if (className.contains(keyword)) {
                return true;
            }
        }
        return excludedServices.contains(packageName);
    }

    private static List<ServiceEntry> getInstalledServices(Context context) {
        List<ServiceEntry> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        // The service is fetched by a decoded name and cast. A null manager yields an empty list.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(StringDecoder.decode("1716161306041C151C1A1C010F", "vuuvuwuwu"));
        if (accessibilityManager != null) {
            list.addAll(toServiceEntries(accessibilityManager.getInstalledAccessibilityServiceList()));
        }
        return list;
    }

    private static List<ServiceEntry> toServiceEntries(List<AccessibilityServiceInfo> infoList) {
        List<ServiceEntry> targetList = new ArrayList<>();
        // Infos without resolve or service info, or with an empty package or class name, are
        // dropped.
        if (infoList == null || infoList.isEmpty()) {
            return targetList;
        }
        for (AccessibilityServiceInfo info : infoList) {
            ResolveInfo resolveInfo = info.getResolveInfo();
            if (resolveInfo == null) {
                continue;
            }
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            if (serviceInfo == null) {
                continue;
            }

            String packageName = serviceInfo.packageName;
            String className = serviceInfo.name;
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                continue;
            }

            ServiceEntry serviceEntry = new ServiceEntry(packageName, className);
            // The first occurrence wins. Later duplicates do not overwrite its resolve info or
            // package names.
            if (targetList.contains(serviceEntry)) {
                continue;
            }
            serviceEntry.setResolveInfo(resolveInfo);
            serviceEntry.setPackageNames(info.packageNames);
            targetList.add(serviceEntry);
        }
        return targetList;
    }

    public static boolean containsBlockedPackage(String[] packageNames) {
        // A null or empty array gives false. Otherwise the match is exact against blockedPackages.
        if (packageNames == null || packageNames.length <= 0) {
            return false;
        }
        for (String pkg : packageNames) {
            if (blockedPackages.contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    private static List<ServiceEntry> getEnabledServices(Context context) {
        List<ServiceEntry> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(StringDecoder.decode("1416161006051E151C191C010C", "uuuuuvwwu"));
        if (accessibilityManager != null) {
            // Passing -1 sets every feedback-type bit, so no service is filtered out by feedback
            // type.
            List<AccessibilityServiceInfo> infoList = accessibilityManager.getEnabledAccessibilityServiceList(-1);
            list.addAll(toServiceEntries(infoList));
        }
        // This second source is merged in. The setting is ':'-separated, and each item is split at
        // the first decoded separator into package and class.
        String string = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode("101B17151B1313291416161304041F151F191C010F28041305001C161005", "uuvwwvwvu"));
        if (!TextUtils.isEmpty(string)) {
            TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
            simpleStringSplitter.setString(string);
            while (simpleStringSplitter.hasNext()) {
                String serviceText = simpleStringSplitter.next();
                if (TextUtils.isEmpty(serviceText)) {
                    continue;
                }
                int slashIndex = serviceText.indexOf(StringDecoder.decode("5A", "uwuvuuuuu"));
                if (slashIndex < 0) {
                    continue;
                }
                String packageName = serviceText.substring(0, slashIndex);
                // The class part is everything after the first separator, so it may itself contain
                // that separator.
                String className = serviceText.substring(slashIndex + 1);
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                    continue;
                }
                ServiceEntry serviceEntry = new ServiceEntry(packageName, className);
                // Entries already taken from the manager are not added twice.
                if (list.contains(serviceEntry)) {
                    continue;
                }
                list.add(serviceEntry);
            }
        }
        return list;
    }

    public static boolean isGlobalSettingEnabled(Context context) {
        try {
            // A missing setting defaults to 0 and counts as disabled. Any failure, such as a null
            // context, logs and returns false.
            int value = Settings.Global.getInt(context.getContentResolver(), StringDecoder.decode("14121428101B1714191012", "uvvwuuvvu"), 0);
            return value > 0;
        } catch (Throwable throwable) {
            LogUtil.logWarningException(throwable);
            return false;
        }
    }
}
