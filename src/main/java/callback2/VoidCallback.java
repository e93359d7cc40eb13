/*
 * Signals completion without a value, or the failure that stopped it.
 */
package callback2;

public interface VoidCallback {
    void onError(Throwable error);

    void onSuccess();
}
