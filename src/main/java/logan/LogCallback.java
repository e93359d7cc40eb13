/*
 * Receives events from a log writer as a string plus an integer code.
 */
package logan;

public interface LogCallback {

    void onEvent(String success, int reason);

}
