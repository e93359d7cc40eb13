package com.dalveren.react.sdk.config;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

import java.util.List;

/**
 * Which processes run the React pages, and how many.
 */
public interface ProcessConfig {
    List<String> allSpecifyProcess();

    String specifyProcess(@NonNull AppRecord appRecord);

    boolean isEnablePreloadProcess();

    int getRecyclingThreshold();

    int getMaxProcess();
}
