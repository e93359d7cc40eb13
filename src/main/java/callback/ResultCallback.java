package callback;

/**
 * Receives either a result value or an error code with its message.
 */
public interface ResultCallback<T> {

    void onSuccess(T t);
    void onError(int code, String msg);
}
