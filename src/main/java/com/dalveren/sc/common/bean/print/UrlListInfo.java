/*
 * Adds a Gson-mapped url_list to SingleUrlInfo; the getter returns an immutable empty list when
 * the value is null, so callers need no null check.
 */
package com.dalveren.sc.common.bean.print;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class UrlListInfo extends SingleUrlInfo {

  @SerializedName("url_list")
  private List<String> urlList;

  @NonNull
  public List<String> getUrlList() {
    if (urlList == null) {
      return Collections.emptyList();
    }
    return urlList;
  }
}
