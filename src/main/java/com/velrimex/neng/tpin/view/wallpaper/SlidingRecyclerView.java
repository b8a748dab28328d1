/*
 * Attaches a PagerSnapHelper to a horizontal LinearLayoutManager. Both scroll hooks funnel into
 * report, which fires the listener only when scrolling is idle and the snapped page differs from
 * the last one reported.
 */
package com.velrimex.neng.tpin.view.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that pages one item at a time and reports each page once it comes to rest.
 */
public class SlidingRecyclerView extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private Consumer<Integer> listener;
    /**
     * NO_POSITION at the start means the first page at rest is always reported.
     */
    private int shown = NO_POSITION;

    public SlidingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    public void setOnPageShownListener(Consumer<Integer> listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // No super call is made, since RecyclerView's own hook is empty.
        report();
    }

    // Also called with 0, 0 after a layout (first show, scrollToPosition).
    @Override
    public void onScrolled(int dx, int dy) {
        report();
    }

    private void report() {
        View view = snapHelper.findSnapView(getLayoutManager());
        int position = view == null ? NO_POSITION : getChildAdapterPosition(view);
        // Example: a fling from page 0 to 1. Calls during dragging and settling are skipped; at
        // idle the snap view is 1, which differs from 0, so 1 is reported once. The listener must
        // be set before items are laid out, or accept throws NullPointerException.
        if (getScrollState() == SCROLL_STATE_IDLE && position != NO_POSITION && position != shown) {
            shown = position;
            listener.accept(position);
        }
    }
}
