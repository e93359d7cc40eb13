/*
 * Describes one remote service to DefaultIdProvider: an explicit intent with a fixed action and
 * component, transaction code 3, and a request parcel holding only an interface token. isSupported
 * only checks that a fixed package is installed, so a true result does not prove the service
 * intent resolves. Each override builds its value fresh and shares no state beyond the inherited
 * context.
 */
package com.dalveren.shpssdk.idprovider.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;

import com.dalveren.shpssdk.util.StringDecoder;

public class PackageExistProbe extends DefaultIdProvider {
    public PackageExistProbe(Context context) {
        super(context);
    }

    @Override
    public Intent createServiceIntent() {
        Intent intent = new Intent();
        // Both the action and the component are set, so the intent names one exact service class
        // instead of matching any service filter.
        intent.setAction(StringDecoder.decode("16191A591604030459180516591614021E181B5836343432252428313F33",
                "uvwwwwvww"));
        intent.setComponent(new ComponentName(
                StringDecoder.decode("14191A5917050006591A051659250305051B121B12190217070C333E32", "wvwwvvuuw"),
                StringDecoder.decode(
                        "14181B5B16050304591A04175B240306071B121A131B0317040E333E3358260206061B121A12180116040F333E33241307011F1512",
                        "wwvuwvvww")));
        return intent;
    }

    @Override
    public boolean isSupported() {
        // getPackageInfo throws NameNotFoundException for a missing package, and a null context
        // throws as well; both land in the catch and give false.
        try {
            Context context = this.context;
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(StringDecoder.decode(
                    "151A1B5817050205581B061758250307061A131813180217050F323F31", "vuvvvvwvv"), 0);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    @Override
    public int getTransactionCode() {
        return 3;
    }

    @Override
    public Parcel newDataParcel() {
        // The request data carries only the interface token.
        Parcel dataParcel = super.newDataParcel();
        dataParcel.writeInterfaceToken(StringDecoder.decode(
                "14181B59140400065B1A0417592602050519121A13190116070C313E33583E311E11341C131B3F1901120713141412",
                "wwvwuwuuu"));
        return dataParcel;
    }
}
