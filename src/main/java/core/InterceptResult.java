/*
 * Re-exports the ConnectedTab and MaxHeightRecyclerView styleable arrays and their attribute
 * indexes from the app's R class, so widget code can read its attributes through these constants.
 */
package core;

import com.dalveren.servicepoint.R;

/**
 * The styleable attributes of the base widgets (ConnectedTab, MaxHeightRecyclerView).
 */
public final class InterceptResult {
    /**
     * Each index constant below is a position within its matching array, used on the TypedArray
     * obtained with that array.
     */
    public static final int[] ConnectedTab = R.styleable.ConnectedTab;
    public static final int ConnectedTab_normalColor = R.styleable.ConnectedTab_normalColor;
    public static final int ConnectedTab_subTextColor = R.styleable.ConnectedTab_subTextColor;
    public static final int ConnectedTab_selectedColor = R.styleable.ConnectedTab_selectedColor;
    public static final int ConnectedTab_highlightColor = R.styleable.ConnectedTab_highlightColor;
    public static final int ConnectedTab_accentColor = R.styleable.ConnectedTab_accentColor;
    public static final int ConnectedTab_textSize = R.styleable.ConnectedTab_textSize;
    public static final int ConnectedTab_clickable = R.styleable.ConnectedTab_clickable;
    public static final int[] MaxHeightRecyclerView = R.styleable.MaxHeightRecyclerView;
    public static final int MaxHeightRecyclerView_maxHeight = R.styleable.MaxHeightRecyclerView_maxHeight;
}
