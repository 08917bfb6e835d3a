/*
 * Shows every stored note in a ClickableRecyclerView and switches between browsing and an edit
 * mode tracked by isEidt. NoteDBManager.selectAll fills datas, and NoteAdapter holds that same
 * list, so marking a note only means flipping its status and calling notifyDataSetChanged.
 * Entering edit mode slides the bottom bar in and shows NoteActivity's select-all button; leaving
 * it slides the bar out and resets NoteActivity.isAll. Adding and editing both go through
 * NoteAddActivity, and the list is reloaded when that activity returns an Intent.
 */
package com.mobvista.pp.module.note.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.module.note.NoteActivity;
import com.mobvista.pp.module.note.NoteAddActivity;
import com.mobvista.pp.module.note.adapter.NoteAdapter;
import com.mobvista.pp.module.note.db.NoteDBManager;
import com.mobvista.pp.module.note.vo.NoteEntity;
import com.mobvista.pp.utils.DeviceUtil;
import com.mobvista.pp.view.recycler.ClickableRecyclerView;
import com.mobvista.pp.view.recycler.DividerItemDecoration;

import java.util.ArrayList;

/**
 * Lists all notes. A tap opens a note for editing. A long press toggles edit mode, where taps mark
 * notes and the bottom bar offers delete and cancel.
 */
public class NoteFragment extends Fragment {
    static final String TAG = "NoteFragment";
    /**
     * Used for both the add button and a row tap, so onActivityResult handles both cases the same
     * way.
     */
    static final int REQUEST_CODE = 40001;
    Context context;

    ClickableRecyclerView recyclerView;
    NoteAdapter adapter;
    ArrayList<NoteEntity> datas;

    TextView empty;
    TextView add;

    public boolean isEidt;//编辑模式

    LinearLayout bottom;


    /**
     * Drops the list and the adapter so setNoteAdapter builds a new adapter for the reloaded list.
     * The old adapter stays on the recycler view until it is replaced.
     */
    void clear() {
        if (datas != null) {
            datas.clear();
            datas = null;
        }

        if (adapter != null) {
            adapter = null;
        }
    }

    /**
     * Rebuilds the list from the database. clear drops the old list and adapter, so a non-empty
     * result always gets a new adapter. On an empty table selectAll returns null and no adapter is
     * set; setEmpty then hides the recycler view, which still holds the old adapter.
     */
    void select() {
        clear();

        datas = new NoteDBManager(context).selectAll();

        setNoteAdapter();

        setEmpty();
    }

    void setNoteAdapter() {
        if (datas != null && datas.size() > 0) {
            if (adapter == null) {
                adapter = new NoteAdapter(context, datas);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Deletes each marked note by id and then reloads, so datas and the adapter match the table
     * again. Example: with notes 3 and 5 marked out of 3, 4 and 5, two deletes run and the reload
     * leaves only note 4.
     */
    void delete() {
        for (int i = 0; i < datas.size(); i++) {
            NoteDBManager noteDBManager = new NoteDBManager(context);
            NoteEntity entity = datas.get(i);
            if (entity.status) {
                noteDBManager.delete(entity.id);
            }
        }
        select();
    }

    void setEmpty() {
        if (datas == null || datas.size() <= 0) {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The visibility check stops repeated calls from restarting the slide-in animation. Casting
     * context to NoteActivity requires this fragment to be hosted by that activity.
     */
    void bottomIn() {
        if (bottom.getVisibility() != View.VISIBLE) {
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(context,
                    R.anim.push_bottom_in);
            bottom.startAnimation(animation);
            bottom.setVisibility(View.VISIBLE);

            add.setVisibility(View.GONE);
            ((NoteActivity)context).getTitleBar().other.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is where edit mode ends. It clears isEidt and resets NoteActivity's select-all flag and
     * drawable. The visibility guard makes a second call do nothing.
     */
    void bottomOut() {
        if (bottom.getVisibility() != View.INVISIBLE) {
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(context,
                    R.anim.push_bottom_out);
            bottom.startAnimation(animation);
            bottom.setVisibility(View.INVISIBLE);

            add.setVisibility(View.VISIBLE);
            ((NoteActivity)context).getTitleBar().other.setVisibility(View.GONE);
            isEidt = false;
            // Select-all starts off again in the next edit mode.
            ((NoteActivity)context).isAll = false;
            ((NoteActivity)context).getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_off);
        }
    }

    public void all() {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).status = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks datas for null because it also runs right after delete, and removing the last notes
     * makes selectAll return null.
     */
    public void allNo() {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).status = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note, container, false);
        empty = (TextView) view.findViewById(R.id.empty);

        recyclerView = (ClickableRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, int position) {
                // In edit mode a tap only toggles the note's mark. Otherwise the tap opens the
                // note for editing and passes the entity itself as the Intent extra.
                if(isEidt){
                    NoteEntity noteEntity = datas.get(position);
                    noteEntity.status = !noteEntity.status;
                    adapter.notifyDataSetChanged();
                }else {
                    NoteEntity entity = datas.get(position);

                    Intent intent = new Intent(context, NoteAddActivity.class);
                    intent.putExtra(NoteAddFragment.INTENT_NAME, entity);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }

            @Override
            public void onItemLongClick(View itemView, int position) {
                // A long press always toggles the mode. Entering edit mode also marks the pressed
                // note, so it starts out selected; leaving unmarks every note and hides the bar.
                isEidt = !isEidt;

                if (isEidt) {
                    DeviceUtil.vibrator((Activity) context);
                    NoteEntity noteEntity = datas.get(position);
                    noteEntity.status = !noteEntity.status;
                    adapter.notifyDataSetChanged();
                    bottomIn();
                } else {
                    DeviceUtil.vibrator((Activity) context);
                    allNo();
                    bottomOut();
                }
            }
        });

        bottom = (LinearLayout) view.findViewById(R.id.bottom);
        view.findViewById(R.id.restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete removes the marked notes and reloads the list; allNo and bottomOut then
                // leave edit mode.
                delete();
                allNo();
                bottomOut();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allNo();
                bottomOut();
            }
        });

        add = (TextView) view.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoteAddActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        select();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // After a save, NoteAddActivity.back returns an empty Intent. data is null when
                // the activity finishes without a result Intent, so the list reloads only after a
                // possible write.
                if(data != null) {
                    select();
                }
                break;
        }
    }
}
