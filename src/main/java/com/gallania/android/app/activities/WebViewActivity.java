/*
 * Shows a web page in an activity that carries either the navigation drawer or an up button. The
 * launching intent supplies the URL, an optional title and the drawer flag. With no URL a toast is
 * shown and the activity finishes; otherwise the action bar, WebView settings and analytics are
 * set up and the page is loaded. Links open inside the same WebView, the back key steps through
 * its history, and onStart logs a launch event with the URL each time the activity starts.
 */
package com.gallania.android.app.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melrino.csp.wawa.WebViewLaunch;
import com.melrino.csp.wawa.WebViewLaunchAttribute;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.ui.WawaWebViewClient;
import com.gallania.android.app.utils.WawaUiUtil;

/**
 * WebView activity
 */
public class WebViewActivity extends NavigationActivity {

    @Bind(R.id.webView1) WebView webView;

    public static final String KEY_URL = "key_URL";
    public static final String KEY_TITLE = "key_title";

    public static final String KEY_DISPLAY_NAV_MENU = "key_display_Nav_Menu";
    String webUrl;

    String pageTitle;
    boolean showNavMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.web_view);

        ButterKnife.bind(this);

        webUrl = getIntent().getStringExtra(KEY_URL);
        pageTitle = getIntent().getStringExtra(KEY_TITLE);
        // Defaults to false, so callers that omit the extra get an up button rather than the
        // drawer.
        showNavMenu = getIntent().getBooleanExtra(KEY_DISPLAY_NAV_MENU, false);
        if (webUrl == null || TextUtils.isEmpty(webUrl)) {
            Toast.makeText(this, R.string.webview_error, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (showNavMenu) {
                configureNavDrawer();
            } else {
                setUpEnabled(true);
            }
            if (getSupportActionBar() != null) {
                // A null or empty title hides the action bar title altogether.
                if (pageTitle != null && !pageTitle.isEmpty()) {
                    getSupportActionBar().setTitle(pageTitle);
                } else {
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
            }
            WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
            webView = (WebView) findViewById(R.id.webView1);
            webView.setWebViewClient(new WawaWebViewClient() {
                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true marks the link as handled, so every
                    // link stays inside this WebView instead of going to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
            webSettings.setAllowFileAccess(false);
            webView.loadUrl(webUrl);
            // API level 15 and below get a non-zero ARGB background; later levels get fully
            // transparent 0x00000000.
            if (Build.VERSION.SDK_INT <= 15) {
                webView.setBackgroundColor(0x11111111);
            } else {
                webView.setBackgroundColor(0x00000000);
            }
            // Analytics screen view logging:
            ((AppInstanceStates) getApplication()).sendScreenView(getLocalClassName());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other activities, so one WebViewLaunch event
        // carrying webUrl is sent per start, not once per creation.
        AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
            @NonNull
            @Override
            public final WawaCSPEvent makeMessage() {
                WawaCSPEvent wawaCSPEvent = new WawaCSPEvent(WebViewLaunch.class);
                wawaCSPEvent.setAttribute(WebViewLaunchAttribute.ctx_url, webUrl);
                return wawaCSPEvent;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here in both branches. finish() takes the place of super, so
        // the activity closes once the WebView has no history left.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // if user can go 'back' in webview, then do that
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        // can't go back, so do normal back press stuff
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
