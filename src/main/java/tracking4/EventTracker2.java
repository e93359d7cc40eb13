/*
 * Routes tracking events from callers to the PersistenceHandler as numbered messages, or straight
 * to HttpReporter when local storage is judged full. track picks the path: action_monitor events
 * go to code 8, and events that pass the space check go to code 1. The rest are posted over HTTP
 * at once, followed by a code 3 flush for the same name. Instances are lazily created singletons
 * that hold the application context and the shared handler.
 */
package tracking4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import java.io.File;

import app.device2.FirstStartTracker;
import tracking.TrackManager;

public class EventTracker2 {
  /**
   * volatile, so the double-checked locking in getInstance publishes a fully built tracker.
   */
  public static volatile EventTracker2 instance;
  public final Context context;
  public PersistenceHandler handler;
  /**
   * Cleared by the first hasEnoughSpace call that sees a started FirstStartTracker, so that
   * shortcut applies only once per instance.
   */
  public boolean firstCall = true;
  public File databaseFile;

  public EventTracker2(Context context) {
    this.context = context.getApplicationContext();
    if (this.handler == null) {
      this.handler = PersistenceHandler.getInstance(context);
    }
  }

  public static EventTracker2 getInstance(Context context) {
    if (instance == null) {
      synchronized (EventTracker2.class) {
        if (instance == null) {
          instance = new EventTracker2(context);
        }
      }
    }
    return instance;
  }

  @SuppressLint("UsableSpace")
  public final boolean hasEnoughSpace(String tracking_name) {
    if (FirstStartTracker.getInstance(this.context).isStarted() && this.firstCall) {
      this.firstCall = false;
      return true;
    }

    if (this.databaseFile == null) {
      this.databaseFile = this.context.getDatabasePath("shopee_track_db");
    }

    // A missing database file counts as no space, which sends events down the direct-upload path
    // in track.
    if (!this.databaseFile.exists()) {
      return false;
    }

    // Caps the usable disk space at the per-name cache size. With 500 MB free, a 10 MB cap and a
    // 12 MB database file, 10 MB < 12 MB gives false.
    long spaceAvail = Math.min(this.databaseFile.getUsableSpace(), TrackManager.getMaxCacheSize(tracking_name));

    return spaceAvail >= this.databaseFile.length();
  }

  public final void sendActionMonitor(String name, String content, String eventType) {
    TrackEvent trackEvent = new TrackEvent(name, -1, content, eventType);
    Message message = this.handler.obtainMessage();
    message.what = 8;
    message.obj = trackEvent;
    // sendMessage queues the message so handleMessage runs on the HandlerThread, not on the
    // calling thread.
    this.handler.sendMessage(message);
  }

  public final void sendEvent(String name, String content, String eventType) {
    TrackEvent trackEvent = new TrackEvent(name, -1, content, eventType);
    Message obtainMessage = this.handler.obtainMessage();
    obtainMessage.what = 1;
    obtainMessage.obj = trackEvent;
    this.handler.sendMessage(obtainMessage);
  }

  public void flushEvent(String eventName) {
    TrackEvent trackEvent = new TrackEvent(eventName, "");
    Message obtainMessage = this.handler.obtainMessage();
    obtainMessage.what = 3;
    obtainMessage.obj = trackEvent;
    this.handler.sendMessage(obtainMessage);
  }

  public void insertDirect(String data, String eventType) {
    TrackEvent trackEvent = new TrackEvent(data, -1, "", eventType);
    Message msg = this.handler.obtainMessage();
    msg.what = 7;
    msg.obj = trackEvent;
    // dispatchMessage runs handleMessage synchronously on the calling thread instead of queueing
    // the message on the handler's thread.
    this.handler.dispatchMessage(msg);
  }

  public void sendToServer(String name, String content) {
    HttpReporter.getInstance().send(name, -1, content, null);
  }

  public void track(String name, String content, String eventType) {
    if ("action_monitor".equals(eventType)) {
      sendActionMonitor(name, content, eventType);
      return;
    }
    if (!hasEnoughSpace(name)) {
      sendToServer(name, content);
      flushEvent(name);
    } else {
      sendEvent(name, content, eventType);
    }
  }
}
