package com.dalveren.sc.common.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A focusable popup whose layout holds a list: one row a data item, bound by {@link #s}.
 */
public abstract class ListPopupWindow<T> extends android.widget.PopupWindow {

    private final BaseQuickAdapter<T, BaseViewHolder> adapter;

    /**
     * @param layoutId     the popup's layout
     * @param listId       the id of the RecyclerView in that layout
     * @param itemLayoutId the layout of one row
     */
    public ListPopupWindow(Context context, @LayoutRes int layoutId, int listId, @LayoutRes int itemLayoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null), 0, 0, true);
        setBackgroundDrawable(new ColorDrawable(0));
        adapter = new BaseQuickAdapter<T, BaseViewHolder>(itemLayoutId) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                s(helper, item);
            }
        };
        RecyclerView list = getContentView().findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    /** Binds one row. */
    public abstract void s(BaseViewHolder helper, T item);

    /** The rows' data. */
    public List<T> m() {
        return adapter.getData();
    }

    /** The list's adapter. */
    public BaseQuickAdapter<T, BaseViewHolder> l() {
        return adapter;
    }

    /** The number of rows. */
    public int n() {
        return adapter.getData().size();
    }

    public void setData(List<T> data) {
        adapter.setNewData(data == null ? new ArrayList<>() : new ArrayList<>(data));
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }
}
