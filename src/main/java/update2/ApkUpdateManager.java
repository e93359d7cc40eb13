/*
 * Configures and runs app version-update checks and shows the result in a dialog. ApkUpdateBuilder
 * gathers options and, in build, fills in a cache path, an app key from manifest meta-data and the
 * channel, then constructs the manager, which copies the settings into its base-class fields,
 * attaches a downloader and starts activity tracking. triggerCheck throttles checks and picks a
 * silent or interactive callback for checkUpdate. A found update is published with postUpdate;
 * observeUpdate delivers it to the result listener and then shows the dialog on the given
 * activity.
 */
package update2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.update.callback.SilenceUpdateCallback;
import app.update.callback.UpdateCallback;
import app.update.callback.UpdateCallbackHelper;

import com.dalveren.update.bean.UpdateBean;
import com.dalveren.update.ui.UpdateDialogFragment;
import com.dalveren.update.ui.WmsUpdateDialogFragment;

import config.ChannelConfig;
import download.DefaultDownloader;

import java.io.File;

import callback.UpdateListener;
import listener.StrategyHolder;
import listener.UpdateResultListener;
import listener.UpdateStrategy;
import update.sdk.util.UpdateUtil2;
import update.test.TestUpdateManager;

public class ApkUpdateManager extends BaseUpdateManager {
    public int themeColor;
    public @DrawableRes
    int topResId;
    public boolean wmsMode;
    public UpdateListener dialogStyle;
    public UpdateResultListener updateCallback;
    public boolean silentMode;
    public TestUpdateManager reporter;

    /**
     * appKey is copied only when default params are not skipped. A supplied downloader is bound to
     * this manager via attach; otherwise a DefaultDownloader is built with it. Because
     * ActivityTracker.init ignores repeat calls, building several managers registers lifecycle
     * callbacks only once.
     */
    public ApkUpdateManager(ApkUpdateBuilder builder) {
        application = builder.getApplication();
        httpManager = builder.getHttpManager();
        url = builder.getUrl();
        themeColor = builder.getThemeColor();
        topResId = builder.getTopResId();
        wmsMode = builder.isWmsMode();
        skipDefaultParams = builder.isSkipDefaultParams();
        if (!skipDefaultParams) {
            appKey = builder.getAppKey();
        }
        targetPath = builder.getCachePath();
        postRequest = builder.isPostRequest();
        params = builder.getParams();
        hideDialog = builder.isHideDialog();
        showIgnoreVersion = builder.isShowIgnoreVersion();
        dismissNotificationProgress = builder.isDismissNotificationProgress();
        onlyWifi = builder.isOnlyWifi();
        dialogStyle = builder.getDialogStyle();
        updateCallback = builder.getUpdateCallback();
        silentMode = builder.isSilentMode();
        checkInterval = builder.getCheckInterval();

        downloader = builder.getDownloader();
        if (downloader == null) {
            // 默认downloader
            downloader = new DefaultDownloader(application, this);
        } else {
            downloader.attach(this);
        }

        ChannelConfig.getInstance().init(application, builder.getChannel());

        UpdateUtil2.reportInstallEvent(application);


        ActivityTracker.getInstance().init(application);

        reporter = new TestUpdateManager();
        reporter.init(this, builder);
    }

    /**
     * Static accessor used by the anonymous observer in observeUpdate.
     */
    public static UpdateResultListener getUpdateCallback(ApkUpdateManager manager) {
        return manager.updateCallback;
    }

    @Override
    public void triggerCheck() {
        Log.d("[version update sdk]", "ApkUpdateManager triggerCheck time:" + System.currentTimeMillis());
        // elapsedRealtime is monotonic milliseconds since boot, so wall-clock changes do not
        // affect throttling. Example: lastCheckTime 10000, checkInterval 60000, now 65000 gives
        // 55000, not greater than 60000, so no check runs.
        if (SystemClock.elapsedRealtime() - lastCheckTime > checkInterval) {
            Log.d("[version update sdk]", "ApkUpdateManager triggerCheck exceed interval " + true);
            if (silentMode) {
                silenceUpdate();
            } else {
                update();
            }
        }
    }

    /**
     * The dialog is shown only when shouldSkipCheck is false and the activity is neither finishing
     * nor destroyed. The activity must be a FragmentActivity, since both branches cast it to get
     * the support FragmentManager.
     */
    public void showUpdateDialog(@NonNull Activity activity) {
        if (shouldSkipCheck()) {
            return;
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {

            Bundle bundle = new Bundle();
            prepareUpdateBean();

            // In WMS mode the bean is marked so that installing the update kills the process.
            if (wmsMode) {
                updateBean.setNeedKillProcessWhenInstall(true);
            }

            bundle.putSerializable("update_dialog_values", updateBean);

            // A zero theme colour or resource id is left out of the bundle rather than stored as
            // 0.
            if (themeColor != 0) {
                bundle.putInt("theme_color", themeColor);
            }
            if (topResId != 0) {
                bundle.putInt("top_res_id", topResId);
            }
            if (wmsMode) {
                WmsUpdateDialogFragment.newWmsInstance(bundle).setUpdateListener(dialogStyle).show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
            } else {
                UpdateDialogFragment.newInstance(bundle)
                        .setUpdateListener(dialogStyle)
                        .show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
            }
        }
    }

    /**
     * Runs the check with a SilenceUpdateCallback instead of the interactive callback used by
     * update.
     */
    public final void silenceUpdate() {
        Log.d("[version update sdk]", "ApkUpdateManager silenceUpdate time:" + System.currentTimeMillis());
        SilenceUpdateCallback callback = new SilenceUpdateCallback();
        checkUpdate(callback);
    }

    public void update() {
        Log.d("[version update sdk]", "ApkUpdateManager update time:" + System.currentTimeMillis());

        // Every event is handed to UpdateCallbackHelper together with this callback; a found
        // version goes to installIfNewer with the manager that ran the check.
        UpdateCallback callback = new UpdateCallback() {
            @Override
            public void onCheckError(String message) {
                UpdateCallbackHelper.onCheckError(this, message);
            }

            @Override
            public void onDownloadError(String message) {
                UpdateCallbackHelper.onDownloadError(this, message);
            }

            @Override
            public void onCheckStart() {
                UpdateCallbackHelper.onCheckStart(this);
            }

            @Override
            public void hasNewApp(UpdateBean updateBean, BaseUpdateManager updateManager) {
                UpdateCallbackHelper.installIfNewer(this, updateBean, updateManager);
            }

            @Override
            public void onNoNewVersion() {
                UpdateCallbackHelper.onNoNewVersion(this);
            }

            @Override
            public void onFinish() {
                UpdateCallbackHelper.onFinish(this);
            }
        };
        checkUpdate(callback);
    }

    /**
     * Returns true to mean skip: when the new version is ignored (checked only if
     * showIgnoreVersion is set and a bean exists), when no download path is set, or when there is
     * no bean yet.
     */
    public final boolean shouldSkipCheck() {
        if (showIgnoreVersion && updateBean != null && UpdateUtil2.isVersionIgnored(application, updateBean.getNewVersion())) {
            return true;
        }
        if (TextUtils.isEmpty(targetPath)) {
            return true;
        }

        if (updateBean == null) {
            return true;
        }

        return false;
    }

    @Override
    public void postUpdate(UpdateBean updateBean) {
        // Uses postValue rather than setValue, so a check finishing on a background thread can
        // publish its result.
        updateLiveData.postValue(updateBean);
    }

    /**
     * Each call adds another observer. On each change the bean is stored first, because
     * showUpdateDialog and shouldSkipCheck read the field, then the result listener is told, then
     * the dialog is shown.
     */
    @MainThread
    public void observeUpdate(@NonNull Activity activity, @NonNull LifecycleOwner lifecycleOwner) {
        updateLiveData.observe(lifecycleOwner, new Observer<UpdateBean>() {
            @Override
            public void onChanged(UpdateBean wrapper) {
                updateBean = wrapper;
                if (ApkUpdateManager.getUpdateCallback(ApkUpdateManager.this) != null) {
                    ApkUpdateManager.getUpdateCallback(ApkUpdateManager.this).onUpdate(wrapper);
                }
                showUpdateDialog(activity);
            }
        });
    }

    public static class ApkUpdateBuilder extends UpdateBuilder<ApkUpdateBuilder, ApkUpdateManager> {
        public int themeColor = 0;
        public @DrawableRes
        int topResId = 0;
        public boolean wmsMode;
        public boolean hideDialog = false;
        public boolean showIgnoreVersion;
        public boolean dismissNotificationProgress;
        public boolean onlyWifi;
        public UpdateListener dialogStyle;
        public UpdateResultListener updateCallback;
        public String cachePath;

        public boolean silentMode;

        @Override
        public @NonNull
        ApkUpdateBuilder self() {
            return this;
        }

        /**
         * Throws if the application or HTTP manager is missing. Without a cache path it uses
         * "version_update" under the external cache dir when external storage is mounted or
         * non-removable. If that dir is null or throws, it falls back to the internal cache dir. A
         * missing app key is read from the "update_app_key" meta-data and left unset if absent.
         */
        @Override
        public @NonNull
        ApkUpdateManager build() {
            if (getApplication() == null || getHttpManager() == null) {
                throw new NullPointerException("Params is null");
            }
            if (TextUtils.isEmpty(getCachePath())) {
                String path = "";
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
                    try {
                        File file = getApplication().getExternalCacheDir();
                        if (file != null) {
                            path = file.getAbsolutePath() + File.separator + "version_update";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setCachePath(TextUtils.isEmpty(path) ? getApplication().getCacheDir().getAbsolutePath() : path);
            }
            if (TextUtils.isEmpty(getAppKey())) {
                String key = UpdateUtil2.getMetaData(getApplication(), "update_app_key");
                if (!TextUtils.isEmpty(key)) {
                    setAppKey(key);
                }
            }

            // The channel is set on the shared utility before the manager is constructed, and the
            // manager's constructor passes it to ChannelConfig as well.
            UpdateUtil2.setChannel(getChannel());

            return new ApkUpdateManager(this);
        }

        /**
         * The strategy goes into the static StrategyHolder, not this builder, so it applies beyond
         * the manager being built.
         */
        public ApkUpdateBuilder setStrategy(UpdateStrategy strategy) {
            StrategyHolder.setStrategy(strategy);
            return this;
        }

        public final ApkUpdateBuilder setCachePath(String val) {
            cachePath = val;
            return this;
        }

        public String getCachePath() {
            return cachePath;
        }

        public int getThemeColor() {
            return themeColor;
        }

        public int getTopResId() {
            return topResId;
        }


        public boolean isHideDialog() {
            return hideDialog;
        }

        public boolean isShowIgnoreVersion() {
            return showIgnoreVersion;
        }

        public boolean isDismissNotificationProgress() {
            return dismissNotificationProgress;
        }

        public boolean isOnlyWifi() {
            return onlyWifi;
        }

        public UpdateListener getDialogStyle() {
            return dialogStyle;
        }

        public UpdateResultListener getUpdateCallback() {
            return updateCallback;
        }

        public boolean isSilentMode() {
            return silentMode;
        }

        public boolean isWmsMode() {
            return wmsMode;
        }
    }
}
