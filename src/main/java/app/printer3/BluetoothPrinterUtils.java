/*
 * Lists the bonded Bluetooth devices whose device class marks them as printers, reporting problems
 * through an optional connect callback. getBondedPrinters checks the default adapter, passes its
 * bonded set through filterPrinters (which keeps each device isPrinter accepts), and copies the
 * result into a list.
 */
package app.printer3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dalveren.servicepoint.base.bean.pojo.print.PrintResult;

import app.printing.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import logcore.Logger2;

public class BluetoothPrinterUtils {
    public static List<BluetoothDevice> getBondedPrinters(Context context, PrinterManager.ConnectCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            Logger2.info("PrintUtils", "Bluetooth not enable");
            if (callback != null) {
                callback.onResult(new PrintResult(-11, context.getString(R.string.enable_bluetooth)));
            }
            // Returns null rather than an empty list, so callers must test for null. When a
            // callback is given, it first receives status -11 with the enable-Bluetooth message.
            return null;
        }
        Set<BluetoothDevice> devices = filterPrinters((Set<BluetoothDevice>) adapter.getBondedDevices());
        if (devices.size() == 0) {
            Logger2.info("PrintUtils", "No bounded Bluetooth");
            if (callback != null) {
                callback.onResult(new PrintResult(-12, context.getString(R.string.pair_devices)));
            }
            // An empty filtered set also yields null, after status -12 with the pair-devices
            // message.
            return null;
        }

        return new ArrayList<>(devices);
    }

    public static Set<BluetoothDevice> filterPrinters(Set<BluetoothDevice> list) {
        Set<BluetoothDevice> devices = new HashSet<>();
        // A null input gives an empty set instead of failing.
        Iterator<BluetoothDevice> it = list == null ? null : list.iterator();
        if (it == null) {
            return devices;
        }

        while (it.hasNext()) {
            BluetoothDevice device = it.next();
            if (isPrinter(device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    public static boolean isPrinter(BluetoothDevice device) {
        if (device != null) {
            // A device that reports no class is rejected, as is a null device.
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            // 1664 (0x680): imaging major class with the printer minor bit set
            return (bluetoothClass != null) && (bluetoothClass.getDeviceClass() == 1664);
        }
        return false;
    }
}
