/*
 * Owns one HandlerThread for blocking camera work and a Handler on the main looper for results.
 * start must run before postToIo, which logs and drops work while no IO handler exists. quit ends
 * the thread, discarding queued tasks, and nulls both fields so that later IO posts are dropped.
 */
package camera2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Camera 工作线程管理器：内部维护一个工作线程 (IO) 和主线程 Handler 用于回调
 */
public final class CameraThreadManager {

  @Nullable
  public Handler ioHandler;
  @NonNull
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public HandlerThread ioThread;

  public void start() {
    ioThread = new HandlerThread("CameraIoThread");
    ioThread.start();
    ioHandler = new Handler(ioThread.getLooper());
  }

  public void postToMain(Runnable runnable) {
    mainHandler.post(runnable);
  }

  public void postToIo(Runnable runnable) {
    if (ioHandler == null) {
      Log.e("CameraThreadManager", "mIoHandler must no be null!");
    } else {
      ioHandler.post(runnable);
    }
  }

  public void quit() {
    try {
      ioThread.quit();
    } catch (Exception e) {
      Log.w("CameraThreadManager", "Quit io thread failed: ", e);
    } finally {
      ioHandler = null;
      ioThread = null;
    }
  }
}
