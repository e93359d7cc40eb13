/*
 * Gson request body for the hot-update check. Each field is written under the JSON name given by
 * its SerializedName annotation, so deviceId goes out as device_id and businessList as
 * business_list. An instance is started with build() and filled through fluent setters, and
 * businessList carries one BusinessData per bundle with that bundle's current version. acceptDiff
 * defaults to false until it is set.
 */
package com.dalveren.react.sdk.packagemanager.update;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类描述：热更服务请求封装成的Bean类
 */

public class RequestData {

  /**
   * app_ver 应用版本号(param)
   */
  @SerializedName("app_ver")
  private String appVer;
  /**
   * uid 用户的uid信息(param)
   */
  @SerializedName("uid")
  private String uid;
  /**
   * deviceId 设备的唯一标识信息(param)
   */
  @SerializedName("device_id")
  private String deviceId;
  /**
   * platform 后台区分平台:android,ios(param)
   */
  @SerializedName("platform")
  private String platform;
  /**
   * region 项目国家(param)
   */
  @SerializedName("region")
  private String region;
  /**
   * project_name 项目名字(param)
   */
  @SerializedName("project_name")
  private String projectName;
  /**
   * env 环境(param)
   */
  @SerializedName("env")
  private String env;
  /**
   * accept_diff 是否接受差分包 boolean(param)
   */
  @SerializedName("accept_diff")
  private boolean acceptDiff;
  /**
   * business_list bundle集合(param)
   */
  @SerializedName("business_list")
  private List<BusinessData> businessList;

  /**
   * Returns an empty instance with every field unset, so every field stays null and acceptDiff
   * stays false until a setter is called.
   */
  public static RequestData build() {
    return new RequestData();
  }

  public String getAppVer() {
    return appVer;
  }

  public List<BusinessData> getBusinessList() {
    return businessList;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getEnv() {
    return env;
  }

  public String getPlatform() {
    return platform;
  }

  public String getProjectName() {
    return projectName;
  }

  public String getRegion() {
    return region;
  }

  public String getUid() {
    return uid;
  }

  /**
   * True tells the server that diff packages are accepted. It stays false unless
   * setAcceptDiff(true) is called.
   */
  public boolean isAcceptDiff() {
    return acceptDiff;
  }

  /**
   * Every setter returns this so calls can be chained, for example
   * RequestData.build().setAppVer(v).setUid(u).
   */
  public RequestData setAcceptDiff(boolean acceptDiff) {
    this.acceptDiff = acceptDiff;
    return this;
  }

  public RequestData setAppVer(String appVer) {
    this.appVer = appVer;
    return this;
  }

  public RequestData setBusinessList(List<BusinessData> businessList) {
    this.businessList = businessList;
    return this;
  }

  public RequestData setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  public RequestData setEnv(String env) {
    this.env = env;
    return this;
  }

  public RequestData setPlatform(String platform) {
    this.platform = platform;
    return this;
  }

  public RequestData setProjectName(String projectName) {
    this.projectName = projectName;
    return this;
  }

  public RequestData setRegion(String region) {
    this.region = region;
    return this;
  }

  public RequestData setUid(String uid) {
    this.uid = uid;
    return this;
  }

  /**
   * BusinessData类 name : bundle包名称 bundleVer : bundle 版本号
   */

  public static class BusinessData {

    /**
     * name bundle包名称(param)
     */
    @SerializedName("name")
    private String name;
    /**
     * bundleVer bundle 版本号(param)
     */
    @SerializedName("bundle_ver")
    private String bundleVer;

    /**
     * Both values are stored as given. bundleVer is a String here, while the response side carries
     * versions as int.
     */
    public BusinessData(String name, String bundleVer) {
      this.name = name;
      this.bundleVer = bundleVer;
    }

    /**
     * Used for logging. It prints name and bundleVer only.
     */
    @Override
    public String toString() {
      return "BusinessData{" +
          "name='" + name + '\'' +
          ", bundleVer='" + bundleVer + '\'' +
          '}';
    }
  }
}
