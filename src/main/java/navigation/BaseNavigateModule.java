/*
 * Fixes the request type and the "navigate" name for the web bridge. Concrete subclasses do the
 * opening.
 */
package navigation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest;

import webbridge.BaseWebModule;
import webbridge.JsonResult;

/**
 * The "navigate" bridge call: the page opens another web page.
 */
public abstract class BaseNavigateModule extends BaseWebModule<NavigateRequest, JsonResult<Object>> {

    @SuppressWarnings("unchecked")
    public BaseNavigateModule(@NonNull Context context) {
        // The cast through Class<?> is the only way to pass a parameterized JsonResult type from a
        // class literal. It is unchecked.
        super(context, NavigateRequest.class, (Class<JsonResult<Object>>) (Class<?>) JsonResult.class);
    }

    @NonNull
    @Override
    public String getModuleName() {
        return "navigate";
    }
}
