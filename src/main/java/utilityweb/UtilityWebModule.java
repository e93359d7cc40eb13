package utilityweb;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.web.sdk.bridge.protocol.transform.TransformTextParams;
import com.dalveren.web.sdk.bridge.protocol.transform.TransformTextResponse;

import java.util.Locale;

import app.device2.AppInfo;
import webbridge.BaseWebModule;
import webbridge.JsonResult;

/**
 * The "transformText" bridge call: method 0 gives the text in upper case, 1 in lower case; any
 * other method is an error. The answer carries the app's version.
 */
public class UtilityWebModule extends BaseWebModule<TransformTextParams, JsonResult<TransformTextResponse>> {

    @SuppressWarnings("unchecked")
    public UtilityWebModule(@NonNull Context context) {
        super(context, TransformTextParams.class, (Class<JsonResult<TransformTextResponse>>) (Class<?>) JsonResult.class);
    }

    @NonNull
    @Override
    public String getModuleName() {
        return "transformText";
    }

    @Override
    public void onBridgeCalled(TransformTextParams request) {
        if (request == null || request.getText() == null) {
            sendResult(JsonResult.errorWithMessage("text is missing"));
            return;
        }
        String result;
        switch (request.getMethod()) {
            case 0:
                result = request.getText().toUpperCase(Locale.ROOT);
                break;
            case 1:
                result = request.getText().toLowerCase(Locale.ROOT);
                break;
            default:
                sendResult(JsonResult.errorWithMessage("unknown method " + request.getMethod()));
                return;
        }
        sendResult(JsonResult.successWithData(
                new TransformTextResponse(result, AppInfo.getVersionName(getContext()))));
    }
}
