package app.tracker2;

/**
 * A performance/log event sent through the tracker's batch channel; the subclass names its type.
 */
public abstract class BaseEvent2 {

    public BaseEvent2() {
    }

    public abstract int getType();
}
