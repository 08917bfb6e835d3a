/*
 * Requests one Android runtime permission, picked by its index in a fixed array that holds only
 * READ_SMS, on behalf of an Activity. The index doubles as the request code, so the Activity's
 * result callback can tell which permission was asked for. No request is made for a null Activity,
 * an index outside the array, or a failed permission check.
 */
package com.mobvista.pp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

/**
 * 权限请求
 */
public class PermissionUtil {

    private final static String TAG = "PermissionUtil";
    /* 申请权限*/
    private static final String[] requestPermissions = {
            Manifest.permission.READ_SMS,
    };
    //读取短信需要的权限
    public static final String PERMISSION_READ_SMS = Manifest.permission.READ_SMS;

    //申请读取短信权限的标记需要定义成全局,为type=READ_SMS 0
    public static final int CODE_READ_SMS = 0;

    public interface CallBack {
        void backCode(int code);
    }

    /**
     * 申请type对应的权限
     *
     * @param context  发起请求的Activity
     * @param type     requestPermissions中的下标，同时作为请求码
     */
    public static void requestPermission(Activity context, int type, CallBack callBack) {
        //判断上下文是否存在，不存在则退出方法
        if (null == context) {
            return;
        }
        //如果type不在requestPermissions的数量里面，退出方法
        if (0 > type || type >= requestPermissions.length) {
            // With a single entry in requestPermissions, only type 0 gets past this check; type 1
            // or -1 returns here without asking.
            return;
        }
        String permission = requestPermissions[type];
        //判读权限是否开消，若在方法中不使用try/catch可能会直接报错误的
        int hasPermission;
        // A RuntimeException thrown by the check is caught; the user sees a short toast and no
        // request is made.
        try {
            hasPermission = ActivityCompat.checkSelfPermission(context, permission);
        } catch (RuntimeException e) {
            Toast.makeText(context, "please open this permission", Toast.LENGTH_SHORT).show();
            return;
        }
        // An already granted permission needs no request; both rationale branches issue the same
        // request, with type as the request code.
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                //请求权限
                ActivityCompat.requestPermissions(context, new String[]{permission}, type);
            } else {
                //请求权限
                ActivityCompat.requestPermissions(context, new String[]{permission}, type);
            }
        }
    }

}
