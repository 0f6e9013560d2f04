/*
 * Gives every RecyclerView item the same four offsets. Two neighbouring tiles are therefore
 * separated by the sum of the facing offsets: with left and right both 8, the gap between tiles is
 * 16 and the gap at the edges is 8.
 */
package cn.quaderex.feitu.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space around every grid tile.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int left, top, right, bottom;

    public GridSpaceDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
