/*
 * Fixes the request type, the JsonResult response type and the "navigateAppPath" name for the web
 * bridge. Subclasses supply the handling.
 */
package navigation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateAppPathRequest;

import webbridge.BaseWebModule;
import webbridge.JsonResult;

/**
 * The "navigateAppPath" bridge call: the page opens a native screen by route.
 */
public abstract class BaseNavigateAppPathModule extends BaseWebModule<NavigateAppPathRequest, JsonResult<Object>> {

    @SuppressWarnings("unchecked")
    public BaseNavigateAppPathModule(@NonNull Context context) {
        // A class literal cannot carry type arguments, so the raw JsonResult class is cast through
        // Class<?>. That cast is unchecked, hence the suppression.
        super(context, NavigateAppPathRequest.class, (Class<JsonResult<Object>>) (Class<?>) JsonResult.class);
    }

    @NonNull
    @Override
    public String getModuleName() {
        return "navigateAppPath";
    }
}
