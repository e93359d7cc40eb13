package app.state;

/**
 * The store framework's switch: marked consumed once Initializer has taken up an enabled toggle
 * state.
 */
public final class Switch2 {
    private static final Switch2 INSTANCE = new Switch2();

    private volatile boolean consumed;

    public static Switch2 getInstance() {
        return INSTANCE;
    }

    public void markConsumed() {
        consumed = true;
    }
}
