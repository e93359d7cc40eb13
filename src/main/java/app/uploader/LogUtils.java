/*
 * Helpers for the upload path: a Wi-Fi check used by config validation, and one Gson instance that
 * parses the config and stores the upload record. readRecord and updateRecord do a
 * read-modify-write of that record as JSON in SharedPreferences under a single key.
 */
package app.uploader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LogUtils {

  /**
   * Shared by formatDate; it formats in the default time zone.
   */
  @SuppressLint("SimpleDateFormat")
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * True only when the active network is connected and of Wi-Fi type; a null context or a missing
   * ConnectivityManager gives false.
   */
  public static boolean isWifiConnected(Context context) {
    if (context == null) {
      return false;
    }
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
      return networkInfo != null && networkInfo.isConnected()
          && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
    return false;
  }


  /**
   * SerializedName annotations take precedence over the naming policy; the date format is what
   * turns start_date and end_date into Date values.
   */
  public static class GsonHolder {
    public static final Gson gson = new GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setDateFormat("yyyy-MM-dd")
        .create();

    public static Gson getGson() {
      return gson;
    }
  }

  /**
   * Falls back to a new empty record when nothing is stored, the string is empty, or parsing
   * throws.
   */
  public static UploadRecord readRecord(@NonNull Context context) {
    try {
      SharedPreferences sp = context.getSharedPreferences("slog_logan_prefs", Context.MODE_PRIVATE);
      String jsonStr = sp.getString("upload_record", null);
      if (!TextUtils.isEmpty(jsonStr)) {
        return GsonHolder.getGson().fromJson(jsonStr, UploadRecord.class);
      }
    } catch (Exception e) {
      Log.e("Logger-Utils", "readRecord: ", e);
    }
    return new UploadRecord();
  }

  /**
   * Drops null entries and any entry with the same file name, adds the file with its current
   * length, sorts newest first, keeps at most expireDay entries and saves asynchronously with
   * apply. Example: expireDay 3, stored times 5, 4, 3 and a new time 6 leave 6, 5, 4. A
   * non-positive expireDay leaves the record untouched.
   */
  public static void updateRecord(@NonNull Context context, File file, long logTime) {
    int expireDay = LoggerMgr.params.getExpireDays();
    if (expireDay <= 0) {
      Log.w("Logger-Utils", "updateRecord: invalid expire day " + expireDay);
      return;
    }

    try {
      List<UploadRecord.FileRecord> localRecord = readRecord(context).records;
      UploadRecord.FileRecord newRecord = new UploadRecord.FileRecord(logTime, file);
      for (Iterator<UploadRecord.FileRecord> iterator = localRecord.iterator(); iterator.hasNext(); ) {
        UploadRecord.FileRecord rc = iterator.next();
        if (rc != null && !rc.equals(newRecord)) {
          continue;
        }
        iterator.remove();
      }
      localRecord.add(newRecord);
      Collections.sort(localRecord);
      if (localRecord.size() > expireDay) {
        localRecord = localRecord.subList(0, expireDay);
      }
      UploadRecord updateRecord = new UploadRecord(localRecord);

      String jsonStr = GsonHolder.getGson().toJson(updateRecord);
      SharedPreferences sp = context.getSharedPreferences("slog_logan_prefs", Context.MODE_PRIVATE);
      sp.edit().putString("upload_record", jsonStr).apply();
    } catch (Exception e) {
      Log.e("Logger-Utils", "updateRecord: ", e);
    }

  }



  /**
   * Returns defaultValue only when formatting throws.
   */
  public static String formatDate(long millis, String defaultValue) {
    try {
      Date date = new Date(millis);
      return dateFormat.format(date);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  /**
   * Gson exceptions for malformed input are not caught here; loadConfig catches them.
   */
  @Nullable
  public static UploadConfig parseConfig(String jsonStr) {
    return GsonHolder.getGson().fromJson(jsonStr, UploadConfig.class);
  }

}
