/*
 * Named HandlerThread whose startHandler starts the thread and returns a Handler bound to its
 * looper.
 */
package app.device2;

import android.os.Handler;
import android.os.HandlerThread;

public class LooperThread extends HandlerThread {

    public LooperThread(String name) {
        super(name);
    }

    public Handler startHandler() {
        start();
        return new Handler(getLooper());
    }
}
