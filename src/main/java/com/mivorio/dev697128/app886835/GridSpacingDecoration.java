/*
 * Adds equal spacing around every cell of a RecyclerView grid, using a pixel gap worked out once
 * from a dp value.
 */
package com.mivorio.dev697128.app886835;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid's cells: half the gap on each side of a cell, so neighbours are a whole gap
 * apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // Converts dp to pixels at the display's density, then halves the result and truncates it.
        // For example, 8dp at density 2.0 gives 16px, or 8px per side, while an odd 5px gap gives
        // only 2px per side.
        this.halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell gets the same four offsets, so the outer cells also keep half a gap against
        // the grid's edge.
        outRect.set(this.halfSpacing, this.halfSpacing, this.halfSpacing, this.halfSpacing);
    }
}
