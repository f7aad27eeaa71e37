/*
 * Builds the main screen's navigation drawer and fills its header and membership menu from a login
 * response. setupNavigationDrawer attaches the toolbar toggle and item listener and returns the
 * NavigationView, which fillNavigationHeader takes as input, so the setup call comes first. The
 * header shows the profile image cropped to a circle, the name and an optional email. Each owned
 * membership becomes a submenu item under the owned-memberships entry, titled by mapping its
 * product id to a string resource.
 */
package com.quatavel.hotmatch.navigation;

import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatavel.hotmatch.App;
import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.activities.MainActivity;
import com.quatavel.hotmatch.service.models.LoginResponse;
import com.quatavel.hotmatch.service.models.MembershipModel;
import com.quatavel.hotmatch.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NavigationHelper {


    public NavigationView setupNavigationDrawer(MainActivity activity, Toolbar toolbar,
                                                DrawerLayout drawer, NavigationView.OnNavigationItemSelectedListener listener) {
        // The toggle ties the toolbar's drawer indicator to the drawer, and syncState makes its
        // icon match whether the drawer starts open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = drawer.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(listener);
        return navigationView;

    }

    public void fillNavigationHeader(NavigationView navigationView, LoginResponse loginResponse, MenuItem.OnMenuItemClickListener listener) {
        // Relies on the first header view holding the profile image and both text views.
        View headerView = navigationView.getHeaderView(0);
        ImageView ivHeaderProfileImage = headerView.findViewById(R.id.iv_nav_header_profile);
        TextView tvHeaderProfileName = headerView.findViewById(R.id.tv_nav_header_profile_name);
        TextView tvHeaderProfileMail = headerView.findViewById(R.id.tv_nav_header_profile_mail);


        Picasso.with(App.getAppContext())
                .load(loginResponse.imageUrl)
                .transform(new CircleTransform())
                .into(ivHeaderProfileImage);
        tvHeaderProfileName.setText(loginResponse.name);
        // A null or empty email hides the mail line, and its text is reset to empty so no earlier
        // value stays behind.
        tvHeaderProfileMail.setVisibility(TextUtils.isEmpty(loginResponse.email) ? View.GONE : View.VISIBLE);
        tvHeaderProfileMail.setText(TextUtils.isEmpty(loginResponse.email) ? "" : loginResponse.email);

        Menu menu = navigationView.getMenu();
        MenuItem group = menu.findItem(R.id.nav_owned_memberships);
        List<MembershipModel> membershipModels = loginResponse.membershipModels;
        // A null list adds nothing. Otherwise each membership appends one item that shares the
        // same icon, loaded once, and the same click listener. Items are only appended here, so
        // nothing from an earlier call is removed.
        if (membershipModels != null) {
            int size = membershipModels.size();
            Drawable iconDrawable = App.getAppResources().getDrawable(R.drawable.ic_lock_open_white_24dp);
            for (int i = 0; i < size; i++) {
                MembershipModel model = membershipModels.get(i);
                MenuItem item = group.getSubMenu().add(getMembershipTitle(model.productId));
                item.setOnMenuItemClickListener(listener);
                item.setIcon(iconDrawable);
            }
        }
    }

    /**
     * Maps a known product id to its title resource; for example, "subs_daily_400_like" gives
     * buy_likes_400. Any unknown id falls through to buy_likes_free, and a null id makes the
     * String switch throw a NullPointerException.
     */
    private String getMembershipTitle(String productId) {
        String title;
        switch (productId) {
            case "auto_message_subs":
                title = App.getAppResources().getString(R.string.account_header_auto_message);
                break;
            case "auto_super_like_2":
                title = App.getAppResources().getString(R.string.account_header_auto_super_like);
                break;
            case "super_matcher_plus":
                title = App.getAppResources().getString(R.string.account_header_premium);
                break;
            case "subs_daily_100_like":
                title = App.getAppResources().getString(R.string.buy_likes_100);
                break;
            case "subs_daily_400_like":
                title = App.getAppResources().getString(R.string.buy_likes_400);
                break;
            case "subs_daily_1000_like":
                title = App.getAppResources().getString(R.string.buy_likes_1000);
                break;
            case "subs_daily_unlimited":
                title = App.getAppResources().getString(R.string.buy_likes_limitless);
                break;
            default:
                title = App.getAppResources().getString(R.string.buy_likes_free);
                break;
        }
        return title;
    }
}
