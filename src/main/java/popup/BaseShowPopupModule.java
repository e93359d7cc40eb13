package popup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupRequest;
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupResponse;

import webbridge.BaseWebModule;

/**
 * The "showPopup" bridge call: the page shows a native dialog and learns which button closed it.
 */
public abstract class BaseShowPopupModule extends BaseWebModule<ShowPopupRequest, ShowPopupResponse> {

    public BaseShowPopupModule(@NonNull Context context) {
        super(context, ShowPopupRequest.class, ShowPopupResponse.class);
    }

    @NonNull
    @Override
    public String getModuleName() {
        return "showPopup";
    }
}
