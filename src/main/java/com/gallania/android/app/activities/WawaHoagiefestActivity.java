/*
 * Shows a web page inside the navigation-drawer screen. onCreate sets up the layout, drawer and
 * fonts, then configures a WebView and loads the URL from the EXTRA_URL intent extra, or the
 * built-in home address when that extra is absent or empty. onKeyDown then sends the back key
 * through the WebView's history and closes the activity only when no earlier page is left.
 */
package com.gallania.android.app.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.ui.WawaWebViewClient;
import com.gallania.android.app.utils.WawaUiUtil;

public class WawaHoagiefestActivity extends NavigationActivity {

    public static final String TAG = WawaHoagiefestActivity.class.getCanonicalName();

    public static final String EXTRA_URL = "extra_url";

    private WebView webView;
    private static final String WAWA_HOAGIEFEST_HOME_URL = "https://www.shop.example/Hoagiefest.aspx";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hoagiefest_top);
        configureNavDrawer();
        configureNavDrawer();
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

        appInstanceStates = (AppInstanceStates) getApplication();

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WawaWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setAllowFileAccess(false);

        // Grab the url.
        String webUrl = null;
        // The extras check avoids reading from an intent that carries no extras; webUrl then stays
        // null and falls through to the default below.
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            webUrl = getIntent().getStringExtra(EXTRA_URL);
        }
        // TextUtils.isEmpty covers both a null and a zero-length extra, so either one loads the
        // home address.
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = WAWA_HOAGIEFEST_HOME_URL;
        }

        webView.loadUrl(webUrl);
    }

    /**
     * We intercept hardware keys here, including if the user presses the back button
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back steps through pages visited inside this WebView first and finishes the
                    // activity once no history is left. Returning true marks the key as handled,
                    // so the superclass never sees a back press.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
