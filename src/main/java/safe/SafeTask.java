/*
 * A Runnable whose real work sits in safeRun, for running through SafeRunner.
 */
package safe;

public interface SafeTask extends Runnable {

    void safeRun();

}
