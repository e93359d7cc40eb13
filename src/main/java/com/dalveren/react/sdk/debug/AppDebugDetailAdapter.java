/*
 * RecyclerView adapter listing an AppRecord's pages, one row per entry of getPages(). Each row is
 * inflated from item_app and may first be adjusted by OnViewCallback before its text is set. A
 * click on a row reports the position, record and page path to an OnItemClickListener, which may
 * be set after construction.
 */
package com.dalveren.react.sdk.debug;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.react.sdk.R;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;

/**
 * 子页面适配器
 */
public class AppDebugDetailAdapter extends RecyclerView.Adapter<AppDebugDetailAdapter.ViewHolder> {
  /**
   * May be null; getItemCount then returns 0, so onBindViewHolder is never reached with a null
   * record.
   */
  private AppRecord appRecord;
  private OnViewCallback onViewCallback;
  private OnItemClickListener onItemClickListener;

  public AppDebugDetailAdapter(AppRecord appRecord, OnViewCallback onViewCallback) {
    this.appRecord = appRecord;
    this.onViewCallback = onViewCallback;
  }

  @Override
  public void onBindViewHolder(
      @NonNull ViewHolder holder,
      int position
  ) {
    // The callback runs before the text is set, so any text it writes into tv_content is replaced.
    if(onViewCallback != null){
      onViewCallback.onSetUpView(holder.itemView, position);
    }
    TextView content = holder.itemView.findViewById(R.id.tv_content);
    content.setText(appRecord.getPages().get(position));
    // The listener is looked up at click time, so one set after binding still gets clicks; the
    // position is the one captured when the row was bound.
    holder.itemView.setOnClickListener(v -> {
      if (getOnItemClickListener() != null) {
        getOnItemClickListener().onItemClick(position, appRecord, appRecord.getPages().get(position));
      }
    });
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(
      @NonNull ViewGroup parent,
      int viewType
  ) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_app, parent, false);
    return new ViewHolder(view);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }

  @Override public int getItemCount() {
    // A null record gives an empty list instead of an exception.
    return appRecord == null ? 0 : appRecord.getPages().size();
  }

  public interface OnViewCallback {
    void onSetUpView(View parent, int position);
  }

  public interface OnItemClickListener {
    void onItemClick(int position, AppRecord appRecord, String path);
  }

  public OnItemClickListener getOnItemClickListener() {
    return onItemClickListener;
  }

  public void setOnItemClickListener(
      OnItemClickListener onItemClickListener
  ) {
    this.onItemClickListener = onItemClickListener;
  }
}
