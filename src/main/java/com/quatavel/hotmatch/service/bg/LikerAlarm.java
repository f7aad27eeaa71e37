/*
 * Drives LikerService on a timer: a repeating RTC wakeup alarm fires this receiver every fifteen
 * minutes, starting now. Each broadcast starts the service under a partial wake lock held only
 * around startService. setLikeAlarm cancels first, so calling it again keeps a single schedule.
 */
package com.quatavel.hotmatch.service.bg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;

public class LikerAlarm extends BroadcastReceiver {

    public static void setLikeAlarm(Context context) {

        cancelLikeAlarm(context);

        Calendar calendar = Calendar.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(context, LikerAlarm.class);
        // The same intent and request code 0 are rebuilt in cancelLikeAlarm, and that match is how
        // the alarm is found and cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);

        // The first trigger is the current time, so the service starts right away and then about
        // every fifteen minutes.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        Log.println(Log.ASSERT, "LikerAlarm", "Like Receiver set alarm");

    }

    public static void cancelLikeAlarm(Context context) {
        Intent intent = new Intent(context, LikerAlarm.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wakeLock.acquire();

        Intent service = new Intent(context, LikerService.class);
        context.startService(service);
        Log.println(Log.ASSERT, "LikerAlarm", "Like Receiver on receive");

        wakeLock.release();

    }
}
