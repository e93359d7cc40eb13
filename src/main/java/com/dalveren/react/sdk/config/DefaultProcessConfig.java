package com.dalveren.react.sdk.config;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

import java.util.Collections;
import java.util.List;

/**
 * Used when the host gives no process config: no named process, no preloading, one process.
 */
public class DefaultProcessConfig implements ProcessConfig {
    @Override
    public List<String> allSpecifyProcess() {
        return Collections.emptyList();
    }

    @Override
    public String specifyProcess(@NonNull AppRecord appRecord) {
        return null;
    }

    @Override
    public boolean isEnablePreloadProcess() {
        return false;
    }

    @Override
    public int getRecyclingThreshold() {
        return 1;
    }

    @Override
    public int getMaxProcess() {
        return 1;
    }
}
