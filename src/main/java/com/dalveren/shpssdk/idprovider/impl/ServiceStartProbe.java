/*
 * Queries a remote service only after first starting a host service in a fixed package, passing
 * along the caller's package name. getIdAsync sets the order: startHostService must succeed before
 * the inherited getIdAsync runs, and otherwise the callback gets an error at once.
 * createServiceIntent builds a second explicit intent with its own class, action and package-name
 * extra. newDataParcel writes just an interface token for transaction code 3. isSupported only
 * checks that the fixed package is installed.
 */
package com.dalveren.shpssdk.idprovider.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;

import com.dalveren.shpssdk.core.LogUtil;
import com.dalveren.shpssdk.idprovider.api.IdCallback;
import com.dalveren.shpssdk.util.StringDecoder;

public class ServiceStartProbe extends DefaultIdProvider {

    public ServiceStartProbe(Context context) {
        super(context);
    }

    @Override
    public int getTransactionCode() {
        return 3;
    }

    /**
     * Returns true only when startService returns a component name. A null return gives false, and
     * so does any thrown error, such as a SecurityException or the IllegalStateException Android
     * 8.0 and later raise for background starts.
     */
    private boolean startHostService() {
        try {
            // startService
            Intent intent = new Intent();
            intent.setClassName(StringDecoder.decode("1418185B18131F13591A0414", "wwuuuwvww"),
                    StringDecoder.decode("141A1B581B131E13581A061758051205011F1410583B05163C1B251207001F1512",
                            "wuvvvwwwv"));
            intent.setAction(StringDecoder.decode(
                    "15191A5915001859180517591614011F181B58050316050158041004001E1412", "vvwwwuvwu"));
            // The extra carries the caller's own package name, so the host side receives the
            // requester's identity.
            intent.putExtra(StringDecoder.decode("161A185B1700185B1A06145B051407171859051E121B141813", "uuuuuuvuw"),
                    context.getPackageName());
            intent.putExtra(StringDecoder.decode("141A1A581402195B1B0414590617051618580500191F18041201", "wuwvvwwuv"),
                    true);
            // A null context makes this call throw; the catch then turns it into false.
            ComponentName componentName = context.startService(intent);
            if (componentName != null) {
                return true;
            }
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
            t.printStackTrace();
        }

        return false;
    }

    @Override
    public Intent createServiceIntent() {
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.decode("141A1B5918121C13591A0617", "wuvwuvuww"),
                StringDecoder.decode("151A1A5B1B121E13581B06165B051305011F1510593805173E13251307011C1513",
                        "vuwuvvwwv"));
        intent.setAction(StringDecoder.decode(
                "141A1A5915021B591B0414591614031C181859171E1913031A59051207011E1412", "wuwwwwuwv"));
        // The service intent carries the same caller package-name extra as the start intent.
        intent.putExtra(StringDecoder.decode("161A1859170019591806145B071407161A5B051E1219141812", "uuuwuuwwu"),
                context.getPackageName());
        return intent;
    }

    @Override
    public boolean isSupported() {
        boolean isSupported = false;
        try {
            // A null context skips the lookup and returns false without logging anything.
            if (context != null) {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(StringDecoder.decode("15191A5B18121C125B1B0516", "vvwuuvuvu"), 0);
                // getPackageInfo throws rather than returning null for a missing package, so the
                // catch is the usual path to false.
                if (packageInfo != null) {
                    isSupported = true;
                }
            }
        } catch (Throwable t) {
            LogUtil.logWarningException(t);
            t.printStackTrace();
        }

        return isSupported;
    }


    @Override
    public Parcel newDataParcel() {
        // The request data carries only the interface token.
        Parcel dataParcel = super.newDataParcel();
        dataParcel.writeInterfaceToken(StringDecoder.decode("141A185B140018581B1E175B3805143F123E1901100710141513",
                "wuuuvuvvw"));
        return dataParcel;
    }

    /**
     * If the host service cannot be started, the callback receives an error, with supported as
     * isSupported gives it (false for a missing package or a null context).
     */
    @Override
    public void getIdAsync(IdCallback callback) {
        // the query only proceeds once the host service has been started
        boolean isStarted = startHostService();
        // Once the host service has started, the inherited implementation carries out the query
        // with this probe's intent, code and parcel.
        if (isStarted) {
            super.getIdAsync(callback);
        } else if (callback != null) {
            // isSupported is checked again here, so the callback can tell a missing package
            // (false) from a package that is present but whose service failed to start (true).
            callback.onError(isSupported(), null);
        }
    }
}
