/*
 * Confirms that a reset email was sent and shows the address from the "username" extra. OK and
 * back both go through logoutUser. It signs the user out only when someone is signed in and the
 * shown address matches the signed-in email, ignoring case. In that case it records an analytics
 * event, sends a logout request with retries off, and clears the local session and finishes
 * whether the request succeeds or fails. In every other case it returns home. A logout broadcast
 * also closes the screen.
 */
package com.gallania.android.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.server.WawaLogoutRequest;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.WawaUiUtil;

public class ForgotPassSendEmailSuccessActivity extends BaseActivity {
	private TextView emailAddress;
	private AppInstanceStates appInstanceStates;
	private SpiceManager spiceManager;
	private Button okButton;
	/**
	 * Starts empty so logoutUser can compare it even when no address extra was passed.
	 */
	private String userName = "";
	public static final String RESET_PASSWORD_USERNAME = "username";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pass_send_email_success);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(
					getResources().getString(R.string.change_password));
		}
		appInstanceStates = (AppInstanceStates) getApplication();
		spiceManager = appInstanceStates.wawaSpiceManager;
		emailAddress = (TextView) findViewById(R.id.emailAddress);
		Bundle extras = getIntent().getExtras();
		// The address is shown only when the extra holds a string; otherwise the view keeps its
		// layout text.
		if (extras.getString(RESET_PASSWORD_USERNAME) != null) {
			userName = (String) extras.get(RESET_PASSWORD_USERNAME);
			emailAddress.setText(userName);
		}

		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Crittercism.leaveBreadcrumb("Reset Password Success OK Button Pressed");
				logoutUser();

			}
		});
		WawaUiUtil
				.overrideFonts(this, this.findViewById(android.R.id.content));

	}

	@Override
	public void onBackPressed() {
		// super is not called; back closes the screen only through logoutUser, which always
		// finishes it.
		Crittercism.leaveBreadcrumb("Retrieve Password Back button Pressed");
		logoutUser();
	}

	private void logoutUser() {
		// The reset address must match the signed-in user's email for a sign-out; a reset
		// requested for another address leaves the session alone.
		if (appInstanceStates.isUserLoggedIn()
				&& userName.equalsIgnoreCase(appInstanceStates.userEmail)) {
			appInstanceStates
					.sendGAEvent(
							null,
							getString(R.string.event_logout_category),
							getString(R.string.event_logout_action),
							getString(R.string.logout_password,
									String.valueOf(appInstanceStates.isOnline)));
			Crittercism.leaveBreadcrumb("Reset Password Success Logging out user");

			WawaLogoutRequest wawaLogoutRequest = new WawaLogoutRequest(
					appInstanceStates.getPfObject().customerID);
			// A retry count of zero means a failed logout request is not retried.
			wawaLogoutRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
			showNetworkLoadingDialog();
			// The manager is started here because this screen's onStart does not start it.
			if (!spiceManager.isStarted()) {
				spiceManager.start(this);
			}
			spiceManager.execute(wawaLogoutRequest, "wawalogout", -1,
					new RequestListener() {
						@Override
						public void onRequestSuccess(Object responseObject) {
							hideNetworkLoadingDialog();
							AppInstanceStates.getAppInstanceStates().logout();
							ForgotPassSendEmailSuccessActivity.this.finish();
						}

						@Override
						public void onRequestFailure(SpiceException ex) {
							hideNetworkLoadingDialog();
							// The local session is cleared even when the server call fails, so the
							// user is never left signed in after a password reset.
							AppInstanceStates.getAppInstanceStates().logout();
							ForgotPassSendEmailSuccessActivity.this.finish();
						}
					});
		} else {
			// Without a matching signed-in user there is nothing to log out, so the user goes
			// home.
			ActivityUtil.backToHome(this);
			finish();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onReceiveBroadcast(String action, Bundle bundle) {
		// Any other broadcast action is passed on to the base class.
		if ("com.gallania.android.app.LOGOUT_BROADCAST".equals(action)) {
			finish();
		} else {
			super.onReceiveBroadcast(action, bundle);
		}
	}
}
