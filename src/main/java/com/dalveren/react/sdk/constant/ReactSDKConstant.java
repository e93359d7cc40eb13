package com.dalveren.react.sdk.constant;

public interface ReactSDKConstant {
  // navigate pageName
  String PAGE_NAME = "react_page_name";

  // 需要补丁
  String NEED_HOTFIX_PLUGIN = "need_hotfix_plugin";

  //将要下载的补丁扩展信息
  String HOTFIX_EXTRA_DATA = "hotfix_extra_data";

  //已经下载的补丁
  String DOWNLOADED_HOTFIX_PLUGIN = "downloaded_hotfix_plugin";

  // param for app record
  String PARAM_APP_RECORD = "value_param_app_record";

  // param for process record
  String PARAM_PROCESS_RECORD = "value_param_process_record";

  /**
   * Ends with a slash, so a name appended to it needs no separator.
   */
  String RN_PREFIX = "@shopee-rn/";
}
