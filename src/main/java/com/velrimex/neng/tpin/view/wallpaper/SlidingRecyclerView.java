package com.velrimex.neng.tpin.view.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that pages one item at a time and reports each page once it comes to rest.
 */
public class SlidingRecyclerView extends RecyclerView {

    public interface OnPageShownListener {
        void onPageShown(int position);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageShownListener listener;
    private int shown = NO_POSITION;

    public SlidingRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) report();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Also called with 0, 0 after a layout (first show, scrollToPosition).
                if (getScrollState() == SCROLL_STATE_IDLE) report();
            }
        });
    }

    public void setOnPageShownListener(OnPageShownListener listener) {
        this.listener = listener;
    }

    private void report() {
        View view = snapHelper.findSnapView(getLayoutManager());
        int position = view == null ? NO_POSITION : getChildAdapterPosition(view);
        if (position != NO_POSITION && position != shown && listener != null) {
            shown = position;
            listener.onPageShown(position);
        }
    }
}
