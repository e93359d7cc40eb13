package com.dalveren.shpssdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * Hardware identifiers read from the telephony service. Callers check the phone-state permission
 * first.
 */
public class DeviceIds {

    /**
     * One IMEI per SIM slot, in slot order. A slot whose IMEI cannot be read gives "", so a
     * dual-SIM phone always gives two entries. No telephony service gives an empty list.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static ArrayList<String> getImeiList(Context context) {
        ArrayList<String> imeis = new ArrayList<>();
        if (context == null) {
            return imeis;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return imeis;
        }
        // per-slot reads exist from API 23 (getDeviceId(slot)) and 26 (getImei(slot))
        int slots = Build.VERSION.SDK_INT >= 23 ? telephony.getPhoneCount() : 1;
        for (int slot = 0; slot < slots; slot++) {
            String imei = null;
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    imei = telephony.getImei(slot);
                } else if (Build.VERSION.SDK_INT >= 23) {
                    imei = telephony.getDeviceId(slot);
                } else {
                    imei = telephony.getDeviceId();
                }
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
            }
            imeis.add(imei == null ? "" : imei.trim());
        }
        return imeis;
    }
}
