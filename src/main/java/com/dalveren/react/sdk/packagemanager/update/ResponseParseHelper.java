/*
 * Converts a parsed update-check response into UpdateAppData. transform maps the common entry, the
 * default list and each module group through transformToBusiness. That method picks the bundle zip
 * that matches the screen density, validates it with checkBundleZipData, and builds an
 * UpdateAppData.Business. An entry that fails either step becomes null.
 */
package com.dalveren.react.sdk.packagemanager.update;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.log.ReactLog;

import java.util.ArrayList;
import java.util.List;

public class ResponseParseHelper {

  private static final String TAG = "ResponseParseHelper";

  /**
   * A zip is usable only with a non-empty url and a non-empty md5. Diff zips also need a non-empty
   * etag, so a diff zip must carry both checksums.
   */
  private static boolean checkBundleZipData(boolean isDiff, ResponseData.BundleZip bundleZip) {
    if (bundleZip == null) {
      return false;
    }
    if (TextUtils.isEmpty(bundleZip.getUrl())) {
      return false;
    }
    if (isDiff && TextUtils.isEmpty(bundleZip.getEtag())) {
      return false;
    }
    if (!TextUtils.isEmpty(bundleZip.getMd5())) {
      return true;
    } else {
      return false;
    }
  }

  @Nullable
  public static UpdateAppData transform(ResponseData responseData) {
    if (responseData == null) {
      return null;
    }
    // The common business is named by PackageConstant.COMMON whatever name the server gave it, and
    // it is flagged as common only when it converted successfully.
    UpdateAppData.Business common = transformToBusiness(PackageConstant.COMMON, responseData.getCommon());
    if (common != null) {
      common.setCommonBusiness(true);
    }

    List<UpdateAppData.Business> defaultModuleList = null;
    if (responseData.getDefaultX() != null && responseData.getDefaultX().size() > 0) {
      defaultModuleList = new ArrayList<UpdateAppData.Business>();
      for (ResponseData.Business business : responseData.getDefaultX()) {
        // A null result from transformToBusiness is added as it is, so the list keeps one slot per
        // server entry and consumers can see null elements.
        defaultModuleList.add(transformToBusiness(business.getName(), business));
      }
    }

    List<UpdateAppData.BusinessGroup> businessGroupList = null;
    if (responseData.getModules() != null && responseData.getModules().size() > 0) {
      businessGroupList = new ArrayList<UpdateAppData.BusinessGroup>();
      for (ResponseData.ModulesBean modulesBean : responseData.getModules()) {
        // A module without businesses adds a null group, which keeps the group list aligned with
        // the server's module list.
        UpdateAppData.BusinessGroup businessGroup = null;
        if (modulesBean.getBusiness() != null && modulesBean.getBusiness().size() > 0) {
          List<UpdateAppData.Business> moduleList = new ArrayList<UpdateAppData.Business>();
          for (ResponseData.Business business : modulesBean.getBusiness()) {
            moduleList.add(transformToBusiness(business.getName(), business));
          }
          businessGroup = new UpdateAppData.BusinessGroup(modulesBean.getName(), moduleList);
        }
        businessGroupList.add(businessGroup);
      }
    }
    // Sections missing or empty in the response are passed as null, not as empty lists.
    return new UpdateAppData(common, defaultModuleList, businessGroupList);
  }

  @Nullable
  public static UpdateAppData.Business transformToBusiness(String businessName, ResponseData.Business businessDetail) {
    ReactLog.i(TAG, "transformToBusiness: businessName=%s, businessDetail%s", businessName, businessDetail);
    if (TextUtils.isEmpty(businessName) || businessDetail == null) {
      return null;
    }
    int version = businessDetail.getVersion();
    boolean isDiff = businessDetail.isDiff();

    // Reads the density from the context held by ReactSDK, so that context must already be set
    // before any parsing happens.
    int densityDpi = ReactSDK.INSTANCE.getContext().getResources().getDisplayMetrics().densityDpi;

    ResponseData.BundleZip bundleZip;

    // Example: densityDpi 320 is not at most 160 or 240 but is at most 320, so bundle_zip_2x is
    // used. A density of 480 falls through to bundle_zip_3x.
    if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
      bundleZip = businessDetail.getBundle_zip();
    } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
      bundleZip = businessDetail.getBundle_zip_1_5x();
    } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
      bundleZip = businessDetail.getBundle_zip_2x();
    } else {
      bundleZip = businessDetail.getBundle_zip_3x();
    }
    ReactLog.i(TAG, "transformToBusiness: bundleZip=" + bundleZip);
    if (!(checkBundleZipData(isDiff, bundleZip))) {
      return null;
    }

    // For diff packages the etag is stored in the md5 slot, so later checksum checks compare
    // against the etag.
    return UpdateAppData.Business.build()
        .setName(businessName)
        .setVersion(version)
        .setDownloadUrl(bundleZip.getUrl())
        .setDiff(isDiff)
        .setMd5(isDiff ? bundleZip.getEtag() : bundleZip.getMd5())
        .setHotfix(businessDetail.isHotfix());
  }
}
