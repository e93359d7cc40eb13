/*
 * Describes a point by id and name. Gson fills it from JSON, and as a Parcelable it passes between
 * Android components, with CREATOR rebuilding it through the Parcel constructor.
 */
package com.dalveren.servicepoint.base.bean.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PointInfo implements Parcelable {

  public static final Creator<PointInfo> CREATOR = new Creator<PointInfo>() {
    @Override
    public PointInfo createFromParcel(Parcel in) {
      return new PointInfo(in);
    }

    @Override
    public PointInfo[] newArray(int size) {
      return new PointInfo[size];
    }
  };
  @SerializedName("point_id")
  private int pointId;
  @SerializedName("point_name")
  private String pointName;

  /**
   * Must read in the order writeToParcel writes, an int and then a string; swapping the two reads
   * would misread the parcel's contents.
   */
  public PointInfo(Parcel in) {
    pointId = in.readInt();
    pointName = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(pointId);
    dest.writeString(pointName);
  }

  @Override
  public int describeContents() {
    // Returns 0 because only an int and a string are written, with no file descriptors.
    return 0;
  }

  public int getPointId() {
    return pointId;
  }

  public String getPointName() {
    return pointName;
  }

  public void setPointId(int pointId) {
    this.pointId = pointId;
  }

  public void setPointName(String pointName) {
    this.pointName = pointName;
  }
}
