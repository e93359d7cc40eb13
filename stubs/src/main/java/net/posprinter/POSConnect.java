package net.posprinter;

import android.content.Context;

/**
 * Stand-in for the Xprinter POS SDK (net.posprinter), which no registry serves. A device SDK is not
 * rebuilt: this plain stand-in creates Bluetooth connections whose bytes go to the printer over an
 * RFCOMM socket, so the project's code can run. Only the members the app calls are here.
 */
public class POSConnect {

    public static final int DEVICE_TYPE_BLUETOOTH = 2;

    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static IDeviceConnection createDevice(int deviceType) {
        return deviceType == DEVICE_TYPE_BLUETOOTH ? new IDeviceConnection() : null;
    }
}
