/*
 * Keeps cancelable tasks in a map keyed by string; once registered as a lifecycle observer, it
 * cancels every stored task at ON_DESTROY and then empties the map.
 */
package com.dalveren.apc.core.net.cancel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import callback.Cancelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CancelableDelegate implements LifecycleObserver {

  public Random random = new Random(47);

  private CancelableDelegate() {
    super();
  }

  public final Map<String, Cancelable> tasks = new HashMap<>();


  @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    for (Cancelable task : tasks.values()) {
      task.cancel();
    }
    // Clearing after the loop means a second destroy event finds nothing to cancel again.
    tasks.clear();
  }
}
