/*
 * Settings screen with a snapshot on/off switch, a line showing when the latest snapshot was
 * taken, and links to PIN change and snapshot history. onCreate first loads state: the saved
 * switch value from the "setting" preferences and the last snapshot row from SnapshotDBManager. It
 * then binds views and click listeners, and finally renders both labels from that state. Tapping
 * the snapshot row flips the flag, writes it back to preferences and redraws its label, so the
 * stored value and the screen stay in step.
 */
package com.mobvista.pp.module.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.base.activity.TitleActivity;
import com.mobvista.pp.module.setting.db.SnapshotDBManager;
import com.mobvista.pp.module.setting.db.vo.SnopshotEntity;
import com.mobvista.pp.module.verify.VerifyKeyboardActivity;
import com.mobvista.pp.utils.SharedPreferencesUtil;

public class SettingActivity extends TitleActivity {
    /**
     * Public constants naming the preferences file and the key that hold the snapshot switch.
     */
    public static final String SETTING_FILE_NAME = "setting";
    public static final String SETTING_KEY_SNAPSHOT = "snapshot";
    Context context = this;
    boolean isSeleted;
    TextView snapshotText;
    SnopshotEntity entity;

    /**
     * Shows the history hint followed by the last snapshot's time, or the empty-history text when
     * no snapshot exists. It runs only from onCreate, so the text shows the database as it was
     * when the screen was created.
     */
    void setHistroyLast() {
        if (entity != null)
            ((TextView) findViewById(R.id.histroyHint)).setText(getString(R.string.setting_histroyHint) + entity.time);
        else
            ((TextView) findViewById(R.id.histroyHint)).setText(getString(R.string.snapshot_empty));
    }

    void setSnapshotSeleteView() {
        // The open label is shown when isSeleted is true and the close label when it is false;
        // snapshotText must already be bound.
        if (isSeleted) {
            snapshotText.setText(getString(R.string.setting_snapshot_open));
        } else {
            snapshotText.setText(getString(R.string.setting_snapshot_close));
        }

    }

    void init() {
        // The false default gives the value type; with nothing saved the switch starts off.
        isSeleted = (Boolean) SharedPreferencesUtil.getParam(SETTING_FILE_NAME, context, SETTING_KEY_SNAPSHOT, false);
        // A null result means no snapshot yet and makes setHistroyLast show the empty text.
        entity = new SnapshotDBManager(context).selectLast();
    }

    void initView() {
        getTitleBar().titleText.setText(getString(R.string.setting));
        findViewById(R.id.change_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, VerifyKeyboardActivity.class);
                // The CHANGE enum constant travels as a Serializable extra under "state" for
                // VerifyKeyboardActivity to read.
                it.putExtra("state", VerifyKeyboardActivity.State.CHANGE);
                startActivity(it);
            }
        });
        findViewById(R.id.snapshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSeleted = !isSeleted;
                // Persisted on every tap, so leaving the screen keeps the new value.
                SharedPreferencesUtil.setParam(SETTING_FILE_NAME, context, SETTING_KEY_SNAPSHOT, isSeleted);
                setSnapshotSeleteView();
            }
        });

        findViewById(R.id.histroy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, SnapshotActivity.class);
                startActivity(it);
            }
        });

        // Bound here because setSnapshotSeleteView, called next in onCreate, dereferences
        // snapshotText.
        snapshotText = (TextView) findViewById(R.id.snapshotText);
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.banner_container);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: state is loaded before views are bound, and both labels are rendered last
        // because they read fields set by these two calls.
        init();
        initView();
        setSnapshotSeleteView();
        setHistroyLast();
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_setting;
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
