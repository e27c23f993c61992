/*
 * Adapts the grid's column count to the width of the RecyclerView it is attached to, keeping each
 * column near a reference column width. spanCount keeps the base count. Each computed count goes
 * straight to super.setSpanCount, so later computations still start from that base. If the view
 * has no width yet, a one-shot layout listener repeats the computation after layout.
 */
package com.mivorio.dev680484.app770773;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak so the manager does not hold on to the view. It is empty while detached, which makes
     * computeSpanCount return the base count.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        }

        int width = recyclerView.getWidth();

        if (width == 0) {
            // Not laid out yet; recompute once the layout pass is done
            ViewTreeObserver vto = recyclerView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return spanCount;
        }

        Context context = recyclerView.getContext();

        if (ScreenMetrics.shouldAdjustColumns(context)) {
            // Pick the span count whose column width is closest to the reference column width
            int targetColumnWidth = ScreenMetrics.getReferenceWidth(context) / spanCount;
            int last = Integer.MAX_VALUE;
            int localSpanCount = spanCount;

            // Tries at most nine counts upward from the base. A tie neither replaces the best
            // count nor stops the search.
            for (int i = 0; i < 9; i++) {
                int currentSpanCount = spanCount + i;
                int current = Math.abs((width / currentSpanCount) - targetColumnWidth);
                if (current < last) {
                    last = current;
                    localSpanCount = currentSpanCount;
                } else if (current > last) {
                    break;
                }
            }

            return localSpanCount;
        } else {
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView)
    {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        // The computed count bypasses setSpanCount, so spanCount stays the requested base.
        super.setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // Removes itself before recomputing so it runs once. If the width is still 0,
            // computeSpanCount registers a new listener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
