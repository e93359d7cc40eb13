/*
 * Full-screen swipeable preview of a list of image paths, opened at a given index. onCreate builds
 * the view, then the listeners, then the data. The adapter gets the photo list from the intent
 * extras.
 */
package com.dalveren.android.picturepicker.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalveren.android.picturepicker.adapter.PicturePreviewPageAdapter;

import java.util.ArrayList;

import resources2.PickerIds;
import resources2.PickerLayouts;

public class PicturePreviewActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public PicturePreviewPageAdapter adapter;

    public void initView() {
        setContentView(PickerLayouts.PICTURE_PREVIEW);
        viewPager = findViewById(PickerIds.VIEW_PAGER);
    }

    public void initListeners() {

    }

    public void initData() {
        ArrayList<String> photos = getIntent().getStringArrayListExtra("EXTRA_PREVIEW_PHOTOS");
        int currentPosition = getIntent().getIntExtra("EXTRA_CURRENT_POSITION", 0);

        adapter = new PicturePreviewPageAdapter(photos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, since initData sets the adapter on the viewPager that
        // initView finds; a missing photo list gives an empty pager.
        initView();
        initListeners();
        initData();
    }
}
