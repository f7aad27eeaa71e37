/*
 * Keeps a pair of key strings in a private SharedPreferences file that is opened lazily from the
 * App instance. saveKeys writes both strings or clears both, and loadKeys hands them to a callback
 * only when both are present.
 */
package com.quatavel.hotmatch.iap;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quatavel.hotmatch.App;

public class IapStorage {
    private static SharedPreferences prefs;

    /**
     * Opens the file on first use and caches it in the static field, so App.getInstance() must be
     * ready by the first call.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = App.getInstance().getSharedPreferences("S!@#%APPIABD@#$ASD", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Returns true only when a callback was given and both stored strings are non-empty. The
     * callback runs synchronously before the return and is not called in any other case.
     */
    public static boolean loadKeys(KeysCallback callback) {
        boolean result = false;
        if (callback != null) {
            String firstKey = getPrefs().getString("ASD!@A%ASESBPPTA", "");
            String secondKey = getPrefs().getString("ASD!@A%ASESBPPSKA", "");
            if (!TextUtils.isEmpty(firstKey) && !TextUtils.isEmpty(secondKey)) {
                callback.onKeys(firstKey, secondKey);
                result = true;
            }
        }
        return result;
    }

    public static void saveKeys(String firstKey, String secondKey) {
        // If either argument is null or empty, both entries are blanked, so loadKeys will then
        // report false.
        if (TextUtils.isEmpty(firstKey) || TextUtils.isEmpty(secondKey)) {
            getPrefs().edit().putString("ASD!@A%ASESBPPTA", "").apply();
            getPrefs().edit().putString("ASD!@A%ASESBPPSKA", "").apply();
        } else {
            getPrefs().edit().putString("ASD!@A%ASESBPPTA", firstKey).apply();
            getPrefs().edit().putString("ASD!@A%ASESBPPSKA", secondKey).apply();
        }

    }


    public interface KeysCallback {
        void onKeys(String firstKey, String secondKey);
    }
}
