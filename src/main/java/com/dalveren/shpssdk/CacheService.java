package com.dalveren.shpssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CacheService extends Service
{
    /**
     * Answers bound clients' page requests from NativeBridge, across processes.
     */
    private final IPageService.PageServiceStub mBinder = new IPageService.PageServiceStub()
    {
        @Override
        public PageData getPage(int index)
        {
            return NativeBridge.getPage(index);
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }
}
