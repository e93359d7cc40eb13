/*
 * Declares the cross-process bridge for looking up an app's ProcessRecord and for initializing a
 * process by name; ProcessManagerService calls initProcess through RpcClient.
 */
package com.dalveren.react.sdk.processmanager;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

import app.annotation.Description;

/**
 * 为远程进程提供的给主进程调用，进程之间的调用桥梁
 *
 */
public interface IRemoteProcessService {
    /**
     * 主进程调用的方法
     *
     * @param app app
     * @return 进程记录
     */
    ProcessRecord getProcess(AppRecord app);

    void initProcess(@Description String processName);
}
