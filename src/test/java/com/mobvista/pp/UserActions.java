package com.mobvista.pp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.appssfly.pp.R;

import java.time.Duration;

/**
 * What a user does on a screen, for the tests and the start command.
 */
public class UserActions {

    /** Types on the keypad: cell n is digit n + 1, cell 10 is 0, and x is Exit (cell 9). */
    public static <T extends Activity> T type(T keypad, String digits) {
        GridView grid = (GridView) keypad.findViewById(R.id.keyboard);
        for (char c : digits.toCharArray()) {
            int pos = c == 'x' ? 9 : c == '0' ? 10 : c - '1';
            grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return keypad;
    }

    /** How many fragments the screen holds in its content area (not the support library's own). */
    public static long contentFragments(Activity activity) {
        return activity.getFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.content).count();
    }

    /** A tap, or a press held past the long-press timeout, on a row of the list. */
    public static void touch(ViewGroup list, int row, boolean longPress) {
        View child = list.getChildAt(row);
        float x = child.getLeft() + 2, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            frame(ViewConfiguration.getLongPressTimeout() + 100);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        frame(100);
    }

    /** Lets the main thread run for this long. */
    public static void frame(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
