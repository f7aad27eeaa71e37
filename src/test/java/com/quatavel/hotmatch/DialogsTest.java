/*
 * Exercises the rate prompt and the update dialog. The rate prompt keeps its state in the
 * RATE_PREFERENCES file: a due time in postponeduntiltime, and a didsawlikebefore flag that, when
 * true, skips straight to the rate question. Tests move the clock past the due time by rewriting
 * that value. They then start MainActivity or call RatePrompt.promptIfDue, click a dialog button
 * and read back how many days the next prompt is postponed. The update dialog test records its
 * listener's calls in one string.
 */
package com.quatavel.hotmatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.quatavel.hotmatch.activities.MainActivity;
import com.quatavel.hotmatch.update.UpdateDialog;
import com.quatavel.hotmatch.update.rate.LikeDialog;
import com.quatavel.hotmatch.update.rate.RateDialog;
import com.quatavel.hotmatch.update.rate.RatePrompt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends AppTest {

    private static SharedPreferences ratePrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("RATE_PREFERENCES", Context.MODE_PRIVATE);
    }

    /** The stored due time, in days from now. */
    private static long daysUntilDue() {
        // Rounds to whole days, so a due time set one day ahead and read a few milliseconds later
        // still gives 1. A missing value reads as 0 and gives a large negative number.
        return Math.round((ratePrefs().getLong("postponeduntiltime", 0) - System.currentTimeMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /** The clock moves on past the stored due time. */
    private static void dueTimePasses() {
        // One millisecond in the past is enough for the prompt to count as due.
        ratePrefs().edit().putLong("postponeduntiltime", System.currentTimeMillis() - 1).commit();
    }

    @Test
    public void rateQuestionComesADayAfterTheFirstStartAndLeadsToTheStore() throws Exception {
        MainActivity main = logIn("lea@test.example");
        // The first start only schedules the prompt one day ahead and shows no like question.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LikeDialog);
        assertEquals(1, daysUntilDue());

        dueTimePasses();
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        Dialog like = ShadowDialog.getLatestDialog();
        assertTrue(like instanceof LikeDialog && like.isShowing());
        // Answering yes to the like question replaces it with the rate question; Later then
        // postpones by one more day.
        like.findViewById(R.id.like_yes).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing() && !like.isShowing());
        rate.findViewById(R.id.rate_later).performClick();
        assertFalse(rate.isShowing());
        assertEquals(1, daysUntilDue());

        dueTimePasses();
        // Now the rate question comes straight away, as a new dialog, since the like question was
        // already answered.
        MainActivity third = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        Dialog rateAgain = ShadowDialog.getLatestDialog();
        assertTrue(rateAgain instanceof RateDialog && rateAgain != rate);
        // Rate now opens the app's store page with ACTION_VIEW and pushes the next prompt out by
        // 3650 days.
        rateAgain.findViewById(R.id.rate_now).performClick();
        Intent store = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.quatavel.hotmatch", store.getDataString());
        assertEquals(3650, daysUntilDue());
    }

    @Test
    public void ratePromptWaitsForItsTimeAndANoIsFinal() throws Exception {
        Activity activity = Host.launch();
        Dialog before = ShadowDialog.getLatestDialog();

        // Right after launch the prompt isn't due yet, so the latest dialog is unchanged.
        RatePrompt.promptIfDue(activity);
        assertSame(before, ShadowDialog.getLatestDialog());

        dueTimePasses();
        RatePrompt.promptIfDue(activity);
        // No to the like question is final: even once the prompt is due again, promptIfDue shows
        // nothing new.
        ShadowDialog.getLatestDialog().findViewById(R.id.like_no).performClick();
        Dialog answered = ShadowDialog.getLatestDialog();
        dueTimePasses();
        RatePrompt.promptIfDue(activity);
        assertSame(answered, ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningToRateAsksAgainInAYear() throws Exception {
        Activity activity = Host.launch();
        // Marking the like question as seen makes the prompt open the rate question directly.
        ratePrefs().edit().putBoolean("didsawlikebefore", true).commit();
        dueTimePasses();

        RatePrompt.promptIfDue(activity);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        // rate_never closes the dialog and postpones the next prompt by 365 days.
        rate.findViewById(R.id.rate_never).performClick();

        assertFalse(rate.isShowing());
        assertEquals(365, daysUntilDue());
    }

    @Test
    public void rateWithNoStoreAppNeverAsksAgain() throws Exception {
        Activity activity = Host.launch();
        ratePrefs().edit().putBoolean("didsawlikebefore", true).commit();
        dueTimePasses();
        // With checkActivities on, Robolectric refuses to start an activity that nothing resolves,
        // so the store intent can't open; the postponement is still 3650 days.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        RatePrompt.promptIfDue(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        assertEquals(3650, daysUntilDue());
    }

    @Test
    public void updateDialogShowsItsTextAndItsButtonsReachTheListener() throws Exception {
        Activity activity = Host.launch();
        StringBuilder calls = new StringBuilder();
        // The listener's return value decides whether Later closes the dialog; this flag switches
        // it mid-test.
        boolean[] closeOnLater = {false};
        UpdateDialog.Listener listener = new UpdateDialog.Listener() {
            @Override
            public boolean onLaterClicked(boolean isForced) {
                calls.append("later ").append(isForced).append(' ');
                return closeOnLater[0];
            }

            @Override
            public void onUpdate() {
                calls.append("update ");
            }
        };

        UpdateDialog soft = new UpdateDialog(activity, false, listener);
        assertEquals("A new version is available.", ((TextView) soft.findViewById(R.id.dialog_update_desc)).getText().toString());
        assertEquals("Later", ((TextView) soft.findViewById(R.id.dialog_update_dismiss)).getText().toString());
        // Store calls onUpdate; the first Later returns false, so the dialog stays open.
        soft.findViewById(R.id.dialog_update_store).performClick();
        soft.findViewById(R.id.dialog_update_dismiss).performClick();
        assertTrue(soft.isShowing());
        closeOnLater[0] = true;
        soft.findViewById(R.id.dialog_update_dismiss).performClick();
        assertFalse(soft.isShowing());

        // A forced dialog shows other text and a Close button, but its dismiss button still calls
        // onLaterClicked, now with true.
        UpdateDialog forced = new UpdateDialog(activity, true, listener);
        assertEquals("This version is no longer supported. Please update.",
                ((TextView) forced.findViewById(R.id.dialog_update_desc)).getText().toString());
        assertEquals("Close", ((TextView) forced.findViewById(R.id.dialog_update_dismiss)).getText().toString());
        forced.findViewById(R.id.dialog_update_dismiss).performClick();

        // Traced: update, then later false with the dialog kept open, later false with it closed,
        // and later true from the forced dialog.
        assertEquals("update later false later false later true ", calls.toString());
    }
}
