/*
 * Forwards one value to every inner observer in observers, then clears that list, so those
 * observers are not called again by a later change. Equality and hash code depend only on key, so
 * two containers with the same key count as one entry in a hash-based set or map.
 */
package com.dalveren.apc.core.utils;

import android.os.Looper;

import androidx.lifecycle.Observer;

import java.util.Collections;
import java.util.List;

public class OnceObserverContainer<T> implements Observer<T> {

  public List<Observer<T>> observers;

  public String key;

  public final void notifyObservers(T t) {
    for (Observer<T> observer : getObservers()) {
      observer.onChanged(t);
    }
    // Clearing runs only after the loop, so every observer gets this value before the list is
    // emptied.
    observers.clear();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    OnceObserverContainer<?> that = (OnceObserverContainer<?>) o;

    return key != null ? key.equals(that.key) : that.key == null;
  }

  @Override
  public void onChanged(T t) {
    // Delivery locks on key when it is set; off the main thread it must be non-null.
    if (isMainThread() && key == null) {
      notifyObservers(t);
    } else {
      synchronized (key) {
        notifyObservers(t);
      }
    }
  }

  public final List<Observer<T>> getObservers() {
    return Collections.unmodifiableList(observers);
  }

  public final boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  @Override
  public int hashCode() {
    return key != null ? key.hashCode() : 0;
  }
}
