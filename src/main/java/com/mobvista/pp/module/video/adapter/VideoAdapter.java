/*
 * Binds DesEntity records to list rows showing a thumbnail, file name, size, parent path and a
 * selection mark. Each bind starts a VideoLoadAsync on the shared MediaAsync pool that loads the
 * thumbnail from thumbPath into the row's cover, passing the hosting fragment along. Rows are
 * reused through the HolderView stored as the view's tag.
 */
package com.mobvista.pp.module.video.adapter;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.async.MediaAsync;
import com.mobvista.pp.async.VideoLoadAsync;
import com.mobvista.pp.base.adapter.BaseAdapter;
import com.mobvista.pp.db.vo.DesEntity;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter{

    Fragment fragment;

    public VideoAdapter(Context context, Fragment fragment, ArrayList<DesEntity> objects) {
        super(context, objects);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView hv = null;
        if(null == convertView) {
            hv = new HolderView();
            convertView = this.inflater.inflate(R.layout.item_video, null);
            hv.cover = (ImageView) convertView.findViewById(R.id.cover);
            hv.size = (TextView) convertView.findViewById(R.id.size);
            hv.name = (TextView) convertView.findViewById(R.id.name);
            hv.path = (TextView) convertView.findViewById(R.id.path);
            hv.select = (TextView) convertView.findViewById(R.id.select);

            convertView.setTag(hv);
        }else {
            hv = (HolderView)convertView.getTag();
        }
        // The cast relies on the list holding DesEntity items, as the constructor's parameter type
        // ensures.
        DesEntity me = (DesEntity)this.objects.get(position);
        // A new task starts on every bind, including each rebind of a recycled row.
        VideoLoadAsync vlac = new VideoLoadAsync(fragment, hv.cover, false);
        vlac.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, me.thumbPath);
        hv.name.setText(me.fileName);
        hv.size.setText(me.fileSize);
        // Removes every occurrence of fileName from srcPath, so "/sdcard/Movies/a.mp4" with name
        // "a.mp4" shows "/sdcard/Movies/"; the name is also removed if it appears in a folder
        // name.
        hv.path.setText(me.srcPath.replace(me.fileName, ""));

        // Both branches set the background, so a recycled row never keeps the previous item's
        // mark.
        if(me.status) {
            hv.select.setBackgroundResource(R.drawable.t_mediaseletor_select_focused);
        }else {
            hv.select.setBackgroundResource(R.drawable.t_mediaseletor_select_unfocued);
        }
        return convertView;
    }
    
    class HolderView {
        ImageView cover;
        TextView name;
        TextView path;
        TextView size;
        TextView select;
    }

}
