/*
 * Loads the URL from the EXTRA_URL intent extra into a WebView with JavaScript and DOM storage
 * enabled. The back key walks that WebView's history before leaving the activity.
 */
package com.gallania.android.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.gallania.android.app.R;

public class WawaLocalWebviewActivity extends Activity {

    public static final String EXTRA_URL = "extra_url";

    public static final String TAG = WawaLocalWebviewActivity.class.getCanonicalName();

    protected String mUrl;
    protected WebView mWebview;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra(EXTRA_URL);
        }

        // With no URL there is nothing to show, so the activity finishes before inflating the
        // layout. The return leaves mWebview null, a case onBackPressed guards against.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_webview);
        mWebview = (WebView) findViewById(R.id.web_view);

        // Enable JS
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebview.getSettings().setDomStorageEnabled(true);

        mWebview.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // Going back inside the WebView takes priority; only when it has no earlier page does the
        // default back handling close the activity.
        if (mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
