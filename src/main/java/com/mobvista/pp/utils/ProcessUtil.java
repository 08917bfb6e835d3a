/*
 * Logs the calling process's name and pid at error level. It finds the name by scanning the
 * running app processes for an entry whose pid matches this process.
 */
package com.mobvista.pp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class ProcessUtil {
    /**
     * 打印当前进程名和进程pid
     */
    public static void processId(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mActivityManager.getRunningAppProcesses()) {
            if (runningAppProcessInfo.pid == pid) {
                processName = runningAppProcessInfo.processName;
                // The first matching entry wins; with no match, processName stays null and the log
                // shows "null".
                break;
            }
        }
        Log.e("ProcessUtil", String.format("当前进程名为：%s进程pid为：%s", processName, pid + ""));
    }

}
