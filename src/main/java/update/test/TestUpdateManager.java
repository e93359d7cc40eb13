/*
 * Lets a test tool drive an app update through broadcasts once test mode is on. init stores the
 * updater and host, loads per-channel JSON configs from raw resources into the static configs map,
 * registers a receiver for the enable action on the Application, and restores the saved enabled
 * flag. setEnabled registers a second receiver for the test actions and, through ActivityTracker,
 * binds it to activity resume and pause. That receiver dispatches to handleUpdate, applySettings
 * or checkVersion, which read host and so need init to have run first.
 */
package update.test;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dalveren.update.bean.UpdateBean;

import update.sdk.util.ConfigPrefs;
import update.sdk.util.UpdateLogger;
import update.sdk.util.UpdateUtil2;

import update2.ActivityTracker;
import update2.ApkUpdateManager;
import update2.BaseUpdateManager;
import update2.HttpManager;
import update2.StringRes2;
import update2.UpdateConfig;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 *  提供给测试单独升级一个测试功能，符合条件时使用
 * */
public class TestUpdateManager {

    /**
     * Keyed by channel name, filled by loadConfigs and read by handleUpdate; being static, it is
     * shared by every instance.
     */
    public static final Map<String, String> configs = new HashMap<>();

    /**
     * Set by init, and a non-null value makes any later init call return early.
     */
    public BaseUpdateManager updater;

    /**
     * Supplies the channel, cache path, URL, HTTP manager and Application, and is dereferenced
     * without a null check, so init must set it before a test broadcast arrives.
     */
    public ApkUpdateManager.ApkUpdateBuilder host;

    /**
     * Read by the test receiver and the lifecycle callback; changed only through setEnabled so
     * that the receiver and the listener stay in step.
     */
    public boolean enabled;

    /**
     * Non-null while registered with an activity and set back to null after each unregister, so it
     * can be registered again.
     */
    public BroadcastReceiver testReceiver;

    /**
     * Registered once on the Application, so enable broadcasts are heard whatever activity is on
     * screen.
     */
    public BroadcastReceiver enableReceiver;

    public final void setEnabled(boolean enable) {
        // A repeated call with the same value returns here, so the listener is never added twice.
        if (enabled == enable) {
            return;
        }
        enabled = enable;

        // This may be null when no activity is tracked; registerTestReceiver then does nothing,
        // and registration waits for the next onResume.
        Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
        if (enable) {
            if (testReceiver == null) {
                registerTestReceiver(currentActivity);
            }
            ActivityTracker.getInstance().addListener(lifecycleCallback);
        } else {
            if (testReceiver != null) {
                unregisterTestReceiver(currentActivity);
            }
            ActivityTracker.getInstance().removeListener(lifecycleCallback);
        }
    }

    /**
     * Builds an UpdateBean from the channel's JSON config, lays the intent extras over it, and
     * posts it to the updater. Example: with download_path and new_md5 set and update_mode absent,
     * the mode is 1, and any optional extra that is missing or empty leaves the config's value in
     * place.
     */
    public final void handleUpdate(Context context, Intent intent) {
        String path = intent.getStringExtra("download_path");
        String md5 = intent.getStringExtra("new_md5");
        if (path == null || md5 == null) {
            Toast.makeText(context, "download file path and md5 can't be empty", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the four channels that loadConfigs fills have a config, so any other channel stops
        // here.
        String name = host.getChannel();
        String config = configs.get(name);
        if (TextUtils.isEmpty(config)) {
            UpdateLogger.logInfo("not support update testable for " + name);
            return;
        }

        // A fresh bean is parsed on each call, so one test broadcast cannot carry values into the
        // next.
        UpdateBean updateBean = new Gson().fromJson(config, UpdateBean.class);
        updateBean.setDownloadPath(path);
        updateBean.setNewMd5(md5);
        updateBean.setCurrentVersion(UpdateUtil2.getVersionName(context));

        updateBean.setTargetPath(host.getCachePath());

        int mode = intent.getIntExtra("update_mode", 1);
        updateBean.setUpdateMode(mode);

        String size = intent.getStringExtra("target_size");
        if (!TextUtils.isEmpty(size)) {
            updateBean.setTargetSize(size);
        }

        String cid = intent.getStringExtra("cid");
        if (!TextUtils.isEmpty(cid)) {
            updateBean.setCid(cid);
        }

        String newVersion = intent.getStringExtra("new_version");
        if (!TextUtils.isEmpty(newVersion)) {
            updateBean.setNewVersion(newVersion);
        }

        String log = intent.getStringExtra("update_log");
        if (!TextUtils.isEmpty(log)) {
            updateBean.setUpdateLog(log);
        }

        String update = intent.getStringExtra("update");
        if (!TextUtils.isEmpty(update)) {
            updateBean.setUpdate(update);
        }

        // This runs after the update extra is applied, so the broadcast itself can switch the
        // update on or off.
        if (!updateBean.isUpdate()) {
            UpdateLogger.logInfo("no version update");
            return;
        }

        // The bean is replaced by what getRealBean returns for the host URL, and nothing is posted
        // when the current version equals the new one.
        updateBean = UpdateBean.getRealBean(updateBean, host.getUrl());
        if (!updateBean.getCurrentVersion().equals(updateBean.getNewVersion())) {
            updater.postUpdate(updateBean);
        }
    }

    /**
     * Sends the cur_version extra as current_version to the host URL and only logs the response as
     * JSON, posting nothing to the updater; a missing or empty extra sends no request.
     */
    public final void checkVersion(Intent intent) {
        String currentVersion = intent.getStringExtra("cur_version");
        if (TextUtils.isEmpty(currentVersion)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("current_version", currentVersion);

        host.getHttpManager().asyncGet(host.getUrl(), params, new HttpManager.ResponseCallback() {
            @Override
            public void onResult(UpdateBean result) {
                result.setCurrentVersion(currentVersion);
                UpdateLogger.logInfo("the check response result of " + currentVersion + " is : " + new Gson().toJson(result));
            }
        });
    }

    /**
     * Writes test overrides straight into static UpdateConfig fields, so they hold for every later
     * check in the process.
     */
    public final void applySettings(Intent intent) {
        try {
            if (intent.hasExtra("set_check_interval")) {
                String intervalSet = intent.getStringExtra("set_check_interval");
                // An extra that is present but null falls back to the default string before
                // parsing; a non-numeric value throws NumberFormatException, which is caught below
                // and leaves minCheckInterval unchanged.
                if (intervalSet == null) {
                    intervalSet = "300000";
                }
                UpdateConfig.minCheckInterval = Long.parseLong(intervalSet);
                UpdateLogger.logInfo("user set update regular check interval to " + UpdateConfig.minCheckInterval);
            }

            if (intent.hasExtra("set_remind_time")) {
                intent.getStringExtra("set_remind_time");
                // Setting the remind interval is not supported and fails here.
                throw new NullPointerException();
            }

        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }

        // These sit outside the try, so the thresholds still apply when the interval or remind
        // step above has failed.
        if (intent.hasExtra("set_f_download_threshold")) {
            // hasExtra has already checked that the key exists, so the default 10 is used only
            // when the extra is not an int.
            UpdateConfig.retryCount =
                    intent.getIntExtra("set_f_download_threshold", 10);
            UpdateLogger.logInfo("user set foreground download" +
                    " threshold to " + UpdateConfig.retryCount);
        }

        if (intent.hasExtra("set_b_download_threshold")) {
            UpdateConfig.maxProgress =
                    intent.getIntExtra("set_b_download_threshold", Integer.MAX_VALUE);
            UpdateLogger.logInfo("user set background download" +
                    " threshold to " + UpdateConfig.maxProgress);
        }
    }

    /**
     * Reads the whole raw resource as UTF-8 text and returns an empty string on any failure;
     * handleUpdate then treats that empty string as no config.
     */
    public final String readRawResource(Context context, int resId) {
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public final void loadConfigs(Context context) {
        // Each channel name maps to the raw resource whose id StringRes2 holds.
        configs.put("driver", readRawResource(context, StringRes2.updateTitle));
        configs.put("in-station", readRawResource(context, StringRes2.updateMessage));
        configs.put("service_point", readRawResource(context, StringRes2.cancelButton));
        configs.put("management", readRawResource(context, StringRes2.updateButton));
    }

    /**
     * A second call returns early because enableReceiver is already set.
     */
    public final void registerEnableReceiver(@NonNull Application context) {
        if (enableReceiver != null) {
            return;
        }
        enableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    UpdateLogger.logInfo("receive test update intent: " + intent.toUri(0));
                    String action = intent.getAction();
                    if ("com.dalveren.spx.test_update_enable".equals(action)) {
                        // A missing extra reads as false, so an enable broadcast without the flag
                        // turns test mode off.
                        boolean enable = intent.getBooleanExtra("test_update_enable", false);
                        setEnabled(enable);

                        // The choice is saved here so that init can turn test mode back on at the
                        // next start.
                        final SharedPreferences preferences = ConfigPrefs.getPreferences(context);
                        if (preferences != null) {
                            preferences.edit().putBoolean("test_update_enable", enable).apply();
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalveren.spx.test_update_enable");
        // Only apps signed with the app's own key hold the permission that sends these.
        ContextCompat.registerReceiver(context, enableReceiver, filter,
                context.getPackageName() + ".permission.TEST_UPDATE", null, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Called from setEnabled and from each onResume; the null check covers setEnabled when no
     * activity is current.
     */
    public final void registerTestReceiver(Context activity) {
        if (activity == null) {
            return;
        }
        testReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    UpdateLogger.logInfo("receive test update intent: " + intent.toUri(0));

                    String action = intent.getAction();
                    // Actions are ignored whenever test mode is off, even while this receiver is
                    // still registered.
                    if (!enabled) {
                        UpdateLogger.logInfo("testable enable is false, can't use" +
                                " testable function");
                        return;
                    }

                    // Unknown actions fall through, and any exception from a handler is caught and
                    // printed, so onReceive does not throw.
                    if ("com.dalveren.spx.test_update".equals(action)) {
                        handleUpdate(context, intent);
                    } else if ("com.dalveren.spx.test_update_set".equals(action)) {
                        applySettings(intent);
                    } else if ("com.dalveren.spx.test_get_version".equals(action)) {
                        checkVersion(intent);
                    }

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalveren.spx.test_update");
        filter.addAction("com.dalveren.spx.test_update_set");
        filter.addAction("com.dalveren.spx.test_get_version");
        // Only apps signed with the app's own key hold the permission that sends these.
        ContextCompat.registerReceiver(activity, testReceiver, filter,
                activity.getPackageName() + ".permission.TEST_UPDATE", null, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Keeps the test receiver bound to the activity in front while enabled, registering it on each
     * resume and dropping it on each pause.
     */
    public final ActivityTracker.ActivityListener lifecycleCallback = new ActivityTracker.ActivityListener() {
        @Override
        public void onResume(Activity activity) {
            if (enabled) {
                registerTestReceiver(activity);
            }
        }

        @Override
        public void onPause(Activity activity) {
            if (enabled) {
                if (testReceiver != null) {
                    // Nulling the field after unregistering lets the next onResume register a
                    // fresh receiver.
                    activity.unregisterReceiver(testReceiver);
                    testReceiver = null;
                }
            }
        }
    };

    /**
     * Takes the activity the receiver was registered with; a null activity leaves both the
     * receiver and the field as they were.
     */
    public final void unregisterTestReceiver(Context activity) {
        if (activity == null) {
            return;
        }
        activity.unregisterReceiver(testReceiver);
        testReceiver = null;
    }

    /**
     * Configs load before the receivers are registered, so a test broadcast finds them, and the
     * saved flag is restored last, once host is set.
     */
    public void init(BaseUpdateManager updater, ApkUpdateManager.ApkUpdateBuilder host) {
        try {
            if (this.updater != null) {
                return;
            }
            this.updater = updater;
            this.host = host;
            Application context = host.getApplication();
            loadConfigs(context);

            registerEnableReceiver(context);

            SharedPreferences preferences = ConfigPrefs.getPreferences(context);
            if (preferences != null) {
                if (preferences.getBoolean("test_update_enable", false)) {
                    setEnabled(true);
                }
            }

        } catch (Throwable ignored) {
        }
    }
}
