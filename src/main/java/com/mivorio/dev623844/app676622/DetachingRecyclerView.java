/*
 * RecyclerView that drops its adapter whenever it leaves the window.
 */
package com.mivorio.dev623844.app676622;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * <em>RecyclerView</em> which automatically discards its data on detaching from its window.
 *
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true to swapAdapter removes and recycles the current item views along with the
        // adapter; a reattached view stays empty until an adapter is set again.
        swapAdapter(null, true);
    }
}
