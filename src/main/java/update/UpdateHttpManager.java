package update;

import androidx.annotation.NonNull;

import retrofit2.Call;

import callback.ResultCallback;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;
import com.dalveren.update.bean.UpdateBean;

import download.FileDownloadCallback;

import downloadmodel.DownloadInfo;
import downloadmodel.DownloadResponse;

import app.core.EnvironmentManager;

import httpclient.HttpClient;

import httprequest.HttpRequest;

import java.io.File;
import java.util.Map;

import logcore.Logger2;

import app.network3.RetrofitManager;

import network.request.RequestLauncher;

import requestbase.BaseRequest;

import app.router.Router2;

import update2.HttpManager;

/**
 * Checks for updates through the upgrade endpoint and downloads files through HttpClient.
 */
public class UpdateHttpManager implements HttpManager {

    /**
     * Sent as equipment_type; this manager always sends the phone value.
     */
    public static final int EQUIPMENT_TYPE_PHONE = 1;
    public static final int EQUIPMENT_TYPE_PDA = 2;

    /**
     * Sent as the account query parameter.
     */
    private String mUpdatePlatform = "Service Point";
    private int mEquipmentType = EQUIPMENT_TYPE_PHONE;

    @Override
    public void asyncGet(@NonNull String s, @NonNull Map<String, String> params, final @NonNull ResponseCallback callback) {
        // Stays 0 when no login provider is routed or no user info is available.
        Long userId = 0L;
        ILoginProvider provider = (ILoginProvider) Router2.navigate("/login/provider/login");
        if (provider != null) {
            if (provider.getUserInfo() != null) {
                userId = Long.valueOf(provider.getUserInfo().getUserId());
            }
        }
        Call<Result<UpdateBean>> call = RetrofitManager.getInstance()
                .getRetrofit(s)
                .create(UpdateApi.class)
                .checkUpgrade(
                        EnvironmentManager.getVersionName(),
                        mUpdatePlatform,
                        mEquipmentType,
                        userId
                );
        // The caller's callback fires only on success with non-null data. On failure it is never
        // called, and only a warning is logged.
        RequestLauncher.launch(this, null, new ResultCallback<UpdateBean>() {
            @Override
            public void onResult(Result<UpdateBean> resultResult, Object tag, boolean isSuccess, String errorMsg, boolean isLocal, Object... extra) {
                if (!isSuccess || resultResult.data == null) {
                    Logger2.warn("UpdateHttpManager", "check apk update fail errorMsg:" + errorMsg);
                } else {
                    Logger2.info("UpdateHttpManager", "checkUpdate() response body - " + resultResult);
                    // Stamps the installed version name onto the result before handing it on.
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
        ((HttpRequest) HttpClient.newRequest(url).headers("Accept-Encoding", "identity")).execute(new FileDownloadCallback(path, filename) {
            @Override
            public void onError(DownloadResponse<File> response) {
                // The base error handling runs before the caller is told.
                super.onError(response);
                callback.onError(response.getCode(), response.getError());
            }

            @Override
            public void onProgress(DownloadInfo progress) {
                super.onProgress(progress);
                // Passes the fraction and total size through unchanged.
                callback.onProgress(progress.fraction, progress.totalSize);
            }

            @Override
            public void onStart(BaseRequest<File, ? extends BaseRequest> request) {
                // The base start handling runs before the caller is notified.
                super.onStart(request);
                callback.onStart();
            }

            @Override
            public void onSuccess(DownloadResponse<File> response) {
                // The base onSuccess is not called here; the caller receives the downloaded file.
                callback.onDownloaded(response.body());
            }
        });
    }
}
