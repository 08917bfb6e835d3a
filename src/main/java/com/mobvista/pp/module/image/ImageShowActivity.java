/*
 * Full-screen pager that shows the DesEntity list passed in the "data" extra, one PhotoView per
 * entry, opening at the "index" extra (default 0). init builds the views before initView lays out
 * the screen, and the adapter is attached only when that list exists. Each page, as it is created,
 * calls FileOperate.repairFile with the entry's desPath and headPath and then loads desPath at
 * display size on the shared media executor. When the page is removed, it calls
 * FileOperate.destroyFileHead on the same desPath, so those two calls bracket the time a page is
 * live.
 */
package com.mobvista.pp.module.image;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.async.ImageLoadAsync;
import com.mobvista.pp.async.MediaAsync;
import com.mobvista.pp.db.vo.DesEntity;
import com.mobvista.pp.utils.DeviceUtil;
import com.mobvista.pp.utils.FileOperate;
import com.mobvista.pp.view.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

public class ImageShowActivity extends Activity {
    static final String TAG = "ImageShowActivity";
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
    }

    TextView empty;
    ViewPager viewPager;
    ShowViewPagerAdapter adapter;

    /**
     * If the extra was missing or empty, views stays null and no adapter is set, which leaves the
     * pager with nothing to show.
     */
    void setShowAdapter() {
        if (views != null) {
            adapter = new ShowViewPagerAdapter();
            viewPager.setAdapter(adapter);
        }
    }

    void init() {
        // Builds one PhotoView per entity, so views and datas share indexes; the adapter relies on
        // position i in one matching position i in the other.
        datas = (ArrayList<DesEntity>) getIntent().getSerializableExtra("data");
        if (datas != null && datas.size() > 0) {
            views = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                PhotoView view = new PhotoView(context);
                views.add(view);
            }
        }
    }

    void initView() {
        setContentView(R.layout.fragment_image_show);
        empty = (TextView) findViewById(R.id.empty);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setShowAdapter();
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    ArrayList<PhotoView> views;
    ArrayList<DesEntity> datas;

    class ShowViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DesEntity desEntity = datas.get(position);
            try {
                // Exceptions from the file step are only printed, and the image load still runs
                // afterward.
                FileOperate.repairFile(new File(desEntity.desPath), new File(desEntity.headPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            PhotoView view = views.get(position);
            int width = DeviceUtil.getDisplayWidth(context);
            int height = DeviceUtil.getDisplayHeight(context);
            // Loads at the full screen size from DeviceUtil, for example 1080x1920, rather than
            // the 100x100 used for thumbnails in the list adapters.
            new ImageLoadAsync(context, view, width, height).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, desEntity.desPath);
            container.addView(view);
            // Returns the PhotoView itself as the page key, which is why isViewFromObject can
            // compare by identity.
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            DesEntity desEntity = datas.get(position);
            try {
                FileOperate.destroyFileHead(new File(desEntity.desPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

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
