/*
 * Holds a login response parsed by Gson, whose three fields are filled from the JSON keys named in
 * their annotations; toString renders all three in one line.
 */
package com.dalveren.servicepoint.base.bean.pojo;

import com.google.gson.annotations.SerializedName;

public class LoginInfo {

  @SerializedName("init_password_flag")
  private int resetPwdFlag = 1;
  @SerializedName("user_id")
  private long userId;
  @SerializedName("username")
  private String userName;

  public int getResetPwdFlag() {
    return resetPwdFlag;
  }

  public long getUserId() {
    return userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setResetPwdFlag(int resetPwdFlag) {
    this.resetPwdFlag = resetPwdFlag;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  @Override
  public String toString() {
    return "LoginInfo{" +
        "userId=" + userId +
        ", userName='" + userName + '\'' +
        ", resetPwdFlag=" + resetPwdFlag +
        '}';
  }
}
