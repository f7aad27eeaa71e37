/*
 * Wires the login button to a single request: the typed email and password go to
 * ReqGenerator.login, and only its success callback acts. That callback writes the token and
 * session id to BuildLibPrefs and the profile and feature switches to AppPrefs, then starts
 * MainActivity with the same response and finishes this screen.
 */
package com.quatavel.hotmatch.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.service.ReqGenerator;
import com.quatavel.hotmatch.service.ResponseCallback;
import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.service.models.LoginResponse;
import com.quatavel.hotmatch.service.models.MembershipModel;
import com.quatavel.hotmatch.util.BuildLibPrefs;

import java.util.ArrayList;

/**
 * First screen: logs in with email and password, stores the session and the account's state,
 * then opens the main screen. A refused login shows the server's message and stays here.
 */
public class LoginActivity extends BaseActivity {

    private EditText emailView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailView = findViewById(R.id.login_email);
        passwordView = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the email is trimmed; spaces typed in the password are sent as they are.
        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();
        ReqGenerator.login(email, password, new ResponseCallback<LoginResponse>(this) {
            @Override
            public void onSuccess(LoginResponse response) {
                // Stored before the main screen starts, so BaseActivity.getSession there already
                // finds the new token.
                storeLogin(response);
                startActivity(MainActivity.createIntent(LoginActivity.this, response));
                // Finishing removes this screen from the back stack, so going back from the main
                // screen does not return to login.
                finish();
            }
        });
    }

    private void storeLogin(LoginResponse response) {
        // The token is the second value that getSession reads; an empty token counts as no session
        // there.
        BuildLibPrefs.setSecondValue(response.token);
        BuildLibPrefs.setFourthValue(response.sessionId);
        AppPrefs.setProfileName(response.name);
        AppPrefs.setProfileImage(response.imageUrl);
        AppPrefs.setAutoLikeEnabled(response.isAutoLikeRunning);
        AppPrefs.setAutoSuperLikeEnabled(response.isAutoSuperLikeEnabled);
        AppPrefs.setAutoMessageEnabled(response.isAutoMessageEnabled);
        // After the flags, so a feature switch without its membership is turned off again.
        AppPrefs.setSubscriptions(response.membershipModels != null
                ? response.membershipModels : new ArrayList<MembershipModel>());
    }
}
