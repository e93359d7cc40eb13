/*
 * Holds the set of mini-app packages that an update produced: one optional common package,
 * independent packages, and groups of dependent packages whose outcome is tracked together. Each
 * Business carries a download URL, the expected MD5, a name, a version and flags. The download
 * step reads these flags to choose between full and patch handling and to decide whether to retry,
 * and each package also holds lazily created tracking data. getAllBusiness flattens everything
 * into one list for callers that walk every package.
 */
package com.dalveren.react.sdk.packagemanager.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.tracker.EventTrackProxy;
import com.dalveren.react.sdk.tracker.HotUpdateTrackEventData;

import com.dalveren.react.sdk.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateAppData {

  /**
   * Mutable package description. Most setters return this for chaining, but setOldVersion and
   * setGetFromSpecial return nothing and must be called as separate statements.
   */
  public static class Business {

    private String downloadUrl;
    private String md5;
    private String name;
    private int version;
    private int oldVersion;
    private HotUpdateTrackEventData trackData;
    /**
     * When true, a failed download or processing step reports the error instead of asking
     * PmInstaller again for the same name and version.
     */
    private boolean isGetFromSpecial;
    private boolean isHotfix;
    /**
     * True when the download is a patch to apply against the installed version rather than a full
     * bundle archive.
     */
    private boolean isDiff;
    private boolean isCommonBusiness;

    public static Business build() {
      return new Business();
    }

    public String getDownloadUrl() {
      return downloadUrl;
    }

    public String getMd5() {
      return md5;
    }

    public String getName() {
      return name;
    }

    public int getVersion() {
      return version;
    }

    public int getOldVersion() {
      return oldVersion;
    }

    public boolean isGetFromSpecial() {
      return isGetFromSpecial;
    }

    public boolean isHotfix() {
      return isHotfix;
    }

    public boolean isDiff() {
      return isDiff;
    }

    public boolean isCommonBusiness() {
      return isCommonBusiness;
    }

    @NonNull
    public HotUpdateTrackEventData eventData() {
      if (trackData == null) {
        trackData = EventTrackProxy.get().with(this);
      }
      return trackData;
    }

    public Business setDownloadUrl(String downloadUrl) {
      this.downloadUrl = downloadUrl;
      return this;
    }

    public Business setMd5(String md5) {
      this.md5 = md5;
      return this;
    }

    public Business setName(String name) {
      this.name = name;
      return this;
    }

    public Business setVersion(int version) {
      this.version = version;
      return this;
    }

    public void setOldVersion(int oldVersion) {
      this.oldVersion = oldVersion;
    }

    public void setGetFromSpecial(boolean getFromSpecial) {
      isGetFromSpecial = getFromSpecial;
    }

    public Business setHotfix(boolean hotfix) {
      isHotfix = hotfix;
      return this;
    }

    public Business setDiff(boolean diff) {
      isDiff = diff;
      return this;
    }

    public Business setCommonBusiness(boolean commonBusiness) {
      isCommonBusiness = commonBusiness;
      return this;
    }
  }

  /**
   * Packages whose update outcome is tracked as a unit. The status starts as PROCESSING and is
   * moved to SUCCESS or FAIL only through oneSuccess and oneFail.
   */
  public static class BusinessGroup {

    public static final int FAIL = 3;
    public static final int SUCCESS = 2;
    public static final int PROCESSING = 0;
    private final String groupName;
    private final List<Business> businesses;
    private int status = PROCESSING;
    private int successCount;

    public BusinessGroup(String groupName, List<Business> businesses) {
      this.groupName = groupName;
      this.businesses = businesses;
    }

    public List<Business> getBusinesses() {
      return businesses;
    }

    public String getGroupName() {
      return groupName;
    }

    public boolean isFail() {
      return status == FAIL;
    }

    public boolean isSuccess() {
      return status == SUCCESS;
    }

    /**
     * A single failed package marks the whole group as failed.
     */
    public void oneFail() {
      status = FAIL;
    }

    public void oneSuccess() {
      // Counts calls, not distinct packages: with three packages the group becomes SUCCESS on the
      // third call, and a group with a null list never reaches SUCCESS.
      successCount++;
      if (businesses != null && successCount == businesses.size()) {
        status = SUCCESS;
      }
    }
  }

  private final Business common;
  private final List<Business> independentBusiness;
  private final List<BusinessGroup> dependentBusiness;

  public UpdateAppData(
      Business common,
      List<Business> independentBusiness,
      List<BusinessGroup> dependentBusiness) {
    this.common = common;
    this.independentBusiness = independentBusiness;
    this.dependentBusiness = dependentBusiness;
  }

  @NonNull
  public List<Business> getAllBusiness() {
    List<Business> result = new ArrayList<>();
    if (common != null) {
      result.add(common);
    }
    if (!CollectionUtil.isEmpty(independentBusiness)) {
      result.addAll(independentBusiness);
    }
    if (!CollectionUtil.isEmpty(dependentBusiness)) {
      for (BusinessGroup group : dependentBusiness) {
        if (CollectionUtil.isEmpty(group.getBusinesses())) {
          continue;
        }
        result.addAll(group.getBusinesses());
      }
    }
    return result;
  }

  @Nullable
  public Business getCommon() {
    return common;
  }

  @Nullable
  public List<BusinessGroup> getDependentBusiness() {
    return dependentBusiness;
  }

  @Nullable
  public List<Business> getIndependentBusiness() {
    return independentBusiness;
  }

  /**
   * Rebuilds the flattened list on every call, so the count includes the common package and every
   * grouped package.
   */
  public int size() {
    return getAllBusiness().size();
  }
}
