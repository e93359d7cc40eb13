/*
 * Supplies one shared client for the patrol report endpoint. The holder class builds the single
 * instance on the first getInstance call. getPatrolService turns a Retrofit from RetrofitManager
 * into a PatrolReportService, using the host chosen by getBaseUrl.
 */
package app.api;

import app.core.EnvironmentManager;
import app.network3.RetrofitManager;

public class PatrolClient {

    /**
     * Created on first use and then reused, so the base URL is read only once; later changes to
     * the system property or the environment never reach a service that is already built.
     */
    private PatrolReportService patrolService;

    private PatrolClient() {

    }

    public PatrolReportService getPatrolService() {
        if (patrolService == null) {
            patrolService = RetrofitManager.getInstance().getRetrofit(getBaseUrl())
                    .create(PatrolReportService.class);
        }
        return patrolService;
    }

    private static class SingletonHolder {
        private static final PatrolClient instance=new PatrolClient();
        private static PatrolClient getInstance(){
            return instance;
        }
    }

    public static PatrolClient getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * A set system property takes precedence over the environment value. Otherwise the environment
     * number selects a host, and a value with no case, such as 3, falls to the default branch.
     */
    public static String getBaseUrl() {
        // -Dsp.backend.url points the report at a local backend (the stand-in in stubs/backend, see README).
        String localBackend = System.getProperty("sp.backend.url");
        if (localBackend != null) {
            return localBackend;
        }
        int environment = EnvironmentManager.getEnvironment();
        // 0: test, 1: uat, 2: staging, 4: test-stable, any other value: production
        switch (environment) {
            case 0:
                return "https://report.test.example";
            case 1:
                return "https://report.uat.example";
            case 2:
                return "https://report.staging.example";
            case 4:
                return "https://report.test-stable.example";
            default:
                return "https://report.example";
        }
    }
}
