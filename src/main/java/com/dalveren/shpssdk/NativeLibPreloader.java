package com.dalveren.shpssdk;

import android.annotation.TargetApi;
import android.app.ZygotePreload;
import android.content.pm.ApplicationInfo;

import com.dalveren.shpssdk.util.StringDecoder;

/**
 * Loads the native library in the app zygote so forked processes inherit it; failures are only
 * logged.
 */
@TargetApi(29)
public class NativeLibPreloader implements ZygotePreload
{
    @Override
    public void doPreload(ApplicationInfo appInfo)
    {
        try
        {
            System.loadLibrary(StringDecoder.decode("051E060404121D", "vvvwwvvuw"));
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
}
