/*
 * Binds MediaEntity items to grid cells in one of two modes fixed at construction. Bucket mode
 * shows a folder with its name and size value and hides the selection mark. The other mode shows a
 * single video, dimmed with a check background when its status is set. Both modes start a
 * VideoLoadAsync on the shared MediaAsync pool that loads the cover from the entity's url, and
 * cells are reused through the HolderView kept as the view's tag.
 */
package com.mobvista.pp.module.video.adapter;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.async.MediaAsync;
import com.mobvista.pp.async.VideoLoadAsync;
import com.mobvista.pp.base.adapter.BaseAdapter;
import com.mobvista.pp.base.vo.MediaEntity;
import com.mobvista.pp.module.video.fragment.VideoSelectorFragment;

import java.util.ArrayList;

public class VideoSelectorAdapter extends BaseAdapter{

    /**
     * Fixed for the adapter's lifetime, so a recycled cell always comes from the same mode and the
     * bucket branch has no dimming to undo.
     */
    VideoSelectorFragment.VideoSelector type;
    Fragment fragment;
    
    public VideoSelectorAdapter(Context context, Fragment fragment, ArrayList<MediaEntity> objects, VideoSelectorFragment.VideoSelector type) {
        super(context, objects);
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView hv = null;
        if(null == convertView) {
            hv = new HolderView();
            convertView = this.inflater.inflate(R.layout.item_video_selector, null);
            hv.cover = (ImageView) convertView.findViewById(R.id.cover);
            hv.select = (ImageView) convertView.findViewById(R.id.select);
            hv.name = (TextView) convertView.findViewById(R.id.name);
            hv.num = (TextView) convertView.findViewById(R.id.num);

            convertView.setTag(hv);
        }else {
            hv = (HolderView)convertView.getTag();
        }
        MediaEntity me = (MediaEntity)this.objects.get(position);
        VideoLoadAsync vlac = new VideoLoadAsync(this.fragment, hv.cover, false);
        // A new task starts on every bind, including each rebind of a recycled cell.
        vlac.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, me.url);
        if(this.type == VideoSelectorFragment.VideoSelector.bucket) {
            // GONE also removes the mark's space from the cell layout.
            hv.select.setVisibility(View.GONE);
            
            hv.name.setText(me.name);
            hv.num.setText(String.valueOf(me.size));
        }else {
            // Both branches set colours, filter and background, so a recycled cell shows only the
            // current item's selection state.
            if(me.status) {
                hv.name.setTextColor(Color.argb(51, 255, 255, 255));
                hv.num.setTextColor(Color.argb(51, 170, 170, 170));
                // Black at alpha 128 with SRC_OVER darkens the cover by half; the DST filter in
                // the else branch draws the image unchanged.
                hv.cover.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_OVER);
                hv.select.setBackgroundResource(R.drawable.t_mediaseletor_select_focused);
            }else {
                hv.name.setTextColor(Color.argb(255, 255, 255, 255));
                hv.num.setTextColor(Color.argb(255, 170, 170, 170));
                hv.cover.setColorFilter(Color.argb(255, 0, 0, 0), PorterDuff.Mode.DST);
                hv.select.setBackgroundDrawable(null);
            }
            hv.select.setVisibility(View.VISIBLE);
            // A video cell shows its name and folder path; a folder keeps its size set above.
            hv.name.setText(me.name);
            // In this mode the num field holds the bucket path returned by getBucketPath, not a
            // number.
            hv.num.setText(me.getBucketPath());
        }
        return convertView;
    }
    
    class HolderView {
        ImageView cover;
        ImageView select;
        TextView name;
        TextView num;
    }

}
