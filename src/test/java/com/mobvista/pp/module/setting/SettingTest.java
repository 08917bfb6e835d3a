/*
 * Tests PIN checking and PIN change through VerifyKeyboardActivity, the snapshot taken after a
 * wrong PIN together with its history screens, and SnapshotDBManager's ordering and deletion.
 * Before each test, pin() sets the stored PIN to 1234, and start() builds each activity fully set
 * up and visible. Screens are chained by taking the intent recorded by getNextStartedActivity and
 * building the next activity from it.
 */
package com.mobvista.pp.module.setting;

import static com.mobvista.pp.UserActions.text;
import static com.mobvista.pp.UserActions.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;

import com.appssfly.pp.R;
import com.mobvista.pp.Constant;
import com.mobvista.pp.module.MainActivity;
import com.mobvista.pp.module.setting.db.SnapshotDBManager;
import com.mobvista.pp.module.setting.db.vo.SnopshotEntity;
import com.mobvista.pp.module.verify.VerifyKeyboardActivity;
import com.mobvista.pp.utils.SharedPreferencesUtil;
import com.mobvista.pp.utils.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void pin() {
        // Stored in the "verify" preferences before each test so that a known PIN exists. Both
        // changePin and snapshot depend on 1234 being the current PIN.
        SharedPreferencesUtil.setParam("verify", ctx, "pin", "1234");
    }

    static <T extends Activity> T start(Class<T> c, Intent it) {
        return Robolectric.buildActivity(c, it).setup().visible().get();
    }

    /**
     * dir.list() returns null when the folder does not exist yet, and that case counts as 0.
     */
    static int count(File dir) {
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }

    @Test
    public void changePin() {
        SettingActivity s = start(SettingActivity.class, null);
        s.findViewById(R.id.change_pin).performClick();
        VerifyKeyboardActivity v = start(VerifyKeyboardActivity.class, shadowOf(s).getNextStartedActivity());
        // A wrong PIN during the change shows a toast and clears the entry field to an empty
        // string.
        type(v, "5678");
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", text(v, R.id.pin));
        // The correct old PIN comes first, then the new PIN once. The screen waits for the new PIN
        // to be entered a second time, and only then finishes without starting anything.
        type(type(v, "1234"), "5678");
        assertFalse(v.isFinishing());
        type(v, "5678");
        assertTrue(v.isFinishing());
        assertNull(shadowOf(v).getNextStartedActivity());

        // A keyboard opened with no intent checks against the stored PIN. The old 1234 is now
        // refused, and 5678 opens MainActivity.
        v = type(start(VerifyKeyboardActivity.class, null), "1234");
        assertFalse(v.isFinishing());
        assertNull(shadowOf(v).getNextStartedActivity());
        type(v, "5678");
        assertEquals(MainActivity.class.getName(),
                shadowOf(v).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void snapshot() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // A front-facing camera is registered at index 0 so that the snapshot has a camera to
        // open.
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        File dir = new File(Constant.PATH_SNAPSHOT);
        int before = count(dir);

        start(SettingActivity.class, null).findViewById(R.id.snapshot).performClick();
        // The time is read on both sides of the wrong entry, so the hint may match either value if
        // the clock crosses a TimeUtil boundary in between.
        String t0 = TimeUtil.getTime(System.currentTimeMillis());
        // 0000 is not the stored PIN, and this wrong entry adds exactly one file to the snapshot
        // folder.
        type(start(VerifyKeyboardActivity.class, null), "0000");
        String t1 = TimeUtil.getTime(System.currentTimeMillis());
        assertEquals(before + 1, count(dir));

        SettingActivity s = start(SettingActivity.class, null);
        String hint = text(s, R.id.histroyHint), prefix = s.getString(R.string.setting_histroyHint);
        assertTrue(hint, hint.equals(prefix + t0) || hint.equals(prefix + t1));
        // The time part of the hint, kept to check the detail screen below.
        String time = hint.substring(prefix.length());

        SnapshotActivity h = start(SnapshotActivity.class, null);
        ListView lv = (ListView) h.findViewById(R.id.listView);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent it = shadowOf(h).getNextStartedActivity();
        // The list passes the chosen entry as the Serializable extra "data". Its src is a real
        // file inside the snapshot folder.
        SnopshotEntity e = (SnopshotEntity) it.getSerializableExtra("data");
        assertTrue(new File(e.src).isFile());
        assertEquals(dir, new File(e.src).getParentFile());
        SnapshotDetialActivity d = start(SnapshotDetialActivity.class, it);
        // The detail screen names the app itself, using its application label.
        assertEquals(ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo()).toString(),
                text(d, R.id.name));
        assertEquals(time, text(d, R.id.time));

        // The long press goes straight to the listener, and it brings up the bottom bar that holds
        // delete.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, h.findViewById(R.id.bottom).getVisibility());
        h.findViewById(R.id.delete).performClick();
        assertEquals(View.VISIBLE, h.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
        // After the only entry is deleted, the list is gone, the empty view shows and selectAll
        // returns null.
        assertNull(new SnapshotDBManager(ctx).selectAll());

        // After a second tap on the setting, a wrong PIN leaves the file count at before + 1, and
        // selectLast finds no row.
        s.findViewById(R.id.snapshot).performClick();
        type(start(VerifyKeyboardActivity.class, null), "0000");
        assertEquals(before + 1, count(dir));
        assertNull(new SnapshotDBManager(ctx).selectLast());
    }

    @Test
    public void lastIsNewestAndIdsAreParameters() {
        SnapshotDBManager m = new SnapshotDBManager(ctx);
        // Three rows are inserted in the order a, b, c, and selectLast gives the last one
        // inserted.
        for (String n : new String[]{"a", "b", "c"}) {
            SnopshotEntity e = new SnopshotEntity();
            e.name = n;
            m.insert(e);
        }
        String id = m.selectLast().id;
        assertEquals("c", m.selectLast().name);
        assertEquals(1, m.delete(id));
        // Deleting the same id a second time removes nothing.
        assertEquals(0, m.delete(id));
        assertEquals("b", m.selectLast().name);
        // The id is bound as a value, so the text "0 OR 1 = 1" matches no id and both remaining
        // rows survive.
        assertEquals(0, m.delete("0 OR 1 = 1"));
        assertEquals(2, m.selectAll().size());
    }
}
