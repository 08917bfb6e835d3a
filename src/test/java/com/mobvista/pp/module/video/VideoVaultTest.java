/*
 * Exercises the video vault against MediaStoreProvider, sharing helpers and state (app, sample,
 * pick, waitFor, assertHidden, originals, read) with ImageVaultTest. setUp registers the provider,
 * adds two video samples and one image sample, and opens VideoActivity with its RecyclerView. Most
 * tests pick videos through VideoSelectorActivity and then check DesDBManager's "video" rows, the
 * files on disk and the list. The remaining tests cover the folder grid, recreation of the
 * activity, and the order in which thumbnail loads finish.
 */
package com.mobvista.pp.module.video;

import static com.mobvista.pp.UserActions.contentFragments;
import static com.mobvista.pp.UserActions.touch;
import static com.mobvista.pp.module.image.ImageVaultTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appssfly.pp.R;
import com.mobvista.pp.async.ImageLoadAsync;
import com.mobvista.pp.db.DesDBManager;
import com.mobvista.pp.db.vo.DesEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class VideoVaultTest {
    VideoActivity vault;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registered under the "media" authority before any activity queries it. Its database has
        // no file name, so each test's provider starts empty.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        sample(videos, "a.mp4", 2000);
        sample(videos, "b.mp4", 1000);
        // an image is not offered among the videos
        sample(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "c.jpg", 3000);
        vault = Robolectric.buildActivity(VideoActivity.class).setup().get();
        list = (RecyclerView) vault.findViewById(R.id.recyclerView);
    }

    /**
     * selectAll returns null when no row of the type exists, and restoreOneDeleteOne expects
     * exactly that after deleting everything.
     */
    List<DesEntity> rows() {
        return new DesDBManager(app).selectAll("video");
    }

    @Test
    public void hideVideos() throws Exception {
        pick(vault, VideoSelectorActivity.class);
        List<DesEntity> rows = rows();
        // Both videos are hidden, with a.mp4 first.
        assertEquals(2, rows.size());
        assertEquals("a.mp4", rows.get(0).fileName);
        assertEquals("video", rows.get(1).fileType);
        // Robolectric has no video frames: no thumbnail, the file is hidden all the same
        assertHidden(rows, false);
        // The image sample produced no row under the "image" type.
        assertNull(new DesDBManager(app).selectAll("image"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void restoreOneDeleteOne() throws Exception {
        pick(vault, VideoSelectorActivity.class, 0, 1);
        final List<DesEntity> rows = rows();
        // A long press on the second item enters edit mode with that item marked. The restore is
        // awaited until one item remains.
        touch(list, 1, true);
        vault.findViewById(R.id.restore).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // rows was read before the restore, so index 1 is the restored video and index 0 is the
        // one still hidden.
        DesEntity back = rows.get(1), gone = rows.get(0);
        // The restored file's bytes equal the sample's original bytes, and the vault's hidden copy
        // and head file are both gone.
        assertArrayEquals(originals.get(back.fileName), read(back.srcPath));
        assertFalse(new File(back.desPath).exists() || new File(back.headPath).exists());
        assertEquals(gone.id, rows().get(0).id);

        touch(list, 0, true);
        vault.findViewById(R.id.delete).performClick();
        // Once the delete click returns, no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(rows());
        assertFalse(new File(gone.desPath).exists() || new File(gone.headPath).exists());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void folderShowsSizeAndTakesADoubleTap() throws Exception {
        vault.findViewById(R.id.add).performClick();
        VideoSelectorActivity sel = Robolectric.buildActivity(VideoSelectorActivity.class,
                shadowOf(vault).getNextStartedActivityForResult().intent).setup().get();
        final GridView grid = (GridView) sel.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null);
        final Object folders = grid.getAdapter();
        TextView num = (TextView) grid.getChildAt(0).findViewById(R.id.num);
        // The label of the one folder holding both videos shows its size as the grid formats it.
        assertEquals(".06K", num.getText().toString());
        // the second tap comes before the folder's files are listed
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 0, 0);
        // Waits until the folder adapter has been replaced by the file listing.
        waitFor(() -> grid.getAdapter() != folders);
        assertEquals(2, grid.getCount());
    }

    @Test
    public void recreatedVaultHoldsOneList() {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup();
        // recreate() rebuilds the activity. Exactly one fragment must then sit in R.id.content,
        // and it must be the one held in the activity's fragment field.
        VideoActivity again = controller.recreate().get();
        assertEquals(1, contentFragments(again));
        assertSame(again.fragment, again.getFragmentManager().findFragmentById(R.id.content));
    }

    @Test
    public void staleThumbnailLoadLeavesTheCover() throws Exception {
        // A 30 x 30 PNG on disk, larger than both requested sizes.
        File png = new File(app.getCacheDir(), "t.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a cover rebound (20 px) while its first load (10 px) still runs; the first ends last
        final ImageView cover = new ImageView(vault);
        // Collecting the runnables instead of running them lets the test choose the order in which
        // the two loads run.
        List<Runnable> jobs = new ArrayList<>();
        new ImageLoadAsync(vault, cover, 10, 10).executeOnExecutor(jobs::add, png.getPath());
        new ImageLoadAsync(vault, cover, 20, 20).executeOnExecutor(jobs::add, png.getPath());
        // The newer 20-px load runs first and the stale 10-px load runs last. The cover must keep
        // the 20-px bitmap.
        jobs.get(1).run();
        jobs.get(0).run();
        // The wait also ends on a 10-px bitmap, so a stale result that wins would fail the exact
        // check below.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() <= 20);
        assertEquals(20, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
    }
}
