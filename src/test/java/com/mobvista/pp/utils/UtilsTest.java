/*
 * Checks three helpers from the utils package under Robolectric. PermissionUtil should ask for
 * READ_SMS only when needed, SharedPreferencesUtil should store values according to their type,
 * and FileOperate should copy the start of a file. Each test builds what it needs itself and
 * shares no state with the others.
 */
package com.mobvista.pp.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 14: helpers that callers may use as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void permissionIsAskedForReadSmsOnlyWhileNotGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // A request code other than CODE_READ_SMS asks for no permission at all.
        PermissionUtil.requestPermission(activity, 1, null);
        assertNull(shadow.getLastRequestedPermission());

        PermissionUtil.requestPermission(activity, PermissionUtil.CODE_READ_SMS, null);
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS},
                shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(PermissionUtil.CODE_READ_SMS, shadow.getLastRequestedPermission().requestCode);

        // The grant is made on the application. A new activity gives a shadow with no earlier
        // request recorded, so a null afterwards means no request was made.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil.requestPermission(activity, PermissionUtil.CODE_READ_SMS, null);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void preferencesKeepTheTypeOfTheValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // long and String values read back with their own type.
        SharedPreferencesUtil.setParam("t", activity, "long", 5L);
        SharedPreferencesUtil.setParam("t", activity, "text", "a");
        SharedPreferencesUtil.setParam("t", activity, "double", 1.5d);
        assertEquals(5L, SharedPreferencesUtil.getParam("t", activity, "long", 0L));
        assertEquals("a", SharedPreferencesUtil.getParam("t", activity, "text", ""));
        // A double is not stored at all, and getParam then returns null rather than the 0d
        // default.
        assertEquals(false, activity.getSharedPreferences("t", 0).contains("double"));
        assertNull(SharedPreferencesUtil.getParam("t", activity, "double", 0d));
    }

    @Test
    public void fileHeadIsCopiedAndItsFilesClosed() throws Exception {
        File dir = Files.createTempDirectory("head").toFile();
        File src = new File(dir, "src"), head = new File(dir, "h/head");
        // 64 bytes of 7. copyFileHead writes only the first 20 of them and creates the missing h
        // folder on the way.
        byte[] b = new byte[64];
        Arrays.fill(b, (byte) 7);
        Files.write(src.toPath(), b);
        FileOperate.copyFileHead(src, head);
        assertArrayEquals(Arrays.copyOf(b, 20), Files.readAllBytes(head.toPath()));
        List<String> open = new ArrayList<>();
        // Lists every descriptor the process holds open, resolved to a path through /proc/self/fd,
        // so this check needs Linux. Neither the source nor the head may still be among them.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open.add(fd.getCanonicalPath());
        }
        assertFalse(open.contains(head.getCanonicalPath()) || open.contains(src.getCanonicalPath()));
    }
}
