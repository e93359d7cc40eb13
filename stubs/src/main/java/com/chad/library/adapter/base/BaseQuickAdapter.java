/*
 * STAND-IN for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which is not
 * served by Maven Central: a RecyclerView adapter over a list that inflates one item layout,
 * binds each item through convert() and reports item clicks; an empty view while the list is empty
 * and a load-more request when the last item shows; header views above the items and footer views
 * below them. Only the members the app calls.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public static final int HEADER_VIEW = 0x00000273;
    public static final int EMPTY_VIEW = 0x00000555;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final String TAG = BaseQuickAdapter.class.getSimpleName();

    protected Context mContext;

    private final int layoutResId;
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private View emptyView;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView loadMoreHost;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private LinearLayout footerLayout;
    private LinearLayout headerLayout;
    private boolean headerAndEmpty;
    private com.chad.library.adapter.base.loadmore.LoadMoreView loadMoreView;

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    protected abstract void convert(K helper, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public List<T> getData() {
        return data;
    }

    public void replaceData(java.util.Collection<? extends T> newData) {
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }

    /** Replaces the items with the given list (null: none). */
    public void setNewData(List<T> newData) {
        data.clear();
        if (newData != null) {
            data.addAll(newData);
        }
        notifyDataSetChanged();
    }

    /** Adds a view to the footer, which shows below the items. */
    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (footer.getParent() != null) {
            ((ViewGroup) footer.getParent()).removeView(footer);
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    /** The footer's container, or null before the first footer view was added. */
    public LinearLayout getFooterLayout() {
        return footerLayout;
    }

    public void removeAllFooterView() {
        if (footerLayout != null && footerLayout.getChildCount() > 0) {
            footerLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    /** 1 while the footer holds a view, else 0. */
    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addData(@NonNull java.util.Collection<? extends T> newData) {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    /** Replaces the item at index. */
    public void setData(int index, @NonNull T item) {
        data.set(index, item);
        notifyDataSetChanged();
    }

    /** Appends one item. */
    public void addData(@NonNull T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addData(int position, @NonNull T item) {
        data.add(position, item);
        notifyDataSetChanged();
    }

    public void addData(int position, @NonNull java.util.Collection<? extends T> newData) {
        data.addAll(position, newData);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    /** Adds a header view at index of the header row (the one row above the items). */
    public void addHeaderView(View header, int index) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header, Math.min(Math.max(index, 0), headerLayout.getChildCount()));
        notifyDataSetChanged();
    }

    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    /** 1 while there is a header row, else 0. */
    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** Whether the header row stays above the empty view. */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        headerAndEmpty = isHeadAndEmpty;
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return data.isEmpty() && emptyView != null;
    }

    private int headerCount() {
        return showsEmpty() && !headerAndEmpty ? 0 : getHeaderLayoutCount();
    }

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        emptyView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreHost = recyclerView;
        loadMoreEnabled = true;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    /** 1 while more can be loaded (the load-more footer), else 0. */
    public int getLoadMoreViewCount() {
        return loadMoreListener != null && loadMoreEnabled ? 1 : 0;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void loadMoreEnd() {
        loadingMore = false;
        loadMoreEnabled = false;
    }

    /** gone: the end view is not shown (the stand-in shows none either way). */
    public void loadMoreEnd(boolean gone) {
        loadMoreEnd();
    }

    public void setLoadMoreView(com.chad.library.adapter.base.loadmore.LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /** Item animations are not played by the stand-in. */
    public void openLoadAnimation() {
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public void loadMoreFail() {
        loadingMore = false;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return HEADER_VIEW;
        }
        if (showsEmpty()) {
            return EMPTY_VIEW;
        }
        return position - headerCount() >= data.size() ? FOOTER_VIEW : 0;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW) {
            if (headerLayout.getParent() != null) {
                ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            }
            return (K) new BaseViewHolder(headerLayout);
        }
        if (viewType == EMPTY_VIEW) {
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            return (K) new BaseViewHolder(emptyView);
        }
        if (viewType == FOOTER_VIEW) {
            if (footerLayout.getParent() != null) {
                ((ViewGroup) footerLayout.getParent()).removeView(footerLayout);
            }
            return (K) new BaseViewHolder(footerLayout);
        }
        K holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition() - headerCount();
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    /** The holder of an item row: the item layout inflated. */
    @SuppressWarnings("unchecked")
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW || holder.getItemViewType() == HEADER_VIEW
                || holder.getItemViewType() == FOOTER_VIEW) {
            return;
        }
        position -= headerCount();
        convert(holder, data.get(position));
        if (position == data.size() - 1 && getLoadMoreViewCount() > 0 && !loadingMore) {
            loadingMore = true;
            loadMoreHost.post(loadMoreListener::onLoadMoreRequested);
        }
    }

    @Override
    public int getItemCount() {
        return headerCount() + (showsEmpty() ? 1 : data.size() + getFooterLayoutCount());
    }
}
