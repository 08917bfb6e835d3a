/*
 * Tests the launcher's PIN keypad and main menu under Robolectric, using UserActions.type to tap
 * keypad cells and UserActions.text to read labels. Each check then reads the hint text, the
 * latest toast, or the next activity or service recorded on the activity's shadow. In the first
 * test, the PIN saved by the first gate instance is what the second instance checks. The menu test
 * saves a note timestamp in shared preferences before building MainActivity.
 */
package com.mobvista.pp;

import static com.mobvista.pp.UserActions.text;
import static com.mobvista.pp.UserActions.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.appssfly.pp.R;
import com.mobvista.pp.module.MainActivity;
import com.mobvista.pp.module.app.AppActivity;
import com.mobvista.pp.module.app.AppService;
import com.mobvista.pp.module.image.ImageActivity;
import com.mobvista.pp.module.note.NoteActivity;
import com.mobvista.pp.module.setting.SettingActivity;
import com.mobvista.pp.module.verify.VerifyKeyboardActivity;
import com.mobvista.pp.module.video.VideoActivity;
import com.mobvista.pp.utils.SharedPreferencesUtil;
import com.mobvista.pp.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 1: the launcher keypad sets a PIN, guards the menu, and the menu opens every screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GateTest {

    @Test
    public void firstRunSetsPinThenGateChecksIt() {
        Activity gate = Robolectric.buildActivity(VerifyKeyboardActivity.class).setup().get();
        assertEquals(gate.getString(R.string.verify_new), text(gate, R.id.hint));
        // The grid holds twelve cells; type maps digits 1–9 to cells 0–8, Exit to cell 9 and 0 to
        // cell 10.
        assertEquals(12, ((GridView) gate.findViewById(R.id.keyboard)).getCount());
        type(gate, "12");
        // Each typed digit shows as one dot, so "12" gives two.
        assertEquals("●●", text(gate, R.id.pin));
        type(gate, "34");
        // The fourth digit ends the first entry, and the hint switches to asking for the PIN
        // again.
        assertEquals(gate.getString(R.string.verify_again), text(gate, R.id.hint));
        // A matching second entry stores the PIN, finishes the gate and starts MainActivity.
        type(gate, "1234");
        assertTrue(gate.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());

        // A new gate built after the PIN is stored starts in input mode rather than new-PIN mode.
        gate = Robolectric.buildActivity(VerifyKeyboardActivity.class).setup().get();
        assertEquals(gate.getString(R.string.verify_input), text(gate, R.id.hint));
        type(gate, "4321");
        // A wrong PIN shows a toast, clears the dots and starts nothing, and the same gate still
        // accepts a retry.
        assertEquals(gate.getString(R.string.verify_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(gate, R.id.pin));
        assertNull(shadowOf(gate).getNextStartedActivity());
        type(gate, "1234");
        assertEquals(MainActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoDifferentNewPinsStartOver() {
        Activity gate = Robolectric.buildActivity(VerifyKeyboardActivity.class).setup().get();
        type(gate, "1111");
        type(gate, "2222");
        // A mismatched confirmation returns to the new-PIN step and stores nothing, so the
        // preference reads back as its "" default.
        assertEquals(gate.getString(R.string.verify_differ), ShadowToast.getTextOfLatestToast());
        assertEquals(gate.getString(R.string.verify_new), text(gate, R.id.hint));
        assertEquals("", SharedPreferencesUtil.getParam(VerifyKeyboardActivity.SP_NAME, gate,
                VerifyKeyboardActivity.SP_KEY, ""));
    }

    @Test
    public void menuOpensEachScreenAndShowsLastOpened() {
        // Only the note time is saved, so note_time shows it formatted while image_time stays
        // empty.
        SharedPreferencesUtil.setParam(NoteActivity.SP_NAME, RuntimeEnvironment.getApplication(),
                NoteActivity.SP_KEY, 1000000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AppService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(TimeUtil.getTime(1000000L), text(main, R.id.note_time));
        assertEquals("", text(main, R.id.image_time));
        // ids and screens are parallel: clicking ids[i] must start screens[i].
        // getNextStartedActivity takes each intent off the queue, so every pass sees only its own
        // click.
        int[] ids = {R.id.image, R.id.video, R.id.app, R.id.note, R.id.setting};
        Class<?>[] screens = {ImageActivity.class, VideoActivity.class, AppActivity.class,
                NoteActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
