/*
 * Drives the auto-like feature end to end. Each test logs a user in through the app, then acts on
 * the screen or on AppPrefs. It then checks the app's preferences, the services and alarms
 * Robolectric records, and the state that a fresh login or a statistics request reads back from
 * the backend. loginAgain and alarms are the local helpers for those checks; logIn, waitFor,
 * snackbarText and the others come from AppTest.
 */
package com.quatavel.hotmatch;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.quatavel.hotmatch.activities.MainActivity;
import com.quatavel.hotmatch.fragments.AccountFragment;
import com.quatavel.hotmatch.service.ReqGenerator;
import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.service.bg.LikerService;
import com.quatavel.hotmatch.service.bg.MatcherService;
import com.quatavel.hotmatch.service.models.LoginResponse;
import com.quatavel.hotmatch.service.models.MembershipModel;
import com.quatavel.hotmatch.service.models.StatisticsRequest;
import com.quatavel.hotmatch.service.models.StatisticsResponse;
import com.quatavel.hotmatch.util.BuildLibPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AutoLikeTest extends AppTest {

    /**
     * Logs the same account in again with the password the tests use and returns the server's
     * answer. Tests use this to read state the backend holds, such as whether auto-like is
     * running.
     */
    private static LoginResponse loginAgain(String email) throws Exception {
        Answer<LoginResponse> answer = new Answer<>();
        ReqGenerator.login(email, "secret", answer);
        // The request completes asynchronously, so body is read only after the answer reports
        // done.
        waitFor(answer::done);
        return answer.body;
    }

    /**
     * Robolectric shadow of the application's AlarmManager, through which tests count scheduled
     * alarms and fire them by hand.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void floatingButtonStartsAndStopsAutoLike() throws Exception {
        MainActivity main = logIn("gus@test.example");
        View fab = main.findViewById(R.id.fab);

        fab.performClick();
        // The first click turns auto-like on: a snackbar confirms it, the preference flips, a
        // dialog opens, both background services are started and two alarms are scheduled.
        waitFor(() -> "Auto-like started".equals(snackbarText(main)));
        assertTrue(AppPrefs.isAutoLikeEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        startedService(main, LikerService.class);
        startedService(main, MatcherService.class);
        assertEquals(2, alarms().getScheduledAlarms().size());
        // The button animates while auto-like runs; after the stop its animation is cleared to
        // null.
        assertTrue(fab.getAnimation() != null && fab.getAnimation().hasStarted());

        dialog.dismiss();
        fab.performClick();
        waitFor(() -> "Auto-like stopped".equals(snackbarText(main)));
        assertFalse(AppPrefs.isAutoLikeEnabled());
        assertEquals(null, fab.getAnimation());
        // The stop reaches the server too: a fresh login reports isAutoLikeRunning as false.
        assertFalse(loginAgain("gus@test.example").isAutoLikeRunning);
    }

    @Test
    public void refusedStartIsRevertedAndOffersMoreLikes() throws Exception {
        MainActivity main = logIn("hal@test.example");
        // With this value stored through BuildLibPrefs, the start is refused. The snackbar asks
        // for a login and the preference is rolled back to off.
        BuildLibPrefs.setSecondValue("expired");

        main.findViewById(R.id.fab).performClick();
        waitFor(() -> "Please log in".equals(snackbarText(main)));
        assertFalse(AppPrefs.isAutoLikeEnabled());

        // The snackbar's action button moves the main pager to index 3, the page the other tests
        // open as AccountFragment.
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void changingSuperLikeWhileRunningRestartsAutoLikeWithIt() throws Exception {
        MainActivity main = logIn("ida@test.example");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> "Auto-like started".equals(snackbarText(main)));
        // Owning the auto_super_like_2 membership is what lets the super-like checkbox in row 1 of
        // the account list be used.
        AppPrefs.setSubscriptions(Collections.singletonList(new MembershipModel("auto_super_like_2")));
        CheckBox superLike = row(page(main, 3, AccountFragment.class).getView().findViewById(R.id.account_recycler), 1, R.id.account_auto_super_like_check);

        superLike.performClick();
        assertTrue(AppPrefs.isSuperLikeEnabled());
        // settle gives the change time to reach the server before the fresh login reads it back.
        settle();

        LoginResponse state = loginAgain("ida@test.example");
        assertTrue(state.isAutoLikeRunning);
        assertTrue(state.isAutoSuperLikeEnabled);
    }

    @Test
    public void alarmStartsTheBackgroundLikerWhichLikesUntilTheDailyCountRunsOut() throws Exception {
        MainActivity main = logIn("jon@test.example");
        main.findViewById(R.id.fab).performClick();
        // Waiting for both alarms ensures the start has completed before the daily count is
        // lowered.
        waitFor(() -> alarms().getScheduledAlarms().size() == 2);
        // Seventeen likes take the liker past Gina, whose bio makes it skip her.
        while (AppPrefs.getDailyAppLikesLeftCount() > 17) {
            AppPrefs.decreaseDailyAppLikeCountByOne();
        }

        // Firing the first alarm makes the app start LikerService. The intent it used is replayed
        // through a service controller so the service really runs its start command.
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        LikerService service = Robolectric.buildService(LikerService.class, startedService(main, LikerService.class)).create().startCommand(0, 1).get();

        // The liker stops itself once the daily count reaches 0, so all 17 remaining likes are
        // spent; the server's statistics record the same 17.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(0, AppPrefs.getDailyAppLikesLeftCount());
        assertEquals(83, AppPrefs.getTndrLikesLeft());
        Answer<StatisticsResponse> stats = new Answer<>();
        ReqGenerator.showStatistics(new StatisticsRequest(), stats);
        waitFor(stats::done);
        assertEquals(17, stats.body.likeCount);
    }

    @Test
    public void backgroundServicesStopWhenAutoLikeIsOff() throws Exception {
        logIn("kai@test.example");
        // With the preference off, each service is expected to stop itself within its first start
        // command.
        AppPrefs.setAutoLikeEnabled(false);

        LikerService liker = Robolectric.buildService(LikerService.class).create().startCommand(0, 1).get();
        MatcherService matcher = Robolectric.buildService(MatcherService.class).create().startCommand(0, 1).get();

        assertTrue(shadowOf(liker).isStoppedBySelf());
        assertTrue(shadowOf(matcher).isStoppedBySelf());
    }

    @Test
    public void dailyCountStartsEachNewDayAtTheTiersLimit() throws Exception {
        // The 100-like tier sets the daily limit. The first read sets the count up for today, so
        // the decrement then leaves 99.
        AppPrefs.setSubscriptions(Collections.singletonList(new MembershipModel("subs_daily_100_like")));
        AppPrefs.getDailyAppLikesLeftCount();
        AppPrefs.decreaseDailyAppLikeCountByOne();
        assertEquals(99, AppPrefs.getDailyAppLikesLeftCount());

        // The preference key is a private static constant read by reflection; get(null) works
        // because the field is static.
        Field dayKey = AppPrefs.class.getDeclaredField("APP_LIKES_CURRENT_DAY");
        dayKey.setAccessible(true);
        // Gives a day of month that is never today's, so AppPrefs sees a day change: today 5 gives
        // 6, today 28 gives 1, today 31 gives 4.
        int yesterday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 28 + 1;
        // The test writes into the preferences file it expects AppPrefs to read. commit is
        // synchronous, so the next read sees the changed day and refills the count to the tier's
        // 100.
        RuntimeEnvironment.getApplication().getSharedPreferences("SD@#$ASD", Context.MODE_PRIVATE)
                .edit().putInt((String) dayKey.get(null), yesterday).commit();
        assertEquals(100, AppPrefs.getDailyAppLikesLeftCount());

        AppPrefs.setSubscriptions(Collections.singletonList(new MembershipModel("subs_daily_unlimited")));
        RuntimeEnvironment.getApplication().getSharedPreferences("SD@#$ASD", Context.MODE_PRIVATE)
                .edit().putInt((String) dayKey.get(null), yesterday).commit();
        // On the unlimited tier, a new day yields -1 instead of a count.
        assertEquals(-1, AppPrefs.getDailyAppLikesLeftCount());
    }
}
