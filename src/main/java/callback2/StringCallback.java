/*
 * Reports either a string result or the failure of an operation.
 */
package callback2;

public interface StringCallback {
    void onError(Throwable exception);

    void onSuccess(String result);
}
