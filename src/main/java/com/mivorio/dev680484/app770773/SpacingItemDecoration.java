/*
 * Pads every RecyclerView item by half a spacing given in dp, converted to pixels for the display.
 */
package com.mivorio.dev680484.app770773;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float dp) {
        // The pixel value is cut to an int before halving. At density 1.5, 8dp gives 12 pixels and
        // 6 per side; 3dp gives 4.5, cut to 4, then 2.
        halfSpacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half on each side of every item makes the whole spacing between neighbours.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
