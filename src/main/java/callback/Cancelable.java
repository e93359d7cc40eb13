/*
 * Single-method contract for an operation that can be cancelled.
 */
package callback;

public interface Cancelable {

    void cancel();
}
