/*
 * Builds the main menu. onCreate wires each row to start its screen and starts AppService, using
 * the foreground form on Android O and later. onResume refreshes the four last-opened times each
 * time the menu comes back into view. The times are read from each screen's own preferences file
 * and key, so this screen only reads what those screens write.
 */
package com.mobvista.pp.module;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.base.activity.TitleActivity;
import com.mobvista.pp.module.app.AppActivity;
import com.mobvista.pp.module.app.AppService;
import com.mobvista.pp.module.image.ImageActivity;
import com.mobvista.pp.module.note.NoteActivity;
import com.mobvista.pp.module.setting.SettingActivity;
import com.mobvista.pp.module.video.VideoActivity;
import com.mobvista.pp.utils.SharedPreferencesUtil;
import com.mobvista.pp.utils.TimeUtil;

/**
 * The menu shown after the PIN gate. Each of the first four entries shows when its screen was
 * last opened.
 */
public class MainActivity extends TitleActivity {

    /**
     * The package AppService last saw in front.
     */
    public static String lastApp;

    @Override
    protected int getResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().titleText.setText(getString(R.string.app_name));
        setEntry(R.id.image, ImageActivity.class);
        setEntry(R.id.video, VideoActivity.class);
        setEntry(R.id.app, AppActivity.class);
        setEntry(R.id.note, NoteActivity.class);
        // The setting row opens its screen like the others but gets no time label in onResume.
        setEntry(R.id.setting, SettingActivity.class);

        // AppService calls startForeground itself from O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, AppService.class));
        } else {
            startService(new Intent(this, AppService.class));
        }
    }

    /**
     * The target class is captured by the listener, so each click builds a fresh Intent for that
     * screen.
     */
    void setEntry(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * Shows the time stored by the screen's onResume, or nothing when it was never opened.
     */
    void setTime(int id, String spName, String spKey) {
        // Defaults to 0L, which stands for never opened; a stored or default 0 gives an empty
        // label instead of a formatted time.
        long time = (Long) SharedPreferencesUtil.getParam(spName, this, spKey, 0L);
        ((TextView) findViewById(id)).setText(time > 0 ? TimeUtil.getTime(time) : "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so coming back from a screen shows the time
        // that screen just stored.
        setTime(R.id.image_time, ImageActivity.SP_NAME, ImageActivity.SP_KEY);
        setTime(R.id.video_time, VideoActivity.SP_NAME, VideoActivity.SP_KEY);
        setTime(R.id.app_time, AppActivity.SP_NAME, AppActivity.SP_KEY);
        setTime(R.id.note_time, NoteActivity.SP_NAME, NoteActivity.SP_KEY);
    }
}
