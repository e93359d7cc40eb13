/*
 * Searches the PFB list for an order and passes the outcome to a PfbListView. loadPfbList builds a
 * PfbApi search call on Retrofit and launches it with this object passed in, and onResult turns
 * the returned Result into a failure or success call on the listener.
 */
package app.login;

import androidx.annotation.NonNull;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.login.entity.pfb.PfbItemEntity;
import com.dalveren.servicepoint.login.entity.pfb.PfbListDataResponse;
import com.dalveren.servicepoint.login.entity.pfb.PfbListRequest;

import contract.PfbListView;
import login.api.PfbApi;
import network.request.RequestLauncher;
import app.network3.RetrofitManager;
import callback.ResultCallback;

import java.util.List;

public class PfbListCallback implements ResultCallback {

    @NonNull
    public PfbListView listener;

    public PfbListCallback(PfbListView listener) {

        this.listener = listener;
    }

    /**
     * Each call creates a new PfbApi from the Retrofit instance for the chosen base URL. It passes
     * this object as both of the first two arguments to RequestLauncher.
     */
    public void loadPfbList(String token, String orderNo, PfbListRequest request, boolean inBackground) {
        // -Dsp.backend.url points the search at a local backend (the stand-in in stubs/backend, see README).
        RequestLauncher.launchWithoutListener(this, this, "openapi/pfb/-/action/search", inBackground, RetrofitManager.getInstance().getRetrofit(System.getProperty("sp.backend.url", "https://pfb.example/")).create(PfbApi.class).searchPfb(token, orderNo, request));
    }

    @Override
    public void onResult(Result result, Object tag, boolean fromError, String errorMessage, boolean background, Object... args) {
        // A null result or fromError false counts as failure. The message is the result's message,
        // or "" when the result itself is null.
        if (result == null || !fromError) {
            if (listener != null) {
                listener.onLoadFailed(result == null ? "" : result.message, background);
            }
            return;
        }
        // Any data that is not a PfbListDataResponse still reports success, but with a null list,
        // so the listener must accept null.
        if (result.data instanceof PfbListDataResponse) {
            PfbListDataResponse pfbListDataResponse = (PfbListDataResponse) result.data;
            List<PfbItemEntity> pfbItemEntityList = pfbListDataResponse.getPfbItemEntityList();
            if (listener != null) {
                listener.onLoadSuccess(pfbItemEntityList, background);
            }
        } else {
            if (listener != null) {
                listener.onLoadSuccess(null, background);
            }
        }
    }
}
