/*
 * Shows one snapshot passed in the "data" extra. Its image is loaded into a zoomable PhotoView at
 * display size, and its name and time are shown beneath; tapping the image closes the screen. When
 * the extra is missing, the layout stays blank and nothing is wired up.
 */
package com.mobvista.pp.module.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.async.ImageLoadAsync;
import com.mobvista.pp.async.MediaAsync;
import com.mobvista.pp.module.setting.db.vo.SnopshotEntity;
import com.mobvista.pp.utils.DeviceUtil;
import com.mobvista.pp.view.photoview.PhotoView;

public class SnapshotDetialActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_detail);
        // This is null when the activity was started without the extra, and then all view setup
        // below is skipped.
        SnopshotEntity entity = (SnopshotEntity) getIntent().getSerializableExtra("data");
        if (entity != null) {
            PhotoView src = (PhotoView) findViewById(R.id.src);
            TextView name = (TextView) findViewById(R.id.name);
            TextView time = (TextView) findViewById(R.id.time);
            int with = DeviceUtil.getDisplayWidth(this);
            int height = DeviceUtil.getDisplayHeight(this);
            // Display width and height are given as the target size, and the load of entity.src
            // runs on the shared MediaAsync thread pool rather than the UI thread.
            new ImageLoadAsync(this, src, with, height).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, entity.src);
            name.setText(entity.name);
            time.setText(entity.time);
            src.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnapshotDetialActivity.this.finish();
                }
            });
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
