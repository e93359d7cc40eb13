/*
 * Observes the service client for updates from onCreate, and asks it to check for an update on
 * every onResume, so returning to the screen checks again.
 */
package com.dalveren.servicepoint.base.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.core.BaseApplication;

public abstract class BaseUpdateActivity<VB extends ViewBinding> extends BaseActivity<VB> {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    registerUpdate();
  }

  @Override
  public void onResume() {
    super.onResume();
    checkForUpdate();
  }

  public void registerUpdate() {
    BaseApplication.getServiceClient().observeUpdate(this, this);
  }

  public void checkForUpdate() {
    BaseApplication.getServiceClient().triggerCheck();
  }
}
