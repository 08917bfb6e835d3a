/*
 * RecyclerView adapter for video rows: each DesEntity in the given list is bound to an item_video
 * holder, and its thumbnail is loaded by ImageLoadAsync at 100 by 100 on the MediaAsync pool.
 * Selected items are drawn dimmed, with text at alpha 51 and a half-transparent black filter over
 * the cover, plus a check background. Unselected items get full-alpha colours, a pass-through
 * filter and no background. The list is stored as passed in, not copied, so the caller's later
 * changes show after the adapter is notified.
 */
package com.mobvista.pp.module.video.adapter;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.async.ImageLoadAsync;
import com.mobvista.pp.async.MediaAsync;
import com.mobvista.pp.db.vo.DesEntity;

import java.util.ArrayList;

public class VideoRecycAdapter extends RecyclerView.Adapter<VideoRecycAdapter.ViewHolder>{

    Fragment fragment;

    Context context;
    
    ArrayList<DesEntity> datas;
    
    public VideoRecycAdapter(Context context, Fragment fragment, ArrayList<DesEntity> datas ) {
        this.context = context;
        this.fragment = fragment;
        this.datas = datas;
    }
    
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false lets the row take layout params from the RecyclerView without
        // attaching it, which the RecyclerView does itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DesEntity de = datas.get(position);
        
        // Gets the context rather than the fragment, unlike the VideoLoadAsync used by the other
        // adapters; a new task starts on every bind.
        new ImageLoadAsync(this.context, holder.cover, 100, 100).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, de.thumbPath);
        holder.name.setText(de.fileName);
        holder.size.setText(de.fileSize);
        holder.path.setText(de.srcPath.replace(de.fileName, ""));

        if(de.status) {
            // Alpha 51 of 255 is 20% opacity for the text.
            holder.name.setTextColor(Color.argb(51, 255, 255, 255));
            holder.size.setTextColor(Color.argb(51, 170, 170, 170));
            holder.path.setTextColor(Color.argb(51, 170, 170, 170));
            // SRC_OVER with black at alpha 128 paints a 50% dark layer over the cover.
            holder.cover.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_OVER);
            holder.select.setBackgroundResource(R.drawable.t_mediaseletor_select_focused);
        }else {
            holder.name.setTextColor(Color.argb(255, 255, 255, 255));
            holder.size.setTextColor(Color.argb(255, 170, 170, 170));
            holder.path.setTextColor(Color.argb(255, 170, 170, 170));
            // Mode.DST draws only the image and ignores the filter colour, which clears any
            // dimming a recycled holder carries from a selected item.
            holder.cover.setColorFilter(Color.argb(255, 0, 0, 0), PorterDuff.Mode.DST);
            // Removes the check background a recycled holder may still show.
            holder.select.setBackgroundDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size on each call, so the count follows the caller's list.
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView cover;
        public TextView name;
        public TextView path;
        public TextView size;
        public TextView select;
        
        public ViewHolder(View convertView) {
            super(convertView);
            cover = (ImageView) convertView.findViewById(R.id.cover);
            name = (TextView) convertView.findViewById(R.id.name);
            size = (TextView) convertView.findViewById(R.id.size);
            path = (TextView) convertView.findViewById(R.id.path);
            select = (TextView) convertView.findViewById(R.id.select);
        }
        
    }

}
