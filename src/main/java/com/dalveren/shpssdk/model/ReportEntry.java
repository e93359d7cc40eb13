/*
 * Holds one report record: url, label, source, name, start and end times, a count and flags.
 * toString joins these into one comma-separated line that begins with the start time and includes
 * a duration taken from the end and start times. Setting the flags also sets disabled from bit 0.
 */
package com.dalveren.shpssdk.model;

import android.text.TextUtils;

import com.dalveren.shpssdk.util.StringDecoder;

public class ReportEntry {
  public static final int STATE_ACTIVE = 0x00;
  public static final int STATE_INACTIVE = 0x01;

  private String url;
  private String label;
  private String source;
  private String name;

  private long startTime;
  private long endTime;

  private int flags;
  private boolean disabled;

  private long count;

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Field order is start time, url, label, count, source, duration, name, then 1 for enabled or
    // 0 for disabled; an empty url, label or source leaves its slot blank.
    builder.append(startTime).append(',');
    if (!TextUtils.isEmpty(url)) {
      // A url starting with the decoded prefix has every occurrence of one decoded substring
      // replaced; any other url is written unchanged.
      builder.append(url.startsWith(StringDecoder.decode("15191859", "vvuwuuwwu"))
          ? url.replace(StringDecoder.decode("14191A5B", "wvwuwuuvu"), StringDecoder.decode("5B", "vvuvwvwvu")) : url);
    }
    builder.append(',');
    if (!TextUtils.isEmpty(label)) {
      // replaceAll treats the decoded text as a regular expression, not as a literal.
      builder.append(label.replaceAll(StringDecoder.decode("5B", "wwvvwwvvw"), ""));
    }
    builder.append(',');
    builder.append(count);
    builder.append(',');
    if (!TextUtils.isEmpty(source)) {
      builder.append(source.replaceAll(StringDecoder.decode("5A", "vvwuvwuuv"), ""));
    }
    builder.append(',');

    // Example: a start of 1000 and an end of 1250 give 250; a null name is written as the text
    // "null" by StringBuilder.
    builder.append(endTime - startTime).append(',').append(name).append(',');
    builder.append(disabled ? 0 : 1);

    return builder.toString();
  }

  public boolean isPending() {
    // Pending requires the entry to be enabled and its start time, written in decimal, to end with
    // the decoded suffix.
    return !disabled && Long.toString(startTime).endsWith(StringDecoder.decode("464646", "vvvwuvvuv"));
  }

  public String getName() {
    return name;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setCount(long count) {
    this.count = count;
  }

  public long getCount() {
    return count;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setFlags(int flags) {
    this.flags = flags;
    // Only bit 0 decides disabled: flags 3 disables the entry because 3 & 1 is 1, while flags 2
    // leaves it enabled.
    this.disabled = (this.flags & 1) == 1;
  }

  public int getFlags() {
    return flags;
  }

  public long getEndTime() {
    return endTime;
  }

  public long getStartTime() {
    return startTime;
  }

  public String getSource() {
    return source;
  }

  public String getLabel() {
    return label;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
