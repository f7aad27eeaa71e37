/*
 * Runs the main screen after login: a five-page ViewPager kept in step with a bottom navigation
 * bar, a side drawer, and a floating button that turns auto-like on or off. A button tap first
 * flips a stored flag through AppPrefs, and toggleAutoLike then sends a start or stop request.
 * Each error callback flips that flag back, and updateAutoLikeButton redraws the button from
 * AppPrefs.isAutoLikeEnabled. A finished purchase and IapStorage.loadKeys both feed
 * subscriptionListener, which verifies the subscription with the server, stores the memberships,
 * logs the sale and refreshes the account page. accountFragment and inventory are filled in later,
 * by the pager and by billing, so both can be null.
 */
package com.quatavel.hotmatch.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.quatavel.hotmatch.App;
import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.navigation.NavigationHelper;
import com.quatavel.hotmatch.fragments.AccountFragment;
import com.quatavel.hotmatch.fragments.BaseFragment;
import com.quatavel.hotmatch.fragments.ListFragment;
import com.quatavel.hotmatch.fragments.MapsFragment;
import com.quatavel.hotmatch.fragments.MatchesFragment;
import com.quatavel.hotmatch.fragments.RecommendationsFragment;
import com.quatavel.hotmatch.custom.CustomBottomNavigationView;
import com.quatavel.hotmatch.iap.IapStorage;
import com.quatavel.hotmatch.iap.activity.IapActivity;
import com.quatavel.hotmatch.iap.util.IabResult;
import com.quatavel.hotmatch.iap.util.Inventory;
import com.quatavel.hotmatch.iap.util.Purchase;
import com.quatavel.hotmatch.iap.util.PurchaseDetails;
import com.quatavel.hotmatch.service.ErrorResponse;
import com.quatavel.hotmatch.service.ReqGenerator;
import com.quatavel.hotmatch.service.ResponseCallback;
import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.service.bg.LikerAlarm;
import com.quatavel.hotmatch.service.bg.LikerService;
import com.quatavel.hotmatch.service.bg.MatcherAlarm;
import com.quatavel.hotmatch.service.models.AutoLikeRequest;
import com.quatavel.hotmatch.service.models.AutoLikeStatusResponse;
import com.quatavel.hotmatch.service.models.LoginResponse;
import com.quatavel.hotmatch.service.models.MembershipModel;
import com.quatavel.hotmatch.service.models.SubscriptionRequest;
import com.quatavel.hotmatch.service.models.SubscriptionResponse;
import com.quatavel.hotmatch.service.models.UserModel;
import com.quatavel.hotmatch.update.rate.RatePrompt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * setupBilling and the billing callbacks come from IapActivity. This class overrides two of those
 * callbacks, one to keep the inventory and one to pass each finished purchase into
 * subscriptionListener.
 */
public class MainActivity extends IapActivity {

    /**
     * Kept in step with viewPager in both directions: a page change calls setSelection, and an
     * item tap calls setCurrentItem with the matching index.
     */
    public CustomBottomNavigationView bottomNavigation;
    private FloatingActionButton fab;
    /**
     * Besides paging, this view is the anchor for every snackbar that showSnackbar builds.
     */
    private ViewPager viewPager;

    /**
     * Loaded on the first updateAutoLikeButton call and reused after that.
     */
    private Animation heartbeatAnimation;

    private Inventory inventory;

    /**
     * Starts at the time the activity object is created. So openUserDetail also ignores taps
     * during the first second after that, not only repeated taps.
     */
    private long lastOpenTime = System.currentTimeMillis();
    /**
     * Refreshed after each subscription result and after auto-like toggles and start failures.
     */
    private AccountFragment accountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loadConfig(false);

        // getSerializableExtra gives null when the extra is absent. The value is only passed on to
        // the drawer header.
        LoginResponse response = (LoginResponse) getIntent().getSerializableExtra("LoginResponse");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.toolbar_logo);
        setSupportActionBar(toolbar);

        bottomNavigation = findViewById(R.id.main_bottom_navigation);
        viewPager = findViewById(R.id.main_pager);
        fab = findViewById(R.id.fab);
        fab.setPadding(0, 0, 0, 0);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The returned value is the flag after the flip. Because the flip happens before
                // the server answers, the error callbacks in startAutoLike and stopAutoLike each
                // flip it back.
                boolean newState = AppPrefs.toggleLikeEnabled();
                // Passing true here makes the account list refresh at once, before the request
                // finishes.
                toggleAutoLike(newState, true);
            }
        });

        setupViewPager();
        setupBottomNavigation();

        // Billing starts only with both a session and a config. Without them inventory stays null,
        // and logPurchase falls into its catch.
        if (getSession() != null && config != null) {
            setupBilling(config.purchaseParam);
        }

        // Draws the button from the stored auto-like state before any request is sent.
        updateAutoLikeButton();

        // loadKeys gets the same listener that a finished purchase uses. The rate prompt is
        // offered only when loadKeys returns false.
        if (!IapStorage.loadKeys(subscriptionListener)) {
            RatePrompt.promptIfDue(this);
        }

        setupDrawer(toolbar, response);
    }

    /**
     * The header's menu item closes the drawer and moves to page 3, the account page. Returning
     * false marks that click as not consumed by this listener.
     */
    private void setupDrawer(Toolbar toolbar, LoginResponse response) {
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        NavigationHelper helper = new NavigationHelper();
        helper.fillNavigationHeader(helper.setupNavigationDrawer(this, toolbar, drawerLayout, drawerListener),
                response, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                drawerLayout.closeDrawer(Gravity.START);
                viewPager.setCurrentItem(3, true);
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onInventoryReceived(Inventory inventory) {
        super.onInventoryReceived(inventory);
        // Kept for logPurchase, which looks up price and currency by SKU. It is null until the
        // first inventory arrives.
        this.inventory = inventory;
    }

    @Override
    public void onPurchaseFinished(IabResult result, Purchase info) {
        super.onPurchaseFinished(result, info);
        // The purchased SKU and purchase token become the keys that subscriptionListener stores
        // and sends for verification.
        subscriptionListener.onKeys(info.getSku(), info.getPurchaseToken());
    }

    /**
     * Handles drawer menu items. Returning true marks the item as selected. Items not listed in
     * the switch do nothing but still return true, and page index 3 is the account page.
     */
    private final NavigationView.OnNavigationItemSelectedListener drawerListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.nav_group_owned_memberships:
                    viewPager.setCurrentItem(3, true);
                    break;
                case R.id.nav_lgout:
                    // The login screen is started before app data is cleared, and this screen
                    // closes. When the activity is already finishing, nothing happens and the item
                    // is not shown as selected.
                    if (!isFinishing()) {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        App.getInstance().clearAppData();
                        finish();
                    } else {
                        return false;
                    }
                    break;
                case R.id.nav_share:
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            App.getAppResources().getString(R.string.share_desc, getPackageName()));
                    shareIntent.setType("text/plain");
                    // Wrapping the intent in a chooser lets the user pick which app receives the
                    // share text.
                    startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_head)));
                    closeNavigationDrawer();
                    break;
                case R.id.nav_send:
                    Intent mailIntent = new Intent(Intent.ACTION_SEND);
                    mailIntent.setType("message/rfc822");
                    // EXTRA_EMAIL takes a String array, so the single contact address is put in a
                    // one-element array.
                    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_email)});
                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    try {
                        startActivity(Intent.createChooser(mailIntent, getString(R.string.send_email_chooser)));
                    }
                    catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(MainActivity.this, R.string.error_email_application_not_found, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.nav_privacy:
                    // Passing true makes WebActivity show its back control.
                    startActivity(WebActivity.createIntent(MainActivity.this, true));
                    closeNavigationDrawer();
                    break;
            }
            return true;
        }

        // Looks the drawer up again on each call and does nothing if the layout has no drawer
        // view.
        private void closeNavigationDrawer() {
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            if (drawerLayout == null) return;
            drawerLayout.closeDrawer(Gravity.START);
        }
    };

    /**
     * Used both by onPurchaseFinished and by IapStorage.loadKeys. The keys are saved before the
     * request and cleared only on success, so a failed verification leaves them stored.
     */
    private final IapStorage.KeysCallback subscriptionListener = new IapStorage.KeysCallback() {
        @Override
        public void onKeys(String sku, String verifyKey) {
            IapStorage.saveKeys(sku, verifyKey);
            final SubscriptionRequest request = new SubscriptionRequest(verifyKey, sku);
            ReqGenerator.verifySubscription(request, new ResponseCallback<SubscriptionResponse>(MainActivity.this) {
                @Override
                public void onSuccess(SubscriptionResponse result) {
                    onSubscription(result);
                }

                public void onSubscription(SubscriptionResponse result) {
                    IapStorage.saveKeys(null, null);

                    // The list is rebuilt from scratch. The verified subscription comes first,
                    // then each extra membership only if AppPrefs already flags it as premium. For
                    // example, with only super-like premium set, the list holds
                    // result.subscriptionId and "auto_super_like_2".
                    List<MembershipModel> membershipList = new ArrayList<MembershipModel>();
                    membershipList.add(new MembershipModel(result.subscriptionId));
                    if (AppPrefs.isSuperLikePremium()) {
                        membershipList.add(new MembershipModel("auto_super_like_2"));
                    }
                    if (AppPrefs.isAutoMessagePremium()) {
                        membershipList.add(new MembershipModel("auto_message_subs"));
                    }
                    // Replaces the stored subscriptions with this list.
                    AppPrefs.setSubscriptions(membershipList);

                    // Runs after the memberships are stored. Its own catch keeps an analytics
                    // failure from reaching the message and refresh below.
                    logPurchase(result);
                    showMessage("Success!!");
                    if (accountFragment != null) {
                        accountFragment.refreshContent();
                    }

                }

                @Override
                public void onError(ErrorResponse error) {
                    showMessage(error.message);
                    if (accountFragment != null) {
                        accountFragment.refreshContent();
                    }
                }
            });
        }
    };

    private void logPurchase(SubscriptionResponse result) {
        // Any failure is only reported, so a purchase never fails because of analytics. This
        // covers a null inventory, unknown SKU details, or an invalid currency code.
        try {
            // Price, currency, title and type all come from the cached SKU details, looked up by
            // the subscription id the server returned.
            PurchaseDetails details = inventory.getSkuDetails(result.subscriptionId);
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(BigDecimal.valueOf(details.getPrice()))
                    .putCurrency(Currency.getInstance(details.getCurrency()))
                    .putItemName(details.getTitle())
                    .putItemType(details.getType())
                    .putItemId(result.subscriptionId)
                    .putSuccess(true));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Pages by index are 0 recommendations, 1 matches, 2 maps, 3 account and 4 list. The drawer
     * items, header click and snackbar action all go to index 3, so they depend on this order.
     * getCount must match the number of cases.
     */
    private void setupViewPager() {
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A position with no case would return null. getCount keeps the pager's positions
                // within 0 to 4.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = RecommendationsFragment.create(null);
                        break;
                    case 1:
                        fragment = MatchesFragment.newInstance(null);
                        break;
                    case 2:
                        fragment = MapsFragment.newInstance(null);
                        break;
                    case 3:
                        // The only place accountFragment is set. It stays null until page 3 is
                        // first created, so every user of it checks for null.
                        accountFragment = (AccountFragment) AccountFragment.newInstance(null);
                        fragment = accountFragment;
                        break;
                    case 4:
                        fragment = ListFragment.newInstance(null);
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 5;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swiped page in the bottom bar, so swipes and taps show the same tab.
                bottomNavigation.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Maps each bar item to a page index and a tab tint. An unknown item id keeps position 0 and
     * sends the pager to the first page without changing the tint. The method always returns true,
     * so the tapped item shows as selected.
     */
    private void setupBottomNavigation() {
        bottomNavigation.disableShiftMode();
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem item) {
                int position = 0;
                if (viewPager != null) {
                    switch (item.getItemId()) {
                        case R.id.menu_people:
                            position = 0;
                            bottomNavigation.setCustomItemIconTintList(R.color.app_color_tab_people);
                            break;
                        case R.id.menu_matches:
                            position = 1;
                            bottomNavigation.setCustomItemIconTintList(R.color.app_color_tab_matches);
                            break;
                        case R.id.menu_location:
                            position = 2;
                            bottomNavigation.setCustomItemIconTintList(R.color.app_color_tab_maps);
                            break;
                        case R.id.menu_membership:
                            position = 3;
                            bottomNavigation.setCustomItemIconTintList(R.color.app_color_tab_membership);
                            break;
                        case R.id.menu_logs:
                            position = 4;
                            bottomNavigation.setCustomItemIconTintList(R.color.app_color_tab_logs);
                            break;
                    }
                    viewPager.setCurrentItem(position);
                }
                return true;
            }
        });
    }

    /**
     * Shows a snackbar with no action button.
     */
    public void showMessage(final String message) {
        showSnackbar(message, null);
    }

    /**
     * Builds a long snackbar anchored on the pager, with the primary color as background. When
     * actionListener is given, the button shows the get-more-likes text in white.
     */
    public void showSnackbar(final String message, View.OnClickListener actionListener) {
        Snackbar snackbar = Snackbar.make(viewPager, message, Snackbar.LENGTH_LONG);
        // A null listener leaves the action button hidden. It only appears when
        // actionListener is given.
        snackbar.setAction("Action", null);
        snackbar.getView().setBackgroundColor(App.getAppResources().getColor(R.color.app_color_primary));

        if (actionListener != null) {
            snackbar.setActionTextColor(App.getAppResources().getColor(R.color.white));
            snackbar.setAction(App.getAppResources().getText(R.string.snack_get_more_likes), actionListener);
        }

        snackbar.show();
    }

    /**
     * refreshSwitch only controls the list refresh. The server call follows newState either
     * way.
     */
    public void toggleAutoLike(boolean newState, boolean refreshSwitch) {
        if (refreshSwitch && accountFragment != null) {
            accountFragment.refreshList();
        }
        if (newState) {
            startAutoLike();
        }
        else {
            stopAutoLike();
        }
    }

    /**
     * Sends the stored auto-message text and the super-like and auto-message flags. On success it
     * shows a message and a dialog, then starts the background liker service and the like and
     * match alarms. On error it reverts the flag and offers a snackbar action that opens the
     * account page.
     */
    public void startAutoLike() {
        AutoLikeRequest request = new AutoLikeRequest(AppPrefs.getAutoMessage(),
                AppPrefs.isSuperLikeEnabled(), AppPrefs.isAutoMessageEnabled());
        ReqGenerator.startAutoLike(request, new ResponseCallback<AutoLikeStatusResponse>(MainActivity.this) {
            @Override
            public void onSuccess(AutoLikeStatusResponse result) {
                onStatusReceived(result);
            }

            // Not an override; onSuccess only delegates here.
            public void onStatusReceived(AutoLikeStatusResponse result) {
                showMessage(App.getAppResources().getString(R.string.auto_like_started));
                updateAutoLikeButton();
                showAutoLikeDialog();
                // Background work is set up only after the server confirms the start.
                LikerService.startServices(MainActivity.this);
                LikerAlarm.setLikeAlarm(MainActivity.this);
                MatcherAlarm.setMatchAlarm(MainActivity.this);
            }

            @Override
            public void onError(ErrorResponse error) {
                // Revert the toggle made before the request
                AppPrefs.toggleLikeEnabled();
                showSnackbar(error.message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Page 3 is the account page.
                        viewPager.setCurrentItem(3);
                    }
                });
                // Also clears the auto-like flag, so updateAutoLikeButton draws the stopped icon.
                AppPrefs.setAutoLikeEnabled(false);
                updateAutoLikeButton();
                if (accountFragment != null) {
                    accountFragment.refreshList();
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled; only the OK button closes it.
     */
    private void showAutoLikeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog autoLikeDialog = builder.setCancelable(false).setMessage(R.string.auto_like_started_dialog_message)
                .setTitle(R.string.auto_like_started_title)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        autoLikeDialog.show();
    }

    public void stopAutoLike() {
        // The stop request is built empty; nothing from AppPrefs is sent.
        AutoLikeRequest request = new AutoLikeRequest();
        ReqGenerator.stopAutoLike(request, new ResponseCallback<AutoLikeStatusResponse>(MainActivity.this) {
            @Override
            public void onSuccess(AutoLikeStatusResponse result) {
                onStatusReceived(result);
            }

            public void onStatusReceived(AutoLikeStatusResponse result) {
                showMessage(App.getAppResources().getString(R.string.auto_like_stopped));
                updateAutoLikeButton();
            }

            @Override
            public void onError(ErrorResponse error) {
                // Revert the toggle made before the request
                AppPrefs.toggleLikeEnabled();
                showMessage(error.message);
                updateAutoLikeButton();
            }
        });
    }

    /**
     * The stop icon with the heartbeat animation shows auto-like running, and the flame icon with
     * no animation shows it stopped. The animation is cancelled first so the earlier run ends
     * before the state is redrawn.
     */
    private void updateAutoLikeButton() {
        if (heartbeatAnimation == null) {
            heartbeatAnimation = AnimationUtils.loadAnimation(App.getAppContext(), R.anim.heartbeat);
        }
        heartbeatAnimation.cancel();

        if (AppPrefs.isAutoLikeEnabled()) {
            fab.setImageResource(R.drawable.ic_stop_white_24dp);
            fab.startAnimation(heartbeatAnimation);
        }
        else {
            fab.setImageResource(R.drawable.ic_whatshot_white_24dp);
            fab.clearAnimation();
        }
    }

    /**
     * Null users are ignored. lastOpenTime changes only when a screen actually opens. For example,
     * with an open at 5000 ms, a tap at 5400 ms gives 400 < 1000 and is ignored, while a tap at
     * 6100 ms opens the screen.
     */
    public void openUserDetail(UserModel user) {
        if (user == null) return;
        // Ignore repeated taps within a second
        if (System.currentTimeMillis() - lastOpenTime < 1000) return;
        lastOpenTime = System.currentTimeMillis();
        Intent intent = new Intent(this, UserDetailActivity.class);
        // UserDetailActivity reads the user back under this same key.
        intent.putExtra("DATA_USER", user);
        startActivity(intent);
    }

    /**
     * onCreate reads the response back under this key and passes it to the drawer header.
     */
    public static Intent createIntent(Activity activity, LoginResponse response) {
        Intent data = new Intent(activity, MainActivity.class);
        data.putExtra("LoginResponse", response);
        return data;
    }
}
