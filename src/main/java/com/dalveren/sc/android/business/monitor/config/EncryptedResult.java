package com.dalveren.sc.android.business.monitor.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The SLA config answer; data is the AES-encrypted, Base64-encoded config JSON.
 */
@Keep
public class EncryptedResult {

  @SerializedName("code")
  private int code;
  @SerializedName("message")
  private String message;
  @SerializedName("data")
  private String data;

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public String getData() {
    return data;
  }
}
