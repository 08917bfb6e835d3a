/*
 * Checks two storage rules of the vault. The FileOperate routines save a file's first 20 bytes to
 * a separate file, blank them in place and write them back. DesDBManager inserts rows, selects
 * them by file type and deletes them by id. The files are real files under the app's cache folder,
 * and the rows go through a manager on the Robolectric application.
 */
package com.mobvista.pp.db;

import static org.junit.Assert.*;

import android.app.Application;

import com.mobvista.pp.db.vo.DesEntity;
import com.mobvista.pp.utils.FileOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VaultRulesTest {
    Application app = RuntimeEnvironment.getApplication();

    byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    @Test
    public void headCopyDestroyRepairRoundTrip() throws Exception {
        // Bytes 1 to 50 are all non-zero, so a blanked head shows up as zeros.
        File src = new File(app.getCacheDir(), "a.jpg");
        File head = new File(app.getCacheDir(), "new/dirs/a.head");
        byte[] data = new byte[50];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i + 1);
        }
        Files.write(src.toPath(), data);
        // The head's new/dirs folders do not exist yet, so copyFileHead has to create them.
        FileOperate.copyFileHead(src, head);
        assertArrayEquals(Arrays.copyOf(data, 20), bytes(head));
        // Only the first 20 bytes are zeroed in place; bytes 20 to 49 keep the values 21 to 50.
        FileOperate.destroyFileHead(src);
        byte[] blank = bytes(src);
        assertArrayEquals(new byte[20], Arrays.copyOf(blank, 20));
        assertArrayEquals(Arrays.copyOfRange(data, 20, 50), Arrays.copyOfRange(blank, 20, 50));
        FileOperate.repairFile(src, head);
        assertArrayEquals(data, bytes(src));

        // a file shorter than the head: the saved head is padded with zeros, the blanked file grows
        File tiny = new File(app.getCacheDir(), "tiny");
        // A 2-byte file gives a head of 7, 8 and 18 zeros; blanking makes the file 20 bytes long,
        // and repair leaves those 20 bytes, not the original 2.
        Files.write(tiny.toPath(), new byte[]{7, 8});
        FileOperate.copyFileHead(tiny, head);
        byte[] padded = new byte[20];
        padded[0] = 7;
        padded[1] = 8;
        assertArrayEquals(padded, bytes(head));
        FileOperate.destroyFileHead(tiny);
        assertEquals(20, tiny.length());
        FileOperate.repairFile(tiny, head);
        assertArrayEquals(padded, bytes(tiny));
    }

    DesEntity entity(String name, String type) {
        DesEntity e = new DesEntity();
        e.mediaId = "5";
        e.fileName = name;
        e.srcPath = "/sd/" + name;
        e.operateTime = "1700000000";
        e.fileSize = "2048";
        e.fileType = type;
        return e;
    }

    @Test
    public void selectByTypeAndDelete() {
        DesDBManager db = new DesDBManager(app);
        // An empty table gives null, not an empty list.
        assertNull(db.selectAll("image"));
        db.insert(entity("a.jpg", "image"));
        db.insert(entity("b.mp4", "video"));
        db.insert(entity("c.jpg", "image"));

        // Rows of one type come back in insert order, a.jpg before c.jpg.
        ArrayList<DesEntity> images = db.selectAll("image");
        assertEquals(2, images.size());
        DesEntity a = images.get(0);
        assertEquals(Arrays.asList("a.jpg", "/sd/a.jpg", "5", "2048", "1700000000", "image"),
                Arrays.asList(a.fileName, a.srcPath, a.mediaId, a.fileSize, a.operateTime, a.fileType));
        assertEquals("c.jpg", images.get(1).fileName);
        assertEquals("b.mp4", db.selectAll("video").get(0).fileName);
        assertEquals(1, db.selectAll("video").size());
        // A null or empty type returns every row, whatever its type.
        assertEquals(3, db.selectAll(null).size());
        assertEquals(3, db.selectAll("").size());

        // Delete takes the id as a string and returns the number of rows removed, 0 for an unknown
        // id.
        assertEquals(0, db.delete("999"));
        assertEquals(1, db.delete(a.id));
        assertEquals(1, db.selectAll("image").size());
    }
}
