/*
 * Binds a list of AppEntity rows into a RecyclerView and looks up each row's app label and icon
 * through the PackageManager by its packageName. Rows with status true are drawn dimmed, with a
 * focused select mark and the copy button hidden. Other rows are drawn at full opacity with the
 * copy button shown. Tapping copy deletes the row's record through AppDBManager by id; if a record
 * was deleted, it also removes the row from the list and redraws every row. A package that is no
 * longer installed shows an unknown-app label instead of failing.
 */
package com.mobvista.pp.module.app.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.module.app.db.AppDBManager;
import com.mobvista.pp.module.app.db.vo.AppEntity;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder>
{
    static final String TAG = "AppAdapter";
    /**
     * Holds the caller's list by reference, so a removal here also changes the caller's list.
     */
    ArrayList<AppEntity> datas;
    Context context;
    PackageManager packageManager;

    public AppAdapter(Context context, ArrayList<AppEntity> datas)
    {
        this.context = context;
        this.datas = datas;
        packageManager = context.getPackageManager();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        final AppEntity entity = datas.get(i);
        // Captured at bind time. After a removal, notifyDataSetChanged rebinds every row, so each
        // listener gets its new index.
        final int position = i;

        // Set before the package lookup, so a row whose package is gone deletes its own entry.
        viewHolder.copy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppDBManager appDBManager = new AppDBManager(context);
                int count = appDBManager.delete(entity.id);
                // A count of 0 means no record matched the id, so the list stays as it is.
                if (count != 0)
                {
                    datas.remove(position);
                    notifyDataSetChanged();
                }
            }
        });

        try
        {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(entity.packageName, PackageManager.GET_META_DATA);
            CharSequence cs = packageManager.getApplicationLabel(applicationInfo);
            Drawable icon = packageManager.getApplicationIcon(entity.packageName);

            viewHolder.icon.setImageDrawable(icon);
            viewHolder.name.setText(cs);
            viewHolder.path.setText(entity.packageName);

            // Alpha 51 of 255 gives the text 20 percent opacity, and the black filter at alpha 128
            // with SRC_OVER darkens the icon by half.
            if (entity.status)
            {
                viewHolder.name.setTextColor(Color.argb(51, 255, 255, 255));
                viewHolder.path.setTextColor(Color.argb(51, 170, 170, 170));

                viewHolder.icon.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_OVER);
                viewHolder.select.setBackgroundResource(R.drawable.t_mediaseletor_select_focused);
                viewHolder.copy.setVisibility(View.GONE);
            }
            else
            {

                viewHolder.name.setTextColor(Color.argb(255, 255, 255, 255));
                viewHolder.path.setTextColor(Color.argb(255, 170, 170, 170));

                // DST draws the icon unchanged and ignores the filter colour, which removes the
                // dimming left behind by a recycled holder.
                viewHolder.icon.setColorFilter(Color.argb(255, 0, 0, 0), PorterDuff.Mode.DST);
                viewHolder.select.setBackgroundDrawable(null);

                viewHolder.copy.setVisibility(View.VISIBLE);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {

            e.printStackTrace();
            // This path changes only the name and select views, so the icon, text colours and copy
            // visibility keep whatever this holder last showed.
            viewHolder.name.setText(context.getString(R.string.app_unkonw));
            viewHolder.select.setBackgroundResource(R.drawable.t_mediaseletor_select_unfocued);
        }
        // Set again after the try, so the package name appears even when the lookup fails.
        viewHolder.path.setText(entity.packageName);
    }

    @Override
    public int getItemCount()
    {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView icon;
        public TextView name;
        public TextView path;
        public TextView copy;
        public ImageView select;

        public ViewHolder(View view)
        {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            path = (TextView) view.findViewById(R.id.path);
            copy = (TextView) view.findViewById(R.id.copy);
            select = (ImageView) view.findViewById(R.id.select);
        }
    }
}
