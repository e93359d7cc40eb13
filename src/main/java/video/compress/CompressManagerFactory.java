package video.compress;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.dalveren.sc.media.compress.video.VideoCompressManager;

public final class CompressManagerFactory {

  /**
   * volatile keeps double-checked locking correct, so other threads never see a partly built
   * instance.
   */
  public static volatile CompressManagerFactory instance;

  public static CompressManagerFactory getInstance() {
    if (instance == null) {
      synchronized (CompressManagerFactory.class) {
        if (instance == null) {
          instance = new CompressManagerFactory();
        }
      }
    }
    return instance;
  }

  /**
   * Returns a new VideoCompressManager, bound to the lifecycle of the context if it is a LifecycleOwner.
   *
   * @param context The context to use.
   * @return VideoCompressManager
   */
  public static VideoCompressManager obtainManager(@NonNull Context context) {
    // Contexts that are not LifecycleOwners get a manager with no lifecycle observer.
    if (context instanceof LifecycleOwner) {
      return getInstance().createManager(context, (LifecycleOwner) context);
    }
    return getInstance().createManager(context, null);
  }

  /**
   * Always returns a new manager. A null context throws IllegalArgumentException.
   */
  public final VideoCompressManager createManager(@NonNull Context context, @Nullable LifecycleOwner lifecycleOwner) {
    if (context == null) {
      throw new IllegalArgumentException("You cannot start video compress on a null Context");
    }
    //真正创建 VideoCompressManager 的逻辑
    final Context app = context.getApplicationContext();
    // The manager holds only the application context; the lifecycle link is made solely through
    // the observer below.
    VideoCompressManager manager = new VideoCompressManager(app);
    if (lifecycleOwner != null) {
      //由此实现能够监听 context 的生命周期的能力
      lifecycleOwner.getLifecycle().addObserver(manager);
    }
    return manager;
  }
}
