/*
 * A background task that reports whether a process named after this app's package is at foreground
 * importance, found by scanning ActivityManager's running app processes. Callers execute it with a
 * Context and read the Boolean through get(). doInBackground delegates to runCheck, which uses
 * only the first context passed.
 */
package com.jaldenia.batterysaver.task;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean>{

    private boolean isAppInForeground(final Context context){
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();

        // A null process list means no match, so the result is false.
        if (runningAppProcesses != null){
            final String packageName = context.getPackageName();

            for (final ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses){
                if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && runningAppProcess.processName.equals(packageName)){
                    return true;
                }
            }
        }

        return false;
    }

    protected Boolean runCheck(Context... contexts){
        return isAppInForeground(contexts[0]);
    }

    @Override
    protected Boolean doInBackground(Context... contexts){
        return runCheck(contexts);
    }
}
