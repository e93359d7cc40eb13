/*
 * Shows the device's album images in a four-column grid, lets the user pick them in order up to a
 * cap, and returns the picked paths. onCreate reads the cap and the excluded types from the
 * launching intent, builds the adapter and starts a background load, whose result replaces the
 * adapter data on the UI thread. The adapter owns the ordered selection list, which both its click
 * handling and its binding read. The confirm button copies that list into the activity result and
 * finishes.
 */
package com.dalveren.android.picturepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import app.util2.AppUtils;

import resources2.DrawableIds;
import resources2.PickerIds;
import resources2.PickerLayouts;
import resources2.PluralIds;

public class PickAlbumImageActivity extends FragmentActivity implements View.OnClickListener {

    public PickAlbumAdapter adapter;

    public RecyclerView recyclerView;

    @Override
    public void onClick(View v) {
        if (v.getId() == PickerIds.CONFIRM) {
            finishWithResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PickerLayouts.PICK_ALBUM_IMAGE);
        recyclerView = findViewById(PickerIds.RECYCLER_VIEW);

        findViewById(PickerIds.CONFIRM).setOnClickListener(this);

        // A cap of 3 applies when the caller sends none; a negative cap means no limit, since
        // isFull and onItemClick both test maxCount >= 0 first.
        final int maxCount = getIntent().getIntExtra("max_count", 3);
        final ArrayList<String> notSupportTypes = getIntent().getStringArrayListExtra("not_support_type");
        adapter = new PickAlbumAdapter(maxCount);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);

        loadAlbumImages(notSupportTypes);
    }

    /**
     * Image paths are queried off the main thread, and the adapter is touched only in the
     * continuation that runs on UI_THREAD_EXECUTOR; a null result leaves the grid as it was.
     */
    public final void loadAlbumImages(final ArrayList<String> notSupportTypes) {
        Task.callInBackground(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                return AppUtils.getMediaImagePaths(PickAlbumImageActivity.this, notSupportTypes);
            }
        }).continueWith(new Continuation<List<String>, Object>() {
            @Override
            public Object then(Task<List<String>> task) throws Exception {
                if (task != null && task.getResult() != null)
                    adapter.replaceData(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public static class PickAlbumAdapter extends BaseQuickAdapter<String, BaseViewHolder>
            implements BaseQuickAdapter.OnItemClickListener {
        /**
         * Insertion order is pick order: an item's index plus one is the number drawn on it, so
         * removing one pick renumbers all later picks.
         */
        public List<String> selectedPaths = new LinkedList<>();
        public int maxCount;

        public PickAlbumAdapter(int maxCount) {
            super(PickerLayouts.PICK_ALBUM_ITEM);
            this.maxCount = maxCount;
            setOnItemClickListener(this);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            // With picks [a, b], item b shows "2" and no mask, while unpicked items get the mask
            // only once the cap is reached.
            final int selectedIndex = selectedPaths.indexOf(item);
            TextView tvSelectFlag = helper.getView(PickerIds.SELECT_FLAG);
            View vSelectMask = helper.getView(PickerIds.SELECT_MASK);

            if (selectedIndex >= 0) {
                tvSelectFlag.setSelected(true);
                tvSelectFlag.setText(String.valueOf(selectedIndex + 1));
                vSelectMask.setVisibility(View.GONE);
            } else {
                tvSelectFlag.setSelected(false);
                tvSelectFlag.setText(null);
                vSelectMask.setVisibility(isFull() ? View.VISIBLE : View.GONE);
            }

            ImageView ivImage = helper.getView(PickerIds.IMAGE);
            Glide.with(ivImage).load(item).placeholder(DrawableIds.DEFAULT_IMAGE).into(ivImage);
        }

        public final boolean isFull() {
            // With maxCount 3, this turns true at the third pick; with maxCount 0 it is true from
            // the start, so every item is masked.
            return maxCount >= 0 && selectedPaths.size() >= maxCount;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            final String item = getItem(position);
            final int before = selectedPaths.size();
            final int selectedIndex = selectedPaths.indexOf(item);

            if (selectedIndex >= 0) { // 选中状态
                selectedPaths.remove(selectedIndex);
                // A removal can shift the numbers of later picks and lift the cap mask from every
                // item, so the whole grid rebinds.
                notifyDataSetChanged();
            } else {
                // At the cap a new pick is refused, and a plural-aware toast names the cap count.
                if (maxCount >= 0 && before >= maxCount) {
                    String tips = view.getContext().getResources().getQuantityString(PluralIds.MAX_SELECT_TIPS, maxCount, maxCount);
                    Toast.makeText(view.getContext(), tips, Toast.LENGTH_SHORT).show();
                } else {
                    selectedPaths.add(item);
                    // The pick that reaches the cap must mask every other item, so the full grid
                    // refreshes; otherwise only the clicked cell changes.
                    if (isFull()) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(position);
                    }
                }
            }
        }
    }

    public final void finishWithResult() {
        // Copies the selection, in pick order, into an ArrayList so it fits the string-list extra
        // read by the caller under "result_path_list".
        ArrayList<String> data = new ArrayList<>(adapter.selectedPaths);
        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_path_list", data));
        finish();
    }
}
