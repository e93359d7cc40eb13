/*
 * Supplies a device identifier as a probe result: getResult reads it from the native bridge on
 * every call, while execute and applyParams do nothing and getKey returns a decoded key string.
 */
package com.dalveren.shpssdk.collect.device;

import android.text.TextUtils;

import com.dalveren.shpssdk.NativeBridge;
import com.dalveren.shpssdk.core.probe.ProbeTask;
import com.dalveren.shpssdk.util.StringDecoder;

import java.util.HashMap;

public class DeviceIdProvider implements ProbeTask
{

    public DeviceIdProvider() { }

    @Override
    public void execute() { }

    @Override
    public Object getResult()
    {
        return getDeviceIdentifier();
    }

    public String getDeviceIdentifier()
    {
        String device_id = NativeBridge.getDeviceId(true);
        // Null and empty identifiers both come back as the empty string, so callers of
        // getDeviceIdentifier and getResult never receive null.
        if (!TextUtils.isEmpty(device_id)) {
            return device_id;
        }
        return "";
    }

    @Override
    public String getKey()
    {
        return StringDecoder.decode("32","vvuvvuuvu");
    }

    @Override
    public void applyParams(HashMap params) {}
}
