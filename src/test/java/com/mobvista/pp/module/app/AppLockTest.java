/*
 * Tests the app lock under Robolectric. Fake packages are installed, apps are chosen in
 * AppSelectorActivity and unlocked from AppActivity's list, AppService watches the front task and
 * opens the PIN keypad, and AppDBManager keeps the lock flags. The tests share the package manager
 * and database through the app and db fields. Work runs on background threads, so the tests mix
 * real sleeps with main-looper time from frame(). AppService.isUnlock is static, so tests that
 * read it set it to false first.
 */
package com.mobvista.pp.module.app;

import static com.mobvista.pp.UserActions.contentFragments;
import static com.mobvista.pp.UserActions.frame;
import static com.mobvista.pp.UserActions.touch;
import static com.mobvista.pp.UserActions.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.module.app.db.AppDBManager;
import com.mobvista.pp.module.app.db.AppDBManager.LockType;
import com.mobvista.pp.module.app.db.vo.AppEntity;
import com.mobvista.pp.module.verify.VerifyKeyboardActivity;
import com.mobvista.pp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    Application app = RuntimeEnvironment.getApplication();
    AppDBManager db = new AppDBManager(app);

    /**
     * The flags let a test mark a package as a system app.
     */
    void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
    }

    /**
     * Reads a row's R.id.path text, which the assertions compare with package names.
     */
    static String path(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.path)).getText().toString();
    }

    @Test
    public void chooseAppsToLockThenUnlock() throws Exception {
        // Aaa would sort first by label, but com.t.old is stored as seen below, so the expected
        // order puts the new Alpha and Bravo before it; the system package Sys is not expected in
        // the list.
        install("com.t.old", "Aaa", 0);
        install("com.t.b", "Bravo", 0);
        install("com.t.a", "Alpha", 0);
        install("com.t.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
        AppEntity seen = new AppEntity();
        seen.packageName = "com.t.old";
        db.insert(seen); // seen before: not new, so listed after the new ones

        AppActivity main = Robolectric.buildActivity(AppActivity.class).setup().get();
        // With nothing locked, the main screen shows its empty view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        main.findViewById(R.id.add).performClick();
        // The same intent is used to build the selector and later to deliver its result.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Only create and start run here, so the check below falls between creation and the screen
        // being shown.
        ActivityController<AppSelectorActivity> picker = Robolectric.buildActivity(AppSelectorActivity.class, pick)
                .create().start();
        AppSelectorActivity sel = picker.get();
        GridView grid = (GridView) sel.findViewById(R.id.gridView);
        // until the main thread takes the scan thread's list, the adapter holds what the grid shows
        Thread.sleep(200);
        // The grid's count and its adapter's count must agree at this point.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        picker.postCreate(null).resume().visible();
        // the scan thread stores the two new packages when its list is complete
        for (int i = 0; i < 500 && db.selectAll(LockType.ALL).size() < 3; i++) {
            Thread.sleep(10);
            frame(100);
        }
        frame(100);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            listed.add(((AppEntity) grid.getAdapter().getItem(i)).packageName);
        }
        assertEquals(Arrays.asList("com.t.a", "com.t.b", "com.t.old"), listed);

        // Marks positions 0 and 2, which are com.t.a and com.t.old.
        for (int pos : new int[]{0, 2}) {
            grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        }
        sel.findViewById(R.id.ok).performClick();
        assertTrue(sel.isFinishing());
        // OK finishes with result code 1111 and stores the flags: marked apps locked, the unmarked
        // one not.
        assertEquals(1111, shadowOf(sel).getResultCode());
        assertTrue(db.selectLock("com.t.a") && db.selectLock("com.t.old"));
        assertFalse(db.selectLock("com.t.b"));

        // The result is delivered as the system would deliver it; the two locked apps may come in
        // either order, hence the sets.
        shadowOf(main).receiveResult(pick, 1111, shadowOf(sel).getResultIntent());
        frame(100);
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        String first = path(rv, 0), second = path(rv, 1);
        assertEquals(new HashSet<>(Arrays.asList("com.t.a", "com.t.old")),
                new HashSet<>(Arrays.asList(first, second)));

        // the row's button unlocks its app
        rv.getChildAt(0).findViewById(R.id.copy).performClick();
        frame(100);
        assertFalse(db.selectLock(first));
        // The unlocked row leaves the list, and the other app moves to position 0.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(second, path(rv, 0));

        // long press: edit mode with the row marked; restore unlocks it
        View bottom = main.findViewById(R.id.bottom);
        // The long press opens edit mode with the bottom bar; restore hides the bar as INVISIBLE,
        // not GONE, and the empty view returns.
        touch(rv, 0, true);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        main.findViewById(R.id.restore).performClick();
        frame(100);
        assertFalse(db.selectLock(second));
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void rowOfAGonePackageDeletesItselfAndScreensKeepOneFragment() {
        for (String pkg : new String[]{"com.t.a", "com.t.gone"}) {
            AppEntity vo = new AppEntity();
            vo.packageName = pkg;
            vo.lock = 1;
            // update stores packages that are not yet in the table; com.t.gone is never installed.
            db.update(vo);
        }
        install("com.t.a", "Alpha", 0);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        RecyclerView rv = (RecyclerView) controller.get().findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // The holder is bound to row 0 and then to row 1 before its button is clicked; afterwards
        // com.t.a is still locked and com.t.gone's lock is gone.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.copy).performClick();
        assertTrue(db.selectLock("com.t.a"));
        assertFalse(db.selectLock("com.t.gone"));

        // recreated (as on rotation), the screen shows one list fragment, the one it drives
        AppActivity again = controller.recreate().get();
        // contentFragments counts only fragments in R.id.content, so exactly one must remain after
        // recreation.
        assertEquals(1, contentFragments(again));
        assertTrue(again.fragment.isAdded());
    }

    @Test
    public void lockedAppInFrontAsksForPin() throws Exception {
        // The flag is static and carries over between tests, so it is cleared first.
        AppService.isUnlock = false;
        // The PIN 1234 is stored under the verify preferences as pin.
        SharedPreferencesUtil.setParam("verify", app, "pin", "1234");
        AppEntity vo = new AppEntity();
        vo.packageName = "com.t.locked";
        vo.lock = 1;
        db.update(vo);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.t.locked", "com.t.locked.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        // Creating the service starts its watch; the loop polls up to 300 times every 10 ms for a
        // started activity.
        AppService service = Robolectric.buildService(AppService.class).create().get();
        Intent keypad = null;
        for (int i = 0; i < 300 && (keypad = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(10);
        }
        service.flag = false;
        assertEquals(VerifyKeyboardActivity.class.getName(), keypad.getComponent().getClassName());
        // The keypad intent names the locked package in its packageName extra.
        assertEquals("com.t.locked", keypad.getStringExtra("packageName"));

        VerifyKeyboardActivity kb = Robolectric.buildActivity(VerifyKeyboardActivity.class, keypad)
                .setup().get();
        // A wrong PIN shows the verify_wrong toast, keeps the keypad open, leaves isUnlock false
        // and clears the pin field.
        type(kb, "1111");
        assertEquals(app.getString(R.string.verify_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(AppService.isUnlock);
        assertFalse(kb.isFinishing());
        assertEquals("", ((TextView) kb.findViewById(R.id.pin)).getText().toString());
        // The right PIN sets isUnlock and finishes the keypad.
        type(kb, "1234");
        assertTrue(AppService.isUnlock);
        assertTrue(kb.isFinishing());

        // Exit leaves the locked app for the home screen
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        VerifyKeyboardActivity exit = Robolectric.buildActivity(VerifyKeyboardActivity.class, keypad)
                .setup().get();
        // In UserActions.type, x is the Exit cell, position 9.
        type(exit, "x");
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(exit.isFinishing());
        // Cleared again so that a later test does not start unlocked.
        AppService.isUnlock = false;
    }

    @Test
    public void serviceOutlivesAnEmptyTaskListAndItsThreadEndsWithIt() throws Exception {
        AppService.isUnlock = false;
        AppEntity vo = new AppEntity();
        vo.packageName = "com.t.locked";
        vo.lock = 1;
        db.update(vo);
        ShadowActivityManager tasks = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        // The task list starts empty, and the service must keep watching through 700 ms of it.
        tasks.setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create();
        Thread.sleep(700);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.t.locked", "com.t.locked.Main");
        // When the locked package then comes to the front, a keypad must still start within about
        // 3 s.
        tasks.setTasks(Collections.singletonList(task));
        Intent keypad = null;
        for (int i = 0; i < 300 && (keypad = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(keypad);

        // After destroy, 600 ms lets a round already running end, and the drain clears what it
        // started; then 1.1 s with no new start shows that nothing still launches the keypad.
        service.destroy();
        Thread.sleep(600);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        Thread.sleep(1100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dbUpdateOrInsertAndLockTypes() {
        // An empty table gives null.
        assertNull(db.selectAll(LockType.ALL));
        AppEntity a = new AppEntity();
        a.packageName = "com.t.a";
        a.lock = 1;
        AppEntity b = new AppEntity();
        b.packageName = "com.t.b";
        // b is saved without setting lock and reads as unlocked; an unknown package reads as
        // unlocked too.
        db.update(a);
        db.update(b);
        assertTrue(db.selectLock("com.t.a"));
        assertFalse(db.selectLock("com.t.b"));
        assertFalse(db.selectLock("com.t.none"));

        a.lock = 0;
        b.lock = 1;
        db.update(a);
        db.update(b);
        // Updating existing packages changes their flags without adding rows, so there are still
        // 2; LOCK and UNLOCK filter by the flag.
        assertEquals(2, db.selectAll(LockType.ALL).size());
        List<AppEntity> locked = db.selectAll(LockType.LOCK);
        List<AppEntity> unlocked = db.selectAll(LockType.UNLOCK);
        assertEquals(1, locked.size());
        assertEquals("com.t.b", locked.get(0).packageName);
        assertEquals(1, unlocked.size());
        assertEquals("com.t.a", unlocked.get(0).packageName);
    }
}
