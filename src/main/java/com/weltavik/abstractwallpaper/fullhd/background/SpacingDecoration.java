/*
 * Spaces grid cells evenly. Every cell is inset by half the spacing on all four sides, so two
 * neighbours end up a full spacing apart and the grid's outer edge gets half a spacing.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Puts the given spacing, in dp, between the cells of a grid: half of it on each side. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingDecoration(Context context, int spacingDp) {
        // The result is truncated to int before halving. For example, 5 dp at density 1.5 is 7.5
        // px, which becomes 7 and then 3 per side.
        halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, com.android.internal.widget.RecyclerView parent,
                               RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
