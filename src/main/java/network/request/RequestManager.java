/*
 * Tracks in-flight Retrofit Calls and RxJava Disposables under a string key made from an owner
 * tag, so every request of one tag can be cancelled at once. `add` and `remove` build the key from
 * the tag plus an explicit key, or from the Call's request URL when the key is empty. All access
 * to the shared map in these methods is guarded by `lock`, and `cancelByTag` cancels and removes
 * entries in one pass.
 */
package network.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import retrofit2.Call;

public class RequestManager {
  public static class InstanceHolder {
    public static RequestManager instance = new RequestManager();

    public static RequestManager get() {
      return instance;
    }
  }

  public static RequestManager getInstance() {
    return InstanceHolder.get();
  }

  public final Map<String, Object> pending = new HashMap<>();
  public Object lock = new Object();

  public RequestManager() {}

  public void add(Object tag, String key, Object call) {
    if (tag == null) {
      return;
    }
    // With an empty key and a Call, the request URL becomes the key; a Disposable with an empty
    // key is stored under the tag text alone.
    key = TextUtils.isEmpty(key) && call instanceof Call ? urlKey((Call) call) : key;
    String builtKey = buildKey(tag, key);
    synchronized (lock) {
      pending.put(builtKey, call);
    }
  }

  public void remove(Object tag, String key, Object call) {
    if (tag == null) {
      return;
    }
    key = TextUtils.isEmpty(key) && call instanceof Call ? urlKey((Call) call) : key;
    String builtKey = buildKey(tag, key);
    synchronized (lock) {
      // Identity check: removes only the same object that was stored, so a finishing older request
      // cannot drop a newer one registered under the same key.
      if (pending.get(builtKey) == call) {
        pending.remove(builtKey);
      }
    }
  }

  public void cancelByTag(Object tag) {
    if (tag == null) {
      return;
    }
    synchronized (lock) {
      Iterator<String> iterator = pending.keySet().iterator();
      while (iterator.hasNext()) {
        String key = iterator.next();
        // Matches by string prefix: a tag whose text is "A" selects keys "A", "Ab" and "Ax/y".
        if (key.startsWith(tag.toString())) {
          cancelRequest(key);
          // Removing through the iterator avoids ConcurrentModificationException while the map is
          // being walked.
          iterator.remove();
        }
      }
    }
  }

  /**
   * Reads the map without locking, so callers must hold `lock`, as `cancelByTag` does; it does not
   * remove the entry.
   */
  public final void cancelRequest(String key) {
    Object call = pending.get(key);
    if (call instanceof Call) {
      Call requestCall = (Call) call;
      if (!requestCall.isCanceled()) {
        requestCall.cancel();
      }
    } else if (call instanceof Disposable) {
      Disposable disposable = (Disposable) call;
      if (!disposable.isDisposed()) {
        disposable.dispose();
      }
    }
  }

  public final String buildKey(Object tag, String key) {
    if (tag == null) {
      return "";
    }
    // Tag "A" with key "b" gives "Ab"; an empty key gives "A".
    return tag.toString() + (TextUtils.isEmpty(key) ? "" : key);
  }

  public final String urlKey(Call call) {
    if (call == null) {
      return "";
    }
    // Converts the request's OkHttp URL to `java.net.URL` and uses its full string form.
    return call.request() != null ? call.request().url().url().toString() : "";
  }
}
