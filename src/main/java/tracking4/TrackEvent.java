/*
 * Holds one tracking event as it travels in handler messages. Constructors that take no timestamp
 * or eventType store -1 or null for them.
 */
package tracking4;

import android.text.TextUtils;

public class TrackEvent {
  public String content;
  public String eventType;
  public String name;
  public long timestamp;

  public TrackEvent(String name, String content) {
    this(name, -1, content);
  }

  public TrackEvent(String name, long timestamp, String content) {
    this(name, timestamp, content, null);
  }

  public TrackEvent(String name, long timestamp, String content, String eventType) {
    this.name = name;
    this.timestamp = timestamp;
    this.content = content;
    this.eventType = eventType;
  }

  /**
   * TextUtils.equals is null-safe, so a null eventType counts as neither app_end nor app_start.
   */
  public boolean isAppEnd() {
    return TextUtils.equals("app_end", eventType);
  }

  public boolean isAppStart() {
    return TextUtils.equals("app_start", eventType);
  }
}
