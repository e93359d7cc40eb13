/*
 * Stores tracking events in a local database and uploads them in batches, driven by numbered
 * messages handled on a dedicated HandlerThread. Incoming events are inserted and counted, then
 * flushIfNeeded asks computeFlushCount whether to upload now and how many rows. startFlush reads a
 * batch and hands it to HttpReporter. The flushing flag, lastFlushTime and the delayed flushTask
 * are shared between the handler thread and the HTTP callback thread. startFlush sets the flag and
 * arms a 15-second reset, and a successful upload runs finishFlush, which deletes the sent rows,
 * clears the flag, cancels the reset and stamps the time.
 */
package tracking4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.device2.AppInfo;
import app.device2.JsonUtils;
import app.device2.Logger2;
import app.device2.NetworkUtils2;
import app.tracking2.EventCounter;
import app.tracking2.StorageInfo;
import app.tracking2.TrackDataDbHelper;
import app.tracking2.TrackPreferences;
import event.tracking.TestEvent;
import tracking.TrackManager;
import tracking3.TrackConfig;
import tracking3.TrackingProperties;

public class PersistenceHandler extends Handler {
  /**
   * If no success callback arrives within this delay, flushTask clears the flushing flag so that
   * later flushes are not blocked.
   */
  public static final long flushDelayMillis = TimeUnit.SECONDS.toMillis(15);
  @SuppressLint("StaticFieldLeak")
  public static PersistenceHandler instance;
  /**
   * Atomic because startFlush runs on the handler thread while finishFlush runs on the HTTP
   * callback thread.
   */
  public final AtomicBoolean flushing = new AtomicBoolean(false);
  public final TrackDataDbHelper database;
  public final EventCounter storage = EventCounter.getInstance();
  public final TrackPreferences recordStore;
  public Context context;
  /**
   * A value of -1 or 0 means no flush has been recorded, and isTimeToFlush then returns true.
   */
  public volatile long lastFlushTime = -1;
  public Runnable flushTask = this::resetFlushing;

  public PersistenceHandler(Context context, Looper looper) {
    super(looper);
    this.context = context;
    this.database = TrackDataDbHelper.getInstance(context);
    this.recordStore = TrackPreferences.create(context);
  }

  public static PersistenceHandler getInstance(Context context) {
    if (instance == null) {
      synchronized (PersistenceHandler.class) {
        if (instance == null) {
          HandlerThread thread = new HandlerThread("com.example.persitence.handler");
          // The thread must be started before getLooper is called, since getLooper returns null
          // for a thread that is not running.
          thread.start();
          instance = new PersistenceHandler(context.getApplicationContext(), thread.getLooper());
        }
      }
    }
    return instance;
  }

  public final void deleteTestData(Message message) {
    TestRecord record = (TestRecord) message.obj;
    if (record == null) {
      Logger2.getTaggedLogger("data_tracking_tag").logThrowable(new IllegalArgumentException("data is null"));
      return;
    }
    int count = record.count;
    String name = record.name;
    this.database.deleteEvents(name, count);
    // i runs from count down to 1, so recordOut is called count times. For example, count 3
    // calls it three times.
    for (int i = count; i > 0; i--) {
      this.storage.recordOut(this.context, null, null);
    }
  }

  public final void deleteRecords(String name, long timestampBound) {
    // deleteEventsUpTo returns how many rows it removed, and the counter drops by exactly that
    // many, so 0 leaves it untouched.
    int count = this.database.deleteEventsUpTo(name, timestampBound);
    for (int i = count; i > 0; i--) {
      this.storage.recordOut(this.context, null, null);
    }
  }

  private void finishFlush(String eventName, String content, long trackingBound) {
    // content holds the name the callback passed back, which is the tracking name given to send,
    // so this deletes that name's rows up to trackingBound.
    deleteRecords(content, trackingBound);
    this.flushing.set(false);
    Logger2.getTaggedLogger("data_tracking_tag_executing")
      .infoFormat("real end %s flush work, id before %d has reported to server", eventName, trackingBound);
    // Cancels the reset armed in startFlush, since the flag is already cleared here.
    removeCallbacks(this.flushTask);
    this.lastFlushTime = System.currentTimeMillis();
  }

  public final void startFlush(String name, int batchSize) {
    // Only one flush runs at a time, so a call while one is pending returns without reading the
    // database.
    if (this.flushing.get()) {
      return;
    }
    Logger2.getTaggedLogger("data_tracking_tag_executing").infoFormat("real start %s flush work", name);
    this.flushing.set(true);
    Pair<Long, String> result = this.database.readEventBatch(this.context, name, batchSize);
    // With no batch to send, the flag is cleared right away and no reset is armed.
    if (result == null || result.first == null || result.second == null) {
      this.flushing.set(false);
      return;
    }

    String trackingName = name;

    HttpReporter.SendCallback sendCallback = (eventName, trackingBound) -> finishFlush(trackingName, eventName, trackingBound);

    // result.first becomes the bound handed back to the callback and later used by deleteRecords,
    // and result.second is the JSON body.
    HttpReporter.getInstance().send(name, result.first, result.second, sendCallback);
    removeCallbacks(this.flushTask);
    // Removes any earlier reset before posting a new one, so at most one is pending.
    postDelayed(this.flushTask, flushDelayMillis);
  }

  /**
   * Returns a batch size, or -1 to skip. Above the cap it returns the cap: max 50 with 60 stored
   * gives 50. Below the cap, if isTimeToFlush is true it returns -1, stamping lastFlushTime only
   * when none is recorded; otherwise it returns totalCount.
   */
  public final int computeFlushCount(String name, int totalCount) {
    TrackConfig config = TrackManager.getTrackConfig(name);
    // A pending flush returns -1 here only when isTimeToFlush also holds. Otherwise a busy flag
    // falls through, and startFlush itself returns early.
    if (this.flushing.get() && isTimeToFlush(config)) {
      return -1;
    }

    if (!NetworkUtils2.isNetworkConnected(this.context)) {
      return -1;
    }

    int maxBatchSize = TrackManager.getMaxBatchSize(name);
    if (totalCount >= maxBatchSize) {
      return maxBatchSize;
    }
    // Example with lastFlushTime unset, max 50, 10 rows and a 30 s interval: the first call stamps
    // the time and returns -1. A call 5 s later still gets -1, since 5,000 < 30,000, and a call
    // after 31 s gets 10.
    if (isTimeToFlush(config)) {
      if (this.lastFlushTime <= 0) {
        this.lastFlushTime = System.currentTimeMillis();
      }
      return -1;
    }
    return totalCount;
  }

  public final void handleAppEvent(Message message) {
    TrackEvent data = (TrackEvent) message.obj;
    if (data == null) {
      Logger2.getTaggedLogger("data_tracking_tag").logThrowable(new IllegalArgumentException("data is null"));
      return;
    }

    // If a stored start is older than the timeout, an app_end is tracked at start + timeout and
    // this event is inserted. In that branch the new start time is also saved.
    if (data.isAppStart()) {
      long startTime = this.recordStore.getAppStartTime();
      if (startTime > 0) {
        long startTimeDelta = System.currentTimeMillis() - startTime;
        long timeoutMillis = TrackingProperties.timeoutMillis;
        if (startTimeDelta > timeoutMillis) {
          TrackManager.getTrackAPI(data.name).trackAppEnd(startTime + timeoutMillis);
          this.recordStore.saveAppStart();
          int totalCount = this.database.insertEventAndCount(data.name, data.content, data.eventType);
          this.storage.recordIn(this.context, JsonUtils.getOperationFromJson(data.content), null);
          flushIfNeeded(data.name, totalCount);
          return;
        }
      }
      // A stored start still inside the timeout is kept, and this start event is dropped without
      // being stored.
      if (startTime > 0) {
        return;
      }
      // This is the first start with nothing stored: the start time is saved, then the event falls
      // through to be inserted.
      this.recordStore.saveAppStart();
    } else if (data.isAppEnd()) {
      // The app_end tracked above for a timed-out session is stamped before the start saved there,
      // so it leaves that newer start in place.
      long endTime = JsonUtils.getLong(JsonUtils.parseJsonObject(data.content), "event_timestamp");
      // Example: with a stored start of 1,000, an end stamped 900 keeps the start, while an end at
      // 1,200 or one without a timestamp clears it.
      if (endTime <= 0 || endTime >= this.recordStore.getAppStartTime()) {
        this.recordStore.clearAppStart();
      }
    }

    // Every event reaching this point, app end included, is stored and counted and may trigger a
    // flush.
    int totalCount = this.database.insertEventAndCount(data.name, data.content, data.eventType);
    this.storage.recordIn(this.context, JsonUtils.getOperationFromJson(data.content), null);
    flushIfNeeded(data.name, totalCount);
  }

  public final void handleFlushAll(Message message) {
    TrackEvent data = (TrackEvent) message.obj;
    String trackingName = data.name;
    // Flushes up to the full batch size at once without computeFlushCount, so network state and
    // the interval are not checked.
    int maxBatchSize = TrackManager.getMaxBatchSize(trackingName);
    startFlush(trackingName, maxBatchSize);
  }

  public final void flushIfNeeded(String name, int count) {
    if (count <= 0) {
      return;
    }
    int batchSize = computeFlushCount(name, count);
    if (batchSize <= 0) {
      return;
    }
    startFlush(name, batchSize);
  }

  public final void handleInsertEvent(Message message) {
    TrackEvent event = (TrackEvent) message.obj;
    if (event == null) {
      Logger2.getTaggedLogger("data_tracking_tag").logThrowable(new IllegalArgumentException("data is null"));
      return;
    }
    // Reads the payload saved for this event type by handleRecordUpdate (code 6), and the event's
    // own content is not used.
    String eventData = this.recordStore.getEventData(event.eventType);
    if (TextUtils.isEmpty(eventData)) {
      return;
    }

    int insertedCount = this.database.insertEventAndCount(event.name, eventData, event.eventType);

    this.storage.recordIn(this.context, JsonUtils.getOperationFromJson(eventData), null);

    // Starts a flush directly, with the count from the insert as the batch size, skipping
    // computeFlushCount.
    startFlush(event.name, insertedCount);
  }

  public final void handleRecordUpdate(Message message) {
    TrackEvent event = (TrackEvent) message.obj;
    if (event == null) {
      Logger2.getTaggedLogger("data_tracking_tag").logThrowable(new IllegalArgumentException("data is null"));
      return;
    }
    this.recordStore.saveEvent(event.eventType, event.content);
  }

  public final void insertTestData(Message message) {
    TestRecord record = (TestRecord) message.obj;
    if (record == null) {
      Logger2.getTaggedLogger("data_tracking_tag").logThrowable(new IllegalArgumentException("data is null"));
      return;
    }
    int count = record.count;
    String name = record.name;
    // An empty name falls back to the package name and an empty payload to "test", and a count of
    // zero or less inserts nothing.
    if (TextUtils.isEmpty(name)) {
      name = AppInfo.getPackageName(this.context);
    }
    String payload = TextUtils.isEmpty(record.payload) ? "test" : record.payload;
    String json = new TestEvent(payload).toJson();
    for (int i = 0; i < count; i++) {
      this.database.insertEvent(name, json, payload);
      this.storage.recordIn(this.context, "test", null);
    }
  }

  public final boolean isTimeToFlush(TrackConfig trackConfig) {
    if (this.lastFlushTime <= 0) {
      return true;
    }

    long intervalMillis = System.currentTimeMillis() - this.lastFlushTime;
    // Returns true while the time since the last flush is below the configured interval, which is
    // read separately for Wi-Fi and mobile.
    return intervalMillis < (NetworkUtils2.isWifi(this.context) ? trackConfig.getIntervalInWifi() : trackConfig.getIntervalInMobile());
  }

  public final void reportMonitor(Message message) {
    TrackEvent event = (TrackEvent) message.obj;
    if (event == null) {
      Logger2.getTaggedLogger("data_tracking_tag").logThrowable(new IllegalArgumentException("data is null"));
      return;
    }

    // Builds a storage snapshot from the total event count and the oldest timestamp for this name,
    // and uploads it directly instead of storing it.
    int countEvents = this.database.countEvents();
    long oldestTimestamp = this.database.getOldestTimestamp(event.name);
    Logger2.getTaggedLogger("data_tracking_tag").debug("do start reportMonitor");
    StorageInfo storageInfo = new StorageInfo(this.context, countEvents, oldestTimestamp);

    String render = storageInfo.render(event.content);

    EventTracker2.getInstance(this.context).sendToServer(event.name, render);
    Logger2.getTaggedLogger("data_tracking_tag").debug("do end reportMonitor");
  }

  private void resetFlushing() {
    this.flushing.set(false);
  }

  @Override
  public void handleMessage(Message message) {
    // Codes 1, 3, 7 and 8 are the ones EventTracker2 sends, and each case expects message.obj to
    // be the type its handler casts to.
    switch (message.what) {
      case 1:
        handleAppEvent(message);
        return;

      case 2:
        TrackEvent data = (TrackEvent) message.obj;
        // Deletes this name's rows up to data.timestamp, and obj must be a non-null TrackEvent.
        deleteRecords(data.name, data.timestamp);
        return;

      case 3:
        handleFlushAll(message);
        return;

      case 4:
        this.database.clearEvents();
        return;

      case 6:
        handleRecordUpdate(message);
        return;

      case 7:
        handleInsertEvent(message);
        return;

      case 8:
        reportMonitor(message);
        return;

      case 9:
        Logger2.getTaggedLogger("data_tracking_tag").debug("persistence messeage begin insert test data");
        insertTestData(message);
        return;

      case 10:
        Logger2.getTaggedLogger("data_tracking_tag").debug("persistence messeage begin del test data");
        deleteTestData(message);
        return;

      case 5:
        Logger2.getTaggedLogger("data_tracking_tag").debug("persistence messeage queue begin clearing memory");
        // obj here is a String label handed to endAllTimers, not a TrackEvent.
        String endLabel = (String) message.obj;
        this.recordStore.endAllTimers(this.context, endLabel);
        return;
    }
    // Any code not listed above, such as 0 or 11, throws on the handler thread.
    throw new UnsupportedOperationException("Not yet implemented");
  }
}
