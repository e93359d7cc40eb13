/*
 * Reports either a typed result or the failure of an asynchronous operation.
 */
package callback2;

public interface ResultCallback<T> {
    void onError(Throwable error);

    void onSuccess(T result);
}
