/*
 * Lets the user pick installed apps to lock. onCreateView shows the stored rows at once, slides in
 * the bottom bar and starts getAppList. getAppList runs a background scan that merges installed
 * packages with the database and posts the ordered list to handler, which refills appInfos and
 * refreshes the grid. Taps flip an entry's status, and the ok button turns each marked entry into
 * a locked row through AppDBManager.update before returning to the previous screen. appInfos is
 * shared by the grid, the tap handler and ok.
 */
package com.mobvista.pp.module.app.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.module.app.AppSelectorActivity;
import com.mobvista.pp.module.app.adapter.AppSelectorAdapter;
import com.mobvista.pp.module.app.db.AppDBManager;
import com.mobvista.pp.module.app.db.vo.AppEntity;
import com.mobvista.pp.module.app.utils.AppSortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * application selector interface
 */

public class AppSelectorFragment extends Fragment {

    static final String TAG = "AppSelectorFragment";
    static final int FINISH = 12112;
    Context context;
    /**
     * Starts empty, is replaced in onCreateView by selectAll's result, which may be null, and is
     * then refilled in place by handleMessage.
     */
    ArrayList<AppEntity> appInfos = new ArrayList<>();
    TextView empty;
    GridView gridView;
    AppSelectorAdapter adapter;
    LinearLayout bottom;

    /**
     * Created on the main thread, so FINISH sent from the scan thread is handled there and the
     * adapter and its list are touched only on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FINISH) {
                // selectAll may have left appInfos null; otherwise the existing list is cleared
                // and refilled in place, so the list passed to the adapter earlier is the one the
                // refresh shows.
                if (appInfos == null) {
                    appInfos = new ArrayList<>();
                } else {
                    appInfos.clear();
                }
                appInfos.addAll((ArrayList<AppEntity>) msg.obj);
                setAppSelectorAdapter();
            }
        }
    };

    /**
     * Returns the locked rows, or null for an empty table; the scan uses it to drop locked
     * packages.
     */
    ArrayList<AppEntity> selectLock() {
        AppDBManager manager = new AppDBManager(context);
        return manager.selectAll(AppDBManager.LockType.LOCK);
    }

    /**
     * Returns every stored row, or null for an empty table; used for the first display and to tell
     * known packages from new ones.
     */
    ArrayList<AppEntity> selectAll() {
        AppDBManager manager = new AppDBManager(context);
        return manager.selectAll(AppDBManager.LockType.ALL);
    }

    /**
     * Runs on a worker thread. It lists installed non-system packages except this app, marks
     * packages not yet in the database as new, removes locked ones, and puts new apps first with
     * each group sorted. It then stores the new packages and posts FINISH with that list.
     */
    void getAppList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppEntity> list = new ArrayList<>();
                /*Scan installed applications*/
                ArrayList<AppEntity> installedApps = new ArrayList<>();
                List<PackageInfo> packages = context.getPackageManager()
                        .getInstalledPackages(0);
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo info = packages.get(i);
                    // Only packages without FLAG_SYSTEM are offered, and this app's own package is
                    // skipped.
                    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        AppEntity vo = new AppEntity();
                        if (info.packageName.equals(context.getPackageName())) {
                            continue;
                        }
                        vo.packageName = info.packageName;
                        vo.appName = info.applicationInfo.loadLabel(context
                                .getPackageManager()).toString();
                        vo.lock = 0;
                        // Every scanned app starts as new; the loop below clears isNew for
                        // packages already stored in the database.
                        vo.isNew = true;
                        vo.status = false;
                        Log.d(TAG, "扫描到应用：" + vo.toString());
                        installedApps.add(vo);
                    }
                }
                Log.d(TAG, "扫描到应用个数：" + installedApps.size());
                ArrayList<AppEntity> datas = selectAll();
                // Worked example: installed A, B and C, with A stored at lock 1 and B at lock 0. A
                // and B match here and stop being new, so newApps becomes [C].
                if (datas != null && datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        AppEntity vo = datas.get(i);
                        for (int j = 0; j < installedApps.size(); j++) {
                            AppEntity appEntity = installedApps.get(j);
                            if (vo.packageName.equals(appEntity.packageName)) {
                                appEntity.isNew = false;
                            }
                        }
                    }
                }
                if (datas != null) {
                    Log.d(TAG, "数据库中应用个数：" + datas.size());
                } else {
                    Log.d(TAG, "数据库中应用个数：null");
                }

                /*find new app*/
                ArrayList<AppEntity> newApps = new ArrayList<>();
                for (int i = 0; i < installedApps.size(); i++) {
                    AppEntity vo = installedApps.get(i);
                    if (vo.isNew) {
                        newApps.add(vo);
                    }
                }
                if (newApps != null) {
                    Log.d(TAG, "新应用个数：" + newApps.size());
                } else {
                    Log.d(TAG, "新应用个数：null");
                }

                /*remove locked application*/
                ArrayList<AppEntity> lockedApps = selectLock();
                // Continuing the example, locked A is removed from installedApps, leaving B and C.
                if (lockedApps != null) {
                    if (lockedApps.size() > 0) {
                        for (int j = 0; j < lockedApps.size(); j++) {
                            AppEntity vo = lockedApps.get(j);
                            for (int i = 0; i < installedApps.size(); i++) {
                                AppEntity appEntity = installedApps.get(i);
                                if (vo.packageName.equals(appEntity.packageName)) {
                                    installedApps.remove(i);
                                }
                            }

                        }
                    }
                }
                if (lockedApps != null) {
                    Log.d(TAG, "加锁到应用个数：" + lockedApps.size());
                } else {
                    Log.d(TAG, "加锁到应用个数：null");
                }
                Log.d(TAG, "去掉加锁的应用个数：" + installedApps.size());

                /*remove new apps*/
                if (newApps != null && newApps.size() > 0) {
                    for (int i = 0; i < newApps.size(); i++) {
                        AppEntity vo = newApps.get(i);
                        for (int j = 0; j < installedApps.size(); j++) {
                            AppEntity appEntity = installedApps.get(j);
                            if (vo.packageName.equals(appEntity.packageName)) {
                                installedApps.remove(j);
                            }
                        }
                    }
                }
                Log.d(TAG, "去掉新应用后个数：" + installedApps.size());

                /*sort*/
                Collections.sort(newApps, new AppSortComparator());
                Collections.sort(installedApps, new AppSortComparator());

                list.addAll(newApps);
                list.addAll(installedApps);

                /*save to db*/
                insert(newApps);

                Message ms = Message.obtain();
                ms.what = FINISH;
                ms.obj = list;
                handler.sendMessage(ms);
            }
        }).start();
    }

    void setAppSelectorAdapter() {
        // With no entries only the empty text changes; the grid is not hidden.
        if (appInfos != null && appInfos.size() > 0) {
            if (adapter == null) {
                adapter = new AppSelectorAdapter(context, appInfos);
                gridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }

    void ok() {
        ArrayList<AppEntity> params = new ArrayList<>();
        // Each marked entry gets lock 1; update changes the lock of a stored package, or inserts
        // the entry with its name when the package is missing. Unmarked entries keep whatever lock
        // they had.
        for (int i = 0; i < appInfos.size(); i++) {
            AppEntity vo = appInfos.get(i);
            if (vo.status) {
                vo.lock = 1;
                Log.d(TAG, "勾选的一条数据：" + vo.toString());
                params.add(vo);
                AppDBManager manager = new AppDBManager(context);
                manager.update(vo);
            }
        }
        // The screen closes only if at least one app was marked; otherwise the button does nothing
        // visible. The host must be an AppSelectorActivity for the cast.
        if (params.size() > 0) {
            AppSelectorActivity activity = (AppSelectorActivity) getActivity();
            activity.back();
        }
    }

    void insert(ArrayList<AppEntity> datas) {
        if (datas != null) {
            if (datas.size() > 0) {
                AppDBManager manager = new AppDBManager(context);
                for (int i = 0; i < datas.size(); i++) {
                    // Only the package name is copied, so each stored row has lock 0 and no
                    // appName; ok later sets lock through update, which leaves appName unchanged.
                    AppEntity vo = new AppEntity();
                    Log.d(TAG, "将要插入一条数据：" + vo.toString());
                    vo.packageName = datas.get(i).packageName;
                    manager.insert(vo);
                }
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
        View view = inflater.inflate(R.layout.fragment_app_selector, container, false);
        empty = (TextView) view.findViewById(R.id.empty);
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppEntity vo = appInfos.get(position);
                // Flipping status marks or unmarks the app for ok, and the redraw shows the new
                // mark.
                vo.status = !vo.status;
                adapter.notifyDataSetChanged();
            }
        });

        bottom = (LinearLayout) view.findViewById(R.id.bottom);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
            }
        });
        // The stored rows, locked ones included, are shown at once; the scan's FINISH message
        // later replaces them with the filtered, ordered list.
        appInfos = selectAll();
        setAppSelectorAdapter();
        // The bar slides in once, only when it is not already visible.
        if (bottom.getVisibility() != View.VISIBLE) {
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.
                    loadAnimation(context, R.anim.push_bottom_in);
            bottom.startAnimation(animation);
            bottom.setVisibility(View.VISIBLE);
        }
        // The scan starts after the views exist, since handleMessage uses gridView and empty.
        getAppList();
        return view;
    }
}
