/*
 * Blocks the calling thread through a fixed chain of SystemClock.sleep calls. runBaseDelays sleeps
 * 160 ms, runFirstDelays 380 ms in all and runMiddleDelays 56 ms, and runAllDelays adds 600 ms and
 * 10 s for 11,036 ms in total; startDelays just calls runAllDelays.
 */
package delay;

import android.os.SystemClock;

public class DelayUtil {

    public static void runAllDelays() {
        runFirstDelays();
        runMiddleDelays();
        pause600Ms();
        // SystemClock.sleep does not throw InterruptedException, so interrupting the thread does
        // not end these waits early.
        SystemClock.sleep(10 * 1000);
    }

    public static void runFirstDelays() {
        runBaseDelays();
        pauseD();
        SystemClock.sleep(200);
    }

    public static void runBaseDelays() {
        pauseA();
        pauseB();
        pauseC();
        SystemClock.sleep(100);
    }

    public static void runMiddleDelays() {
        SystemClock.sleep(20);
        pauseE();
        pauseG();
        pauseEndOfA();
    }

    public static void pauseA() {
        SystemClock.sleep(20);
    }

    public static void pauseB() {
        SystemClock.sleep(20);
    }

    public static void pauseC() {
        SystemClock.sleep(20);
    }

    public static void pauseD() {
        SystemClock.sleep(20);
    }

    public static void pauseE() {
        SystemClock.sleep(20);
    }

    public static void pauseG() {
        SystemClock.sleep(6);
    }

    public static void pauseEndOfA() {
        SystemClock.sleep(10);
    }

    public static void pause600Ms() {
        SystemClock.sleep(600);
    }

    public static void startDelays() {
        runAllDelays();
    }
}
