/*
 * RecyclerView adapter that draws each DesEntity as a 100x100 thumbnail and shows its selected
 * state with a dark overlay and a marker image. The list is held by reference, so the caller must
 * notify the adapter after changing it or toggling status.
 */
package com.mobvista.pp.module.image.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appssfly.pp.R;
import com.mobvista.pp.async.ImageLoadAsync;
import com.mobvista.pp.async.MediaAsync;
import com.mobvista.pp.db.vo.DesEntity;

import java.util.ArrayList;

public class ImageRecycAdapter extends RecyclerView.Adapter<ImageRecycAdapter.ViewHolder> {
    Context context;
    ArrayList<DesEntity> datas;

    public ImageRecycAdapter(Context context, ArrayList<DesEntity> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        DesEntity media = datas.get(i);
        new ImageLoadAsync(context, viewHolder.cover, 100, 100).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, media.thumbPath);
        // Both branches reset the cover filter and the marker because holders are reused and would
        // otherwise keep another item's look.
        if (media.status) {
            // Alpha 128 of 255 lays black at about 50% opacity over the thumbnail to dim selected
            // items.
            viewHolder.cover.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_OVER);
            viewHolder.select.setBackgroundResource(R.drawable.t_mediaseletor_select_focused);
        } else {
            // DST mode keeps the image unchanged and ignores the color, which clears any earlier
            // dimming.
            viewHolder.cover.setColorFilter(Color.BLACK, PorterDuff.Mode.DST);
            viewHolder.select.setBackgroundDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public ImageView select;

        public ViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.cover);
            select = (ImageView) view.findViewById(R.id.select);
        }

    }
}
