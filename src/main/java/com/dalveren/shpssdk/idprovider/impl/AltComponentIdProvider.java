/*
 * Supplies the target intent, the support check and the interface token for DefaultIdProvider's
 * bind, transact and unbind flow. The transaction code and reply handling are inherited unchanged.
 */
package com.dalveren.shpssdk.idprovider.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dalveren.shpssdk.core.LogUtil;
import com.dalveren.shpssdk.util.StringDecoder;

public class AltComponentIdProvider extends DefaultIdProvider {

  public AltComponentIdProvider(Context context) {
    super(context);
  }

  @Override
  public Intent createServiceIntent() {
    Intent intent = new Intent();
    // An explicit package and class are set, so the bind goes to one named service and does not
    // resolve an action.
    intent.setClassName(StringDecoder.decode("16191A5904161804001B115916191307181C11581312011E16121C11051205011E1612", "uvwwwwuwu"),
        StringDecoder.decode("161A185805171804031B125B17181207181F115B1113001F16121F11061004001F1612583110031F15133C13251007031F1513", "uuuvvvuwv"));
    return intent;
  }

  @Override
  public boolean isSupported() {
    try {
      // getPackageInfo throws when the package is not installed, and the catch turns that into
      // false.
      if (context != null && context.getPackageManager().getPackageInfo(StringDecoder.decode("161A1A5904171804031B125916191207181F115B1312011F16121F11061205011F1612", "uuwwwvuwv"), 0) != null) {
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
    // The token goes first into the freshly obtained parcel, as a Binder interface check on the
    // receiving side reads it before any argument.
    data.writeInterfaceToken(StringDecoder.decode("1619185B04141806021B115B141911071A1E11581110011C16101E11051007011C1610593C3210031E16103C13261307031E1610", "uvuuwuuuw"));
    return data;
  }
}
