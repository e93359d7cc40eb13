/*
 * Answers the main process's recycle checks inside a mini-app process by delegating to
 * SingleProcessCounter.get(); the processName argument is not used.
 */
package com.dalveren.react.sdk.processmanager;

import app.annotation.Description;

public class SingleProcessServiceImpl implements ISingleProcessService {

    @Override
    public boolean isAllActivityExit(@Description String processName) {
        return SingleProcessCounter.get().isAllActivityExit();
    }

    @Override
    public void killSelf(@Description String processName) {
        SingleProcessCounter.get().killSelf();
    }
}
