/*
 * Shows the apps stored as locked and lets the user unlock them. select reloads the locked rows
 * from AppDBManager, rebinds the RecyclerView and toggles the empty text. A long press enters an
 * edit mode where taps flip each entry's status, and the restore button deletes the marked rows
 * and reloads. The bottom bar, the add button and the host activity's title-bar control switch
 * together through bottomIn and bottomOut. The add button opens AppSelectorActivity, and a
 * returned result triggers another select.
 */
package com.mobvista.pp.module.app.fragment;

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
import com.mobvista.pp.module.app.AppActivity;
import com.mobvista.pp.module.app.AppSelectorActivity;
import com.mobvista.pp.module.app.adapter.AppAdapter;
import com.mobvista.pp.module.app.db.AppDBManager;
import com.mobvista.pp.module.app.db.vo.AppEntity;
import com.mobvista.pp.utils.DeviceUtil;
import com.mobvista.pp.view.recycler.ClickableRecyclerView;
import com.mobvista.pp.view.recycler.DividerItemDecoration;

import java.util.ArrayList;

/**
 * App main interface
 */

public class AppFragment extends Fragment {

    static final String TAG = "AppFragment";
    static final int REQUEST_CODE = 10001;
    /**
     * Set in onCreate from getActivity, so it is the host activity; bottomIn and bottomOut cast it
     * to AppActivity, and the vibrator calls cast it to Activity.
     */
    Context context;
    TextView empty;
    ClickableRecyclerView recyclerView;
    ArrayList<AppEntity> datas;
    AppAdapter adapter;

    /**
     * True while edit mode is on; taps change selections only then, and bottomOut resets it.
     */
    public boolean isEidt;
    TextView add;
    LinearLayout bottom;

    /**
     * Dropping the adapter matters because select replaces datas with a new list: setAppAdapter
     * then builds a fresh AppAdapter on that list instead of notifying one bound to the old list.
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

    void select() {
        clear();
        // selectAll gives null for an empty table and an empty list when no row is locked; both
        // count as nothing to show.
        datas = new AppDBManager(context).selectAll(AppDBManager.LockType.LOCK);
        setAppAdapter();
        setEmpty();
        // With nothing locked there is nothing to edit, so edit mode and the bottom bar are
        // closed.
        if (datas == null || datas.size() <= 0) {
            bottomOut();
        }
    }

    void setAppAdapter() {

        // A null or empty list leaves the RecyclerView as it is; setEmpty hides the RecyclerView
        // in that case.
        if (datas != null && datas.size() > 0) {
            if (adapter == null) {
                adapter = new AppAdapter(context, datas);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    void delete() {
        // Each entry marked by status is deleted by its row id, which removes its lock record, and
        // unmarked entries stay; for example, with three entries and the second marked, only that
        // id is deleted and select shows the other two.
        for (int i = 0; i < datas.size(); i++) {
            AppDBManager manager = new AppDBManager(context);
            AppEntity vo = datas.get(i);
            if (vo.status) {
                manager.delete(vo.id);
            }
        }
        select();
    }

    void setEmpty() {
        if (datas != null && datas.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    void bottomIn() {
        // The visibility check keeps a repeated call from replaying the slide-in animation.
        if (bottom.getVisibility() != View.VISIBLE) {
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(
                    context, R.anim.push_bottom_in);
            bottom.startAnimation(animation);
            bottom.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
            AppActivity activity = (AppActivity) context;
            activity.getTitleBar().other.setVisibility(View.VISIBLE);
        }
    }

    void bottomOut() {
        // Hides with INVISIBLE so the bar keeps its layout space; the guard skips a bar that is
        // already INVISIBLE, so calling this again does not replay the animation.
        if (bottom.getVisibility() != View.INVISIBLE) {
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.
                    loadAnimation(context, R.anim.push_bottom_out);
            bottom.startAnimation(animation);
            bottom.setVisibility(View.INVISIBLE);
            add.setVisibility(View.VISIBLE);
            AppActivity activity = (AppActivity) context;
            activity.getTitleBar().other.setVisibility(View.GONE);
            isEidt = false;
            // Select-all starts off again in the next edit mode.
            activity.isAll = false;
            activity.getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_off);
        }
    }

    /**
     * Sets status on every loaded entry and redraws; with no list it does nothing.
     */
    public void all() {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                AppEntity vo = datas.get(i);
                vo.status = true;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void allNo() {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                AppEntity vo = datas.get(i);
                vo.status = false;
            }
            if (adapter != null) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app, container, false);
        empty = (TextView) view.findViewById(R.id.empty);
        recyclerView = (ClickableRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isEidt) {
                    AppEntity vo = datas.get(position);
                    vo.status = !vo.status;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press toggles edit mode: entering also flips the pressed entry so it
                // becomes the first selection, and leaving clears all selections and hides the
                // bar.
                isEidt = !isEidt;
                if (isEidt) {
                    DeviceUtil.vibrator((Activity) context);
                    AppEntity vo = datas.get(position);
                    vo.status = !vo.status;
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
                // delete reloads datas from the database, so the following allNo only clears
                // status on the fresh entries, and bottomOut then closes edit mode even when
                // locked apps remain.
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
                Intent intent = new Intent(context, AppSelectorActivity.class);
                // The request code lets onActivityResult tell this result apart from others.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        // Loading here fills the list each time the view is created.
        select();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // A result without an Intent leaves the list as it was.
            if (data != null) {
                select();
            }
        }
    }
}
