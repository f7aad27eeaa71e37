package com.quatavel.hotmatch.update.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.quatavel.hotmatch.App;

import java.util.concurrent.TimeUnit;

/**
 * Decides when to show the like and rate dialogs.
 */
public class RatePrompt {

    /**
     * Cached on first use by getPrefs(). Code that reads this field directly must run after
     * getPrefs() has been called.
     */
    private static SharedPreferences prefs;

    /**
     * Returns the shared preferences of the rate prompt.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = App.getAppContext().getSharedPreferences("RATE_PREFERENCES", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    // Step of the rate reminder:
    // false = ask "do you like this app?"
    // true = ask "do you want to rate us?"
    private static final String KEY_DID_SAW_LIKE_BEFORE = "didsawlikebefore";

    // Timestamp of when we should show a reminder; or postpone for a bit.
    private static final String KEY_POSTPONED_UNTIL_TIME = "postponeduntiltime";

    // Values above 1 stop the reminder. Default if not specified: 1
    private static final String KEY_POSTPONED_UNTIL_VERSION = "postponeduntilversion";


    /**
     * Shows the rate prompt as soon as it's due/allowed.
     */
    public static void promptIfDue(final Activity activity) {
        // isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so the SDK check must come
        // first.
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }

        final long nowMs = System.currentTimeMillis();

        final boolean didSawLikeBefore = getPrefs().getBoolean(KEY_DID_SAW_LIKE_BEFORE, false);

        // Reads the field directly; getPrefs() on the line above has already filled it. When
        // nothing is stored, the default is one day from now. For example, a first call at T gets
        // T + 86,400,000 ms.
        final long postponedUntilTimeMs = prefs.getLong(KEY_POSTPONED_UNTIL_TIME, TimeUnit.DAYS.toMillis(1) + nowMs);
        final int postponedUntilVersion = getPrefs().getInt(KEY_POSTPONED_UNTIL_VERSION, 1);

        if ( postponedUntilTimeMs > nowMs ) {
            // Persists the value, so on the first run the one-day default becomes the real due
            // time.
            getPrefs().edit().putLong( KEY_POSTPONED_UNTIL_TIME, postponedUntilTimeMs ).apply();
        } else if ( postponedUntilVersion > 1 ) {
            getPrefs().edit().putInt( KEY_POSTPONED_UNTIL_VERSION, postponedUntilVersion ).apply();
        } else {
            if ( !didSawLikeBefore ) {
                showLikeDialog(activity);
            } else {
                showRateDialog(activity);
            }
        }
    }

    /**
     * Shows the initial question: "Do you like this app?"
     */
    private static void showLikeDialog(final Activity activity) {
        // The step is recorded before the activity check. A skipped like dialog still moves the
        // next due prompt on to the rate question.
        getPrefs().edit().putBoolean(KEY_DID_SAW_LIKE_BEFORE, true).apply();

        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }

        new LikeDialog(activity, new LikeDialog.Listener() {
            @Override
            public void onYes() {
                // "Yes" leads straight to the rate question in the same session.
                showRateDialog(activity);
            }

            @Override
            public void onNo() {
                // User answered "no" to the "do you like this app" question.
                getPrefs().edit().putBoolean(KEY_DID_SAW_LIKE_BEFORE, false).apply();

                // Remember the refusal so the prompt is not shown again.
                getPrefs().edit().putInt( KEY_POSTPONED_UNTIL_VERSION, 2 ).apply();
            }
        });
    }

    /**
     * Shows the second question: "Do you want to rate this app?"
     */
    private static void showRateDialog(final Activity activity) {
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }

        new RateDialog(
            activity,
            new RateDialog.Listener() {
                @Override
                public void onRate() {
                    // User answered it wants to rate the app.
                    // NEVER ask him again:
                    getPrefs().edit().putLong( KEY_POSTPONED_UNTIL_TIME, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3650) ).apply();

                    // Send to Play Store:
                    String appPackageName = activity.getPackageName();
                    String appUri = "market://details?id=" + appPackageName;
                    // The click can arrive after the activity has started finishing, so its state
                    // is checked again before launching.
                    if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)));
                        } catch (ActivityNotFoundException ignored) {
                            // No store app on this device: nothing to open.
                        }
                    }
                }

                // The step flag stays true, so the rate question, not the like question, comes
                // back after a day.
                @Override
                public void onRemindLater() {
                    // Ask again in a day.
                    getPrefs().edit().putLong( KEY_POSTPONED_UNTIL_TIME, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)).apply();
                }

                // Only the time is pushed back; the version key is left alone, so the rate
                // question returns after 365 days.
                @Override
                public void onDecline() {
                    // Try again in a year:
                    getPrefs().edit().putLong( KEY_POSTPONED_UNTIL_TIME, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365)).apply();
                }
            }
        );
    }
}
