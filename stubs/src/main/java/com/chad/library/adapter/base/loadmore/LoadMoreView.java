/*
 * STAND-IN for BaseRecyclerViewAdapterHelper 2.x's LoadMoreView (not served by Maven Central):
 * the layout of the load-more footer and the ids of its loading, failed and end views. The
 * stand-in adapter keeps it and does not draw it.
 */
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
