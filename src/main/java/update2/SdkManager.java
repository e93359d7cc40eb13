package update2;

import listener.StrategyHolder;
import listener.UpdateStrategy;

/**
 * Process-wide state of the update SDK; an install failure is handed to the app's strategy.
 */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public boolean initialized;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public void onInstallFailed() {
        UpdateStrategy strategy = StrategyHolder.getStrategy();
        if (strategy != null) {
            strategy.onInstallError(new Exception("install failed"));
        }
    }
}
