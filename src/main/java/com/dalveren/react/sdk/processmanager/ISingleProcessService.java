package com.dalveren.react.sdk.processmanager;

import app.annotation.Description;

/**
 * 单个子进程写的方法，会暴露给主进程调用
 *
 */
public interface ISingleProcessService {
    /**
     * 主进程调用，所有的activity是否已经全部销毁
     *
     * @param processName processName
     * @return 结果
     */
    boolean isAllActivityExit(@Description String processName);

    /**
     * 主进程调用，尝试让远程进程杀死自己
     *
     * @param processName processName
     */
    void killSelf(@Description String processName);
}
