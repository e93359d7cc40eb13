/*
 * Holds a user's profile as parsed by Gson from the JSON keys in the annotations, and lets it pass
 * between Android components as a Parcelable. writeToParcel flattens the fields in a fixed order,
 * and the Parcel constructor, which CREATOR calls, reads them back in that same order. The point
 * and permission lists are nested through their own CREATORs. Gson and other callers use the empty
 * public constructor and the setters instead.
 */
package com.dalveren.servicepoint.base.bean.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfo implements Parcelable {

  public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
    @Override
    public UserInfo createFromParcel(Parcel in) {
      return new UserInfo(in);
    }

    @Override
    public UserInfo[] newArray(int size) {
      return new UserInfo[size];
    }
  };
  @SerializedName("all_point_flag")
  private int allPointFlag;
  @SerializedName("belong_company_id")
  private long belongCompanyId;
  @SerializedName("belong_company_name")
  private String belongCompanyName;
  @SerializedName("ctime")
  private long ctime;
  @SerializedName("current_point_id")
  private long currentPointId;
  @SerializedName("current_point_name")
  private String currentPointName;
  @SerializedName("current_station_id")
  private long currentStationId;

  @SerializedName("display_name")
  private String displayName;
  @SerializedName("email")
  private String email;
  @SerializedName("init_password_flag")
  private int initPasswordFlag;
  @SerializedName("last_login")
  private long lastLogin;
  @SerializedName("login_type")
  private int loginType;

  @SerializedName("mtime")
  private long mtime;
  @SerializedName("permission_list")
  private List<PermInfo> permissionLists;
  @SerializedName("phone")
  private String phone;
  @SerializedName("point_list")
  private List<PointInfo> pointList;
  /**
   * Kept as a raw JsonObject, so its keys are not bound to fields and callers look them up by
   * name. writeToParcel does not write it, so a UserInfo rebuilt from a parcel has this field
   * null.
   */
  @SerializedName("current_point_agg_functions")
  private JsonObject pointPermission;
  @SerializedName("user_id")
  private long userId;
  @SerializedName("username")
  private String userName;
  @SerializedName("user_status")
  private int userStatus;
  @SerializedName("user_type")
  private int userType;

  /**
   * Needed because declaring the Parcel constructor removes the implicit no-arg one. Gson builds
   * instances through it, so any key absent from the JSON leaves its field at the Java default of
   * 0 or null.
   */
  public UserInfo() {
  }

  /**
   * Writes 20 of the 21 fields in an order the Parcel constructor mirrors exactly. Adding a field
   * means adding a write here and a read there at the same position, or every value after it is
   * read from the wrong place.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(userId);
    dest.writeString(userName);
    dest.writeInt(initPasswordFlag);
    dest.writeString(email);
    dest.writeString(phone);
    dest.writeLong(belongCompanyId);
    dest.writeString(belongCompanyName);
    dest.writeInt(userType);
    dest.writeInt(userStatus);
    dest.writeLong(ctime);
    dest.writeLong(mtime);
    dest.writeLong(lastLogin);
    dest.writeInt(allPointFlag);
    dest.writeLong(currentStationId);
    dest.writeLong(currentPointId);
    dest.writeString(currentPointName);
    // writeTypedList writes a count and then each element through its own writeToParcel. A null
    // list is written as count -1 and comes back null, and an empty list comes back empty.
    dest.writeTypedList(pointList);
    dest.writeTypedList(permissionLists);
    dest.writeInt(loginType);
    dest.writeString(displayName);
  }

  /**
   * Reads values back in the writeToParcel order. For example, if userName were read before
   * userId, both would get wrong values and every later read would be misaligned.
   */
  public UserInfo(Parcel in) {
    userId = in.readLong();
    userName = in.readString();
    initPasswordFlag = in.readInt();
    email = in.readString();
    phone = in.readString();
    belongCompanyId = in.readLong();
    belongCompanyName = in.readString();
    userType = in.readInt();
    userStatus = in.readInt();
    ctime = in.readLong();
    mtime = in.readLong();
    lastLogin = in.readLong();
    allPointFlag = in.readInt();
    currentStationId = in.readLong();
    currentPointId = in.readLong();
    currentPointName = in.readString();
    // createTypedArrayList builds a new ArrayList whose elements come from each element's CREATOR,
    // so the rebuilt list is a separate object from the one written.
    pointList = in.createTypedArrayList(PointInfo.CREATOR);
    permissionLists = in.createTypedArrayList(PermInfo.CREATOR);
    loginType = in.readInt();
    displayName = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public int getAllPointFlag() {
    return allPointFlag;
  }

  public long getBelongCompanyId() {
    return belongCompanyId;
  }

  public String getBelongCompanyName() {
    return belongCompanyName;
  }

  public long getCtime() {
    return ctime;
  }

  public long getCurrentPointId() {
    return currentPointId;
  }

  public String getCurrentPointName() {
    return currentPointName;
  }

  public long getCurrentStationId() {
    return currentStationId;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getEmail() {
    return email;
  }

  public int getInitPasswordFlag() {
    return initPasswordFlag;
  }

  public long getLastLogin() {
    return lastLogin;
  }

  public int getLoginType() {
    return loginType;
  }

  public long getMtime() {
    return mtime;
  }

  /**
   * Returns the stored list itself, so changes made through it change this object.
   */
  public List<PermInfo> getPermissionLists() {
    return permissionLists;
  }

  public String getPhone() {
    return phone;
  }

  /**
   * Like the permission list, this is the stored list rather than a copy, and it is null when the
   * JSON had no point_list.
   */
  public List<PointInfo> getPointList() {
    return pointList;
  }

  public JsonObject getPointPermission() {
    return pointPermission;
  }

  public long getUserId() {
    return userId;
  }

  public String getUserName() {
    return userName;
  }

  public int getUserStatus() {
    return userStatus;
  }

  public int getUserType() {
    return userType;
  }

  public void setAllPointFlag(int allPointFlag) {
    this.allPointFlag = allPointFlag;
  }

  public void setBelongCompanyId(long belongCompanyId) {
    this.belongCompanyId = belongCompanyId;
  }

  public void setBelongCompanyName(String belongCompanyName) {
    this.belongCompanyName = belongCompanyName;
  }

  public void setCtime(long ctime) {
    this.ctime = ctime;
  }

  public void setCurrentPointId(long currentPointId) {
    this.currentPointId = currentPointId;
  }

  public void setCurrentPointName(String currentPointName) {
    this.currentPointName = currentPointName;
  }

  public void setCurrentStationId(long currentStationId) {
    this.currentStationId = currentStationId;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setInitPasswordFlag(int initPasswordFlag) {
    this.initPasswordFlag = initPasswordFlag;
  }

  public void setLastLogin(long lastLogin) {
    this.lastLogin = lastLogin;
  }

  public void setLoginType(int loginType) {
    this.loginType = loginType;
  }

  public void setMtime(long mtime) {
    this.mtime = mtime;
  }

  public void setPermissionLists(List<PermInfo> permissionLists) {
    this.permissionLists = permissionLists;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setPointList(List<PointInfo> pointList) {
    this.pointList = pointList;
  }

  public void setPointPermission(JsonObject pointPermission) {
    this.pointPermission = pointPermission;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setUserStatus(int userStatus) {
    this.userStatus = userStatus;
  }

  public void setUserType(int userType) {
    this.userType = userType;
  }
}
