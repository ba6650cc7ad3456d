/*
 * Loads the URL passed in the intent under the shared key into a WebView with JavaScript on. With
 * no URL the view stays blank.
 */
package com.brariza.family.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brariza.family.R;
import com.brariza.family.util.Constants;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // links open inside the app, not in a browser
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(Constants.KEY_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
