/*
 * Shows the sweepstakes terms in a WebView: onCreate sets the title, loads the rewards terms page
 * at its sweepstakes anchor from a host chosen by isWawaBuild, and reports a screen view.
 */
package com.gallania.android.app.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;

public class SweepstakesTCActivity extends BaseActivity {
	
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sweepstakes);

		getSupportActionBar().setTitle("Sweepstakes Terms & Conditions");



        webView = (WebView) findViewById(R.id.webView1);
        String hostUrl = AppInstanceStates.isWawaBuild() ? AppInstanceStates.getAppInstanceStates().getAuthUrlBase() : "http://203.0.113.10/";
        // The path is appended directly to the host, so the host string must end with a slash.
        String url = hostUrl + "terms/rewardsterms.html#sweepstakes";

        webView.loadUrl(url);
        ((AppInstanceStates)getApplication()).sendScreenView(getLocalClassName());

	}

}
