/*
 * Gives every cell of a RecyclerView grid the same inset on all four sides, converting the dp
 * spacing to pixels once, at construction.
 */
package com.mivorio.dev224097.app289674;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts an even gap between grid cells: half the spacing on every side of each cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    /**
     * @param spacingDp the gap between two cells, in dp
     */
    public GridSpacingDecoration(final Context context, final float spacingDp) {
        final float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics());
        // Two neighbouring cells each give half, so the gap between them is the full spacing, and
        // outer edges get half. At density 2, 8 dp is 16 px, so each side gets 8 px.
        halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
