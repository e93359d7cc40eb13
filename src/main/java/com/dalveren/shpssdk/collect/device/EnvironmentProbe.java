package com.dalveren.shpssdk.collect.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dalveren.sdk.spspdt.utils.sp.SPSSPContentProvider;
import com.dalveren.shpssdk.CacheService;
import com.dalveren.shpssdk.core.AppInfo;
import com.dalveren.shpssdk.core.BinderDeviceClient;
import com.dalveren.shpssdk.core.AppContextHolder;
import com.dalveren.shpssdk.core.ComponentManager;
import com.dalveren.shpssdk.core.DeviceInfoUtils;
import com.dalveren.shpssdk.core.RootDetector;
import com.dalveren.shpssdk.core.ValueStore;
import com.dalveren.shpssdk.core.probe.ProbeTask;
import com.dalveren.shpssdk.core.probe.SparseValueCache;
import com.dalveren.shpssdk.util.StringDecoder;

import java.util.HashMap;

public class EnvironmentProbe implements ProbeTask<Void> {

    public static final String TAG = StringDecoder.decode("2536", "wuvvuwuwv");

    private static final int MAX_LENGTH = 512;

    /**
     * Cuts the stored value to at most 512 characters; empty or short values pass unchanged.
     */
    private String readTrimmedValue() {
        String value = ValueStore.getString(StringDecoder.decode("42444345", "vvuvuuuuv"), "");
        if (!TextUtils.isEmpty(value) && value.length() > MAX_LENGTH) {
            value = value.substring(0, MAX_LENGTH);
        }
        return value;
    }

    /**
     * State 0 means nothing stored, 1 an empty result, 2 a value present. A non-numeric entry is
     * read as a boolean: "false" or junk gives 0, "true" gives 1 or 2, and the number is written
     * back.
     */
    private int readFlag() {
        String flagStr = ValueStore.getString(StringDecoder.decode("42454144", "vwwvuwvvv"), "");
        if (TextUtils.isEmpty(flagStr)) {
            return 0;
        }
        try {
            return Integer.parseInt(flagStr);
        } catch (Throwable ignored) {
        }
        // Older stored values may be booleans; convert them to the numeric state.
        try {
            if (!Boolean.parseBoolean(flagStr)) {
                saveState(0, null);
                return 0;
            }
            String value = readTrimmedValue();
            int state = TextUtils.isEmpty(value) ? 1 : 2;
            saveState(state, value);
            return state;
        } catch (Throwable ignored) {}
        return 0;
    }

    /**
     * A null value is stored as an empty string so later reads never see null.
     */
    private void saveState(int flag, String value) {
        ValueStore.saveString(StringDecoder.decode("42454145", "vwwwvwwvv"), flag + "");
        ValueStore.saveString(StringDecoder.decode("43454146", "wwwuwuvuw"), value == null ? "" : value);
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public void applyParams(HashMap<String, String> params) {
    }

    @Override
    public void execute() {
    }

    public Void collectEnvironment() {
        try {
            Context context = AppContextHolder.getInstance().getContext();
            AppInfo.getInstance();
            // Publishes the last stored results first, so readers have values before the async
            // query answers.
            SparseValueCache.getInstance().putValue(4262, readFlag());
            SparseValueCache.getInstance().putValue(4263, readTrimmedValue());
            // Clears stored state, so if the callback never fires the next run reads 0.
            saveState(0, null);
            BinderDeviceClient.startAsyncQuery(context, new BinderDeviceClient.QueryCallback() {
                @Override
                public void onResult(String value) {
                    // Same 0/1/2 encoding and 512-character cut as the stored path; overwrites the
                    // values published above.
                    int flag = TextUtils.isEmpty(value) ? 1 : 2;
                    SparseValueCache.getInstance().putValue(4262, flag);
                    String finalValue = value;
                    if (!TextUtils.isEmpty(finalValue) && finalValue.length() > MAX_LENGTH) {
                        finalValue = finalValue.substring(0, MAX_LENGTH);
                    }
                    SparseValueCache.getInstance().putValue(4263, finalValue);
                    saveState(flag, finalValue);
                }
            });

            // FLAG_DEBUGGABLE is 2, so this is true only when that bit is set.
            boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 2;
            SparseValueCache.getInstance().putValue(4171, debuggable);

            PackageManager pm = context.getPackageManager();
            boolean sspEnabled = DeviceInfoUtils.isComponentEnabled(context, pm,
                    SPSSPContentProvider.class);
            boolean cacheServiceEnabled = DeviceInfoUtils.isComponentEnabled(context, pm,
                    CacheService.class);
            // With neither component enabled, state 50 is left unchanged.
            if (sspEnabled && cacheServiceEnabled) {
                ComponentManager.updateState(50, ComponentManager.ComponentState.BOTH_ENABLED);
            } else if (sspEnabled) {
                ComponentManager.updateState(50, ComponentManager.ComponentState.PROVIDER_ONLY);
            } else if (cacheServiceEnabled) {
                ComponentManager.updateState(50, ComponentManager.ComponentState.SERVICE_ONLY);
            }

            RootDetector.runChecks(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Void getResult() {
        return collectEnvironment();
    }

}
