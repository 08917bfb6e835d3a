/*
 * Runs the app as a console demo under Robolectric: show() fills a fake phone, opens the keypad
 * screen, then applies each step from the clicks property and prints what the top screen shows
 * after it. Opened screens sit in a stack whose last entry is the current one. step() acts on that
 * screen and then calls settle(). settle() advances the main looper, creates started services,
 * pushes started screens, pops finishing ones and hands their results to the screen beneath. The
 * front task object is given to the fake ActivityManager once, and later moves only reassign its
 * baseActivity.
 */
package com.mobvista.pp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobvista.pp.module.verify.VerifyKeyboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import media.MediaStoreProvider;

/**
 * The start command, not a test: runs the app from its launcher under Robolectric and prints the
 * texts the screen shows. -Dclicks=a,b,... walks on: a visible text taps that view (keypad digits
 * too), item:N taps row N of the list, long:N long-presses it, back presses Back, open:PACKAGE
 * brings that installed app to the front.
 * mvn -q test -Dtest=ShowUi -Dclicks=1,2,3,4,1,2,3,4,Images
 */
@RunWith(RobolectricTestRunner.class)
public class ShowUi {
    /**
     * Screens in the order they opened, the last one shown; settle removes finished ones, and once
     * it is empty print reports the app as closed.
     */
    final ArrayList<Activity> stack = new ArrayList<>();
    /**
     * How many toasts print has already reported; a toast line is printed only when ShadowToast's
     * count grows past this.
     */
    int toasts;
    /** The task ActivityManager.getRunningTasks(1) reports: the app in front. */
    final ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
    /** Services created and files scanned into the media store, each once. */
    final HashSet<String> created = new HashSet<>(), scanned = new HashSet<>();

    @Test
    public void show() throws Exception {
        // The phone is filled before the keypad screen is built, so anything that screen reads
        // while it is created already finds the files, apps, camera and front task.
        setUpPhone();
        stack.add(Robolectric.buildActivity(VerifyKeyboardActivity.class).setup().visible().get());
        // Settling before the first print lets work started by the screen's creation run, so the
        // start output shows its result.
        settle();
        print("start");
        // Steps are comma-separated; with no property the empty default splits into one empty
        // step, which is skipped, so only the start screen prints, and "1, 2,back" gives the steps
        // 1, 2 and back after trimming.
        for (String step : System.getProperty("clicks", "").split(",")) {
            if (step.trim().length() > 0) {
                step(step.trim());
                print(step.trim());
            }
        }
    }

    /** What a phone would hold: media files in the media store, installed apps, a front camera. */
    void setUpPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider under the media authority, so the MediaStore content URIs used
        // below reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File root = Environment.getExternalStorageDirectory();
        String[] images = {"DCIM/Camera/beach.jpg", "DCIM/Camera/party.jpg", "Pictures/Screenshots/chat.png"};
        for (String name : images) {
            // Each of the three images is written under external storage, for example
            // DCIM/Camera/beach.jpg, and then added to the image table; holiday.mp4 goes to the
            // video table.
            MediaStoreProvider.addFile(app.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    write(new File(root, name)));
        }
        MediaStoreProvider.addFile(app.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                write(new File(root, "Movies/holiday.mp4")));
        // Each pair is a package name and its label; the label goes in nonLocalizedLabel, so the
        // package manager can report it without resources.
        String[][] apps = {{"com.example.chat", "Chat"}, {"com.example.bank", "Bank"}, {"com.example.mail", "Mail"}};
        for (String[] a : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = a[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = a[0];
            info.applicationInfo.nonLocalizedLabel = a[1];
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(a[0], new ColorDrawable(Color.GRAY));
        }
        Camera.CameraInfo camera = new Camera.CameraInfo();
        camera.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A single camera at id 0, facing front.
        ShadowCamera.addCameraInfo(0, camera);
        // The task list holds the front object itself, and open: and settle() later only reassign
        // its baseActivity, starting from this app's keypad screen.
        front.baseActivity = new ComponentName(app, VerifyKeyboardActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(front));
    }

    /**
     * Creates the parent folders and writes 64 UTF-8 lines such as "sample beach.jpg 0", so every
     * file is non-empty and differs by name; it returns the same file so the call can be passed
     * straight to addFile.
     */
    static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        for (int i = 0; i < 64; i++) {
            out.write(("sample " + file.getName() + " " + i + "\n").getBytes("UTF-8"));
        }
        out.close();
        return file;
    }

    Activity top() {
        // On an empty stack, get(-1) throws IndexOutOfBoundsException.
        return stack.get(stack.size() - 1);
    }

    /**
     * Picks an action by the step's text or prefix and then settles, so the printed screen shows
     * the action's effects.
     */
    void step(String step) throws Exception {
        View root = top().getWindow().getDecorView();
        if (step.equals("back")) {
            // Back goes to the top screen; if that screen finishes, settle pops it and passes its
            // result down.
            top().onBackPressed();
        } else if (step.startsWith("open:")) {
            // For example, open:com.example.bank sets the front task to com.example.bank with
            // class com.example.bank.Main; no screen is pushed, and the app only sees the change
            // through its running-tasks query.
            front.baseActivity = new ComponentName(step.substring(5), step.substring(5) + ".Main");
            System.out.println("-> " + step.substring(5) + " comes to the front");
        } else if (step.startsWith("item:") || step.startsWith("long:")) {
            // With null text, find returns the first shown AdapterView or RecyclerView in
            // depth-first order.
            ViewGroup list = find(root, ViewGroup.class, null);
            if (list == null) {
                System.out.println("!! no list shows");
                return;
            }
            // Both prefixes are five characters long, so item:2 and long:2 both give 2; a step
            // that is not a number throws NumberFormatException.
            int n = Integer.parseInt(step.substring(5));
            if (list instanceof AdapterView) {
                AdapterView<?> grid = (AdapterView<?>) list;
                // An AdapterView's children are only its visible rows, so position n is child n
                // minus the first visible position, and position 5 with row 3 first is child 2.
                View row = grid.getChildAt(n - grid.getFirstVisiblePosition());
                // A long press calls the long-click listener directly and does nothing when none
                // is set.
                if (!step.startsWith("long:")) {
                    grid.performItemClick(row, n, n);
                } else if (grid.getOnItemLongClickListener() != null) {
                    grid.getOnItemLongClickListener().onItemLongClick(grid, row, n, n);
                }
            } else {
                // On a RecyclerView, n is a child index, and touch sends real down and up events,
                // held past the long-press timeout for long:.
                UserActions.touch(list, n, step.startsWith("long:"));
            }
        } else {
            // Matches the first shown TextView whose whole text equals the step, for example a
            // keypad digit or a label.
            View view = find(root, TextView.class, step);
            if (view == null) {
                System.out.println("!! nothing shows \"" + step + "\"");
                return;
            }
            View cell = view;
            // Climbs from the text to the nearest ancestor with a click listener, but stops at a
            // direct child of an AdapterView (a row) or at the top of the tree.
            while (cell.getParent() instanceof View && !(cell.getParent() instanceof AdapterView)
                    && !cell.hasOnClickListeners()) {
                cell = (View) cell.getParent();
            }
            // Rows of an AdapterView are clicked through performItemClick, so the list's item
            // listener runs, with the row's position used as both position and id.
            if (cell.getParent() instanceof AdapterView) {
                AdapterView<?> grid = (AdapterView<?>) cell.getParent();
                int n = grid.getPositionForView(cell);
                grid.performItemClick(cell, n, n);
            } else {
                // If no ancestor had a listener, the climb ends at the decor view and this click
                // reaches none.
                cell.performClick();
            }
        }
        settle();
    }

    /** The first shown list, or the first shown text view with this text. */
    static <T extends View> T find(View view, Class<T> type, String text) {
        if (!view.isShown()) {
            return null;
        }
        boolean list = view instanceof AdapterView || view instanceof RecyclerView;
        if (type.isInstance(view) && (text == null ? list : view instanceof TextView
                && text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets background work end, creates started services, opens started screens (this app is then
     * in front) and closes finished ones; the media scanner puts scanned files in the media store.
     */
    void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // At most 40 rounds of 50 ms looper time and 25 ms real sleep, which is 2 s of looper
        // time; the sleep gives background threads time to post back, and each round takes at most
        // one started service and one started activity.
        for (int i = 0; i < 40; i++) {
            UserActions.frame(50);
            Thread.sleep(25);
            Intent service = shadowOf(app).getNextStartedService();
            // The created set stops a service that is started again from being built twice;
            // buildService(...).create() runs only onCreate, not onStartCommand.
            if (service != null && created.add(service.getComponent().getClassName())) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create();
            }
            // Intents started by the top screen are checked before those started through the
            // application.
            Intent next = shadowOf(top()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            // An intent with a component opens that screen of this app and puts it in front; one
            // without a component is only printed as leaving the app.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                front.baseActivity = next.getComponent();
                stack.add(Robolectric.buildActivity(screen, next).setup().visible().get());
            } else if (next != null) {
                System.out.println("-> leaves the app: " + next);
            }
            // Pops finishing screens from the top and gives each one's result to the screen now
            // below it, with its own intent as the request, so onActivityResult runs there; it
            // loops because several screens may finish together.
            while (!stack.isEmpty() && top().isFinishing()) {
                Activity done = stack.remove(stack.size() - 1);
                if (!stack.isEmpty()) {
                    shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
            }
            // An empty stack means the app has closed, so the remaining rounds are skipped.
            if (stack.isEmpty()) {
                break;
            }
        }
        // Each path passed to the media scanner enters the media store once; the table is picked
        // by the guessed MIME type, so a .jpg path guesses image/jpeg and goes to the image table.
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            if (scanned.add(path)) {
                boolean video = URLConnection.guessContentTypeFromName(path).startsWith("video/");
                MediaStoreProvider.addFile(app.getContentResolver(), video ? MediaStore.Video.Media
                        .EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(path));
            }
        }
    }

    /**
     * Prints a heading with the top screen's class or a closed notice, then one line with the
     * latest toast if any new toast appeared since the last print, then every shown text on one
     * line.
     */
    void print(String step) {
        System.out.println("== after " + step + ": "
                + (stack.isEmpty() ? "the app has closed" : top().getClass().getSimpleName()) + " ==");
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
        if (!stack.isEmpty()) {
            StringBuilder line = new StringBuilder();
            texts(top().getWindow().getDecorView(), line);
            // Trimming drops the spaces after the last separator, but the final bar stays.
            System.out.println(line.toString().trim());
        }
    }

    /**
     * Depth-first over shown views only: a non-empty text is appended, and so is a list's row
     * count, so a title "Images" over a 12-item grid gives "Images  |  [12 rows]  |  " followed by
     * the visible rows' own texts; a RecyclerView without an adapter adds no count.
     */
    static void texts(View view, StringBuilder line) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(((TextView) view).getText()).append("  |  ");
        }
        if (view instanceof AdapterView) {
            line.append("[").append(((AdapterView<?>) view).getCount()).append(" rows]  |  ");
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line.append("[").append(((RecyclerView) view).getAdapter().getItemCount()).append(" rows]  |  ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }
}
