/*
 * Base presenter that holds a view and, once registered as a lifecycle observer, handles destroy
 * by cancelling network requests tagged with this presenter and then dropping the view.
 */
package com.dalveren.sc.common.base.mvp.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import mvp.MvpView;

import network.request.RequestManager;

public abstract class BaseMvpPresenter<V extends MvpView> implements LifecycleObserver {
    public V view;

    /**
     * 生命周期的销毁方法，请使用{@link OnLifecycleEvent 注解}标注
     */
    @SuppressWarnings({"unused"})
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        RequestManager.getInstance().cancelByTag(this);
        // Cleared after cancelling, so any late callback must check view for null.
        this.view = null;
    }
}
