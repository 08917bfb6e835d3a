/*
 * Checks that ActionView and HeaderView behave alike. Taps on the back, go and all buttons must
 * reach the listener, and the title must show the text set on it and then the selection count.
 * Both bars go through the same loops, so every assertion runs on each bar.
 */
package com.mobvista.pp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.appssfly.pp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionViewTest {
    /**
     * Records each callback as a string, in call order, for comparison with the expected list.
     */
    private final List<String> calls = new ArrayList<String>();

    // One listener for both controls: they declare the same interface each.
    private class Listener implements ActionView.OnActionBarListener, HeaderView.OnActionBarListener {
        @Override
        public void onBackClicked() {
            calls.add("back");
        }

        @Override
        public void onGoBtnClicked() {
            calls.add("go");
        }

        /**
         * The all button reports through this method with the text "ALL".
         */
        @Override
        public void onBtnClicked(String btn) {
            calls.add(btn);
        }

        @Override
        public void onStateChange(int state) {
            calls.add("state");
        }
    }

    @Test
    public void tapsReachListenerAndTitleShowsTexts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionView action = new ActionView(activity);
        HeaderView header = new HeaderView(activity);
        action.setOnActionBarListener(new Listener());
        header.setOnActionBarListener(new Listener());
        action.setTitle("Notes");
        header.setTitle("Notes");
        // The expected title for three selected items, built from the same format string. The next
        // line makes sure the count really appears in it.
        String selected = activity.getString(R.string.action_bar_select, 3);
        assertTrue(selected, selected.contains("3"));

        for (View bar : new View[] {action, header}) {
            // Cleared for each bar so that each one is checked only against its own calls.
            calls.clear();
            bar.findViewById(R.id.back_btn).performClick();
            bar.findViewById(R.id.go_btn).performClick();
            bar.findViewById(R.id.all_btn).performClick();
            assertEquals(Arrays.asList("back", "go", "ALL"), calls);
            assertEquals("Notes", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        }
        // Setting a count replaces the earlier "Notes" title with the formatted selection text.
        action.setSelectCount(3);
        header.setSelectCount(3);
        for (View bar : new View[] {action, header}) {
            assertEquals(selected, ((TextView) bar.findViewById(R.id.title)).getText().toString());
        }
    }
}
