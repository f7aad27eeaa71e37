/*
 * Shows a fixed web page in a WebView, with a back control that closes the screen; createIntent
 * sets whether that control is visible.
 */
package com.quatavel.hotmatch.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quatavel.hotmatch.R;

public class WebActivity extends BaseActivity {
    private static final String EXTRA_BACK_VISIBLE = "makeBackVisible";

    WebView webView;
    TextView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = findViewById(R.id.webview_web);
        backView = findViewById(R.id.webview_back);
        // When the extra is absent, the default of true shows the back control.
        backView.setVisibility(getIntent().getBooleanExtra(EXTRA_BACK_VISIBLE, true) ? View.VISIBLE : View.GONE);

        // With a WebViewClient set, links load inside this WebView instead of opening another app.
        webView.setWebViewClient(new WebViewClient());
        // The page address is fixed; nothing in the intent changes which page loads.
        webView.loadUrl("https://app.example/privacypolicy.html");

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * MainActivity's privacy item passes true.
     */
    public static Intent createIntent(Context context, boolean makeBackVisible) {
        return new Intent(context, WebActivity.class).putExtra(EXTRA_BACK_VISIBLE, makeBackVisible);
    }
}
