/*
 * List adapter base holding a context, an inflater made from that context and a list of items,
 * from which the count, item lookup and ids are derived; subclasses supply the views.
 */
package com.mobvista.pp.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;

public abstract class BaseAdapter extends android.widget.BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<? extends Object> objects;

    public BaseAdapter(Context context, ArrayList<? extends Object> objects) {
        this.context = context;
        this.objects = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // This amounts to the list size; a null list throws here.
        return this.objects.size() > 0 ? this.objects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getCount() > 0 ? this.objects.get(position) : null;
    }

    /**
     * Default is return position
     */
    @Override
    public long getItemId(int position) {
        return objects.size() > 0 ? position : 0;
    }
}
