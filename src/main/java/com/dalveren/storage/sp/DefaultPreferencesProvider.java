/*
 * Storage provider whose authority is the application's package name with ".StorageProvider"
 * appended, read from the application context.
 */
package com.dalveren.storage.sp;

import storage.BaseStorageProvider;

public class DefaultPreferencesProvider extends BaseStorageProvider {

    @Override
    public String getAuthority() {
        return getContext().getApplicationContext().getApplicationInfo().packageName + ".StorageProvider";
    }
}
