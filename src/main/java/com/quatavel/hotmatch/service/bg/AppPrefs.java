/*
 * Keeps all of the background liker's settings and counters in one private SharedPreferences
 * store, reached only through static accessors. The stored values are the auto-action switches,
 * profile name and image, subscription entitlements, like counters and a last known location.
 * setSubscriptions turns a membership list into the premium flags and a daily-like tier.
 * getDailyAppLikesLeftCount refills the daily budget to that tier's limit when the day of month
 * changes, so a new tier only takes effect at the next rollover. LikerService reads the switches
 * and counts before each like and writes back the results, and apply() makes each write visible to
 * later reads in the process at once.
 */
package com.quatavel.hotmatch.service.bg;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.quatavel.hotmatch.App;
import com.quatavel.hotmatch.service.models.MembershipModel;

import java.util.Calendar;
import java.util.List;

public class AppPrefs {
    /**
     * Each constant is only a storage key, so renaming its value orphans whatever is already saved
     * under the old key.
     */
    private static final String APP_LIKES_CURRENT_DAY = "ZDQINLIDA!@#AS";
    private static final String APP_DAILY_LIKES_LEFT = "AINSD@#%$SE";
    private static final String APP_IS_SUPER_LIKE_PREMIUM = "INDASASD@#%SE";
    private static final String APP_IS_AUTO_MESSAGE_PREMIUM = "INDBRKRASASD@#%SE";
    // Which tier is Premium for Daily Like Limit Increase
    // daily_default_subs / subs_daily_100_like / subs_daily_400_like / subs_daily_1000_like / subs_daily_unlimited
    public static final String APP_ACCOUNT_TYPE = "ASDINACP#$!@#";
    private static final String APP_SUCCESSFUL_AUTO_LIKE_COUNT = "AINSD@#%$SSUYE";
    public static final String PROFILE_NAME = "ASD!@DFSY^NA";
    public static final String PROFILE_IMAGE = "ASD!@DFSIMY^";
    public static final String APP_IS_AUTO_MESSAGE_ENABLED = "INDBRKRENASASD@#%SE";
    public static final String APP_IS_SUPER_LIKER_ENABLED = "INDASAENSD@#%SE";
    private static final String APP_SUCCESSFUL_AUTO_SUPER_LIKE_COUNT = "INDASASDSUY@#%SE";
    public static final String APP_ICE_BREAKER_MESSAGE = "INDBRKSUYRASMESASD@#%SE";
    private static final String APP_SUCCESSFUL_ICE_BREAKER_COUNT = "INDBRKSUYRASASD@#%SE";
    public static final String LIKE_ENABLED = "ASD!@DFSY^";
    private static final String LAST_KNOWN_LOCATION = "H42xacw56";

    public static final String APP_PUSH_PARAM = "4A1RAZHP3wTSmoqJVD03pAzSJ/uyp13Oc+1g342vcOEgpfusrWPICueiQfqAHs1FsCGa30lTuCPcQci7R4tQlsg0p87zwIDAQAB";

    public static final String TAG = "LIKER_PREF";
    private static final String TNDR_SUPER_LIKES_LEFT = "DASASD@#%SE";
    private static final String TNDR_LIKES_LEFT = "ASD@#%$SE";

    /**
     * Cached store, filled on the first getPref call; every accessor in this class goes through
     * that method.
     */
    private static SharedPreferences preferences;

    /**
     * Opens the file through the App instance, so that instance must exist before any accessor
     * here runs.
     */
    private static SharedPreferences getPref() {
        if (preferences == null)
            preferences = App.getInstance().getSharedPreferences("SD@#$ASD", Context.MODE_PRIVATE);
        return preferences;
    }

    public static void setAutoLikeEnabled(boolean flag) {
        getPref().edit().putBoolean(LIKE_ENABLED, flag).apply();
    }

    public static void setAutoSuperLikeEnabled(boolean flag) {
        getPref().edit().putBoolean(APP_IS_SUPER_LIKER_ENABLED, flag).apply();
    }

    public static void setAutoMessageEnabled(boolean flag) {
        getPref().edit().putBoolean(APP_IS_AUTO_MESSAGE_ENABLED, flag).apply();
    }

    /**
     * Reads, negates and stores the switch, returning the new state: stored false writes true and
     * returns true.
     */
    public static boolean toggleLikeEnabled() {
        boolean enabled = !isAutoLikeEnabled();
        setAutoLikeEnabled(enabled);
        return enabled;
    }

    public static boolean isAutoLikeEnabled() {
        return getPref().getBoolean(LIKE_ENABLED, false);
    }

    public static boolean isSuperLikeEnabled() {
        return getPref().getBoolean(APP_IS_SUPER_LIKER_ENABLED, false);
    }

    public static boolean isAutoMessageEnabled() {
        return getPref().getBoolean(APP_IS_AUTO_MESSAGE_ENABLED, false);
    }

    public static void setProfileName(String name) {
        getPref().edit().putString(PROFILE_NAME, name).apply();
    }

    public static void setProfileImage(String imageUrl) {
        getPref().edit().putString(PROFILE_IMAGE, imageUrl).apply();
    }

    public static String getProfileName() {
        return getPref().getString(PROFILE_NAME, "");
    }

    public static String getProfileImage() {
        return getPref().getString(PROFILE_IMAGE, "");
    }

    public static void setSubscriptions(List<MembershipModel> subscriptions) {

        // Clears entitlements first, so a list with no premium products ends at the default tier
        // with both add-on flags off.
        getPref().edit().putString(APP_ACCOUNT_TYPE, "").apply();
        getPref().edit().putBoolean(APP_IS_SUPER_LIKE_PREMIUM, false).apply();
        getPref().edit().putBoolean(APP_IS_AUTO_MESSAGE_PREMIUM, false).apply();

        // Ordered by rank, so the array index is the tier and the highest index matched wins.
        String[] tiers = new String[] {"daily_default_subs", "subs_daily_100_like", "subs_daily_400_like", "subs_daily_1000_like", "subs_daily_unlimited"};
        int tier = 0;

        boolean autoMessage = false;
        boolean autoSuperLike = false;

        // Example: auto_message_subs, subs_daily_100_like and subs_daily_400_like give autoMessage
        // true and tier 2, in any order.
        for (MembershipModel subscription : subscriptions) {
            // The two add-on ids are checked first; any other id is compared with the tier list,
            // and an id matching no tier leaves tier unchanged.
            if (!TextUtils.isEmpty(subscription.productId) && subscription.productId.equals("auto_super_like_2"))
                autoSuperLike = true;
            else if (!TextUtils.isEmpty(subscription.productId) && subscription.productId.equals("auto_message_subs"))
                autoMessage = true;
            else
                for (int i = 0; i < tiers.length; i++) {
                    // Keeping only a larger index makes the result the maximum tier found,
                    // whatever order the list comes in.
                    if (subscription.productId.equals(tiers[i]) && i > tier)
                        tier = i;
                }
        }

        // Without the add-on, the user's matching switch is also turned off, so the enabled flag
        // cannot stay on without the entitlement.
        if (autoSuperLike)
            getPref().edit().putBoolean(APP_IS_SUPER_LIKE_PREMIUM, true).apply();
        else
            getPref().edit().putBoolean(APP_IS_SUPER_LIKER_ENABLED, false).apply();

        if (autoMessage)
            getPref().edit().putBoolean(APP_IS_AUTO_MESSAGE_PREMIUM, true).apply();
        else
            getPref().edit().putBoolean(APP_IS_AUTO_MESSAGE_ENABLED, false).apply();

        // An empty list stores tiers[0]. The daily budget is not refilled here; the new limit is
        // applied at the next day change.
        getPref().edit().putString(APP_ACCOUNT_TYPE, tiers[tier]).apply();

    }

    public static boolean isSuperLikePremium() {
        return getPref().getBoolean(APP_IS_SUPER_LIKE_PREMIUM, false);
    }

    public static boolean isAutoMessagePremium() {
        return getPref().getBoolean(APP_IS_AUTO_MESSAGE_PREMIUM, false);
    }

    public static String getDailyAppLikePremiumType() {
        // The default equals tiers[0], so an account with no stored tier reads as the lowest one.
        return getPref().getString(APP_ACCOUNT_TYPE, "daily_default_subs");
    }

    public static void setAutoMessage(String message) {
        getPref().edit().putString(APP_ICE_BREAKER_MESSAGE, message).apply();
    }

    public static String getAutoMessage() {
        return getPref().getString(APP_ICE_BREAKER_MESSAGE, "");
    }

    /**
     * Removes every key, including the stored day, so the next getDailyAppLikesLeftCount treats it
     * as a new day and refills the budget.
     */
    public static void clearAll() {
        getPref().edit().clear().apply();
    }

    public static void setTndrLikesLeft(int count) {
        getPref().edit().putInt(TNDR_LIKES_LEFT, count).apply();
    }

    public static int getTndrLikesLeft() {
        // 9999 stands for no count stored yet; sneakyLiker only tests for a value above zero, so
        // an unset count never blocks liking.
        return getPref().getInt(TNDR_LIKES_LEFT, 9999);
    }

    public static void setTndrSuperLikesLeft(int count) {
        getPref().edit().putInt(TNDR_SUPER_LIKES_LEFT, count).apply();
    }

    public static int getTndrSuperLikesLeft() {
        return getPref().getInt(TNDR_SUPER_LIKES_LEFT, 9999);
    }

    /**
     * Runs the rollover check before reading, so the first read on a new day already returns the
     * refilled budget. The default of 25 matches the default tier's limit.
     */
    public static int getDailyAppLikesLeftCount() {
        checkDailyAppLikeCountResetTime();
        return getPref().getInt(APP_DAILY_LIKES_LEFT, 25);
    }

    public static void decreaseDailyAppLikeCountByOne() {
        // Read-modify-write without a rollover check; LikerService only calls it after a like that
        // passed getDailyAppLikesLeftCount > 0.
        int daily = getPref().getInt(APP_DAILY_LIKES_LEFT, 25);
        getPref().edit().putInt(APP_DAILY_LIKES_LEFT, (daily - 1)).apply();
    }

    public static void increaseAppAutoLikeSuccessCount() {
        int count = getPref().getInt(APP_SUCCESSFUL_AUTO_LIKE_COUNT, 0);
        getPref().edit().putInt(APP_SUCCESSFUL_AUTO_LIKE_COUNT, (count + 1)).apply();
    }

    public static void increaseAppAutoSuperLikeCountByOne() {
        int count = getPref().getInt(APP_SUCCESSFUL_AUTO_SUPER_LIKE_COUNT, 0);
        getPref().edit().putInt(APP_SUCCESSFUL_AUTO_SUPER_LIKE_COUNT, (count + 1)).apply();
    }

    /**
     * The stored day starts at -1, so the first call after install or clearAll always refills.
     */
    private static void checkDailyAppLikeCountResetTime() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int storedDay = getPref().getInt(APP_LIKES_CURRENT_DAY, -1);
        if (day != storedDay) {
            // The new day is saved before the refill, so later calls on the same day skip the
            // reset.
            getPref().edit().putInt(APP_LIKES_CURRENT_DAY, day).apply();
            Log.println(Log.ASSERT,TAG,"Inner Like Limit - Check - Day changed to : " + day);
            resetDailyAppLikeCount();
        }
    }

    public static void setIcebreakerPremiumEndingTime(String time) {
        getPref().edit().putString(APP_IS_AUTO_MESSAGE_PREMIUM, time).apply();
    }

    public static void increaseIcebreakerSuccessCountByOne() {
        int count = getPref().getInt(APP_SUCCESSFUL_ICE_BREAKER_COUNT, 0);
        getPref().edit().putInt(APP_SUCCESSFUL_ICE_BREAKER_COUNT, (count + 1)).apply();
    }

    /**
     * Refills the budget from the current tier and zeroes the regular and super like success
     * counters; the icebreaker counter is not reset here.
     */
    private static void resetDailyAppLikeCount() {
        int dailyLimit = getDailyAppLikeLimit();
        getPref().edit().putInt(APP_DAILY_LIKES_LEFT, dailyLimit).apply();

        getPref().edit().putInt(APP_SUCCESSFUL_AUTO_LIKE_COUNT, 0).apply();
        getPref().edit().putInt(APP_SUCCESSFUL_AUTO_SUPER_LIKE_COUNT, 0).apply();
    }

    /**
     * Maps the stored tier id to a daily like count. The default label shares the 25 branch, so an
     * unknown id gets the lowest limit.
     */
    private static int getDailyAppLikeLimit() {
        switch (getDailyAppLikePremiumType()) {
            default:
            case "daily_default_subs":
                return 25;
            case "subs_daily_100_like":
                return 100;
            case "subs_daily_400_like":
                return 400;
            case "subs_daily_1000_like":
                return 1000;
            case "subs_daily_unlimited":
                return -1;
        }
    }

    public static void setLastKnownLocation(LatLng knownLocation) {
        Gson gson = new Gson();
        // Stored as JSON text through Gson, because SharedPreferences cannot hold objects.
        String json = gson.toJson(knownLocation);
        getPref().edit().putString(LAST_KNOWN_LOCATION, json).apply();
    }

    public static LatLng getLastKnownLocation() {
        Gson gson = new Gson();
        String json = getPref().getString(LAST_KNOWN_LOCATION, "");
        return gson.fromJson(json, LatLng.class);
    }
}
