/*
 * Describes a remote service reached by an action plus a package rather than an explicit class, so
 * Android resolves the matching service inside that package. isSupported goes beyond an install
 * check: the package must exist and queryIntentServices must find at least one service for a
 * similar action-and-package intent. It returns false on a null context or on any thrown error.
 * The transaction code is not overridden and comes from DefaultIdProvider.
 */
package com.dalveren.shpssdk.idprovider.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcel;

import com.dalveren.shpssdk.core.LogUtil;
import com.dalveren.shpssdk.util.StringDecoder;

import java.util.List;

public final class ServiceQueryProbe extends DefaultIdProvider {

    public ServiceQueryProbe(Context context) {
        super(context);
    }

    @Override
    public Intent createServiceIntent() {
        Intent intent = new Intent(StringDecoder.decode(
                "14191A59031A121E0659190712181113011C141359382630383E312429243224233F3430", "wvwwvuvwu"));
        // Naming a package makes the intent specific enough for Android 5.0 and later, which
        // reject service intents that carry only an action.
        intent.setPackage(StringDecoder.decode("161818591F031601131C591D001E12", "uwuwwvwvv"));
        return intent;
    }

    @Override
    public boolean isSupported() {
        try {
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                // Throws for a missing package, so the service query below runs only when the
                // package is installed.
                packageManager.getPackageInfo(StringDecoder.decode("161918581D001700131C581D011C11", "uvuvuuvwv"), 0);
                // This probe intent is built here rather than by calling createServiceIntent, so a
                // change to one is not seen by the other.
                Intent intent = new Intent(StringDecoder.decode(
                        "15191A590218131C0458190712191312031E151359382732393C332529243225213E3632", "vvwwwwwuw"));
                intent.setPackage(StringDecoder.decode("151918591F031700131F581D001E12", "vvuwwvvwv"));
                List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, 0);
                // An empty list means the package is present but has no service matching this
                // intent, which counts as unsupported.
                return !resolveInfoList.isEmpty();
            }
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
        }

        return false;
    }

    @Override
    public Parcel newDataParcel() {
        // The request data carries only the interface token, with no further arguments.
        Parcel dataParcel = super.newDataParcel();
        String token = StringDecoder.decode(
                "1418185B031A131E0459180510181112011E14125B141F111B593807121B3113031E14123E13101B021C111E1205241007001C1412",
                "wwuuvuwww");
        dataParcel.writeInterfaceToken(token);
        return dataParcel;
    }
}
