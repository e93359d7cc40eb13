/*
 * Runs the shared update check. It builds request parameters, sends them through the configured
 * HttpManager by GET or POST, and turns the returned UpdateBean into callback events. Subclasses
 * supply triggerCheck and postUpdate. checkUpdate ends in parseResponse, which stores the resolved
 * bean in updateBean; prepareUpdateBean and startDownload later read that field. Each response
 * stamps lastCheckTime so subclasses can throttle checks against checkInterval. UpdateBuilder
 * carries the common settings through self-typed setters.
 */
package update2;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.dalveren.update.bean.UpdateBean;
import com.dalveren.update.service.DownloadService;
import com.dalveren.update.ui.UpdateDialogFragment;

import app.update.callback.PatchUpdateCallback;
import app.update.callback.UpdateCallback;

import download.Downloader;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import listener.UpdateTrigger;
import update.sdk.util.UpdateUtil2;

public abstract class BaseUpdateManager implements UpdateTrigger {
    public Application application;
    public Downloader downloader;
    public String url;
    public Map<String, String> params;
    public boolean skipDefaultParams;
    public String appKey;
    public UpdateBean updateBean;
    /**
     * 10 minutes, which is 600000 ms; UpdateBuilder starts checkInterval from this value.
     */
    public static final long defaultCheckInterval = TimeUnit.MINUTES.toMillis(10);

    public HttpManager httpManager;
    public String targetPath;
    public boolean hideDialog;
    public boolean showIgnoreVersion;
    public boolean dismissNotificationProgress;
    public boolean postRequest;
    public boolean onlyWifi;

    public MutableLiveData<UpdateBean> updateLiveData = new MutableLiveData<>();
    public long lastCheckTime;
    public long checkInterval;

    /**
     * A null callback is ignored. onCheckStart always fires first. If a download is running or the
     * update dialog is showing, the check ends at once with onFinish and no request; the toast
     * appears only in the dialog case.
     */
    public void checkUpdate(final UpdateCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onCheckStart();
        if (DownloadService.isDownloading || UpdateDialogFragment.isShowing) {
            callback.onFinish();
            if (UpdateDialogFragment.isShowing) {
                Toast.makeText(getContext(), getContext().getString(Strings.updateInProgress), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Map<String, String> uParams = new HashMap<>();
        if (!skipDefaultParams) {
            if (!TextUtils.isEmpty(appKey)) {
                uParams.put("appKey", appKey);
            }
            // A "-debug" suffix is cut at the last dash. Example: "2.3.1-debug" becomes "2.3.1",
            // and "2.3.1-beta-debug" becomes "2.3.1-beta".
            String version = UpdateUtil2.getVersionName(getContext());
            if (version.endsWith("-debug")) {
                version = version.substring(0, version.lastIndexOf('-'));
            }
            if (!TextUtils.isEmpty(version)) {
                uParams.put("version", version);
            }
        }
        // Custom params replace the defaults entirely instead of merging. With params {"a":"1"}
        // the request carries only a, without appKey or version.
        if (this.params != null && !this.params.isEmpty()) {
            uParams.clear();
            uParams.putAll(this.params);
        }

        if (postRequest) {
            httpManager.asyncPost(url, uParams, new HttpManager.ResponseCallback() {

                @Override
                public void onResult(UpdateBean updateBean) {
                    // The time stamp and onFinish happen before the null check, so a null bean
                    // still counts as a finished check but raises no further events.
                    lastCheckTime = SystemClock.elapsedRealtime();
                    callback.onFinish();
                    if (updateBean == null)
                        return;

                    handleResponse(BaseUpdateManager.this, updateBean, callback);
                }
            });
        } else {
            httpManager.asyncGet(url, uParams, new HttpManager.ResponseCallback() {

                @Override
                public void onResult(UpdateBean updateBean) {
                    lastCheckTime = SystemClock.elapsedRealtime();
                    callback.onFinish();
                    if (updateBean == null)
                        return;

                    handleResponse(BaseUpdateManager.this, updateBean, callback);
                }
            });
        }
    }

    /**
     * Throws if no bean has been parsed yet. The bean gets the target path and http manager, and
     * the download starts only once DownloadService is connected.
     */
    public void startDownload(final @Nullable DownloadService.DownloadListener downloadCallback) {
        Objects.requireNonNull(updateBean, "updateApp is null");
        updateBean.setTargetPath(targetPath);
        updateBean.setHttpManager(httpManager);
        DownloadService.bind(getContext(), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((DownloadService.DownloadBinder) service).start(updateBean, downloadCallback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        });
    }

    /**
     * Copies the manager-level settings onto the current bean and returns it, or returns null when
     * no response has been parsed.
     */
    public UpdateBean prepareUpdateBean() {
        if (updateBean != null) {
            updateBean.setTargetPath(targetPath);
            updateBean.setHttpManager(httpManager);
            updateBean.setHideDialog(hideDialog);
            updateBean.showIgnoreVersion(showIgnoreVersion);
            updateBean.dismissNotificationProgress(dismissNotificationProgress);
            updateBean.setOnlyWifi(onlyWifi);

            return updateBean;
        }

        return null;
    }

    /**
     * A PatchUpdateCallback resolves the bean with the patch URL prefix; any other callback uses
     * getRealBean with the check url. An update or a downgrade leads to hasNewApp. Otherwise
     * onNoNewVersion is followed by onCheckError with the no-new-version text. Any exception
     * reports onDownloadError and then onCheckError with the message.
     */
    public final void parseResponse(UpdateBean updateBean, @NonNull UpdateCallback callback) {
        try {

            if (callback instanceof PatchUpdateCallback) {
                this.updateBean =
                        ((PatchUpdateCallback) callback).setPatchUrlPrefix(updateBean, url);
            } else {
                this.updateBean = UpdateBean.getRealBean(updateBean, url);
            }

            if (this.updateBean.isUpdate() || this.updateBean.isDowngrade()) {
                callback.hasNewApp(this.updateBean, BaseUpdateManager.this);
            } else {
                callback.onNoNewVersion();
                callback.onCheckError(getContext().getString(Strings.noNewVersion));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onDownloadError(e.toString());
            callback.onCheckError(String.format("Error parsing the configuration message[%s]", e.getMessage()));
        }
    }

    public Context getContext() {
        return application.getApplicationContext();
    }

    public static void handleResponse(BaseUpdateManager updateManager, UpdateBean updateBean, UpdateCallback callback) {
        updateManager.parseResponse(updateBean, callback);
    }

    public static long getDefaultCheckInterval() {
        return defaultCheckInterval;
    }

    public abstract void postUpdate(UpdateBean wrapper);

    /**
     * B is the concrete builder type, so shared setters return it through self() and chain with
     * subclass setters. checkInterval starts at the 10-minute default.
     */
    public static abstract class UpdateBuilder<B extends UpdateBuilder<?, ?>, W extends BaseUpdateManager> {
        public String url;
        public Map<String, String> params;
        public String appKey;
        public boolean skipDefaultParams = false;
        public Application application;
        public HttpManager httpManager;
        public boolean postRequest;
        public Downloader downloader;
        public long checkInterval = getDefaultCheckInterval();

        public String channel;


        public B setAppKey(String appKey) {
            this.appKey = appKey;
            return self();
        }

        public B setChannel(String val) {
            this.channel = val;
            return self();
        }

        public String getAppKey() {
            return appKey;
        }

        public String getChannel() {
            return channel;
        }

        public B setApplication(Application application) {
            this.application = application;
            return self();
        }

        public Application getApplication() {
            return application;
        }

        public B setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return self();
        }

        public HttpManager getHttpManager() {
            return httpManager;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public abstract @NonNull
        B self();

        public B setDownloader(Downloader val) {
            this.downloader = val;
            return self();
        }

        public Downloader getDownloader() {
            return downloader;
        }

        public long getCheckInterval() {
            return checkInterval;
        }

        public B setUrl(String url) {
            this.url = url;
            return self();
        }

        /**
         * Same as build; both names lead to the subclass's construction logic.
         */
        public W create() {
            return build();
        }

        public abstract @NonNull
        W build();

        public String getUrl() {
            return url;
        }

        public boolean isSkipDefaultParams() {
            return skipDefaultParams;
        }

        public boolean isPostRequest() {
            return postRequest;
        }

    }
}
