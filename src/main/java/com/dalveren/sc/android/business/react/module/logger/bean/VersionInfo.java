/*
 * Plain mutable holder for the app version and two bundles' versions. For each bundle it keeps the
 * version in use and the embedded version. ReporterModule hands one built by
 * BundleVersions.buildVersionInfo() to a JavaScript promise.
 */
package com.dalveren.sc.android.business.react.module.logger.bean;

public class VersionInfo {

  /**
   * Null until setAppVersion is called, like the other String fields.
   */
  private String appVersion;

  private String useBundleVersion;

  /**
   * The second bundle's in-use version is held both as this number and as the text field below.
   * The setters are independent, so a caller must set both for them to agree.
   */
  private int useShopeePayBundleVersionNumber;

  private String useShopeePayBundleVersion;
  /**
   * Embedded versions are plain ints and read as 0 when never set.
   */
  private int embedBundleVersion;
  private int embedShopeePayBundleVersion;

  public String getAppVersion() {
    return appVersion;
  }

  public int getEmbedBundleVersion() {
    return embedBundleVersion;
  }

  public int getEmbedShopeePayBundleVersion() {
    return embedShopeePayBundleVersion;
  }

  public String getUseBundleVersion() {
    return useBundleVersion;
  }

  public String getUseShopeePayBundleVersion() {
    return useShopeePayBundleVersion;
  }

  public int getUseShopeePayBundleVersionNumber() {
    return useShopeePayBundleVersionNumber;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void setEmbedBundleVersion(int embedBundleVersion) {
    this.embedBundleVersion = embedBundleVersion;
  }

  public void setEmbedShopeePayBundleVersion(int embedShopeePayBundleVersion) {
    this.embedShopeePayBundleVersion = embedShopeePayBundleVersion;
  }

  public void setUseBundleVersion(String useBundleVersion) {
    this.useBundleVersion = useBundleVersion;
  }

  public void setUseShopeePayBundleVersion(String useShopeePayBundleVersion) {
    this.useShopeePayBundleVersion = useShopeePayBundleVersion;
  }

  public void setUseShopeePayBundleVersionNumber(int useShopeePayBundleVersionNumber) {
    this.useShopeePayBundleVersionNumber = useShopeePayBundleVersionNumber;
  }
}
