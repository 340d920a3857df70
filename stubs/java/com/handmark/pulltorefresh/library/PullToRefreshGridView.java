/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written from
 * the app's calls: holds a real GridView (no header row). numColumns, horizontalSpacing and
 * verticalSpacing are taken from the layout attributes; 3 columns when none are given.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.Arrays;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context);
        int[] names = {android.R.attr.numColumns, android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing};
        int[] sorted = names.clone();
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        gridView.setNumColumns(a.getInt(Arrays.binarySearch(sorted, names[0]), 3));
        gridView.setHorizontalSpacing(a.getDimensionPixelSize(Arrays.binarySearch(sorted, names[1]), 0));
        gridView.setVerticalSpacing(a.getDimensionPixelSize(Arrays.binarySearch(sorted, names[2]), 0));
        a.recycle();
        return gridView;
    }
}
