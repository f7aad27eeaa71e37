/*
 * Covers buying memberships from the account page. A plan row or feature checkbox starts a
 * purchase through the store, and storeAnswers delivers the store's reply. The app then verifies
 * the purchase with the backend before AppPrefs changes the tier or features. IapStorage holds a
 * purchase's sku and token while it is unverified, and tests read them back to see whether the key
 * was cleared or kept for the next start. openMembership must run before row(position, id), since
 * it sets rows.
 */
package com.quatavel.hotmatch;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quatavel.hotmatch.activities.MainActivity;
import com.quatavel.hotmatch.fragments.AccountFragment;
import com.quatavel.hotmatch.iap.IapStorage;
import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.service.models.MembershipModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends AppTest {

    /**
     * Account list on page 3, set by openMembership; row(position, id) reads from it.
     */
    private RecyclerView rows;

    /** The membership page, once the store has answered the app's first inventory query. */
    private void openMembership(MainActivity main) throws Exception {
        // inventory is a private field of MainActivity read through field; it becomes non-null
        // once the store has answered.
        waitFor(() -> field(main, "inventory") != null);
        rows = page(main, 3, AccountFragment.class).getView().findViewById(R.id.account_recycler);
    }

    private <T extends View> T row(int position, int id) throws Exception {
        return row(rows, position, id);
    }

    /**
     * Collects the sku and token that IapStorage.loadKeys reports into a two-slot array. The tests
     * read a null sku in slot 0 as no key being held.
     */
    private String[] storedKeys() {
        String[] keys = new String[2];
        IapStorage.loadKeys((sku, token) -> {
            keys[0] = sku;
            keys[1] = token;
        });
        return keys;
    }

    @Test
    public void unpaidPurchasesOfAPlanOrAFeatureGrantNothing() throws Exception {
        MainActivity main = logIn("cara@test.example");
        openMembership(main);

        row(0, R.id.account_auto_like_item_0_name).performClick();
        // Clicking the first plan row asks for a purchase through an IntentSender, which
        // Robolectric records as the last request.
        ShadowActivity.IntentSenderRequest planPurchase = shadowOf(main).getLastIntentSenderRequest();
        assertNotNull(planPurchase);
        storeAnswers(main);

        CheckBox superLike = row(1, R.id.account_auto_super_like_check);
        superLike.performClick();
        // The super-like checkbox starts a second, different purchase request.
        assertNotSame(planPurchase, shadowOf(main).getLastIntentSenderRequest());
        storeAnswers(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();

        // With no payment in either reply nothing is granted: the box unchecks, the tier stays the
        // default, no key is stored, and row 4 still shows the default plan as Owned.
        assertFalse(superLike.isChecked());
        assertFalse(AppPrefs.isSuperLikeEnabled());
        assertEquals("daily_default_subs", AppPrefs.getDailyAppLikePremiumType());
        assertEquals(null, storedKeys()[0]);
        assertEquals("Owned", ((TextView) row(0, R.id.account_auto_like_item_4_price)).getText().toString());
    }

    @Test
    public void paidPurchaseIsVerifiedAndShownOwnedWithLowerPlansIncluded() throws Exception {
        MainActivity main = logIn("dina@test.example");
        // The store hands out this token and the backend accepts it, so verification succeeds.
        store.setPaidToken("paid-dina");
        backend.registerPaidToken("paid-dina");
        openMembership(main);

        // Plan item 2 is the 400-like tier, as the premium type awaited below shows.
        row(0, R.id.account_auto_like_item_2_name).performClick();
        storeAnswers(main);
        waitFor(() -> "subs_daily_400_like".equals(AppPrefs.getDailyAppLikePremiumType()));
        settle();

        assertEquals("Success!!", snackbarText(main));
        assertEquals(null, storedKeys()[0]);
        // Prices are shown relative to the owned item 2: item 1 is offered to buy, item 3 is
        // Included and item 4 is Free.
        assertEquals("Buy", ((TextView) row(0, R.id.account_auto_like_item_1_price)).getText().toString());
        assertEquals("Owned", ((TextView) row(0, R.id.account_auto_like_item_2_price)).getText().toString());
        assertEquals("Included", ((TextView) row(0, R.id.account_auto_like_item_3_price)).getText().toString());
        assertEquals("Free", ((TextView) row(0, R.id.account_auto_like_item_4_price)).getText().toString());

        // A fresh login builds a new activity whose navigation menu lists the owned membership
        // last. Invoking that item opens the account page at index 3.
        MainActivity next = logIn("dina@test.example");
        SubMenu owned = ((NavigationView) next.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_owned_memberships).getSubMenu();
        MenuItem membership = owned.getItem(owned.size() - 1);
        assertEquals("400 likes a day", membership.getTitle().toString());
        ((MenuItemImpl) membership).invoke();
        assertEquals(3, ((ViewPager) next.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void keysOfARefusedVerificationAreVerifiedAgainAtTheNextStart() throws Exception {
        MainActivity main = logIn("egon@test.example");
        // The backend has not registered this token yet, so verification is refused with
        // Membership not found.
        store.setPaidToken("paid-egon");
        openMembership(main);

        row(0, R.id.account_auto_like_item_3_name).performClick();
        storeAnswers(main);
        waitFor(() -> "Membership not found".equals(snackbarText(main)));
        // The refused purchase keeps its sku and token in IapStorage; this also shows that item 3
        // is the 100-like tier.
        assertEquals("subs_daily_100_like", storedKeys()[0]);
        assertEquals("paid-egon", storedKeys()[1]);
        assertEquals("daily_default_subs", AppPrefs.getDailyAppLikePremiumType());

        backend.registerPaidToken("paid-egon");
        // A new MainActivity built from the same intent verifies the kept key on start. Once the
        // backend accepts it, the tier becomes 100 and the key is cleared.
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        waitFor(() -> "subs_daily_100_like".equals(AppPrefs.getDailyAppLikePremiumType()));
        assertEquals(null, storedKeys()[0]);
    }

    @Test
    public void autoMessageNeedsItsText() throws Exception {
        MainActivity main = logIn("fay@test.example");
        // Owning auto_message_subs shows the owned view in row 2 and lets its checkbox be used.
        AppPrefs.setSubscriptions(Collections.singletonList(new MembershipModel("auto_message_subs")));
        openMembership(main);
        CheckBox autoMessage = row(2, R.id.account_auto_message_check);
        assertEquals(View.VISIBLE, row(2, R.id.account_auto_message_owned).getVisibility());

        autoMessage.performClick();
        // With no text, the check is refused with a snackbar, and after 300 ms of main-thread time
        // the box is unchecked again.
        waitFor(() -> "Write a message first".equals(snackbarText(main)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(autoMessage.isChecked());
        assertFalse(AppPrefs.isAutoMessageEnabled());

        ((EditText) row(2, R.id.account_auto_message_edit)).setText("Hi there");
        // With text present, the click enables auto-message and stores the text as the message.
        autoMessage.performClick();
        assertTrue(AppPrefs.isAutoMessageEnabled());
        assertEquals("Hi there", AppPrefs.getAutoMessage());

        // A redraw keeps it on; the user's next edit turns it off.
        page(main, 3, AccountFragment.class).refreshContent();
        settle();
        assertTrue(AppPrefs.isAutoMessageEnabled());
        ((EditText) row(2, R.id.account_auto_message_edit)).setText("");
        assertFalse(((CheckBox) row(2, R.id.account_auto_message_check)).isChecked());
        assertFalse(AppPrefs.isAutoMessageEnabled());
    }

    @Test
    public void subscriptionsGiveTheHighestTierAndFlagTheFeatures() {
        // Both features are switched on first to show that setSubscriptions keeps a feature
        // enabled only while its membership is in the list.
        AppPrefs.setAutoSuperLikeEnabled(true);
        AppPrefs.setAutoMessageEnabled(true);

        // From a list holding both tiers, the 400-like tier wins over the 100-like one.
        AppPrefs.setSubscriptions(Arrays.asList(new MembershipModel("subs_daily_400_like"),
                new MembershipModel("auto_super_like_2"), new MembershipModel("subs_daily_100_like")));
        assertEquals("subs_daily_400_like", AppPrefs.getDailyAppLikePremiumType());
        assertTrue(AppPrefs.isSuperLikePremium());
        assertTrue(AppPrefs.isSuperLikeEnabled());
        // auto_message_subs is absent, so the message feature is not premium and its enabled flag
        // is cleared.
        assertFalse(AppPrefs.isAutoMessagePremium());
        assertFalse(AppPrefs.isAutoMessageEnabled());

        // An empty list falls back to daily_default_subs and also turns super-like off.
        AppPrefs.setSubscriptions(Collections.<MembershipModel>emptyList());
        assertEquals("daily_default_subs", AppPrefs.getDailyAppLikePremiumType());
        assertFalse(AppPrefs.isSuperLikePremium());
        assertFalse(AppPrefs.isSuperLikeEnabled());
    }
}
