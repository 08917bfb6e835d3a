/*
 * Grid adapter over MediaEntity with two display modes chosen by the
 * ImageSelectorFragment.ImageSeletor value given at construction. In bucket mode each cell shows a
 * cover, a name and a count with no selection marker; in any other mode it shows the cover with a
 * selection overlay and hides the name block. Cells are recycled through a HolderView kept in the
 * view tag.
 */
package com.mobvista.pp.module.image.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.async.ImageLoadAsync;
import com.mobvista.pp.async.MediaAsync;
import com.mobvista.pp.base.adapter.BaseAdapter;
import com.mobvista.pp.base.vo.MediaEntity;
import com.mobvista.pp.module.image.fragment.ImageSelectorFragment;

import java.util.ArrayList;

public class ImageSeletorAdapter extends BaseAdapter {

    /**
     * Fixed for the adapter's lifetime; every cell is drawn in the same mode.
     */
    ImageSelectorFragment.ImageSeletor type;

    public ImageSeletorAdapter(Context context, ArrayList<MediaEntity> objects, ImageSelectorFragment.ImageSeletor type) {
        super(context, objects);
        this.type = type;
    }

    class HolderView {
        ImageView cover;
        TextView name;
        TextView num;
        ImageView select;
        LinearLayout name_parent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            view = inflater.inflate(R.layout.item_image_selector, null);
            holderView.cover = (ImageView) view.findViewById(R.id.cover);
            holderView.select = (ImageView) view.findViewById(R.id.select);
            holderView.name_parent = (LinearLayout) view.findViewById(R.id.name_parent);
            holderView.name = (TextView) view.findViewById(R.id.name);
            holderView.num = (TextView) view.findViewById(R.id.num);
            view.setTag(holderView);
        } else {
            view = convertView;
            holderView = (HolderView) view.getTag();
        }
        MediaEntity media = (MediaEntity) objects.get(position);
        // Each bind starts a 100x100 load of media.url on the shared media executor.
        new ImageLoadAsync(context, holderView.cover, 100, 100).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, media.url);
        // Each branch sets the visibility of both name_parent and select, because a recycled cell
        // may have been shown in the other layout.
        if (type == ImageSelectorFragment.ImageSeletor.bucket) {
            holderView.name_parent.setVisibility(View.VISIBLE);
            holderView.select.setVisibility(View.GONE);
            holderView.name.setText(media.name);
            // String.valueOf turns the count into text, so TextView displays it as characters
            // instead of looking it up as a resource id.
            holderView.num.setText(String.valueOf(media.size));
        } else {
            if (media.status) {
                // Selected images are dimmed by a black overlay at alpha 128, about half opacity,
                // and show the focused marker.
                holderView.cover.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_OVER);
                holderView.select.setBackgroundResource(R.drawable.t_mediaseletor_select_focused);
            } else {
                // DST mode keeps the image as drawn, undoing the dim left on a reused cell, and
                // the marker background is cleared.
                holderView.cover.setColorFilter(Color.BLACK, PorterDuff.Mode.DST);
                holderView.select.setBackgroundDrawable(null);
            }
            holderView.name_parent.setVisibility(View.GONE);
            holderView.select.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
