/*
 * Runs a four-digit PIN keypad as a small state machine. onCreate picks VERIFY when a PIN is
 * stored and NEW otherwise. Each key press goes through onKey, and the fourth digit hands the
 * entry to check, which moves between states or ends the flow. Setting a PIN takes two matching
 * entries, NEW then AGAIN, before it is saved to preferences; changing one first has to pass
 * VERIFY. A wrong PIN in VERIFY clears the entry and, when enabled, takes a front-camera picture
 * that is saved to a file and recorded through SnapshotDBManager.
 */
package com.mobvista.pp.module.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.appssfly.pp.R;
import com.mobvista.pp.Constant;
import com.mobvista.pp.module.MainActivity;
import com.mobvista.pp.module.app.AppService;
import com.mobvista.pp.module.setting.SettingActivity;
import com.mobvista.pp.module.setting.db.SnapshotDBManager;
import com.mobvista.pp.module.setting.db.vo.SnopshotEntity;
import com.mobvista.pp.module.verify.adapter.VerifyKeyboardAdapter;
import com.mobvista.pp.utils.FileOperate;
import com.mobvista.pp.utils.SharedPreferencesUtil;
import com.mobvista.pp.utils.TimeUtil;

import java.util.ArrayList;

/**
 * The PIN keypad. It sets the first PIN, guards the app, unlocks a locked app (extra
 * "packageName") and changes the PIN (extra "state" = State.CHANGE).
 */
public class VerifyKeyboardActivity extends Activity {
    public static final String SP_NAME = "verify";
    public static final String SP_KEY = "pin";
    /**
     * The entry is checked as soon as it reaches this many digits, and further digit presses are
     * ignored.
     */
    static final int PIN_LENGTH = 4;

    /**
     * CHANGE is asked for by callers. VERIFY, NEW and AGAIN are the steps of a flow.
     */
    public enum State {
        VERIFY, NEW, AGAIN, CHANGE
    }

    Context context = this;
    TextView hint;
    TextView pin;
    GridView keyboard;
    State state;
    /**
     * Set once from the intent; decides whether a correct PIN leads on to choosing a new one
     * instead of passing.
     */
    boolean isChange;
    /**
     * Non-null when the keypad guards another app; pass, exit and getLabel then act on that app
     * instead of this one.
     */
    String packageName;
    /**
     * Digits typed so far in the current step, from empty up to PIN_LENGTH characters.
     */
    String input = "";
    /**
     * Kept between the NEW and AGAIN steps so the second entry can be compared with the first.
     */
    String newPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_keyboard);
        hint = (TextView) findViewById(R.id.hint);
        pin = (TextView) findViewById(R.id.pin);
        keyboard = (GridView) findViewById(R.id.keyboard);
        // One element per cell, twelve cells. Cells 0 to 8 show elements 1 to 9.
        ArrayList<Integer> keys = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            keys.add(i);
        }
        keyboard.setAdapter(new VerifyKeyboardAdapter(context, keys));
        keyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onKey(position);
            }
        });

        packageName = getIntent().getStringExtra("packageName");
        // A missing extra gives null, which is not CHANGE, so a plain start only verifies or sets
        // a PIN.
        isChange = getIntent().getSerializableExtra("state") == State.CHANGE;
        // An empty stored PIN, which is also the default when none was saved, means no PIN exists
        // yet, so the flow starts by asking for a new one.
        setState(getPin().length() > 0 ? State.VERIFY : State.NEW);
    }

    String getPin() {
        return (String) SharedPreferencesUtil.getParam(SP_NAME, context, SP_KEY, "");
    }

    void setState(State state) {
        this.state = state;
        if (state == State.VERIFY) {
            hint.setText(getString(isChange ? R.string.verify_current : R.string.verify_input));
        } else if (state == State.NEW) {
            hint.setText(getString(R.string.verify_new));
        } else {
            hint.setText(getString(R.string.verify_again));
        }
        // Every state change clears the digits, so each step starts from an empty entry.
        setInput("");
    }

    void setInput(String input) {
        this.input = input;
        // One dot per digit, so the digits themselves never appear on screen.
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            dots.append('●');
        }
        pin.setText(dots.toString());
    }

    /**
     * Cells 0 to 8 are the digits 1 to 9, cell 9 is Exit, cell 10 is 0 and cell 11 deletes, as
     * VerifyKeyboardAdapter draws them.
     */
    void onKey(int position) {
        if (position == 9) {
            exit();
        } else if (position == 11) {
            if (input.length() > 0) {
                setInput(input.substring(0, input.length() - 1));
            }
        } else if (input.length() < PIN_LENGTH) {
            // Positions map to digits by adding one, so position 4 appends 5; position 10 appends
            // 0. Presses after four digits fall through this guard and do nothing.
            setInput(input + (position == 10 ? 0 : position + 1));
            if (input.length() == PIN_LENGTH) {
                // There is no confirm key: typing 1, 2, 3, 4 calls check("1234") right after the
                // fourth press.
                check(input);
            }
        }
    }

    void check(String entered) {
        switch (state) {
            case VERIFY:
                // The stored PIN is read afresh on each attempt.
                if (entered.equals(getPin())) {
                    if (isChange) {
                        setState(State.NEW);
                    } else {
                        pass();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.verify_wrong), Toast.LENGTH_SHORT).show();
                    setInput("");
                    // The state stays VERIFY, so the next four digits are checked again against
                    // the stored PIN.
                    snapshot();
                }
                break;
            case NEW:
                newPin = entered;
                setState(State.AGAIN);
                break;
            // Covers AGAIN. CHANGE never becomes the state, because onCreate turns it into
            // isChange.
            default:
                if (entered.equals(newPin)) {
                    SharedPreferencesUtil.setParam(SP_NAME, context, SP_KEY, entered);
                    if (isChange) {
                        // When changing, the new PIN is saved and the keypad just closes, back to
                        // whatever started it.
                        finish();
                    } else {
                        pass();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.verify_differ), Toast.LENGTH_SHORT).show();
                    // A mismatch drops the first entry too and starts over at NEW, not AGAIN.
                    setState(State.NEW);
                }
                break;
        }
    }

    /**
     * A locked app is unlocked and comes back to the front when this finishes. Otherwise the menu
     * opens.
     */
    void pass() {
        if (packageName != null) {
            // Only sets AppService's static flag; the menu is not opened for a guarded app.
            AppService.isUnlock = true;
        } else {
            startActivity(new Intent(context, MainActivity.class));
        }
        finish();
    }

    /**
     * Leaving a locked app's keypad goes to the home screen, so the locked app stays hidden.
     */
    void exit() {
        if (packageName != null) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
        }
        finish();
    }

    /**
     * While the setting is on, a wrong PIN takes one picture with the front camera and records
     * it.
     */
    void snapshot() {
        // Defaults to off when the setting was never saved.
        boolean isOpen = (Boolean) SharedPreferencesUtil.getParam(SettingActivity.SETTING_FILE_NAME,
                context, SettingActivity.SETTING_KEY_SNAPSHOT, false);
        if (!isOpen) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Walks camera ids in order and uses the first front-facing one; with no front camera, no
        // picture is taken.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    Camera camera = Camera.open(i);
                    // A detached SurfaceTexture gives the camera a preview target with no visible
                    // view, since takePicture needs a running preview.
                    camera.setPreviewTexture(new SurfaceTexture(0));
                    camera.startPreview();
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            // The camera is released only after the picture has arrived.
                            camera.release();
                            saveSnapshot(BitmapFactory.decodeByteArray(data, 0, data.length));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops after the first front camera, whether or not opening it succeeded.
                return;
            }
        }
    }

    void saveSnapshot(Bitmap bitmap) {
        // decodeByteArray gives null for bytes it cannot decode; such a picture is dropped without
        // a row.
        if (bitmap == null) {
            return;
        }
        long now = System.currentTimeMillis();
        SnopshotEntity entity = new SnopshotEntity();
        entity.name = getLabel();
        entity.time = TimeUtil.getTime(now);
        // The file is named by the millisecond clock value read above, the same value that is
        // formatted into time.
        entity.src = Constant.PATH_SNAPSHOT + "/" + now + ".jpg";
        FileOperate.bitmapToFile(bitmap, entity.src);
        new SnapshotDBManager(context).insert(entity);
    }

    /**
     * The label of the app being unlocked, or this app's.
     */
    String getLabel() {
        PackageManager pm = getPackageManager();
        try {
            String name = packageName != null ? packageName : getPackageName();
            return pm.getApplicationLabel(pm.getApplicationInfo(name, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to packageName as given when no label can be looked up.
            return packageName;
        }
    }
}
