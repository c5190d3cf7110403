/*
 * Static helpers that ask the system ActivityManager about this app's own process and services,
 * and restart the app from its splash screen; the methods share no state.
 */
package com.norriren.tatweer.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.norriren.tatweer.ui.splash.SplashActivity;

import java.util.List;

public class AppUtils {

    /**
     * Returns true only when a process named after this package is at foreground importance; a
     * null manager or process list, or a process in the background, gives false.
     */
    public static boolean isAppRunning(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (procInfos != null) {
                for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                    if (processInfo.processName.equals(context.getPackageName()) && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        if (processInfo.processName.equals(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Integer.MAX_VALUE puts no cap on how many services are listed; a service counts as
            // running when its class name equals serviceClass's name exactly.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), SplashActivity.class);
        activity.startActivity(intent);
        // The splash screen is started before finishing, so it opens in the same task;
        // finishAffinity then closes this activity and those below it that share its affinity.
        activity.finishAffinity();
    }
}
