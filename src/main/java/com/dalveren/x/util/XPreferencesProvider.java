/*
 * Storage provider whose authority is the application's package name followed by
 * ".XStorageProvider".
 */
package com.dalveren.x.util;

import xcore.BaseStorageProvider;

public class XPreferencesProvider extends BaseStorageProvider {

    @Override
    public String getAuthority() {
        return getContext().getApplicationContext().getApplicationInfo().packageName + ".XStorageProvider";
    }
}
