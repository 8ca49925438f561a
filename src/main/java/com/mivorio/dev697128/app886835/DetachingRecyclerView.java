/*
 * A RecyclerView whose detach handling also drops its adapter once the view leaves its window; its
 * three constructors only pass their arguments to the matching RecyclerView constructors.
 */
package com.mivorio.dev697128.app886835;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Custom {@link RecyclerView} that removes its adapter once this view is detached from
 * its window.
 */
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(final Context context) {
        super(context);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs,
                                 final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing true makes RecyclerView remove and recycle the existing item views along with
        // the adapter.
        this.swapAdapter(null, true);
    }
}
