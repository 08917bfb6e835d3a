/*
 * Drives the notes screen and its add/edit screen through Robolectric, then checks the results
 * against NoteDBManager's rows and the RecyclerView. Each add or edit follows the same order: a
 * click on R.id.add or a tap on a row starts NoteAddActivity for a result, and opened() builds
 * that activity from the recorded intent and keeps the intent in request. type() then fills the
 * form, and ok() saves and hands the result back to main. The second test calls the database
 * directly, covering update of an unknown id and the counts that delete returns.
 */
package com.mobvista.pp.module.note;

import static com.mobvista.pp.UserActions.frame;
import static com.mobvista.pp.UserActions.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.module.note.db.NoteDBManager;
import com.mobvista.pp.module.note.vo.NoteEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own db manager. Both tests
     * expect one row after one save, so they need the table to start empty.
     */
    Application app = RuntimeEnvironment.getApplication();
    NoteDBManager db = new NoteDBManager(app);
    NoteActivity main;
    Intent request;

    /** The NoteAddActivity that the notes screen started for a result. */
    NoteAddActivity opened() {
        // Stores the intent so that ok() can return the result under the same request. This must
        // follow the click that starts the activity; before that click there is no started
        // activity to read.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(NoteAddActivity.class, request).setup().get();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The form (R.id.content is also the activity's fragment container). */
    static View form(NoteAddActivity add) {
        return add.getFragmentManager().findFragmentByTag("NoteAddFragment").getView();
    }

    static void type(NoteAddActivity add, String name, String content) {
        ((TextView) form(add).findViewById(R.id.name)).setText(name);
        ((TextView) form(add).findViewById(R.id.content)).setText(content);
    }

    /**
     * R.id.other saves on the add screen. Robolectric does not pass a finished activity's result
     * back by itself, so the result code and intent are handed to main by hand before frame(100).
     */
    void ok(NoteAddActivity add) {
        add.findViewById(R.id.other).performClick();
        assertTrue(add.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(add).getResultCode(),
                shadowOf(add).getResultIntent());
        frame(100);
    }

    @Test
    public void addEditCopyAndDeleteNotes() {
        main = Robolectric.buildActivity(NoteActivity.class).setup().get();
        main.findViewById(R.id.add).performClick();
        NoteAddActivity add = opened();
        // Saving an empty form is refused with the name toast. With a name but no content, the
        // content toast follows and the screen stays open.
        add.findViewById(R.id.other).performClick();
        assertEquals(app.getString(R.string.note_toast_name), ShadowToast.getTextOfLatestToast());
        type(add, "Shop", "");
        add.findViewById(R.id.other).performClick();
        assertEquals(app.getString(R.string.note_toast_content), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        type(add, "Shop", "milk");
        ok(add);
        ArrayList<NoteEntity> rows = db.selectAll();
        assertEquals(1, rows.size());
        // The stored color is fully opaque: its alpha byte is 0xFF.
        assertEquals(0xFF, Color.alpha(rows.get(0).color));
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerView);
        assertEquals("Shop", text(rv.getChildAt(0), R.id.name));

        // a tap opens the note filled in; saving updates the same row
        touch(rv, 0, false);
        NoteAddActivity edit = opened();
        assertEquals("Shop", text(form(edit), R.id.name));
        assertEquals("milk", text(form(edit), R.id.content));
        type(edit, "Shop", "bread");
        ok(edit);
        // There is still only one row after saving, so the edit reused the row and did not add a
        // second.
        rows = db.selectAll();
        assertEquals(1, rows.size());
        assertEquals("bread", rows.get(0).content);
        assertEquals("bread", text(rv.getChildAt(0), R.id.content));

        // The row's copy button puts the note's content, not its name, on the system clipboard.
        rv.getChildAt(0).findViewById(R.id.copy).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bread", cm.getText().toString());

        main.findViewById(R.id.add).performClick();
        add = opened();
        type(add, "Two", "x");
        ok(add);
        // A second note gives two items, so marking all below covers more than one note.
        assertEquals(2, rv.getAdapter().getItemCount());

        // long press: edit mode; the title button marks all; restore deletes the marked notes
        touch(rv, 0, true);
        View bottom = main.findViewById(R.id.bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // R.id.other on main marks every note, and restore then removes them all. selectAll then
        // returns null rather than an empty list, the bottom bar hides and the empty view shows.
        main.findViewById(R.id.other).performClick();
        main.findViewById(R.id.restore).performClick();
        frame(100);
        assertNull(db.selectAll());
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void dbUpdateOrInsertAndDeleteUnknown() {
        // No row has id 99, so update falls back to insert under a different id, which the test
        // then reads back from selectAll.
        NoteEntity e = new NoteEntity();
        e.id = "99";
        e.name = "n";
        e.content = "c";
        db.update(e); // no row 99: inserted under a new id
        // An empty CloseGuard error list means update left no resource reported as still open.
        assertEquals(new ArrayList<Throwable>(), ShadowCloseGuard.getErrors()); // all closed
        ArrayList<NoteEntity> rows = db.selectAll();
        assertEquals(1, rows.size());
        e.id = rows.get(0).id;
        e.content = "d";
        db.update(e);
        rows = db.selectAll();
        assertEquals(1, rows.size());
        assertEquals("d", rows.get(0).content);
        // delete returns the number of rows it removed: 0 for an unknown id and 1 for the real
        // one.
        assertEquals(0, db.delete("12345"));
        assertEquals(1, db.delete(e.id));
        assertNull(db.selectAll());
        assertEquals(new ArrayList<Throwable>(), ShadowCloseGuard.getErrors());
    }
}
