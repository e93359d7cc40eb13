/*
 * Configures the shared AcceleratorManager by giving it an OkHttp client builder, registering the
 * request configs from remote config and adding the resolver for global keys.
 */
package accelerator;

import app.accelerator.AcceleratorManager;
import app.accelerator.RequestConfig;
import app.network3.RetrofitManager;
import app.remoteconfig.RemoteConfig;

import java.util.List;

public class AcceleratorSetup {

    public static void setup() {
        AcceleratorManager manager = AcceleratorManager.getInstance();
        // 1. client
        manager.setClientBuilder(RetrofitManager.getInstance().newOkHttpClientBuilder(10L));
        // 2. configs
        List<RequestConfig> configs = RemoteConfig.getInstance().getDataRequestConfig().getRequests();
        // A null list from remote config leaves the manager without added configs rather than
        // passing null to it.
        if (configs != null) {
            manager.addConfigs(configs);
        }
        // 3. resolver
        manager.addResolver("global_key_resolver", new GlobalKeyResolver());
    }
}
