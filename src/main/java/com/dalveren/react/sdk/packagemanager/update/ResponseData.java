/*
 * Gson target for the update-check response. Bundles come from three places: a single common
 * Business, a default list, and modules that each group a list of Business entries. Each Business
 * offers four BundleZip variants for different screen densities, plus diff and hotfix flags.
 * ResponseParseHelper reads these structures to build UpdateAppData.
 */
package com.dalveren.react.sdk.packagemanager.update;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ResponseData {
  private Business common;
  /**
   * The JSON key is default, which is a Java keyword, so the field is named defaultX and mapped
   * through the annotation.
   */
  @SerializedName("default")
  private List<Business> defaultX;
  private List<ModulesBean> modules;

  /**
   * A non-null common always counts as an update, even before its zips are checked. Lists count
   * only when they are non-null and non-empty. Example: an empty default list with null modules
   * and null common returns false.
   */
  public boolean hasUpdate() {
    if (getCommon() != null) {
      return true;
    } else if (getDefaultX() != null && getDefaultX().size() > 0) {
      return true;
    } else {
      return getModules() != null && getModules().size() > 0;
    }
  }

  public Business getCommon() {
    return common;
  }

  public List<Business> getDefaultX() {
    return defaultX;
  }

  public List<ModulesBean> getModules() {
    return modules;
  }

  public void setCommon(Business common) {
    this.common = common;
  }

  public void setDefaultX(List<Business> defaultX) {
    this.defaultX = defaultX;
  }

  public void setModules(List<ModulesBean> modules) {
    this.modules = modules;
  }


  public static class ModulesBean {
    private int id;
    private String name;
    private List<Business> business;

    public List<Business> getBusiness() {
      return business;
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public void setBusiness(List<Business> business) {
      this.business = business;
    }

    public void setId(int id) {
      this.id = id;
    }

    public void setName(String name) {
      this.name = name;
    }
  }

  public static class Business {
    private String name;
    private int version;

    /**
     * ResponseParseHelper picks one of these four by screen density: bundle_zip up to medium, then
     * 1_5x, then 2x, and 3x above extra-high.
     */
    private BundleZip bundle_zip;
    private BundleZip bundle_zip_1_5x;
    private BundleZip bundle_zip_2x;
    private BundleZip bundle_zip_3x;

    /**
     * When is_diff is true, ResponseParseHelper uses the zip's etag instead of its md5 as the
     * checksum passed on.
     */
    @SerializedName("is_diff")
    private boolean isDiff;
    @SerializedName("is_hotfix")
    private boolean isHotfix;

    public BundleZip getBundle_zip() {
      return bundle_zip;
    }

    public BundleZip getBundle_zip_1_5x() {
      return bundle_zip_1_5x;
    }

    public BundleZip getBundle_zip_2x() {
      return bundle_zip_2x;
    }

    public BundleZip getBundle_zip_3x() {
      return bundle_zip_3x;
    }

    public String getName() {
      return name;
    }

    public int getVersion() {
      return version;
    }

    public boolean isDiff() {
      return isDiff;
    }

    public boolean isHotfix() {
      return isHotfix;
    }
  }

  /**
   * Download location and checksums of one zip. All three fields are plain strings taken from
   * JSON.
   */
  public static class BundleZip {
    private String url;
    private String md5;
    private String etag;

    public String getEtag() {
      return etag;
    }

    public String getMd5() {
      return md5;
    }

    public String getUrl() {
      return url;
    }

    public void setEtag(String etag) {
      this.etag = etag;
    }

    public void setMd5(String md5) {
      this.md5 = md5;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }
}
