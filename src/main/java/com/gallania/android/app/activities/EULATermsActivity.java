/*
 * Shows the terms page in a WebView and lets the user accept it. Submit is enabled only while the
 * checkbox is ticked; pressing it records acceptance in the application state, opens the home
 * screen and finishes. Cancel opens the agreements screen, and back first walks the WebView
 * history. The terms URL depends on the build type, and the same URL is also fetched as text
 * through Volley. A SpiceManager is created in onCreate and started and stopped with the
 * activity's onStart and onStop.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.octo.android.robospice.SpiceManager;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.ui.WawaWebViewClient;
import com.gallania.android.app.utils.WawaUiUtil;

public class EULATermsActivity extends BaseActivity{
	
	private static String className = EULATermsActivity.class.getName();
    private CheckBox eulaCheckBox;
    private Button submitButton;
    private Button cancelButton;
    private AppInstanceStates appInstanceStates;
    private WebView webView;
    private String termsUrl;
    /**
     * Created in onCreate before onStart runs, so the start and stop checks always find it
     * non-null.
     */
    public SpiceManager wawaSpiceManager;

	@Override
    protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
        setContentView(R.layout.eula_and_tc_screen);

        //hide the action bar
        getSupportActionBar().hide();

		// Assumes the application class is AppInstanceStates; the acceptance flag is stored there.
		appInstanceStates = (AppInstanceStates)getApplication();
		// font
		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

		wawaSpiceManager = new SpiceManager(WawaSpiceService.class);

		// Cancel button
		cancelButton = (Button)findViewById(R.id.cancelButton);
        // Cancel leaves this activity running, so returning from the agreements screen comes back
        // to the terms.
        cancelButton.setOnClickListener( new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                Intent intent = new Intent(EULATermsActivity.this, ViewAgreementsActivity.class);
                startActivity(intent);
            }

        });

        // Submit button
        submitButton = (Button)findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
								// The flag is set before leaving, so the home screen already sees
								// the terms as accepted.
								appInstanceStates.setAgreementAcceptedFlag(true);
                Intent intent = new Intent(EULATermsActivity.this, WawaHomeActivity.class);
                startActivity(intent);

                // ok user has agreements. go to the menu.
                EULATermsActivity.this.finish();


            }
        });
        // Starts disabled; only the checkbox listener turns it on.
        submitButton.setEnabled(false);

        // EULA checkbox
        eulaCheckBox = (CheckBox)findViewById(R.id.confirm_eula_checkbox);
        eulaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    submitButton.setEnabled(true);
                }
                else {
                    submitButton.setEnabled(false);
                }
            }

        });

        // Setup webview
        webView = (WebView) this.findViewById(R.id.webView1);

        // The terms page is loaded with JavaScript and DOM storage turned on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WawaWebViewClient());


        // API level 15 and below get the fixed background constant instead of a transparent one.
        if (Build.VERSION.SDK_INT <= 15) {
          webView.setBackgroundColor(WAWA_FACE_BACKGROUNG_COLOR);
        }
        else {
          webView.setBackgroundColor(Color.TRANSPARENT);
        }

        // url

        if(AppInstanceStates.isWawaBuild()) {
        	// The terms path is appended to the auth base URL, which must end with a slash.
        	termsUrl = AppInstanceStates.getAppInstanceStates().getAuthUrlBase() + "terms/termsandroid.html";
        }
        else {
        	termsUrl = "http://203.0.113.10/terms/termsandroid.html";
        }

        webView.loadUrl(termsUrl);

      	// A second GET of the terms URL; the pattern is dot-all and non-greedy, so each comment
      	// block is removed on its own, even across lines.
      	RequestQueue requestQueue = Volley.newRequestQueue(this);
      	StringRequest request = new StringRequest(Request.Method.GET, termsUrl, new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						String response = (String)o;
						String htmlContent = response.replaceAll("(?s)<!--.*?-->", "");
					}
      	},
  	  	new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse(VolleyError error) {
    		}
  		});
  		requestQueue.add(request);

    }

    /**
     * Back walks the WebView history until the terms URL is showing, or until no URL or no history is left,
     * then acts like Cancel.
     */
    @Override
    public void onBackPressed() {

    	// A null URL means nothing has loaded yet, and it goes straight to the Cancel behaviour.
    	String curUrl = webView.getUrl();
    	if(curUrl != null && !curUrl.equals(termsUrl) && webView.canGoBack()) {
    		webView.goBack();
    	}
    	else {
    		cancelButton.performClick();
    	}

    	return;
    }

    @Override
    protected void onStart() {
    	super.onStart();

    	// The check keeps a second start from running when onStart repeats.
    	if(!wawaSpiceManager.isStarted()) {
    		wawaSpiceManager.start(this);
    	}
    }

    @Override
    protected void onStop() {
    	super.onStop();

    	if(wawaSpiceManager.isStarted()) {
    		wawaSpiceManager.shouldStop();
    	}
    }

    /**
     * Used only as the WebView background on API level 15 and below.
     */
    static final int WAWA_FACE_BACKGROUNG_COLOR = 0x11111111;
}
