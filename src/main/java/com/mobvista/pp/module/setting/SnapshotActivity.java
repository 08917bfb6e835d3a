/*
 * Lists saved snapshots and lets the user check and delete them. select() reloads the whole list
 * from SnapshotDBManager and rebuilds the adapter. Each entity's status field doubles as its
 * checked flag, so the adapter reads selection straight from the shared list. A long press toggles
 * edit mode: entering checks the pressed row and slides in a bottom bar with delete and cancel,
 * while leaving unchecks every row and slides the bar out. In edit mode the title button
 * alternates between checking and unchecking all rows, and delete removes checked rows from the
 * database and reloads.
 */
package com.mobvista.pp.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.base.activity.TitleActivity;
import com.mobvista.pp.module.setting.adappter.SnapshotAdapter;
import com.mobvista.pp.module.setting.db.SnapshotDBManager;
import com.mobvista.pp.module.setting.db.vo.SnopshotEntity;
import com.mobvista.pp.utils.DeviceUtil;

import java.util.ArrayList;

public class SnapshotActivity extends TitleActivity {
    Context context = this;
    ArrayList<SnopshotEntity> datas;
    ListView listView;
    TextView empty;
    SnapshotAdapter adapter;
    /**
     * True while rows are being checked for deletion; it decides whether a tap toggles a row or
     * opens its detail screen.
     */
    boolean isEidt;

    /**
     * Nulling the adapter makes setSnapshotAdapter build a new one over the reloaded list, because the
     * old adapter still points at the list cleared here.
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
     * Full reload: drops the old list and adapter, queries every row, then rebuilds the list and
     * the empty-state view from the new data.
     */
    void select() {
        clear();
        datas = new SnapshotDBManager(context).selectAll();
        setSnapshotAdapter();
        setEmpty();
    }

    void setSnapshotAdapter() {
        // On an empty load no adapter is created and setEmpty hides the list instead.
        if (datas == null || datas.size() == 0)
            return;
        if (adapter == null) {
            adapter = new SnapshotAdapter(context, datas);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checked rows are gathered first and then deleted one by one by id. Only when at least one
     * was deleted does select() reload, so the list shows just what the database still holds. Edit
     * mode and the bottom bar stay on after a delete.
     */
    void delete() {
        ArrayList<SnopshotEntity> tempDatas = new ArrayList<SnopshotEntity>();
        for (int i = 0; i < datas.size(); i++) {
            SnopshotEntity d = datas.get(i);
            if (d.status) {
                tempDatas.add(d);
            }
        }
        if (tempDatas.size() > 0) {
            for (int i = 0; i < tempDatas.size(); i++) {
                new SnapshotDBManager(context).delete(tempDatas.get(i).id);
            }

            select();
        }
    }

    void setEmpty() {
        if (datas == null || datas.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    LinearLayout bottom;
    boolean isAll;

    void bottomIn() {
        // The visibility check makes repeated calls do nothing, so the slide-in plays only while
        // the bar is hidden; the title's select-all button is shown with it.
        if (bottom.getVisibility() != View.VISIBLE) {
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
            bottom.startAnimation(animation);
            bottom.setVisibility(View.VISIBLE);
            getTitleBar().other.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hiding the bottom bar also leaves edit mode, so taps open details again, and turns select-all
     * off, so the next edit mode starts with a press that checks every row.
     */
    void bottomOut() {
        if (bottom.getVisibility() != View.INVISIBLE) {
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
            bottom.startAnimation(animation);
            bottom.setVisibility(View.INVISIBLE);
            getTitleBar().other.setVisibility(View.GONE);
            getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_off);
            isEidt = false;
            isAll = false;
        }

    }

    /**
     * Marks every row checked so the adapter paints them selected; it returns early when no list
     * has been loaded.
     */
    void all() {
        if (datas == null)
            return;
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).status = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks every row; with a non-empty list the adapter exists, so the notify call is reached
     * only when it is set.
     */
    void allNo() {
        if (datas == null)
            return;
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).status = false;
            adapter.notifyDataSetChanged();
        }
    }

    void initView() {
        getTitleBar().titleText.setText(getString(R.string.setting_histroy));
        getTitleBar().other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode the title button does nothing.
                if (isEidt) {
                    if (isAll) {
                        allNo();
                        getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_off);
                    } else {
                        all();
                        getTitleBar().otherText.setBackgroundResource(R.drawable.title_other_on);
                    }
                    // isAll sets the direction of the next press: false checks every row, true
                    // clears them all.
                    isAll = !isAll;
                }
            }
        });
        empty = (TextView) findViewById(R.id.empty);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles that row's checked flag. Otherwise it opens the
                // detail screen, passing the entity as a Serializable extra under "data".
                if (isEidt) {
                    datas.get(position).status = !datas.get(position).status;
                    adapter.notifyDataSetChanged();
                } else {
                    Intent it = new Intent(context, SnapshotDetialActivity.class);
                    it.putExtra("data", datas.get(position));
                    startActivity(it);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Each long press flips edit mode. Entering also checks the pressed row; leaving
                // clears every check and hides the bar. Returning true consumes the event, so no
                // item click follows.
                isEidt = !isEidt;
                if (isEidt) {
                    DeviceUtil.vibrator((Activity) context);
                    datas.get(position).status = !datas.get(position).status;
                    adapter.notifyDataSetChanged();
                    bottomIn();
                } else {
                    DeviceUtil.vibrator((Activity) context);
                    allNo();
                    bottomOut();
                }
                return true;
            }
        });

        bottom = (LinearLayout) findViewById(R.id.bottom);
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();

            }
        });
        // Cancel unchecks all rows; bottomOut then also ends edit mode and resets select-all.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allNo();
                bottomOut();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first so listView and empty are bound before select() uses them.
        initView();
        select();
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_snapshot;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
