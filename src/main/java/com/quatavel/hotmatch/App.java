/*
 * Application subclass that, at process start, initializes Firebase, then Fabric with Crashlytics
 * and Answers, stores itself in a static field and fills AppSettings from a string resource and
 * the default locale. The static getters read that field, so they work only after onCreate has
 * run. clearAppData wipes both preference stores and then the app's user data. On KitKat and later
 * the system does this; on older releases the files are deleted by hand and a relaunch is
 * scheduled before the process exits.
 */
package com.quatavel.hotmatch;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.firebase.FirebaseApp;
import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.util.BuildLibPrefs;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Locale;

public class App extends Application {
    /**
     * Set in onCreate and null before then, so getAppContext and getAppResources only work once
     * the application object has been created.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return App.instance.getApplicationContext();
    }

    public static Resources getAppResources() {
        return App.getAppContext().getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        Fabric.with(this, new Crashlytics(), new Answers());
        instance = this;

        // init app settings
        AppSettings.developmentMode = getAppResources().getString(R.string.development_mode_enabled).equals("yes");
        // Only the language part of the default locale is kept, for example "en" from an
        // English–US locale. It is read once at startup, so a later locale change does not update
        // it.
        AppSettings.language = Locale.getDefault().getLanguage();
    }

    public void clearAppData() {
        BuildLibPrefs.clearPrefs();
        AppPrefs.clearAll();

        // clearApplicationUserData exists from API 19 (KitKat). There the system clears the data
        // and ends the process itself, so the manual branch runs only on older releases.
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
        } else {
            // delete everything in the app's data directory except native libraries
            File appDir = new File(getCacheDir().getParent());
            if (appDir.exists()) {
                for (String name : appDir.list()) {
                    if (!name.equals("lib")) {
                        App.deleteRecursively(new File(appDir, name));
                    }
                }
            }
            // restart the app shortly after exiting
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 65648948, getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 600, pendingIntent);
            // The alarm set just above fires about 600 ms after this call and opens the package's
            // launch activity again in a new process.
            System.exit(0);
        }
    }

    /**
     * Returns true only when every file beneath and the folder itself were deleted. A null
     * argument counts as success.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return true;
        }
        boolean deleted;
        if (file.isDirectory()) {
            deleted = true;
            for (String name : file.list()) {
                // Once a child fails, deleted stays false for good, yet the loop still tries every
                // remaining child.
                if (deleteRecursively(new File(file, name)) && deleted) {
                    deleted = true;
                } else {
                    deleted = false;
                }
            }
            // Deleting the folder itself is always attempted, even after a child failed.
            // File.delete fails on a non-empty directory, so the result is false in that case.
            deleted = file.delete() && deleted;
        } else {
            deleted = file.delete();
        }
        return deleted;
    }

}
