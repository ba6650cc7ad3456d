/*
 * Shows the installed app version. When the launching intent carries a URL under the shared key,
 * it also shows a privacy-policy link that opens the URL in WebViewActivity; otherwise the link is
 * hidden.
 */
package com.brariza.family.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brariza.family.R;
import com.brariza.family.util.Constants;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    private String mPrivacyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView version = findViewById(R.id.tv_version);
        try {
            version.setText(getString(R.string.version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version text keeps its value from the layout.
            e.printStackTrace();
        }
        TextView privacy = findViewById(R.id.tv_privacy_policy);
        mPrivacyUrl = getIntent().getStringExtra(Constants.KEY_URL);
        if (mPrivacyUrl != null) {
            privacy.setOnClickListener(this);
        } else {
            privacy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent webView = new Intent(AboutActivity.this, WebViewActivity.class);
        // Passes on the URL read in onCreate, under the same key WebViewActivity reads.
        webView.putExtra(Constants.KEY_URL, mPrivacyUrl);
        startActivity(webView);
    }
}
