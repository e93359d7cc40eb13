/*
 * Targets a different vendor service through the same DefaultIdProvider flow. It overrides only
 * the service intent, the installed-package check and the interface token, and keeps the inherited
 * transaction code.
 */
package com.dalveren.shpssdk.idprovider.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dalveren.shpssdk.core.LogUtil;
import com.dalveren.shpssdk.util.StringDecoder;

public class ComponentIdProvider extends DefaultIdProvider {

  public ComponentIdProvider(Context context) {
    super(context);
  }

  @Override
  public Intent createServiceIntent() {
    Intent intent = new Intent();
    // An explicit component makes the bind reach exactly this service.
    intent.setClassName(StringDecoder.decode("161A18580C021F591110031C15131E12041007031C1513", "uuuvvwvwu"),
        StringDecoder.decode("161818580D001C581110011C15121C11051007011C15125B3113031C14101F13261004031C1410", "uwuvwuuvu"));
    return intent;
  }

  @Override
  public boolean isSupported() {
    try {
      // A missing package makes getPackageInfo throw, which is caught and reported as unsupported.
      if (context != null && context.getPackageManager().getPackageInfo(StringDecoder.decode("1419185B0D001F581212001C16121C12051305001C1612", "wvuuwuvvv"), 0) != null) {
        return true;
      }
    } catch (Throwable e) {
      LogUtil.logWarningException(e);
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public Parcel newDataParcel() {
    Parcel data = super.newDataParcel();
    // The token must come before anything else in the data parcel the base class passes to
    // transact.
    data.writeInterfaceToken(StringDecoder.decode("16181A580D031E581210011E15121F13051307011E1512583E3213031E14131E123E1802100511171413", "uwwvwvwvv"));
    return data;
  }
}
