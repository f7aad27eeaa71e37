package com.quatavel.hotmatch.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatavel.hotmatch.App;

/**
 * Session values in their own private preferences file: the auth token (second), the matches'
 * last activity date (third) and the session id (fourth). Unset values read as "", since request
 * headers can't be null.
 */
public class BuildLibPrefs {
    private static final String SECOND = "second";
    private static final String THIRD = "third";
    private static final String FOURTH = "fourth";

    private static SharedPreferences getPrefs() {
        return App.getInstance().getSharedPreferences("BuildLibPrefs", Context.MODE_PRIVATE);
    }

    public static void clearPrefs() {
        getPrefs().edit().clear().apply();
    }

    public static String getSecondValue() {
        return getPrefs().getString(SECOND, "");
    }

    public static void setSecondValue(String value) {
        getPrefs().edit().putString(SECOND, value).apply();
    }

    public static void setThirdValue(String value) {
        getPrefs().edit().putString(THIRD, value).apply();
    }

    public static String getFourthValue() {
        return getPrefs().getString(FOURTH, "");
    }

    public static void setFourthValue(String value) {
        getPrefs().edit().putString(FOURTH, value).apply();
    }
}
