/*
 * Sends the calling app's identity to a remote service. newDataParcel writes an interface token
 * and then three strings: the app's own package name, a hex digest of its first signing
 * certificate, and a fixed constant. createServiceIntent targets one explicit component with a
 * fixed action. isSupported requires a fixed package that is installed with version code at least
 * 1. Either of the first two strings can be null when the context or the signature lookup fails.
 */
package com.dalveren.shpssdk.idprovider.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Parcel;

import com.dalveren.shpssdk.core.LogUtil;
import com.dalveren.shpssdk.util.StringDecoder;

import java.security.MessageDigest;

public class SignatureProbe extends DefaultIdProvider {

    public SignatureProbe(Context context) {
        super(context);
    }

    /**
     * This constant is written as the last string of the request data parcel.
     */
    private String getFixedArgument() {
        return StringDecoder.decode("38223E32", "wwwvuvwwu");
    }

    /**
     * Reads the signatures of this app's own package, not the target's. If the lookup throws, the
     * array stays null and the method returns null instead of failing.
     */
    private String getSignatureHash() {
        Signature[] signatures = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
            t.printStackTrace();
        }

        if (signatures != null && signatures.length > 0) {
            // Only the first signature is hashed, so an app signed with several certificates sends
            // the digest of whichever one comes first in the array.
            byte[] cert = signatures[0].toByteArray();

            try {
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decode("263D3447", "uuuvuwvww"));
                // Despite the variable name, the digest covers the whole encoded certificate, not
                // just a key.
                byte[] publicKey = md.digest(cert);
                StringBuilder hexString = new StringBuilder();
                for (byte aPublicKey : publicKey) {
                    // two lowercase hex digits per byte, zero-padded
                    String appendString = Integer.toHexString(0xFF & aPublicKey | 0x100).substring(1, 3);
                    hexString.append(appendString);
                }

                return hexString.toString();
            } catch (Throwable t) {
                LogUtil.logWarningException(t);
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null for a null context, and writeString then stores a null entry in the parcel.
     */
    private String getOwnPackageName() {
        return context == null ? null : context.getPackageName();
    }

    @Override
    public Intent createServiceIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(StringDecoder.decode("151A1A5B1F100F0217065B1805121B1F12", "vuwuwuvvv"),
                StringDecoder.decode("15181B581F120F03170659190612191F13583F131318031E100E251305001F1412",
                        "vwvvwwvwv")));
        intent.setAction(StringDecoder.decode(
                "1615011C19185816191A581D100F021705581806101B1F12583A2632382A3C3229253024213F3630", "wvuuvvvuv"));
        return intent;
    }

    @Override
    public boolean isSupported() {
        boolean isSupported = false;
        try {
            if (context != null) {
                String targetPackageName = StringDecoder.decode("16181A5B1E100F031605591805131B1F13", "uwwuvuvww");
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(targetPackageName, 0);
                long versionCode;
                // getLongVersionCode exists from API 28 on; older releases fall back to the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }

                // An installed package whose version code is 0 or lower still counts as
                // unsupported.
                isSupported = (versionCode >= 1);
            }
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
            t.printStackTrace();
        }
        return isSupported;
    }

    @Override
    public Parcel newDataParcel() {
        Parcel dataParcel = super.newDataParcel();
        dataParcel.writeInterfaceToken(StringDecoder.decode("141A1B581F130C0217075B190612181C12583E3A0613193F31",
                "wuvvwvuvv"));
        // Parcel contents are read back by position, so the package name, hash and constant must
        // stay in this order after the token.
        dataParcel.writeString(getOwnPackageName());
        dataParcel.writeString(getSignatureHash());
        dataParcel.writeString(getFixedArgument());
        return dataParcel;
    }
}
