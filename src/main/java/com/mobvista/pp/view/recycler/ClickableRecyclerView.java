package com.mobvista.pp.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that reports a tap and a long press on a row through OnItemClickListener.
 */
public class ClickableRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    RecyclerItemClickListener touchListener;

    public ClickableRecyclerView(Context context) {
        super(context);
    }

    public ClickableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A second call replaces the listener of the first, so each touch is reported once.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (touchListener != null) {
            removeOnItemTouchListener(touchListener);
        }
        touchListener = new RecyclerItemClickListener(getContext(), this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        listener.onItemClick(view, position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        listener.onItemLongClick(view, position);
                    }
                });
        addOnItemTouchListener(touchListener);
    }
}
