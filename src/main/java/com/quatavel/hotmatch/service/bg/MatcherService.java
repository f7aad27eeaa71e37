/*
 * Started service that stays alive, restarting if killed, while the auto-like switch is on, and
 * stops itself at once when it is off. It carries the same runJob and getHandler helpers as
 * LikerService and builds its own background HandlerThread on first use.
 */
package com.quatavel.hotmatch.service.bg;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

public class MatcherService extends Service {
    private static final String TAG = "MatcherService";
    private HandlerThread mHandlerThread;
    private Handler handler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checks the same auto-like switch as LikerService; there is no separate setting for this
        // service.
        if (AppPrefs.isAutoLikeEnabled()) {
            Log.println(Log.ASSERT, TAG, "STARTED : Auto-gear");
            return START_STICKY;
        } else {
            Log.println(Log.ASSERT, TAG, "STOPPED : Manual-gear");
            this.stopSelf();
            return START_NOT_STICKY;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Helper methods
    private void runJob(Runnable runnable, long sleep) {
        if (runnable != null) {
            if (sleep == 0) {
                getHandler().post(runnable);
            } else {
                getHandler().postDelayed(runnable, sleep);
            }
        }
    }

    private Handler getHandler() {
        // Built only when first requested, so no thread exists until a job is posted.
        if (mHandlerThread == null || handler == null) {
            mHandlerThread = new HandlerThread("ROCK_N_ROLL_1");
            mHandlerThread.start();
            handler = new Handler(mHandlerThread.getLooper());
        }

        return handler;
    }
}
