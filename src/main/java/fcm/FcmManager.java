/*
 * Keeps the device's Firebase Cloud Messaging registration token in step with the server.
 * checkPlayServicesAndUpload first checks for Google Play services, then uploadTokenIfAbsent
 * either deletes and re-fetches the Firebase token (acquireNewToken) or fetches the current one
 * (fetchAndUploadToken). Both paths end in sendTokenToServer, which stores the token in the shared
 * AtomicReference only once the server accepts it. onTokenChanged and deleteToken clear that
 * reference, so the next uploadTokenIfAbsent call uploads again.
 */
package fcm;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.params.CloudMsgTokenParams;
import com.dalveren.servicepoint.base.utils.BizUiUtils;

import app.common2.IpcProviders;
import app.common2.ToastUtils;
import app.json.AppUtils;
import app.region.RegionCheck;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import logcore.Logger2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import cloudmsg.CloudMsgApi;

import callback.ResultCallback;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class FcmManager {
    /**
     * Written by sendTokenToServer on success; the AtomicReference lets the Firebase and server
     * callbacks and other callers replace it without a lock.
     */
    public final AtomicReference<String> token = new AtomicReference<>(null);

    public FcmManager() {
    }

    /**
     * Returns Holder.INSTANCE, created once when Holder is first initialized; the public
     * constructor still allows separate instances with their own token.
     */
    public static FcmManager getInstance() {
        return FcmManager.Holder.getInstance();
    }

    //上传TOKEN到服务端成功后会更新本地TOKEN，本地TOKEN为空时表示需要上传
    public String getToken() {
        return token.get();
    }

    public void setToken(@Nullable String token) {
        this.token.set(token);

    }

    /**
     * Returns true only for SUCCESS, and in that case starts the upload as a side effect. Any
     * other code returns false; if showErrorDialog is set and the error is user-resolvable,
     * Google's resolution dialog is shown on activity with dialogRequstCode as its request code.
     */
    public boolean checkPlayServicesAndUpload(Activity activity, boolean showErrorDialog, int dialogRequstCode) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppUtils.getAppContext().getApplicationContext());
        // 0 表示 Google Play services 可用
        if (resultCode == ConnectionResult.SUCCESS) {
            Logger2.verbose("FcmManager", "uploadFcmRegistrationTokenToServer() " +
                    "FCM:google play service available");
            uploadTokenIfAbsent();
            return true;
        }
        // 如果错误可由用户解决，显示引导用户更新 GMS 的对话框
        if (showErrorDialog) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {//判断错误是否可由用户解决
                GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, dialogRequstCode).show();
                Logger2.warn("FcmManager", "uploadFcmRegistrationTokenToServer() FCM:google play service not available," +
                        "show a dialog to resolve");
            } else {
                Logger2.warn("FcmManager", "uploadFcmRegistrationTokenToServer() FCM:google play service not available," +
                        "can not resolve");
            }
        } else {//google连接不可用且不需要Dialog弹出框提醒
            Logger2.warn("FcmManager", "uploadFcmRegistrationTokenToServer() FCM:google play service not available," +
                    "not need show dialog");
        }
        return false;
    }

    public void uploadTokenIfAbsent() {
        // A stored token means the server already has it. Example: after "abc" uploads, this
        // returns at once; after onTokenChanged clears it, the next call proceeds.
        if (!TextUtils.isEmpty(token.get())) return;
        BizUiUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // In the legacy region the old Firebase token is deleted first so a fresh one is
                // issued; elsewhere the current token is fetched as is.
                if (RegionCheck.isTaiwanLegacy()) {
                    acquireNewToken();
                } else {
                    fetchAndUploadToken();
                }
            }
        });
    }

    public void deleteToken() {
        // Cleared synchronously before the background work, so a later uploadTokenIfAbsent call no
        // longer sees the old token.
        setToken(null);
        BizUiUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseMessaging.getInstance().deleteToken();
                    Logger2.info("FcmManager", "deleteToken() " +
                            "delete token success");
                } catch (Exception e) {
                    Logger2.error("FcmManager", "deleteToken() " +
                            "error:" + e.getMessage(), e);
                }
                // Runs after the delete attempt whether or not it threw.
                if (RegionCheck.isTaiwanLegacy()) {
                    BizUiUtils.clearNotifications(AppUtils.getAppContext());
                }
            }
        });
    }

    //fcm刷新当前账户的login out状态，用于推送消息
    public void refreshLoginStatus(Runnable callback) {
        CloudMsgTokenParams cloudMsgTokenParams = CloudMsgTokenParams.fcmRefreshLoginOutStatus();
        CloudMsgApi.refreshLoginStatus(null, null, new ResultCallback<Object>() {
            @Override
            public void onResult(@NonNull Result<Object> result,
                                 Object expectation,
                                 boolean isSuccess,
                                 String errorMsg,
                                 boolean commonErrorTips,
                                 Object... args) {
                // On success the main provider handles the post-logout FCM work; on failure the
                // server's errorMsg is shown as a toast.
                if (isSuccess) {
                    IpcProviders.getMainProvider().dealWithFcmAfterLoginOut();
                    Logger2.verbose("FcmManager", "fcmRefreshLoginStatus() " +
                            "FCM: success refresh login status");
                } else {
                    ToastUtils.showDefault(errorMsg);
                }
                // Runs on both outcomes, so callers can continue once the request finishes; null
                // is allowed.
                if (callback != null) {
                    callback.run();
                }
            }
        }, cloudMsgTokenParams);
    }

    //比较刷新的token是否和之前的相同，不同则清空本地token
    public void onTokenChanged(@NonNull String refreshToken) {
        // Example: stored "A" and refresh "B" clears the token, so the next uploadTokenIfAbsent
        // uploads "B"; refresh "A" leaves it alone.
        if (!Objects.equals(refreshToken, token.get())) {
            setToken(null);
        }
    }

    /**
     * The lock is held only while the delete request is issued, not until it completes, so
     * completions of overlapping calls are not serialized.
     */
    public final synchronized void acquireNewToken() {
        Logger2.debug("FcmManager", "acquireNewToken entry");
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task -> {
            Logger2.debug("FcmManager", "acquireNewToken deleteToken: " + (task.isSuccessful() ? "success" : "failure"));
            // Runs whether the delete succeeded or failed, so a failed delete still uploads
            // whatever token Firebase returns.
            fetchAndUploadToken();

        });
    }

    public final synchronized void fetchAndUploadToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    final String registrationToken = task.getResult();
                    Logger2.info("FcmManager", "uploadFcmRegistrationTokenToServerRun()" +
                            " FCM: Registration Token:" + registrationToken);
                    // An empty result is not uploaded and the local token stays as it was, so a
                    // later uploadTokenIfAbsent tries again.
                    if (TextUtils.isEmpty(registrationToken)) {
                        Logger2.warn("FcmManager", "uploadFcmRegistrationTokenToServerRun() FCM: " +
                                "Registration Token为空，直接return，此时无需上传");
                        return;
                    }
                    sendTokenToServer(CloudMsgTokenParams.fcmTokenSubscribe(registrationToken));
                } else {
                    Logger2.error("FcmManager", "uploadFcmRegistrationTokenToServerRun()" +
                            " FCM:getToken failed", task.getException());
                }
            }
        });
    }

    public final void sendTokenToServer(@NonNull CloudMsgTokenParams cloudMsgTokenParams) {
        CloudMsgApi.sendToken(null, null, new ResultCallback<Object>() {
            @Override
            public void onResult(@NonNull Result<Object> result,
                                 Object expectation,
                                 boolean isSuccess,
                                 String errorMsg,
                                 boolean commonErrorTips,
                                 Object... args) {
                if (isSuccess) {
                    // Storing the params' token marks the upload done; on failure the local token
                    // is unchanged, so a null token keeps uploadTokenIfAbsent retrying.
                    setToken(cloudMsgTokenParams.getToken());
                    Logger2.verbose("FcmManager", "uploadFcmRegistrationTokenToServer() " +
                            "FCM: success upload Registration Token to server");
                } else {
                    Logger2.warn("FcmManager", "uploadFcmRegistrationTokenToServer() " +
                            "FCM: fail upload Registration Token to server");
                }
            }
        }, cloudMsgTokenParams);
    }

    public static class Holder {
        public static FcmManager INSTANCE = new FcmManager();

        public static FcmManager getInstance() {
            return INSTANCE;
        }
    }
}
