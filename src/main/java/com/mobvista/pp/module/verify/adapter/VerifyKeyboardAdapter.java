/*
 * Fills a keypad grid where positions 0 to 8 show digits read from the backing list, 9 an exit
 * label, 10 a zero and 11 a delete icon. Every digit cell draws the same background drawable,
 * converted to a bitmap and turned by a random multiple of 90 degrees, so the keys look different
 * on each bind. Recycled views are reset to a common state before the position's case applies its
 * own text, size and image.
 */
package com.mobvista.pp.module.verify.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.base.adapter.BaseAdapter;
import com.mobvista.pp.utils.BitmapDrawableUtil;

import java.util.ArrayList;
import java.util.Random;

public class VerifyKeyboardAdapter extends BaseAdapter{

    public VerifyKeyboardAdapter(Context context, ArrayList<? extends Object> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if(null == convertView) {
            convertView = inflater.inflate(R.layout.item_verify_keyboard, null);
            vh = new ViewHolder();
            vh.key = (ImageView)convertView.findViewById(R.id.key);
            vh.text = (TextView)convertView.findViewById(R.id.text);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder)convertView.getTag();
        }
        // A new Random and bitmap are made on every call; offset is 0, 90, 180 or 270, so nextInt
        // returning 2 gives 180 degrees. The bitmap is built even for cells 9 and 11, which do not
        // show it.
        Random r = new Random();
        int offset = 90 * r.nextInt(4);
        Drawable d = this.context.getResources().getDrawable(R.drawable.verify_key_bg);
        Bitmap bit = BitmapDrawableUtil.drawableToBitmap(d);
        bit = BitmapDrawableUtil.rotateBitmap(offset, bit);
        // A recycled view may come from any other cell, so the layout's text, size and key are
        // restored before each case sets its own.
        vh.text.setText(R.string.delete);
        vh.text.setTextSize(28);
        vh.key.setImageDrawable(null);
        // Sets the key to 72 dp in pixels, so at density 2.0 it is 144 px square; the layout
        // params object travels with a recycled view, so this undoes the small size cell 11 writes
        // into it.
        vh.key.getLayoutParams().width = vh.key.getLayoutParams().height = (int) (72 * context.getResources().getDisplayMetrics().density);
        switch(position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Reads the list at position + 1, so entry 0 is never shown and position 8 reads
                // index 9; the list needs at least 10 entries or get throws
                // IndexOutOfBoundsException.
                vh.text.setText(String.valueOf(this.objects.get(position + 1)));
                vh.key.setImageBitmap(bit);
                break;
            case 9:
                vh.text.setText("Exit");
                vh.text.setTextSize(30);
                break;
            case 10:
                vh.text.setText("0");
                vh.key.setImageBitmap(bit);
                break;
            case 11:
                vh.key.setImageResource(R.drawable.verify_key_delete);
                // The cast requires the key's parent in item_verify_keyboard to be a
                // RelativeLayout; 64 and 55 are raw pixels, not scaled by density like the 72 dp
                // size above.
                RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams)vh.key.getLayoutParams();
                ll.width = 64;
                ll.height = 55;
                break;
        }
        return convertView;
    }
    
    class ViewHolder {
        ImageView key;
        TextView text;
    }

}
