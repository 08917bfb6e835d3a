/*
 * Fills note rows in a RecyclerView from a list it holds by reference, the same list NoteFragment
 * edits when it flips each entry's status and calls notifyDataSetChanged. Each row shows the name
 * and the content, a copy button that puts the content on the clipboard, and a marked or unmarked
 * look chosen from status.
 */
package com.mobvista.pp.module.note.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appssfly.pp.R;
import com.mobvista.pp.module.note.vo.NoteEntity;

import java.util.ArrayList;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.ViewHolder> {
    Context context;
    ArrayList<NoteEntity> datas;
    PackageManager packageManager;

    public NoteAdapter(Context context, ArrayList<NoteEntity> datas) {
        this.context = context;
        this.datas = datas;
        packageManager = context.getPackageManager();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_note, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entity is final so the copy listener captures this row's note. Rebinding a recycled
        // holder replaces the listener.
        final NoteEntity entity = datas.get(position);
        holder.name.setText(entity.name);
        holder.content.setTag(R.id.tag_expandable_text_view_reused, new Object());
        holder.content.setText(entity.content);
        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(entity.content);
                Toast.makeText(context, context.getString(R.string.note_toast_copy), Toast.LENGTH_SHORT).show();
            }
        });

        // Holders are recycled, so both branches set every property they touch. Otherwise a marked
        // row's dim colours, hidden copy button and select drawable would carry over to the next
        // note bound into that holder. Marked rows use alpha 51 out of 255, about a fifth of full
        // opacity.
        if(entity.status){
            holder.name.setTextColor(Color.argb(51, 255, 255, 255));
            holder.content.setTextColor(Color.argb(51, 170, 170, 170));
            holder.copy.setVisibility(View.GONE);
            holder.select.setBackgroundResource(R.drawable.t_mediaseletor_select_focused);
        } else {
            holder.name.setTextColor(Color.argb(255, 255, 255, 255));
            holder.content.setTextColor(Color.argb(255, 170, 170, 170));
            holder.copy.setVisibility(View.VISIBLE);
            holder.select.setBackgroundDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the four child views of item_note, looked up once, so binding makes no findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView content;
        public TextView copy;
        public ImageView select;

        public ViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            content = (TextView) itemView.findViewById(R.id.content);
            copy = (TextView) itemView.findViewById(R.id.copy);
            select = (ImageView) itemView.findViewById(R.id.select);
        }
    }
}
