/*
 * Main-thread init dispatch hook whose body is empty, so listener, event and extra all go unused.
 */
package quarevan;

import androidx.annotation.MainThread;

import com.dalveren.react.sdk.config.InitListener;

public final class InitListenerHelper {

  public static @MainThread void dispatchInitEvent(final InitListener listener, final int event, final String extra) {
  }

}
