package com.quatavel.hotmatch.activities;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.util.BuildLibPrefs;

/**
 * Base of every screen: holds the app's config and reads the stored session.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until loadConfig runs.
     */
    public Config config;

    public static class Config {
        /**
         * The billing key handed to IapActivity.setupBilling.
         */
        public String purchaseParam;
    }

    /**
     * Builds the config once; reload builds it again.
     */
    public void loadConfig(boolean reload) {
        if (config == null || reload) {
            config = new Config();
            config.purchaseParam = AppPrefs.APP_PUSH_PARAM;
        }
    }

    /**
     * The auth token stored at login, or null before login.
     */
    public String getSession() {
        String token = BuildLibPrefs.getSecondValue();
        return TextUtils.isEmpty(token) ? null : token;
    }
}
