/*
 * Supplies rows for a list view from the AppEntity items held by BaseAdapter, and keeps a
 * HolderView as each row's tag so rows can be reused. Each row gets its app's icon and label from
 * the PackageManager. Status true draws the row dimmed with the focused select mark, and false
 * draws it at full opacity with no mark. A package that cannot be found shows the unknown-app
 * label and the unfocused mark.
 */
package com.mobvista.pp.module.app.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.base.adapter.BaseAdapter;
import com.mobvista.pp.module.app.db.vo.AppEntity;

import java.util.ArrayList;

public class AppSelectorAdapter extends BaseAdapter
{
    PackageManager packageManager;
    public AppSelectorAdapter(Context context, ArrayList<AppEntity> list)
    {
        super(context, list);
        packageManager = context.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        HolderView holderView = null;
        View layout = null;
        // A new row is inflated only when there is none to reuse; the holder keeps its three
        // views, so findViewById runs only once per row.
        if (convertView == null)
        {
            holderView = new HolderView();
            // Inflated with a null parent, so no parent layout params are applied to the XML root.
            layout = inflater.inflate(R.layout.item_app_selector,
                    null);
            holderView.cover = (ImageView) layout
                    .findViewById(R.id.cover);
            holderView.name = (TextView) layout
                    .findViewById(R.id.name);
            holderView.select = (TextView) layout
                    .findViewById(R.id.select);
            layout.setTag(holderView);
        }
        else
        {
            holderView = (HolderView) convertView.getTag();
            layout = convertView;
        }
        // objects and inflater come from BaseAdapter, and the cast expects every item to be an
        // AppEntity.
        final AppEntity entity = (AppEntity) objects.get(position);

        try
        {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(entity.packageName, PackageManager.GET_META_DATA);
            CharSequence cs = packageManager.getApplicationLabel(applicationInfo);
            Drawable icon = packageManager.getApplicationIcon(entity.packageName);

            holderView.cover.setImageDrawable(icon);
            if (entity.isNew){
                holderView.name.setText(cs);
            }else {
                holderView.name.setText(cs);
            }

            // Example: an entity with status true shows its label at alpha 51 and its icon under a
            // half-black overlay.
            if (entity.status)
            {
                holderView.name.setTextColor(Color.argb(51, 255, 255, 255));
                holderView.cover.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_OVER);
                holderView.select.setBackgroundResource(R.drawable.t_mediaseletor_select_focused);
            }
            else
            {
                holderView.name.setTextColor(Color.argb(255, 255, 255, 255));
                // DST at full alpha draws the icon as it is, undoing any dimming left from a
                // reused row.
                holderView.cover.setColorFilter(Color.argb(255, 0, 0, 0), PorterDuff.Mode.DST);
                holderView.select.setBackgroundDrawable(null);
            }
        } catch (PackageManager.NameNotFoundException e){

            e.printStackTrace();
            // Only the label and the mark change here; the cover keeps whatever the reused row
            // last showed.
            holderView.name.setText(context.getString(R.string.app_unkonw));
            holderView.select.setBackgroundResource(R.drawable.t_mediaseletor_select_unfocued);
        }
        return layout;
    }

    class HolderView
    {
        ImageView cover;
        TextView name;
        TextView select;

    }
}
