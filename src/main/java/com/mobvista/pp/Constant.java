/*
 * Builds the app's storage paths: a root folder on external storage plus head, thumb and snapshot
 * subfolders beneath it.
 */
package com.mobvista.pp;

import android.os.Environment;

public class Constant {

    /**
     * 主要目录
     */
    public static final String PATH_ROOT = Environment
            .getExternalStorageDirectory() + "/mobvista";

    public static final String PATH_HEAD = PATH_ROOT + "/head";

    public static final String PATH_THUMB = PATH_ROOT + "/thumb";

    public static final String PATH_SNAPSHOT = PATH_ROOT + "/snapshot";
}
