/*
 * Keeps an item list shared with subclasses and a single item-click listener; setting a new
 * listener replaces the previous one.
 */
package com.mobvista.pp.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> {

    public ArrayList<Object> objects;

    public BaseRecyclerAdapter(ArrayList<Object> objects) {
        this.objects = objects;
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        /**
         * Receives the clicked view and its position.
         */
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(
            OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
