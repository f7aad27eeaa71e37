/*
 * Drives MatcherService the same way LikerAlarm drives LikerService. A repeating RTC wakeup alarm
 * fires every fifteen minutes starting now, and setMatchAlarm cancels before setting, so only one
 * schedule exists. onReceive starts the service under a partial wake lock held only around
 * startService. The intent targets this receiver class, so its PendingIntent differs from
 * LikerAlarm's even with the same request code 0, and neither schedule replaces the other.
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

public class MatcherAlarm extends BroadcastReceiver {

    public static void setMatchAlarm(Context context) {

        cancelMatchAlarm(context);

        Calendar calendar = Calendar.getInstance();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(context, MatcherAlarm.class);
        // The intent and request code 0 must match those in cancelMatchAlarm for the cancel to
        // find this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        Log.println(Log.ASSERT, "MATCH RECEIVER", "Match Receiver set alarm");

    }

    public static void cancelMatchAlarm(Context context) {
        Intent intent = new Intent(context, MatcherAlarm.class);
        // Rebuilds the intent exactly as setMatchAlarm does, so cancel targets the same
        // PendingIntent.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wakeLock.acquire();

        Log.println(Log.ASSERT, "MATCH RECEIVER", "Match Receiver on receive");
        Intent service = new Intent(context, MatcherService.class);
        context.startService(service);

        wakeLock.release();

    }
}
