/*
 * Gives each grid cell left, right, top and bottom offsets so that every gap between cells is the
 * same width.
 */
package com.dalveren.android.picturepicker.widget.thumbnailview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 给图片网格布局添加一个分割线
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Must be above zero, or the modulo below throws.
     */
    public int spanCount;
    public int spacing;
    /**
     * When true, the outer edges and the bottom of every row also get spacing; when false, only
     * the gaps between cells do.
     */
    public boolean reversed;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // Column comes from the adapter position, so it assumes items fill rows left to right,
        // spanCount per row.
        int column = position % spanCount;
        // Example with spanCount 3 and spacing 30: when reversed, the columns get left/right of
        // 30/10, 20/20 and 10/30. When not reversed, they get 0/20, 10/10 and 20/0. Either way,
        // each inner gap sums to 30.
        if (reversed) {
            //设置左偏移量,让所有列的边距一样
            outRect.left = spacing - column * spacing / spanCount;
            //设置右偏移量
            outRect.right = (column + 1) * spacing / spanCount;
            //第一行需要加上top边距
            if (position < spanCount) {
                outRect.top = spacing;
            }
            //每一行都需要加上bottom边距
            outRect.bottom = spacing;
        } else {
            //设置左偏移量,让所有列的边距一样
            outRect.left = column * spacing / spanCount;
            //设置右偏移量
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            //非第一行需要加上top边距
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
