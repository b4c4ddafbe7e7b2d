/*
 * Shows a legal document in a WebView, loaded from the auth URL base followed by a path suffix
 * from the intent, under a title that is also from the intent. If either extra is missing or
 * empty, a toast shows and the activity finishes. onStart reports an analytics screen name chosen
 * by matching the suffix.
 */
package com.gallania.android.app.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.WawaUiUtil;

public class AgreementActivity extends BaseActivity {
  public static final String KEY_AGREEMENT_SUFFIX = "key_agreement_suffix";
  public static final String KEY_AGREEMENT_TITLE = "key_agreement_title";
  /**
   * Set in onCreate and read again in onStart to choose the analytics screen name.
   */
  String agreementSuffix;
  @Bind(R.id.textView1) TextView title;
  @Bind(R.id.privacy_policy) WebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.privacy_policy);
    ButterKnife.bind(this);

    agreementSuffix = getIntent().getStringExtra(KEY_AGREEMENT_SUFFIX);
    String webTitle = getIntent().getStringExtra(KEY_AGREEMENT_TITLE);
    // Both extras are required; if either is absent or empty, the page is never loaded.
    if (TextUtils.isEmpty(webTitle) || TextUtils.isEmpty(agreementSuffix)) {
      Toast.makeText(this, R.string.webview_error, Toast.LENGTH_SHORT).show();
      this.finish();
    } else {
      getSupportActionBar().hide();
      title.setText(webTitle);
      WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

      // JavaScript, saving form data and file access are turned off; images still load
      // automatically.
      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(false);
      webSettings.setSaveFormData(false);
      webSettings.setAllowFileAccess(false);
      webSettings.setLoadsImagesAutomatically(true);

      String urlBase = AppInstanceStates.getAppInstanceStates().getAuthUrlBase();
      // For example, a suffix of "terms/privacypolicy.html" is appended directly to the base, so
      // any separator has to come from one of the two parts.
      String fullUrl = urlBase + agreementSuffix;
      webView.loadUrl(fullUrl);
      // API 15 and below get a different background color value from later versions, which get a
      // fully transparent one.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        webView.setBackgroundColor(0x11111111);
      } else {
        webView.setBackgroundColor(0x00000000);
      }

      // This screen view uses the local class name and is separate from the AnalyticsUtil report
      // sent in onStart.
      AppInstanceStates appInstance = (AppInstanceStates) this.getApplication();
      appInstance.sendScreenView(getLocalClassName());
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    String screenName = null;
    // Only these two suffixes map to names; any other suffix leaves screenName null, and that null
    // is passed to shipScreenView as it is.
    switch (agreementSuffix) {
      case "terms/privacypolicy.html":
        screenName = "Privacy Policy";
        break;
      case "terms/termsandroid.html":
        screenName = "T&C";
        break;
    }

    AnalyticsUtil.shipScreenView(screenName);
  }

}
