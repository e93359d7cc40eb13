package app.uploader;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Gson model of the remote upload config: a main switch, a Wi-Fi-only flag, and items that each
 * target a user or a device over a date range. Gson keeps the field initializers for keys missing
 * from the JSON, so a bare object means upload off, Wi-Fi only and no items, which isConfigValid
 * rejects.
 */
public class UploadConfig {

  @SerializedName("enable_upload")
  private boolean enableUpload = false; // 上传功能是否开启，默认false

  @SerializedName("is_wifi_only")
  private boolean isWifiOnly = true; // 是否仅支持wifi模式，true需在wifi环境下才可上传

  @SerializedName("items")
  private List<UploadItem> items = new ArrayList<>();

  public boolean isUploadEnabled() {
    return enableUpload;
  }

  public boolean isWifiOnly() {
    return isWifiOnly;
  }

  public List<UploadItem> getItems() {
    return items;
  }

  @Override
  public String toString() {
    return "UploadConfig{" +
        "enableUpload=" + enableUpload +
        ", isWifiOnly=" + isWifiOnly +
        ", items=" + items +
        '}';
  }

  public static class UploadItem {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("device_id")
    private String deviceId;

    /**
     * Parsed with the yyyy-MM-dd format set on the shared Gson, giving midnight of that day in the
     * default time zone.
     */
    @SerializedName("start_date")
    private Date startDate; // 日志文件的开始时间

    @SerializedName("end_date")
    private Date endDate; // 日志文件的结束时间

    /**
     * Prefers user_id unless it is empty or "0", then device_id, then a random UUID that changes
     * on every call. Example: user_id "0" with device_id "d1" gives "d1", while neither id gives a
     * new folder on each upload.
     */
    public String getUploadId() {
      if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "0")) {
        if (TextUtils.isEmpty(deviceId)) {
          return UUID.randomUUID().toString();
        } else {
          return deviceId;
        }
      }
      return userId;
    }

    public String getDeviceId() {
      return deviceId;
    }

    public Date getEndDate() {
      return endDate;
    }

    public Date getStartDate() {
      return startDate;
    }

    public String getUserId() {
      return userId;
    }

    @Override
    public String toString() {
      return "Item{" +
          "userId='" + userId + '\'' +
          ", deviceId='" + deviceId + '\'' +
          ", startDate=" + startDate +
          ", endDate=" + endDate +
          '}';
    }
  }

}
