package com.dalveren.react.sdk.bridge.modules.app.storage;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The private key-value store ("privateDataStorage"): the same calls as the data storage module,
 * kept in a file of its own.
 */
public class PrivateDataStorageModule extends DataStorageModule {
    public static final String NAME = "privateDataStorage";

    public PrivateDataStorageModule(ReactApplicationContext context) {
        super(context, NAME, "rn_private_data_storage");
    }
}
