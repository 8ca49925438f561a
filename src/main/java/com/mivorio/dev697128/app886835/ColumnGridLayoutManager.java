package com.mivorio.dev697128.app886835;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Custom {@link GridLayoutManager} that, on tablets, re-calculates the span count so that
 * its column width is as close as possible to the screen width divided by the requested
 * span count.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * The span count last requested through setSpanCount; computed counts are not stored here.
     */
    protected int spanCount;

    /**
     * The RecyclerView this layout manager is currently attached to.
     */
    protected WeakReference<RecyclerView> recyclerViewRef =
            new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns the span count to use for the attached RecyclerView, starting from the given
     * span count. On tablets, span counts from the given one up to eight more are tried and
     * the one whose column width is closest to the screen width divided by the given span
     * count is returned.
     */
    protected final int computeSpanCount(final int spanCount) {
        // Without an attached RecyclerView there is no width to measure, so the given span count
        // is returned unchanged.
        final RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        }

        // The view has not been laid out yet, so recompute once it has been.
        if (recyclerView.getWidth() == 0) {
            final ViewTreeObserver vto = recyclerView.getViewTreeObserver();
            // If the width is still zero then, the listener registers another one, so this repeats
            // until a layout gives a width.
            vto.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return spanCount;
        }

        final Context context = recyclerView.getContext();

        if (ScreenUtils.isTablet(context)) {
            final int recyclerViewWidth = recyclerView.getWidth();

            // Initialize with what the user requested to have.
            int bestSpanCount = spanCount;
            int previousSpanDiff = Integer.MAX_VALUE;
            int bestSpanDiff = Integer.MAX_VALUE;

            // spanCount must be at least 1. Example: screen 800 and spanCount 2 give 400; a
            // 1200-wide view scores 600 (diff 200), 400 (diff 0), then 300 (diff 100), which stops
            // the loop and returns 3.
            final int desiredColumnWidth = ScreenUtils.getScreenWidth(context) / spanCount;
            // Tries span counts from spanCount to spanCount + 8.
            for (int i = 0, currentSpanCount = spanCount; i < 9; ++i, ++currentSpanCount) {
                final int actualColumnWidth = recyclerViewWidth / currentSpanCount;
                final int spanDiff = Math.abs(actualColumnWidth - desiredColumnWidth);

                // When we have the best ratio thus far...
                if (spanDiff < bestSpanDiff) {
                    bestSpanCount = currentSpanCount;
                    bestSpanDiff = spanDiff;
                }
                // When the current ratio is worse than the previous one,
                // it means it will continue getting bigger.
                else if (spanDiff > previousSpanDiff) {
                    // No point in doing more calculations.
                    return bestSpanCount;
                }

                previousSpanDiff = spanDiff;
            }

            return bestSpanCount;
        }

        return spanCount;
    }

    @Override
    public void onAttachedToWindow(final RecyclerView view) {
        super.onAttachedToWindow(view);
        // Must be set before computeSpanCount, which reads it.
        this.recyclerViewRef = new WeakReference<RecyclerView>(view);

        // The computed value bypasses setSpanCount, so each attach starts from the requested count.
        super.setSpanCount(this.computeSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Cleared so computeSpanCount returns the count unchanged while detached.
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(final int spanCount) {
        super.setSpanCount(spanCount);
        // Keeps the field equal to the last requested count.
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(final RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            final RecyclerView view = this.recyclerView;

            // Removed first so the recompute runs once per registration; the old method name is
            // used on API levels below 16.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Applied through the superclass, so the requested count stays in the field.
            ColumnGridLayoutManager.super.setSpanCount(
                    ColumnGridLayoutManager.this.computeSpanCount(
                            ColumnGridLayoutManager.this.spanCount));
        }
    }
}
