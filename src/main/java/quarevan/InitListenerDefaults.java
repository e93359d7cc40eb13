/*
 * Default init notification that does nothing with the listener it is given.
 */
package quarevan;

import com.dalveren.react.sdk.config.IReactInitListener;

public final class InitListenerDefaults {

  public static void notifyInit(final IReactInitListener listener) {
  }

}
