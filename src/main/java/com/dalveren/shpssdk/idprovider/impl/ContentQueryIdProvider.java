/*
 * Obtains the id by querying a content provider at a fixed, encoded URI. Support is reported only
 * when a system lookup, done by reflection, returns one particular value. getIdAsync checks
 * isSupported first, so the reflective lookup runs on every request before the query. Results
 * reach the caller only through the callback, on the calling thread.
 */
package com.dalveren.shpssdk.idprovider.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.shpssdk.core.LogUtil;
import com.dalveren.shpssdk.idprovider.api.IdCallback;
import com.dalveren.shpssdk.net.transport.body.IoUtils;
import com.dalveren.shpssdk.util.StringDecoder;

import java.lang.reflect.Method;

public class ContentQueryIdProvider extends DefaultIdProvider {

  public ContentQueryIdProvider(Context context) {
    super(context);
  }

  // Calls a static (key, default) lookup on a class loaded by reflection; returns the default on failure.
  private String lookupValue(String key, String defaultValue) {
    try {
      // The class and method names are decoded at run time; a missing class or method, or a
      // non-String result, is caught below and yields the default.
      Class<?> clz = Class.forName(StringDecoder.decode("17181307191F1159180558240C0502101A270419071004021C1204", "vvwuvvuww"));
      Method get = clz.getMethod(StringDecoder.decode("121003", "uuwvvvuuu"), String.class, String.class);
      // Passing clz as the receiver works because Method.invoke ignores the target for a static
      // method.
      return (String) get.invoke(clz, key, defaultValue);
    } catch (Throwable e) {
      LogUtil.logWarningException(e);
      e.printStackTrace();
    }
    return defaultValue;
  }

  @Override
  public void getIdAsync(IdCallback callback) {
    if (null == callback || null == context) {
      return;
    }
    if (!isSupported()) {
      // false marks an unsupported device, as opposed to the true used for the failures below.
      callback.onError(false, null);
      return;
    }
    Cursor cursor = null;
    try {
      Uri uri = Uri.parse(StringDecoder.decode("151A1B03131B034C5859161A1A58031E001858031804583C13260519031C131307583F13131B011E101C12043E125A3A363F31", "vuuwvuwvw"));
      cursor = context.getContentResolver().query(uri, null, null, null, null);
      String id;
      // Only the first row is read. A null or empty cursor reports an error.
      if (null != cursor && cursor.moveToNext()) {
        id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("01161A0313", "wwvvvuwwu")));
        if (TextUtils.isEmpty(id)) {
          callback.onError(true, StringDecoder.decode("131B07010E", "vvwuwvuuw"));
          return;
        }
        callback.onSuccess(id);
      } else {
        callback.onError(true, null);
      }
    } catch (Throwable e) {
      LogUtil.logWarningException(e);
      e.printStackTrace();
      callback.onError(true, e.toString());
    } finally {
      // The cursor is closed on every path, including the early return for an empty id.
      IoUtils.closeQuietly(cursor);
    }
  }

  @Override
  public boolean isSupported() {
    String value = lookupValue(StringDecoder.decode("061205051C060158050F04591F11101B021F101E12041C115B050306071804011011", "vwwvuuuvv"), StringDecoder.decode("47", "wwwwwwuvv"));
    // TextUtils.equals handles null, and a failed lookup returns the default, which is then
    // compared like any other string.
    return TextUtils.equals(value, StringDecoder.decode("44", "uwuvvwwvw"));
  }
}
