package com.mobvista.pp.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Turns touches on a RecyclerView into item clicks: a tap calls onItemClick and a long press
 * calls onItemLongClick, each with the row under the finger and its adapter position. Touches
 * between rows, and touches on a clickable view inside a row (such as a row's button), are not
 * reported, so that view handles them alone.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    RecyclerView recyclerView;
    OnItemClickListener listener;
    GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView,
                                     OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = rowUnder(e);
                if (child != null) {
                    RecyclerItemClickListener.this.listener.onItemClick(child,
                            RecyclerItemClickListener.this.recyclerView.getChildAdapterPosition(child));
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = rowUnder(e);
                if (child != null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(child,
                            RecyclerItemClickListener.this.recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    /**
     * The row under the event, or null when there is none or the touch is on a clickable view
     * inside it.
     */
    View rowUnder(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || onClickable(child, e.getX() - child.getLeft(), e.getY() - child.getTop())) {
            return null;
        }
        return child;
    }

    /**
     * x and y are relative to view.
     */
    static boolean onClickable(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View c = group.getChildAt(i);
                if (c.getVisibility() == View.VISIBLE && x >= c.getLeft() && x < c.getRight()
                        && y >= c.getTop() && y < c.getBottom()
                        && (c.isClickable() || onClickable(c, x - c.getLeft(), y - c.getTop()))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // The detector sees every event; returning false leaves scrolling and the rows' own
        // buttons as they are.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
