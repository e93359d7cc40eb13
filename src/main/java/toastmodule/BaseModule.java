package toastmodule;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.web.sdk.bridge.protocol.toast.ShowToastRequest;

import webbridge.BaseWebModule;
import webbridge.JsonResult;

/**
 * The "toast" bridge call: the page asks for a toast with its message.
 */
public abstract class BaseModule extends BaseWebModule<ShowToastRequest, JsonResult<Object>> {

    @SuppressWarnings("unchecked")
    public BaseModule(@NonNull Context context) {
        super(context, ShowToastRequest.class, (Class<JsonResult<Object>>) (Class<?>) JsonResult.class);
    }

    @NonNull
    @Override
    public String getModuleName() {
        return "toast";
    }
}
