/*
 * Answers the app-manager bridge calls with fixed results. The advertising-id and emulator queries
 * resolve their promises with a bare success response, and the rooted query resolves with the
 * value 0. A restart request only shows a long toast. None of the request arguments are read.
 */
package app.bridge3;

import android.widget.Toast;

import androidx.annotation.NonNull;

import app.json.AppUtils;

import com.dalveren.react.sdk.bridge.modules.app.application.IAppManagerModuleProvider;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.protocol.AdvertisingIdRequest;
import com.dalveren.addon.common.DataResponse;
import com.dalveren.react.sdk.bridge.protocol.Mmu1at0rDetectionRequest;
import com.dalveren.react.sdk.bridge.protocol.SimpleResponse;

public class AppManagerModuleProvider implements IAppManagerModuleProvider {

    @Override
    public void getAdvertisingId(@NonNull AdvertisingIdRequest advertisingIdRequest, @NonNull PromiseResolver<DataResponse> promiseResolver) {
        promiseResolver.resolve(DataResponse.success());
    }

    @Override
    public void getJai1br3akOrR00ted(PromiseResolver<SimpleResponse> promiseResolver) {
        // Resolves with 0 on every call, without checking the device first.
        promiseResolver.resolve(SimpleResponse.with(0));
    }

    @Override
    public void is3mu1at0r(@NonNull Mmu1at0rDetectionRequest mmu1at0rDetectionRequest, @NonNull PromiseResolver<DataResponse> promiseResolver) {
        promiseResolver.resolve(DataResponse.success());
    }

    @Override
    public void restartApp() {
        // Uses the application context from AppUtils because no Activity is passed in. Showing the
        // toast is all this method does.
        Toast.makeText(AppUtils.getAppContext(), "restart app", Toast.LENGTH_LONG).show();
    }
}
