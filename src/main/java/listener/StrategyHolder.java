package listener;

/**
 * The one install-failure strategy shared by every update manager.
 */
public final class StrategyHolder {
    private static volatile UpdateStrategy strategy;

    public static void setStrategy(UpdateStrategy value) {
        strategy = value;
    }

    public static UpdateStrategy getStrategy() {
        return strategy;
    }
}
