/*
 * Implements the updater's HttpManager: asyncGet runs the upgrade check through Retrofit and
 * RequestLauncher, and download saves a file through OkGo, passing each stage to the caller's
 * DownloadCallback. The check reads the current user's id from the login provider found through
 * Router2 and fills in the result's current version before handing it to the ResponseCallback.
 */
package update;

import androidx.annotation.NonNull;

import retrofit2.Call;

import callback.ResultCallback;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;
import com.dalveren.update.bean.UpdateBean;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import app.core.EnvironmentManager;

import java.io.File;
import java.util.Map;

import logcore.Logger2;

import app.network3.RetrofitManager;

import network.request.RequestLauncher;

import app.router.Router2;

import update2.HttpManager;

/**
 * Checks for updates through the upgrade endpoint and downloads files through OkGo.
 */
public class UpdateHttpManager implements HttpManager {

    public static final int EQUIPMENT_TYPE_PHONE = 1;
    public static final int EQUIPMENT_TYPE_PDA = 2;

    /**
     * Sent with every upgrade check; the equipment type defaults to phone (1).
     */
    private String mUpdatePlatform = "Service Point";
    private int mEquipmentType = EQUIPMENT_TYPE_PHONE;

    @Override
    public void asyncGet(@NonNull String s, @NonNull Map<String, String> params, final @NonNull ResponseCallback callback) {
        // The user id stays 0 when no login provider is found or it has no user info, so the check
        // still runs for a signed-out user.
        Long userId = 0L;
        ILoginProvider provider = (ILoginProvider) Router2.navigate("/login/provider/login");
        if (provider != null) {
            if (provider.getUserInfo() != null) {
                userId = Long.valueOf(provider.getUserInfo().getUserId());
            }
        }
        // The base URL s selects the Retrofit instance, the endpoint path comes from UpdateApi,
        // and the version sent is the app's version name.
        Call<Result<UpdateBean>> call = RetrofitManager.getInstance()
                .getRetrofit(s)
                .create(UpdateApi.class)
                .checkUpgrade(
                        EnvironmentManager.getVersionName(),
                        mUpdatePlatform,
                        mEquipmentType,
                        userId
                );
        // The call is run through RequestLauncher rather than executed directly, and its result
        // arrives in the ResultCallback below.
        RequestLauncher.launch(this, null, new ResultCallback<UpdateBean>() {
            @Override
            public void onResult(Result<UpdateBean> resultResult, Object tag, boolean isSuccess, String errorMsg, boolean isLocal, Object... extra) {
                // On failure or on empty data only a warning is logged and the caller's callback
                // is not invoked, so a failed check produces no answer.
                if (!isSuccess || resultResult.data == null) {
                    Logger2.warn("UpdateHttpManager", "check apk update fail errorMsg:" + errorMsg);
                } else {
                    Logger2.info("UpdateHttpManager", "checkUpdate() response body - " + resultResult);
                    // Set from the same version name sent in the request, so the bean holds the
                    // installed version next to the server's answer.
                    resultResult.data.setCurrentVersion(EnvironmentManager.getVersionName());
                    callback.onResult(resultResult.data);
                }
            }
        }, "/api/version/check/upgrade", call);
    }

    @Override
    public void asyncPost(@NonNull String s, @NonNull Map<String, String> map, @NonNull ResponseCallback responseCallback) {

    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String filename, final @NonNull DownloadCallback callback) {
        ((GetRequest<File>) OkGo.<File>get(url).headers("Accept-Encoding", "identity")).execute(new FileCallback(path, filename) {
            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // The code is the HTTP status from OkGo's response, and the message is the
                // exception's string form, which reads "null" when no exception is attached.
                callback.onError(response.code(), String.valueOf(response.getException()));
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // fraction is the share downloaded, from 0 to 1, and totalSize is the expected
                // byte count.
                callback.onProgress(progress.fraction, progress.totalSize);
            }

            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                callback.onStart();
            }

            @Override
            public void onSuccess(Response<File> response) {
                callback.onDownloaded(response.body());
            }
        });
    }
}
