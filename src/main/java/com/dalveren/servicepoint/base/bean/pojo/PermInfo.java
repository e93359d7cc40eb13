/*
 * Holds one permission name that Gson fills from JSON and that travels between components as a
 * Parcelable.
 */
package com.dalveren.servicepoint.base.bean.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One permission of the current user, by name (e.g. "app.receive").
 */
public class PermInfo implements Parcelable {

  public static final Creator<PermInfo> CREATOR = new Creator<PermInfo>() {
    @Override
    public PermInfo createFromParcel(Parcel in) {
      return new PermInfo(in);
    }

    @Override
    public PermInfo[] newArray(int size) {
      return new PermInfo[size];
    }
  };

  @SerializedName("name")
  private String name;

  /**
   * Reads the single string in the same order writeToParcel wrote it; adding a field means
   * changing both methods in step.
   */
  public PermInfo(Parcel in) {
    name = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getName() {
    return name;
  }
}
