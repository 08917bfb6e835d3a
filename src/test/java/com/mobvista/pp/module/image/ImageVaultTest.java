/*
 * Tests the image vault. setUp puts three 64-byte samples into a fake media store and opens
 * ImageActivity. pick() drives the picker and sends its result back to the vault. The tests then
 * check the hidden files on disk, DesDBManager's rows, viewing, restore and delete. A hidden file
 * has its first 20 bytes zeroed and saved to a separate head file. The originals map keeps each
 * sample's bytes so files can be compared byte for byte.
 */
package com.mobvista.pp.module.image;

import static com.mobvista.pp.UserActions.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import com.appssfly.pp.R;
import com.mobvista.pp.Constant;
import com.mobvista.pp.db.DesDBManager;
import com.mobvista.pp.db.vo.DesEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ImageVaultTest {
    /**
     * Static so the static helpers can reach the application; setUp sets it before sample runs.
     */
    public static Application app;
    /** Original bytes by file name. */
    public static Map<String, byte[]> originals = new HashMap<>();

    /**
     * A sample file with its media store row. Constant's paths were fixed by the first test, so
     * every test keeps its files beside PATH_ROOT, not under this test's external storage.
     */
    public static void sample(Uri table, String name, long time) throws Exception {
        // The samples go in a DCIM folder beside the folder that holds PATH_ROOT.
        File dir = new File(new File(Constant.PATH_ROOT).getParentFile(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        byte[] b = new byte[64];
        // Seeded from the name's hash, so a given name gets the same 64 bytes in every test.
        new Random(name.hashCode()).nextBytes(b);
        Files.write(f.toPath(), b);
        // The times used in setUp make a.jpg the newest and c.jpg the oldest.
        f.setLastModified(time);
        originals.put(name, b);
        MediaStoreProvider.addFile(app.getContentResolver(), table, f);
    }

    /**
     * Polls up to 300 rounds of 10 ms sleep and 20 ms looper time, then asserts, so a condition
     * that never holds fails the test instead of hanging it.
     */
    public static void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(cond.getAsBoolean());
    }

    public static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /**
     * The vault's add opens the picker: its first folder, OK with nothing marked (toast), then the
     * given files marked (none given: the title's select-all), OK; the result goes back to the vault.
     */
    public static void pick(Activity vault, Class<? extends Activity> picker, int... files) throws Exception {
        vault.findViewById(R.id.add).performClick();
        Intent intent = shadowOf(vault).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        Activity sel = Robolectric.buildActivity(picker, intent).setup().get();
        final GridView grid = (GridView) sel.findViewById(R.id.gridView);
        // The grid has no adapter until the folder scan ends; tapping folder 0 with a null view
        // then swaps in a new adapter for that folder's files.
        waitFor(() -> grid.getAdapter() != null);
        final Adapter buckets = grid.getAdapter();
        grid.performItemClick(null, 0, 0);
        waitFor(() -> grid.getAdapter() != buckets);
        sel.findViewById(R.id.ok).performClick();
        // OK with nothing marked must show the image_no_select toast and leave the picker open.
        assertEquals(sel.getString(R.string.image_no_select), ShadowToast.getTextOfLatestToast());
        if (files.length == 0) {
            sel.findViewById(R.id.other).performClick();
        }
        for (int i : files) {
            grid.performItemClick(null, i, i);
        }
        sel.findViewById(R.id.ok).performClick();
        // The second OK shows a dialog while the files are hidden, and it is closed by the time
        // the picker finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(sel::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(vault).receiveResult(intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Each hidden file: moved, head blanked and saved, thumbnail written, as long as the original. */
    public static void assertHidden(List<DesEntity> rows, boolean thumb) throws Exception {
        // For each row: the source is gone, the hidden copy is under PATH_ROOT, its first 20 bytes
        // are zero and the rest match, the head file holds the original 20 bytes, the thumbnail
        // exists only when expected, and the size is "64".
        for (DesEntity e : rows) {
            byte[] b = originals.get(e.fileName), hidden = read(e.desPath);
            assertFalse(new File(e.srcPath).exists());
            assertTrue(e.desPath.startsWith(Constant.PATH_ROOT));
            assertArrayEquals(new byte[20], Arrays.copyOf(hidden, 20));
            assertArrayEquals(Arrays.copyOfRange(b, 20, 64), Arrays.copyOfRange(hidden, 20, 64));
            assertArrayEquals(Arrays.copyOf(b, 20), read(e.headPath));
            assertEquals(thumb, new File(e.thumbPath).exists());
            assertEquals("64", e.fileSize);
        }
    }

    ImageActivity vault;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        sample(images, "a.jpg", 3000);
        sample(images, "b.jpg", 2000);
        sample(images, "c.jpg", 1000);
        // The vault is opened after the samples exist in the media store.
        vault = Robolectric.buildActivity(ImageActivity.class).setup().get();
        list = (RecyclerView) vault.findViewById(R.id.recyclerView);
    }

    List<DesEntity> rows() {
        // Gives null rather than an empty list when no image rows exist.
        return new DesDBManager(app).selectAll("image");
    }

    @Test
    public void hideTwoImages() throws Exception {
        assertEquals(View.VISIBLE, vault.findViewById(R.id.empty).getVisibility());
        // Picking 0 and 2 gives a.jpg and c.jpg, in that order.
        pick(vault, ImageSeletorActivity.class, 0, 2);
        List<DesEntity> rows = rows();
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("a.jpg", "c.jpg"), Arrays.asList(rows.get(0).fileName, rows.get(1).fileName));
        assertEquals("image", rows.get(0).fileType);
        assertHidden(rows, true);
        // only b.jpg is left in the media store
        assertEquals(1, app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, vault.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void viewHiddenImage() throws Exception {
        // With no positions given, select-all hides all 3 images.
        pick(vault, ImageSeletorActivity.class);
        List<DesEntity> rows = rows();
        assertEquals(3, rows.size());
        // Tapping row 2 opens the viewer with page 2 current.
        touch(list, 2, false);
        ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class,
                shadowOf(vault).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) show.findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        // the shown page has its head back, a page never shown stays blank
        assertArrayEquals(originals.get(rows.get(2).fileName), read(rows.get(2).desPath));
        assertArrayEquals(new byte[20], Arrays.copyOf(read(rows.get(0).desPath), 20));
        // After moving to page 0, page 2 is blanked again and page 0 gets its head back.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[20], Arrays.copyOf(read(rows.get(2).desPath), 20));
        assertArrayEquals(originals.get(rows.get(0).fileName), read(rows.get(0).desPath));
    }

    @Test
    public void restoreOneDeleteOne() throws Exception {
        pick(vault, ImageSeletorActivity.class, 0, 1);
        final List<DesEntity> rows = rows();
        // The long press enters edit mode; restore writes the original bytes back to srcPath,
        // passes the path to the media scanner and removes the hidden copy, the head and the
        // thumbnail.
        touch(list, 0, true);
        assertEquals(View.VISIBLE, vault.findViewById(R.id.bottom).getVisibility());
        vault.findViewById(R.id.restore).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        DesEntity back = rows.get(0), gone = rows.get(1);
        assertArrayEquals(originals.get(back.fileName), read(back.srcPath));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(back.srcPath));
        for (String p : new String[]{back.desPath, back.headPath, back.thumbPath}) {
            assertFalse(p, new File(p).exists());
        }
        // The remaining row is the one that was not restored.
        assertEquals(gone.id, rows().get(0).id);

        touch(list, 0, true);
        vault.findViewById(R.id.delete).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Delete leaves no row, no dialog showing and none of the four files, not even the
        // original path.
        assertNull(rows());
        for (String p : new String[]{gone.desPath, gone.headPath, gone.thumbPath, gone.srcPath}) {
            assertFalse(p, new File(p).exists());
        }
        assertEquals(View.VISIBLE, vault.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void pickerWithoutMediaStoreDoesNotCrash() throws Exception {
        // no media store: the folder query gives a null cursor on the picker's worker thread
        ShadowContentResolver.registerProviderInternal("media", null);
        // A one-element array so the handler lambda can record the crash.
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler catches exceptions from the worker thread; the old one is put back
        // in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            Robolectric.buildActivity(ImageSeletorActivity.class).setup();
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertNull(crash[0]);
    }

    @Test
    public void folderTakesADoubleTap() throws Exception {
        // the second tap comes before the folder's files are listed; the threads do not clash every time
        for (int n = 0; n < 10; n++) {
            vault.findViewById(R.id.add).performClick();
            Activity sel = Robolectric.buildActivity(ImageSeletorActivity.class,
                    shadowOf(vault).getNextStartedActivityForResult().intent).setup().get();
            final GridView grid = (GridView) sel.findViewById(R.id.gridView);
            waitFor(() -> grid.getAdapter() != null);
            final Adapter folders = grid.getAdapter();
            grid.performItemClick(null, 0, 0);
            grid.performItemClick(null, 0, 0);
            waitFor(() -> grid.getAdapter() != folders);
            // After the double tap, the grid lists the 3 sample files once each.
            assertEquals(3, grid.getCount());
        }
    }
}
