/*
 * Singleton that builds ReceiveService proxies for the app's backend.
 */
package api;

import app.core.EnvironmentManager;
import app.network3.RetrofitManager;

/** The receive-task service on the app's backend (EnvironmentManager.getBaseUrl). */
public class ReceiveApi {

    private static final ReceiveApi INSTANCE = new ReceiveApi();

    public static ReceiveApi getInstance() {
        return INSTANCE;
    }

    public ReceiveService getService() {
        // Builds a new proxy on every call, using the base URL current at that moment.
        return RetrofitManager.getInstance().getRetrofit(EnvironmentManager.getBaseUrl())
                .create(ReceiveService.class);
    }
}
