/*
 * Runs a background thread that checks the task at the top of the activity stack. When that task's
 * package is marked locked in the app database, the thread opens VerifyKeyboardActivity for it.
 * The static isUnlock flag, which other code sets, stops these checks while the user stays in the
 * unlocked app or this app; the thread clears it once another package comes to the front. On
 * Android O and later the service runs in the foreground with a low-importance notification
 * channel. When destroyed, it stops its own thread through flag and then starts a new instance of
 * itself.
 */
package com.mobvista.pp.module.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.mobvista.pp.module.MainActivity;
import com.mobvista.pp.module.app.db.AppDBManager;
import com.mobvista.pp.module.verify.VerifyKeyboardActivity;

import java.util.ArrayList;
import java.util.List;

public class AppService extends Service
{
    static final String TAG = "AppService";
    /**
     * volatile, so the polling thread sees the false that onDestroy writes on the main thread.
     */
    volatile boolean flag = true;
    /**
     * Static, so it is shared across service instances and with the code that sets it; the polling
     * thread reads it and clears it.
     */
    public static boolean isUnlock;

    public AppService()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    AppDBManager appDBManager;
    /**
     * The package last sent to the verify screen. While isUnlock is true, the thread compares
     * against it to tell when the user has left that app.
     */
    String lastRunningApp;
    ActivityManager activityManager;


    public void onCreate()
    {
        super.onCreate();
        // From O on, a started service must call startForeground, and its notification needs a
        // channel that has already been created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "com.google.player.aps";
            String CHANNEL_ONE_NAME = "MUSIC";
            NotificationChannel notificationChannel = null;
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(this).setChannelId(CHANNEL_ONE_ID).build();
            startForeground(341231, notification);
        }

        Log.d(TAG, "AppService" + "已经启动");
        appDBManager = new AppDBManager(this);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ArrayList<String> cacheLastAppList = new ArrayList<>();

        // Polls the foreground app and shows the verify screen for locked packages
        Thread checkApp = new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                while (flag)
                {
                    try
                    {
                        // Asks for at most one task, the most recent. On newer Android versions
                        // the result may contain only this app's own tasks.
                        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                        // No task is visible to this app: look again at the next poll.
                        if (runningTasks.isEmpty())
                        {
                            sleep(500);
                            continue;
                        }
                        ActivityManager.RunningTaskInfo cinfo = runningTasks.get(0);
                        String currentApp = cinfo.baseActivity.getPackageName();
                        if (isUnlock)
                        {
                            // Example: locked app A has been verified and isUnlock is true. While
                            // A or this app stays on top, nothing happens; once B comes to the
                            // front, isUnlock becomes false and a later pass checks B in the
                            // normal way.
                            if (!currentApp.equals(lastRunningApp) && !currentApp.equals(getPackageName()))
                            {
                                isUnlock = false;
                            }
                        }
                        else
                        {
                            // The database is queried on every pass, so a locked app that stays on
                            // top reopens the verify screen every half second until isUnlock is
                            // set.
                            if (appDBManager.selectLock(currentApp))
                            {
                                lastRunningApp = currentApp;
                                Intent intent = new Intent(AppService.this, VerifyKeyboardActivity.class);
                                intent.putExtra("packageName", currentApp);
                                // NEW_TASK is required when a service context starts an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            // Recorded on every pass through this branch, whether or not the app
                            // is locked.
                            MainActivity.lastApp = currentApp;
                            sleep(500);


                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    if (!flag)
                    {
                        break;
                    }
                }
            }
        };
        checkApp.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Ends this instance's polling thread; the restarted service starts its own.
        flag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The new instance starts with flag set to true and runs its own polling thread.
            startForegroundService(new Intent(this,AppService.class));
        }else {
            startService(new Intent(this,AppService.class));
        }
    }
}
