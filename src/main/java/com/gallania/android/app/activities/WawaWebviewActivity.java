/*
 * Shows the page whose URL arrives in the launching intent's extra, in a WebView with JavaScript
 * on and file and content access off. onCreate reads the URL and quits before inflating anything
 * when it is missing or empty. Otherwise it configures and loads the view. The back key walks the
 * WebView history before leaving the activity.
 */
package com.gallania.android.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gallania.android.app.R;
import com.gallania.android.app.ui.WawaWebViewClient;

/**
 * Activity that displays web content in a WebView.
 */
public class WawaWebviewActivity extends Activity
{
    public static final String TAG = WawaWebviewActivity.class.getCanonicalName();
    public static final String EXTRA_URL = "extra_url";
    protected String mUrl;
    protected WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra(EXTRA_URL);
        }

        // finish() does not stop onCreate, so the return keeps the code from inflating the layout
        // and calling loadUrl with no URL.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_webview);
        mWebview = (WebView) findViewById(R.id.web_view);

        // WebView setup
        WebSettings s = mWebview.getSettings();
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(false);
        s.setJavaScriptEnabled(true);
        s.setSaveFormData(false);
        mWebview.setWebViewClient(new WawaWebViewClient());
        mWebview.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        mWebview.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed()
    {
        // mWebview stays null when onCreate finished early for a missing URL, hence the check
        // before asking for history.
        if (mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
            return;
        }

        super.onBackPressed();
    }
}
