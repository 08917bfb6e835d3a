package com.mobvista.pp.module.video;

import static com.mobvista.pp.UserActions.touch;
import static com.mobvista.pp.module.image.ImageVaultTest.*;
import static org.junit.Assert.*;

import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.appssfly.pp.R;
import com.mobvista.pp.db.DesDBManager;
import com.mobvista.pp.db.vo.DesEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class VideoVaultTest {
    VideoActivity vault;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        sample(videos, "a.mp4", 2000);
        sample(videos, "b.mp4", 1000);
        // an image is not offered among the videos
        sample(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "c.jpg", 3000);
        vault = Robolectric.buildActivity(VideoActivity.class).setup().get();
        list = (RecyclerView) vault.findViewById(R.id.recyclerView);
    }

    List<DesEntity> rows() {
        return new DesDBManager(app).selectAll("video");
    }

    @Test
    public void hideVideos() throws Exception {
        pick(vault, VideoSelectorActivity.class);
        List<DesEntity> rows = rows();
        assertEquals(2, rows.size());
        assertEquals("a.mp4", rows.get(0).fileName);
        assertEquals("video", rows.get(1).fileType);
        // Robolectric has no video frames: no thumbnail, the file is hidden all the same
        assertHidden(rows, false);
        assertNull(new DesDBManager(app).selectAll("image"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void restoreOneDeleteOne() throws Exception {
        pick(vault, VideoSelectorActivity.class, 0, 1);
        final List<DesEntity> rows = rows();
        touch(list, 1, true);
        vault.findViewById(R.id.restore).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        DesEntity back = rows.get(1), gone = rows.get(0);
        assertArrayEquals(originals.get(back.fileName), read(back.srcPath));
        assertFalse(new File(back.desPath).exists() || new File(back.headPath).exists());
        assertEquals(gone.id, rows().get(0).id);

        touch(list, 0, true);
        vault.findViewById(R.id.delete).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(rows());
        assertFalse(new File(gone.desPath).exists() || new File(gone.headPath).exists());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.empty).getVisibility());
    }
}
