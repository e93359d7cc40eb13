/*
 * Callback that receives a bundle's name and version when BundleApplyNotifier reports that the
 * bundle was applied.
 */
package com.dalveren.react.sdk.packagemanager.update;

import androidx.annotation.NonNull;

/**
 * 通知更新成功的回调
 */
public interface IBundleApplyListener {
  void onBundleApply(@NonNull String applyBundle, int version);
}
