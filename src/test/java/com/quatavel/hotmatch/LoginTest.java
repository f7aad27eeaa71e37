/*
 * Checks logging in, refusing a wrong password, the navigation drawer's actions and logging out.
 * Each test drives the activities through helpers inherited from AppTest, then reads views,
 * started intents, toasts and stored preferences. The wrong-password test logs the same address in
 * first, then submits a different password for it.
 */
package com.quatavel.hotmatch;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quatavel.hotmatch.activities.LoginActivity;
import com.quatavel.hotmatch.activities.MainActivity;
import com.quatavel.hotmatch.activities.WebActivity;
import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.util.BuildLibPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void logInOpensTheMainScreenWithTheAccountInTheDrawer() throws Exception {
        MainActivity main = logIn("nina@test.example");

        // The drawer's header is a separate view inside the NavigationView, so the name and email
        // fields are looked up in header 0 rather than in the activity.
        View header = ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Nina", ((TextView) header.findViewById(R.id.tv_nav_header_profile_name)).getText().toString());
        assertEquals("nina@test.example", ((TextView) header.findViewById(R.id.tv_nav_header_profile_mail)).getText().toString());
        assertEquals(BuildLibPrefs.getSecondValue(), main.getSession());
        assertFalse(BuildLibPrefs.getFourthValue().isEmpty());
        assertEquals("Nina", AppPrefs.getProfileName());
        assertEquals("daily_default_subs", AppPrefs.getDailyAppLikePremiumType());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        logIn("omar@test.example");

        Activity login = submitLogin("omar@test.example", "not-the-password");
        // The toast appears asynchronously, so the test polls until one exists. A null
        // latest-toast text means none has been shown yet.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // A refused login must leave the login screen open and start no other activity.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void drawerItemsDoWhatTheySay() throws Exception {
        MainActivity main = logIn("pia@test.example");
        ViewPager pager = main.findViewById(R.id.main_pager);

        // Page 3 of the main pager is where the memberships item leads. The statistics header's
        // more button in PeopleTest lands on the same page.
        drawerItem(main, R.id.nav_group_owned_memberships);
        assertEquals(3, pager.getCurrentItem());

        drawerItem(main, R.id.nav_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        // The share item wraps the real send intent in a chooser, so the text is read from the
        // wrapped intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("com.quatavel.hotmatch"));

        // With activity checking on, Robolectric throws when no activity resolves an intent. That
        // makes the mail intent fail and brings up the app's fallback toast. Checking is switched
        // off again so the privacy item's intent below is recorded normally.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawerItem(main, R.id.nav_send);
        assertEquals("No mail application found", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        drawerItem(main, R.id.nav_privacy);
        // The recorded privacy intent is used to build a real WebActivity, whose back button must
        // finish it.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        web.findViewById(R.id.webview_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void logOutReturnsToTheLoginScreenWithTheDataCleared() throws Exception {
        MainActivity main = logIn("quinn@test.example");

        drawerItem(main, R.id.nav_lgout);

        // Logout must start the login screen, finish the main one, drop the session and leave the
        // stored profile name as an empty string rather than null.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(main.getSession());
        assertEquals("", AppPrefs.getProfileName());
    }
}
