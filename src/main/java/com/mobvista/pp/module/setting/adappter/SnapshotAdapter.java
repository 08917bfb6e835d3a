/*
 * List adapter for snapshot rows. It reuses recycled row views through a holder kept in the view
 * tag and starts a 100x100 async thumbnail load on each bind. Each row is styled by the entity's
 * status flag: checked rows get faded text, a half-black overlay on the cover and a selection
 * mark.
 */
package com.mobvista.pp.module.setting.adappter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.async.ImageLoadAsync;
import com.mobvista.pp.async.MediaAsync;
import com.mobvista.pp.base.adapter.BaseAdapter;
import com.mobvista.pp.module.setting.db.vo.SnopshotEntity;

import java.util.ArrayList;

public class SnapshotAdapter extends BaseAdapter {
    public SnapshotAdapter(Context context, ArrayList<? extends Object> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // Views are looked up once per inflated row and cached in the tag, so a recycled row skips
        // findViewById.
        if (convertView == null) {
            holder = new HolderView();

            convertView = inflater.inflate(R.layout.item_setting_snapshot, null);

            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.select = (ImageView) convertView.findViewById(R.id.select);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        SnopshotEntity entity = (SnopshotEntity) objects.get(position);

        // A load starts on every bind, including the rebinds caused by notifyDataSetChanged.
        new ImageLoadAsync(context, holder.cover, 100, 100).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, entity.src);
        holder.name.setText(entity.name);
        holder.time.setText(entity.time);

        // Both branches set every styled property, so a recycled row never keeps the previous
        // row's checked look.
        if (entity.status) {
            holder.name.setTextColor(Color.argb(0X33, 0XFF, 0XFF, 0XFF));
            holder.time.setTextColor(Color.argb(0X33, 0XAA, 0XAA, 0XAA));
            // Black at alpha 0x80 drawn SRC_OVER darkens the cover by about half.
            holder.cover.setColorFilter(Color.argb(0X80, 0X00, 0X00, 0X00), PorterDuff.Mode.SRC_OVER);
            holder.select.setBackgroundResource(R.drawable.t_mediaseletor_select_focused);
        } else {
            holder.name.setTextColor(Color.argb(0XFF, 0XFF, 0XFF, 0XFF));
            holder.time.setTextColor(Color.argb(0XFF, 0XAA, 0XAA, 0XAA));
            // DST mode keeps the image pixels and ignores the filter color, which clears the dim
            // from a recycled row.
            holder.cover.setColorFilter(Color.BLACK, PorterDuff.Mode.DST);
            holder.select.setBackgroundDrawable(null);
        }

        return convertView;
    }

    /**
     * Caches the four row views so each bind only sets content and style.
     */
    class HolderView {
        ImageView cover;
        TextView name, time;
        ImageView select;

    }

}
