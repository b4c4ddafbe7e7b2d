/*
 * Shows a registration failure screen with the server's message, if there is one, and three
 * buttons: retry, home and feedback. onCreate fills in the message and registers this activity as
 * the click listener for all three, and onClick acts according to the tapped view's id.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

public class RegFailureActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton retryButton;
	private ImageButton homeButton;
	private ImageButton feedbackButton;
	public static final String ERROR_MESSAGE = "error_message";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_failure);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
		// The message is shown only when the extra is non-empty, with "Server returned:" in front;
		// otherwise the layout's default text stays.
		String errorMessage = getIntent().getStringExtra(ERROR_MESSAGE);
		if (!TextUtils.isEmpty(errorMessage)) {
			((TextView) findViewById(R.id.textView4)).setText("Server returned:" + errorMessage);
		}
		retryButton = (ImageButton) findViewById(R.id.retryButton);
		retryButton.setOnClickListener(this);
		
		homeButton = (ImageButton) findViewById(R.id.homeButton);
		homeButton.setOnClickListener(this);
		
		feedbackButton=(ImageButton) findViewById(R.id.feedbackButton);
		feedbackButton.setOnClickListener(this);
		
		((AppInstanceStates) getApplication()).sendScreenView(getLocalClassName());
	}

	@Override
	public void onClick(View v) {
		// Each branch leaves a Crittercism breadcrumb and finishes this screen; retry only
		// finishes, which returns to the previous activity on the back stack.
		switch (v.getId()) {
		case R.id.retryButton:
			Crittercism.leaveBreadcrumb("Retry Register Button Pressed");
			 finish();
			break;
		case R.id.homeButton:
			Crittercism.leaveBreadcrumb("Home Button Pressed");
			 // Home and feedback start their screen before finishing, so this failure screen does
			 // not stay on the back stack.
			 startActivity(new Intent(this, WawaHomeActivity.class));
			 finish();
			break;
		case R.id.feedbackButton:
			Crittercism.leaveBreadcrumb("FeedBack Button Pressed");
			startActivity(new Intent(this, FeedbackActivity.class));
			finish();
			break;
		}

	}

}
