/*
 * Adapter for a list of DesEntity rows showing a thumbnail, file name, size, containing folder and
 * a selection marker. Rows are recycled through a HolderView stored in the view tag, so the
 * findViewById lookups happen only when a row is first inflated.
 */
package com.mobvista.pp.module.image.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.async.ImageLoadAsync;
import com.mobvista.pp.async.MediaAsync;
import com.mobvista.pp.base.adapter.BaseAdapter;
import com.mobvista.pp.db.vo.DesEntity;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    public ImageAdapter(Context context, ArrayList<DesEntity> objects) {
        super(context, objects);
    }

    class HolderView {
        TextView size;
        TextView name;
        TextView path;
        TextView select;
        ImageView cover;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            // Inflated with a null parent, so the root layout parameters from item_video are not
            // applied against the list.
            view = inflater.inflate(R.layout.item_video, null);
            holderView.cover = (ImageView) view.findViewById(R.id.cover);
            holderView.size = (TextView) view.findViewById(R.id.size);
            holderView.name = (TextView) view.findViewById(R.id.name);
            holderView.path = (TextView) view.findViewById(R.id.path);
            holderView.select = (TextView) view.findViewById(R.id.select);
            view.setTag(holderView);
        } else {
            view = convertView;
            holderView = (HolderView) view.getTag();
        }
        // objects comes from the base adapter and is cast to DesEntity, so the list passed in must
        // hold only DesEntity.
        DesEntity media = (DesEntity) objects.get(position);
        // Starts a new 100x100 thumbnail load on every bind, including for recycled rows, using
        // the shared media executor.
        new ImageLoadAsync(context, holderView.cover, 100, 100).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, media.thumbPath);
        holderView.name.setText(media.fileName);
        holderView.size.setText(media.fileSize);
        // Strip the file name literally to show only the folder path
        holderView.path.setText(media.srcPath.replace(media.fileName, ""));
        // Both branches set a background, so a recycled row never keeps the previous item's
        // marker.
        if (media.status) {
            holderView.select.setBackgroundResource(R.drawable.t_mediaseletor_select_focused);
        } else {
            holderView.select.setBackgroundResource(R.drawable.t_mediaseletor_select_unfocued);
        }
        return view;
    }

}
