/*
 * Grid layout manager that can widen its span count to fit the RecyclerView's measured width. The
 * count passed at construction is stored as the base. Attaching records a weak reference to the
 * view and recomputes the count, and if the view has no width yet, a one-shot layout listener
 * recomputes after the next layout pass. Detaching drops the reference, after which
 * computeSpanCount just returns the base.
 */
package com.mivorio.dev623844.app676622;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak so the manager does not keep a detached view alive; it stays empty until
     * onAttachedToWindow.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int columnCount;

    public ColumnGridLayoutManager(Context context, int columnCount) {
        super(context, columnCount);
    }

    /**
     * Example with adaptive columns, width 1080, reference width 720 and base 2: the target is
     * 360. Candidate 2 gives 540 (diff 180) and 3 gives 360 (diff 0, the best). Candidate 4 gives
     * 270 (diff 90, above the last diff of 0), so the loop stops and 3 is returned.
     */
    protected final int computeSpanCount(int columnCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return columnCount;
        }
        if (recyclerView.getWidth() == 0) {
            ViewTreeObserver observer = recyclerView.getViewTreeObserver();
            // Each zero-width call adds its own listener, and each one removes itself when it
            // fires.
            observer.addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
            return columnCount;
        }
        Context context = recyclerView.getContext();
        if (DisplayUtils.useAdaptiveColumns(context)) {
            int width = recyclerView.getWidth();
            int targetColumnWidth = DisplayUtils.getReferenceWidth(context) / columnCount;
            int minDiff = Integer.MAX_VALUE;
            // Holds the previous candidate's diff, not a count; starting at MAX_VALUE keeps the
            // first pass from breaking.
            int lastCount = Integer.MAX_VALUE;
            int bestCount = columnCount;
            // Try up to 9 column counts and stop once the column width moves away from the target
            for(int i = 0; i < 9; i++) {
                int candidate = columnCount + i;
                int diff = Math.abs(width / candidate - targetColumnWidth);
                if (diff < minDiff) {
                    minDiff = diff;
                    bestCount = candidate;
                } else if (diff > lastCount) {
                    break;
                }
                lastCount = diff;
            }
            return bestCount;
        } else {
            return columnCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);
        setSpanCount(computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int columnCount) {
        super.setSpanCount(columnCount);
        // The first call, from the constructor, keeps the given count as the base that each
        // recomputation starts from, so an adaptive result never becomes the next pass's base.
        if (this.columnCount == 0) {
            this.columnCount = columnCount;
        }
    }

    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(columnCount));
        }
    }
}
