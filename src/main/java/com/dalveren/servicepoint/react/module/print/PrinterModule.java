/*
 * Exposes label printing to JavaScript as a React Native module. The module name and four printer
 * status codes are published as constants, and each bridge method moves to the UI thread before it
 * uses the ReactPrintModule helper that initHelper builds. getBondedDevices wraps the helper's
 * device list in a BondDevicesInfo and resolves a promise with it. print and printBT parse a JSON
 * string into PrintReqData and pass it, with the current activity, to the helper, returning
 * nothing to the caller.
 */
package com.dalveren.servicepoint.react.module.print;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModule;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.servicepoint.react.module.print.bean.BondDevicesInfo;
import com.dalveren.servicepoint.react.module.print.bean.PrintReqData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.print.ReactPrintModule;

@ReactModule(name = PrinterModule.NAME)
public class PrinterModule extends ReactBaseModule<ReactPrintModule> {

    /**
     * JavaScript finds the module by this name; both getName and the ReactModule annotation use
     * it.
     */
    public static final String NAME = "SCSPPrinterModule";

    public static final String STATUS_BLUETOOTH_NOT_ENABLE = "STATUS_BLUETOOTH_NOT_ENABLE";
    public static final String STATUS_NO_BONDED_BLUETOOTH_PRINTER = "STATUS_NO_BONDED_BLUETOOTH_PRINTER";
    public static final String STATUS_MULTIPLE_BONDED_BLUETOOTH_PRINTER = "STATUS_MULTIPLE_BONDED_BLUETOOTH_PRINTER";
    public static final String STATUS_CONNECT_PRINTER_FAILURE = "STATUS_CONNECT_PRINTER_FAILURE";

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constant = new HashMap<>();
        constant.put(STATUS_BLUETOOTH_NOT_ENABLE, -11);
        constant.put(STATUS_NO_BONDED_BLUETOOTH_PRINTER, -12);
        constant.put(STATUS_MULTIPLE_BONDED_BLUETOOTH_PRINTER, -13);
        constant.put(STATUS_CONNECT_PRINTER_FAILURE, -10);
        return constant;
    }

    @Override
    public ReactPrintModule initHelper(IReactHost iReactHost) {
        // The helper is built from the application context, not from the host it is given, so it
        // does not depend on IReactHost.
        return new ReactPrintModule(getReactApplicationContext());
    }

    public PrinterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getBondedDevices(Promise promise) {
        // The list is read and the promise resolved on the UI thread, so JavaScript gets an object
        // whose bondDevices field holds the helper's list.
        UiThreadUtil.runOnUiThread(() -> {
            BondDevicesInfo info = new BondDevicesInfo();
            List<String> devices = getHelper().listDevices();
            info.setBondDevices(devices);
            PromiseResolver<BondDevicesInfo> rst = new PromiseResolver<>(promise);
            rst.resolve(info);
        });
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void print(int reactTag, String printData) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A call whose tag fails this check is dropped with no reply, because the method
                // has no promise.
                if (isMatchingReactTag(reactTag)) {
                    // Gson fills PrintReqData fields from JSON keys of the same name; a missing
                    // numeric key stays 0 and a missing string stays null.
                    PrintReqData reqData = GsonUtil.GSON.fromJson(printData, PrintReqData.class);
                    getHelper().printLabel(getCurrentActivity(), reqData);
                }
            }
        });
    }

    @ReactMethod
    public void printBT(int reactTag, String printData) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMatchingReactTag(reactTag)) {
                    PrintReqData reqData = GsonUtil.GSON.fromJson(printData, PrintReqData.class);
                    // Both paths parse the request the same way, but this one asks the helper to
                    // print on the current device, while print calls printLabel.
                    getHelper().printLabelOnCurrentDevice(getCurrentActivity(), reqData);
                }
            }
        });
    }
}
