/*
 * Main-process side of IRemoteProcessService: getProcess hands the app to the
 * ProcessManagerService singleton, and the annotation names EnsureInitInterceptor to process the
 * call.
 */
package com.dalveren.react.sdk.processmanager;

import com.dalveren.react.sdk.interceptor.EnsureInitInterceptor;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;

import app.annotation.Description;
import app.annotation.ProcessedBy;

public class RemoteProcessServiceImpl implements IRemoteProcessService {

    @Description
    @ProcessedBy(EnsureInitInterceptor.class)
    @Override
    public ProcessRecord getProcess(AppRecord appRecord) {
        return ProcessManagerService.getInstance().getProcessByAppRecord(appRecord);
    }

    @Override
    public void initProcess(@Description String processName) {
    }
}
