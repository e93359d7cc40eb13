/*
 * Shared strings for the package update code: JSON field names, request parameter keys, server
 * endpoint paths, the storage directory name and bundle file names. COMMON names the shared
 * business, and the two common bundle names are built from it, giving common.android.js and
 * common.android.hermes. SUCCESS is the one integer constant here.
 */
package com.dalveren.react.sdk.packagemanager.update;

public interface PackageConstant {
  String DATA = "data";

  String RET = "ret";
  int SUCCESS = 0;

  String BUSINESS = "business";
  String VERSION = "version";
  String BUNDLE_TYPE = "bundle_type";
  String STATUS = "bundle_type";

  String BUNDLE_VER = "bundle_ver";
  String APP_VER = "app_ver";
  String REGION = "region";
  String KEY_APP_VERSION = "key_app_version";
  String MITRA_UID = "mitra_uid";
  String SHOPEE_UID = "shopee_uid";
  String UID = "uid";
  String PLATFORM = "platform";
  String DEVICEID = "deviceId";
  String COUNTRY = "country";
  String PHONE_NUMBER = "phoneNumber";
  String TIMESTAMP = "timestamp";
  String PLATFORM_VER = "platform_ver";
  String COMMON = "common";                   //Business.common

  String APP = "app";
  String PAGE_NO = "page_no";
  String PAGE_SIZE = "page_size";

  String STORAGE_PATH = "release_rn";
  String PACKAGE_GET_ALL_BY_PROJECT = "package/get_all_by_project";
  String PACKAGE_LIST = "package/list";
  String PACKAGE_GET = "package/get";
  String PACKAGE_GET_BY_VER = "package/get_by_ver";
  String MANIFEST = "manifest.json";
  String COMMON_JS_MAIN_BUNDLE = COMMON + ".android.js";
  String COMMON_HERMES_MAIN_BUNDLE = COMMON + ".android.hermes";
  String JS_BUNDLE_END_NAME = ".android.js";
  String HERMES_BUNDLE_END_NAME = ".android.hermes";
}
