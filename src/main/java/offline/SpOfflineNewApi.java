/*
 * Fetches the remote app config through the default request path, after setting the request body's
 * user name to the logged-in user's numeric id. The headers, body and callback are otherwise
 * passed to the superclass unchanged.
 */
package offline;

import androidx.annotation.NonNull;

import com.dalveren.sc.offline.net.bean.AppConfigBean;
import com.dalveren.sc.offline.net.bean.AppConfigRequestBody;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import logcore.Logger2;

import api.ConfigApi;
import api.DefaultConfigApi;

import app.router.Router2;

public class SpOfflineNewApi extends DefaultConfigApi {
    @Override
    public void requestAppConfig(@NonNull Map<String, String> headerMap, @NonNull AppConfigRequestBody requestJson, @NonNull ConfigApi.ConfigCallback<AppConfigBean> callback) throws IOException {
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.putAll(headerMap);
        long userId = Router2.getService(ILoginProvider.class).getUserInfo().getUserId();
        Logger2.debug("SpOfflineNewApi", "userId " + userId);
        // Writes the id as decimal text, so 42 becomes "42". This changes the caller's request
        // body object before it is sent.
        requestJson.setUserName(String.valueOf(userId));
        super.requestAppConfig(headerMap,requestJson,callback);
    }
}
