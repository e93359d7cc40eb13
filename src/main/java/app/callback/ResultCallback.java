package app.callback;

/**
 * Receives one value, such as a message posted on an event bus.
 */
public interface ResultCallback<T> {
    void onResult(T t);
}
