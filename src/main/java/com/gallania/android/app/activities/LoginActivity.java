/*
 * Runs the sign-in screen: it checks the email and password, sends one login request through the
 * shared SpiceManager, and on success stores the returned access object, loads home data and opens
 * the next screen. The Enter/Done key on the password field and the sign-in button run the same
 * validation and request code. On failure it picks a dialog from the error response; a response
 * containing SE4002 also starts a one-hour countdown that disables both fields. The countdown's
 * expiry time and message are saved to the application state in onStop and read back in onResume,
 * so the lock continues across visits. A deep link containing the email-verification path starts a
 * background GET of that link.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.melrino.csp.wawa.Register;
import com.melrino.csp.wawa.RegisterAttribute;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.network.NetworkManager;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.AppOkClient;
import com.gallania.android.app.server.WawaGetHomeDataRequest;
import com.gallania.android.app.server.WawaLoginRequest;
import com.gallania.android.app.server.WawaLogoutRequest;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.StringUtilities;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.Validator;
import com.gallania.android.app.utils.WawaUiUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Calendar;

import retrofit.RetrofitError;

/**
 * Login screen for the Wawa app
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = LoginActivity.class.getSimpleName();

	/**
	 * Set by showProgressDialog and set back to null by dismissProgressDialog, so null means no
	 * dialog from those helpers is showing.
	 */
	ProgressDialog progressDialog;

	/**
	 * onResume checks whether the launching intent's data string contains this path before it runs
	 * the email-verification request.
	 */
	public static final String EMAIL_VERIFICATION_URL = "/wawamobgateway/customer/account/email-verification";

	// UI references.
	private EditText emailField;
	private EditText passwordField;
	private TextView skipLoginLink, forgotPasswordLink;
	private Switch rememberMeSwitch;
	/**
	 * Both are overwritten from the fields on every submit; the success listener stores password
	 * as the offline verification string, and onLoginSuccess stores username.
	 */
	String username;
	String password;
	/**
	 * Wall-clock time in milliseconds when the lockout ends. startCountDownTimer sets it, onResume
	 * reloads it from the application state, and onStop saves it back unless it is -1.
	 */
	private long countDownExpiryTimeMillis;
	private TextView lockoutTimerText;
	private TextView lockoutMessageText;
	/**
	 * startCountDownTimer cancels any existing timer first, so at most one timer updates the
	 * lockout labels.
	 */
	private CountDownTimer lockoutTimer;

	public boolean shouldRememberEmail;

	/**
	 * The application's shared manager. It is started in onStart if needed and checked again
	 * before each login request, because execute needs a started manager.
	 */
	public SpiceManager wawaSpiceManager;
	public AppInstanceStates appState;


	/**
	 * Lockout text that is saved and restored together with the expiry time; onFinish sets it to
	 * an empty string.
	 */
	private String countDownMessage;

	/**
	 * Created on the UI thread in onCreate, so the delayed navigation in the skip-login handler
	 * runs on the main thread.
	 */
	private Handler handler;


	private Button manualRegistrationButton;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);
		handler = new Handler();
		// Assumes the application object is an AppInstanceStates; any other application class
		// makes this cast throw.
		appState = (AppInstanceStates) getApplication();

		// Need to turn off action bar for this activity
		getSupportActionBar().hide();
		// Applies the font override to the whole content view once, before the listeners are
		// attached.
		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

		wawaSpiceManager = appState.wawaSpiceManager;

		manualRegistrationButton = (Button) findViewById(R.id.manualRegistration);
		manualRegistrationButton.setOnClickListener(this);

		Button btn_learnMore = (Button) findViewById(R.id.btn_learn_more);
		btn_learnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchLearnMoreScreen();

			}
		});

		emailField = (EditText) findViewById(R.id.email);
		// Fills in the remembered username (true slot) if one exists. If not, username keeps its
		// current value, which is null on a new activity, and the field shows empty text.
		if (appState.getUsername(true) != null)
			username = appState.getUsername(true);
		emailField.setText(username);

		passwordField = (EditText) findViewById(R.id.password);
		// Pressing Done or Enter on the password field submits the form the same way the sign-in
		// button does.
		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int id, KeyEvent keyEvent) {
				if (id == EditorInfo.IME_ACTION_DONE
						|| (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is hidden first so field errors and dialogs are not
						// covered.
						imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

						// reset errors
						resetErrors();

						username = emailField.getText().toString();
						password = passwordField.getText().toString();

						boolean cancel = false;
						View focusView = null;

						if (TextUtils.isEmpty(username)) {
							emailField.setError(
									getString(R.string.error_field_required),
                                    Utils.getErrorIcon(LoginActivity.this, emailField));
							focusView = emailField;
							cancel = true;
						} else if (!Validator.isValidEmail(username)) {
							emailField.setError(
											getString(R.string.invalid_email),
                                            Utils.getErrorIcon(LoginActivity.this, emailField));
							focusView = emailField;
							cancel = true;
						} else if (TextUtils.isEmpty(password)) {
							passwordField.setError(
									getString(R.string.error_field_required),
                                    Utils.getErrorIcon(LoginActivity.this, emailField));
							focusView = passwordField;
							cancel = true;
						} else if (password.length() < 3) {
							passwordField.setError(
									getString(R.string.error_invalid_password),
                                    Utils.getErrorIcon(LoginActivity.this, emailField));
							focusView = passwordField;
							cancel = true;
						}

						if (cancel) {
							// There was an error; don't attempt login and focus
							// the first form field with an error.
							if (focusView != null)
								focusView.requestFocus();
						} else {
							// Clears any previous account's data before the new login so the two
							// users' data never mix.
							if (appState.getUserModel() != null) {
								appState.clearUserData();
							}

							WawaLoginRequest loginReq = new WawaLoginRequest(
									username, password);
							// Zero retries, zero delay and a zero multiplier, so each submit sends
							// exactly one attempt to the server.
							loginReq.setRetryPolicy(new DefaultRetryPolicy(0,
									0, 0));
							// The success path hides this loading dialog after home data loads;
							// the failure listener hides it at once.
							showNetworkLoadingDialog();
							if (!wawaSpiceManager.isStarted())
								wawaSpiceManager.start(LoginActivity.this);
							// With a null cache key the result is not cached, so every login goes
							// to the network.
							wawaSpiceManager.execute(loginReq, null,
									-1L,
									new RequestListener<PingFederateAccessObject>() {
										@Override
										public void onRequestSuccess(
												PingFederateAccessObject pfResponseObject) {
											// Successfully logged into Ping Federate

											// Save our credential
											appState.saveOfflineVerificationString(password);

											appState.setPfObject(
													pfResponseObject, true);

											// Once we have the token and side
											// id
											// update device id on server
											appState.updateDeviceIfNeeded();
											AnalyticsUtil.init(pfResponseObject.getCSPModel());
											onLoginSuccess("nothing to report, we logged in with Native API call");

										}

										@Override
										public void onRequestFailure(
												SpiceException spiceException) {

											// means wawa login failed- some
											// general
											// error
											hideNetworkLoadingDialog();
											RetrofitError retroError = null;

											// If the cause is not a RetrofitError, the cast fails
											// and the ClassCastException is caught, leaving
											// retroError null. A null cause also leaves it null.
											try {
												retroError = (RetrofitError) spiceException
														.getCause();
											} catch (ClassCastException e) {
												// ahh~, retry ?
											}

											// No HTTP response (for example a connection failure)
											// is reported as code 1, so onLoginFailure's default
											// branch shows either the connectivity alert or the
											// generic error dialog.
											if (retroError == null
													|| retroError.getResponse() == null) {
												onLoginFailure(1,
														"login failed: ");
											} else {
												try {
													// Reads the error body as text so its content can
													// decide which dialog to show.
													String msg = StringUtilities.convertStreamToString(
																		retroError
																		.getResponse()
																		.getBody()
																		.in());
													final AlertDialog.Builder builder = new AlertDialog.Builder(
															LoginActivity.this);
													// A body containing SE4002 is the lockout case. This
													// branch shows its own dialog, passes 4002 so
													// onLoginFailure adds no second dialog, starts the
													// countdown and disables the fields.
													if (msg.contains("SE4002")) {
														builder.setTitle("Account Locked");

														builder.setMessage("Due to 5 failed attempts "
																		+ "your account is currently locked for 1 hour. "
																		+ "If you need immediate access, please proceed to "
																		+ "Forgot Password.");
														builder.setPositiveButton(
																getResources()
																		.getString(
																				android.R.string.ok),
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int whichButton) {

																		dialog.dismiss();
																	}
																});

														AlertDialog alert = builder
																.show();
														// Goes three parent levels up from the dialog's
														// message view, so the font override covers the
														// surrounding layout and not just the message text.
														// This depends on how the platform nests dialog
														// views.
														View messageViewGroup = (View) alert
																.findViewById(
																		android.R.id.message)
																.getParent()
																.getParent()
																.getParent();
														WawaUiUtil.overrideFonts(LoginActivity.this,
																   messageViewGroup);
														onLoginFailure(4002,
																"login failed: "
																		+ "Account locked");
														// 3600 seconds is one hour; startCountDownTimer
														// turns it into an expiry of now plus 3,600,000 ms.
														startCountDownTimer(getString(R.string.dialog_lockout_message), 3600);
														lockTextFields();

													} else if (retroError.getResponse().getStatus() == 500) {
														builder.setTitle("Server Error");

														builder.setMessage("Server 500 response: Server currently unavailable");
														builder.setPositiveButton(
																getResources()
																		.getString(
																				android.R.string.ok),
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int whichButton) {

																		dialog.dismiss();
																	}
																});

														AlertDialog alert = builder
																.show();
														View messageViewGroup = (View) alert
																.findViewById(
																		android.R.id.message)
																.getParent()
																.getParent()
																.getParent();
														WawaUiUtil.overrideFonts(LoginActivity.this,
																   messageViewGroup);
														onLoginFailure(500,
																"login failed: 500 error");
													} else {
														// Any other HTTP failure goes to the default branch;
														// the body text is appended to the message argument,
														// which onLoginFailure does not display.
														onLoginFailure(1,
																"login failed: "
																		+ msg);
													}
												} catch (IOException e) {
													e.printStackTrace();
												}

											}
										}

									});
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Returning false means the event is not marked as consumed, so the editor's
				// default action handling still runs.
				return false;
			}
		});

		lockoutTimerText = (TextView) findViewById(R.id.lockout_timer);
		lockoutMessageText = (TextView) findViewById(R.id.lockout_message);
		rememberMeSwitch = (Switch) findViewById(R.id.rememberMe);
		forgotPasswordLink = (TextView) findViewById(R.id.forgotPassLink);
		forgotPasswordLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Crittercism.leaveBreadcrumb(" Forgot Password Button Tapped");

				Intent forgotPassIntent = new Intent(LoginActivity.this,
						ForgotPassSendEmailActivity.class);
				startActivity(forgotPassIntent);

				// The analytics event is sent after the forgot-password screen starts. This
				// activity is not finished, so Back returns to the login form.
				AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
					@NonNull
					@Override
					public WawaCSPEvent makeMessage() {
						final WawaCSPEvent message = new WawaCSPEvent(
								Register.class);
						message.setAttribute(RegisterAttribute.ctx_screen_name,
								"Login");
						message.setAttribute(RegisterAttribute.ctx_category,
								"Sign In");
						message.setAttribute(RegisterAttribute.ctx_label,
								"Forgot Password");
						return message;
					}
				});
			}
		});
		skipLoginLink = (TextView) findViewById(R.id.skipLoginLink);
		skipLoginLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		skipLoginLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
					@NonNull
					@Override
					public WawaCSPEvent makeMessage() {
						final WawaCSPEvent message = new WawaCSPEvent(
								Register.class);
						message.setAttribute(RegisterAttribute.ctx_screen_name,
								"Entry");
						message.setAttribute(RegisterAttribute.ctx_category,
								"Registration");
						message.setAttribute(RegisterAttribute.ctx_label,
								"Skip Registration");
						return message;
					}
				});
				// Disables the link so repeated taps during the 250 ms delay cannot start the
				// unauthenticated screen more than once.
				skipLoginLink.setEnabled(false);
				Crittercism.leaveBreadcrumb(" Skip Login Button Tapped");
				ActivityUtil.hideKeyboard(LoginActivity.this);
				// Waits 250 ms after hiding the keyboard, then opens the unauthenticated home
				// screen and finishes this activity.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						Intent intent = new Intent(LoginActivity.this,
								UnauthenticatedHomeActivity.class);
						startActivity(intent);
						finish();
					}
				}, 250);
			}
		});

		// Set up the submit button click handler
		findViewById(R.id.sign_in_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Crittercism.leaveBreadcrumb(" Sign In Button Tapped ");
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									passwordField.getWindowToken(), 0);

							// reset errors
							resetErrors();

							username = emailField.getText().toString();
							password = passwordField.getText().toString();

							// Same validation order and rules as the Enter/Done handler: only the
							// first failing field gets an error and focus.
							boolean cancel = false;
							View focusView = null;

							if (TextUtils.isEmpty(username)) {
								emailField.setError(
										getString(R.string.error_field_required),
                                        Utils.getErrorIcon(LoginActivity.this, emailField));
								focusView = emailField;
								cancel = true;
							} else if (!Validator.isValidEmail(username)) {
								emailField.setError(
												getString(R.string.invalid_email),
                                                Utils.getErrorIcon(LoginActivity.this, emailField));
								focusView = emailField;
								cancel = true;
							} else if (TextUtils.isEmpty(password)) {
								passwordField.setError(
										getString(R.string.error_field_required),
                                        Utils.getErrorIcon(LoginActivity.this, emailField));
								focusView = passwordField;
								cancel = true;
							} else if (password.length() < 3) {
								passwordField.setError(
										getString(R.string.error_invalid_password),
                                        Utils.getErrorIcon(LoginActivity.this, emailField));
								focusView = passwordField;
								cancel = true;
							}

							if (cancel) {
								// There was an error; don't attempt login and
								// focus
								// the first form field with an error.
								if (focusView != null)
									focusView.requestFocus();
							} else {
								if (appState.getUserModel() != null) {
									appState.clearUserData();
								}

								WawaLoginRequest loginReq = new WawaLoginRequest(
										username, password);
								// No retries, as in the keyboard path, so one tap sends one login
								// attempt.
								loginReq.setRetryPolicy(new DefaultRetryPolicy(
										0, 0, 0));
								showNetworkLoadingDialog();
								if (!wawaSpiceManager.isStarted())
									wawaSpiceManager.start(LoginActivity.this);
								wawaSpiceManager
										.execute(
												loginReq,
												null,
												-1L,
												new RequestListener<PingFederateAccessObject>() {
													@Override
													public void onRequestSuccess(
															PingFederateAccessObject pfResponseObject) {
														// Successfully logged
														// into
														// Ping Federate

														// Save our credential
														appState.saveOfflineVerificationString(password);

														// Stored before onLoginSuccess, which reads the
														// customerID from it.
														appState.setPfObject(
																pfResponseObject,
																true);

														// Once we have the
														// token and side id
														// update device id on
														// server
														appState.updateDeviceIfNeeded();

														AnalyticsUtil.init(pfResponseObject.getCSPModel());

														onLoginSuccess("nothing to report, we logged in with Native API call");

													}

													@Override
													public void onRequestFailure(
															SpiceException spiceException) {
														// means wawa login
														// failed;
														// some general error
														hideNetworkLoadingDialog();
														RetrofitError retroError = null;

														try {
															// If the cause is missing or not a RetrofitError,
															// retroError stays null and the failure is reported
															// as code 1.
															retroError = (RetrofitError) spiceException
																	.getCause();
														} catch (ClassCastException e) {
															// ahh~, retry ?
														}

														if (retroError == null
																|| retroError
																		.getResponse() == null) {
															onLoginFailure(
																	1,
																	"login failed: ");
														} else {
															try {
																String msg = StringUtilities.convertStreamToString(
																				retroError
																						.getResponse()
																						.getBody()
																						.in());
																final AlertDialog.Builder builder = new AlertDialog.Builder(
																		LoginActivity.this);
																// Lockout case: shows its own dialog, reports 4002
																// so onLoginFailure stays silent, then starts the
																// one-hour countdown and disables the fields.
																if (msg.contains("SE4002")) {
																	builder.setTitle("Account Locked");

																	builder.setMessage("Due to 5 failed attempts "
																					+ "your account is currently locked for 1 hour. "
																					+ "If you need immediate access, please proceed to "
																					+ "Forgot Password.");
																	builder.setPositiveButton(
																			getResources()
																					.getString(
																							android.R.string.ok),
																			new DialogInterface.OnClickListener() {
																				public void onClick(
																						DialogInterface dialog,
																						int whichButton) {

																					dialog.dismiss();
																				}
																			});

																	AlertDialog alert = builder
																			.show();
																	View messageViewGroup = (View) alert
																			.findViewById(
																					android.R.id.message)
																			.getParent()
																			.getParent()
																			.getParent();
																	WawaUiUtil.overrideFonts(LoginActivity.this,
																			   messageViewGroup);
																	onLoginFailure(
																			4002,
																			"login failed: "
																					+ "Account locked");
																	startCountDownTimer(getString(R.string.dialog_lockout_message), 3600);
																	lockTextFields();
																}

																else if (retroError.getResponse().getStatus() == 500) {
																	builder.setTitle("Server Error");

																	builder.setMessage("Server 500 response: Server currently unavailable");
																	builder.setPositiveButton(
																			getResources()
																					.getString(
																							android.R.string.ok),
																			new DialogInterface.OnClickListener() {
																				public void onClick(
																						DialogInterface dialog,
																						int whichButton) {

																					dialog.dismiss();
																				}
																			});

																	AlertDialog alert = builder
																			.show();
																	View messageViewGroup = (View) alert
																			.findViewById(
																					android.R.id.message)
																			.getParent()
																			.getParent()
																			.getParent();
																	WawaUiUtil.overrideFonts(LoginActivity.this,
																			   messageViewGroup);
																	onLoginFailure(
																			500,
																			"login failed: 500 error");
																} else {
																	onLoginFailure(
																			1,
																			"login failed: "
																					+ msg);
																}
															} catch (IOException e) {
																e.printStackTrace();
															}

														}
													}

												});
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		// Connectivity and GPS warnings are requested as soon as the screen is built; the helpers
		// decide whether anything is shown.
		NetworkManager.showAlertForConnection(this,
				getResources().getString(R.string.networkConnectionWarning1),
				false);
		Utils.showAlertMessageNoGps(this,
				getResources().getString(R.string.gps_disabled_error), false,
				false);

		appState.fetchGaObject(false);
		appState.sendScreenView(getLocalClassName());

	}

	/**
	 * Runs only when the current intent has a data URI. Only a non-null result while the activity
	 * is not finishing shows the success dialog, so no dialog is attached to a window that is
	 * closing; a null result shows nothing.
	 */
	public void checkIfEmailVerificationInent() {
		Intent i = getIntent();
		Uri uri = i.getData();
		if (uri != null) {
			//lets call URL via the api
			VerifyEmailTask verifyTask = new VerifyEmailTask(uri) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null && !isFinishing()) {
						//open an alert saying success
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(LoginActivity.this);
						alertBuilder.setTitle("Verification Successful")
								.setMessage("You have successfully verified your account. Check out the full set of features.");
						alertBuilder.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										dialog.dismiss();
									}
								});

						alertBuilder.show();
					}
				}
			};
			// The raw AsyncTask takes no real parameters; the URI was passed to the constructor.
			verifyTask.execute(new Void[0]);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the manual-registration button is handled; views with any other id do nothing here.
		switch (v.getId()){

			case R.id.manualRegistration:
				Intent regIntent = new Intent(this, AccountRegistrationTypeActivity.class);
				startActivity(regIntent);
				// The login screen is finished, so Back from registration does not return to it.
				finish();
				break;
		}

	}

	/**
	 * Raw AsyncTask that requests the verification URI itself off the main thread. Its result is
	 * non-null only when the HTTP call succeeds.
	 */
	class VerifyEmailTask extends AsyncTask {

		private Uri verificationUri;

		public VerifyEmailTask(Uri uri) {
			this.verificationUri = uri;
		}

		@Override
		protected Object doInBackground(Object[] params) {

			return fetchVerificationResponse();
		}

		private String fetchVerificationResponse() {

			try {

				// A new client is built for each verification and given the app's TLS 1.2 setup
				// and hostname verifier.
				OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient = AppOkClient.withEnableTLSv1_2(okHttpClient);
				okHttpClient.setHostnameVerifier(AppOkClient.hostnameVerifier);


				// Converting to java.net.URL throws MalformedURLException for a scheme with no URL
				// handler; that exception is caught below and the method returns null.
				URL uri = new URL(verificationUri.toString());

				Request request = new Request.Builder()
						.url(uri)
						.build();
				// A blocking call, which is allowed here only because this runs in doInBackground.
				Response response = okHttpClient.newCall(request).execute();

				// isSuccessful is true for 2xx codes; onPostExecute only checks whether the result
				// is null.
				return response.isSuccessful() ? response.body().toString() : null;
			} catch (java.net.ProtocolException pe) {
				pe.printStackTrace();
			} catch (java.net.MalformedURLException mfe) {
				mfe.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

			// Protocol, URL and I/O errors are logged and reported as null, so the caller shows no
			// dialog.
			return null;
		}
	}

	/**
	 * Launches the learn more screen
	 * */
	protected void launchLearnMoreScreen() {
		startActivity(LearnMoreActivity.getLaunchIntent(this));
	}

	/**
	 * Callback for successful login
	 */
	public void onLoginSuccess(String message) {
		// Should remember email
		if (rememberMeSwitch.isChecked()) {
			appState.setPrefBoolean(R.string.key_rememberme, true);
			appState.setUsername(username, true);
		} else {
			appState.setUsername("", true);
			appState.setUsername(username, false);
			appState.setPrefBoolean(R.string.key_rememberme, false);
		}

		// Marks the user logged in before home data is requested; onStart sets the state back to
		// LOGGEDOUT each time this activity starts.
		appState.setAgreementAcceptedFlag(true);
		appState.setUserState(UserState.LOGGEDIN);
		final PingFederateAccessObject pfAccessObject = appState.getPfObject();

		// The customerID comes from the access object the login listener stored just before this
		// call.
		WawaGetHomeDataRequest homeReq = new WawaGetHomeDataRequest(
				pfAccessObject.customerID, this);
		wawaSpiceManager.execute(homeReq, null, -1L,
				new AppDefaultRequestListener<CompositeResponseObject>(this) {
					@Override
					public void onRequestSuccess(
							CompositeResponseObject data) {

						// Gives the home data an empty OrderingDetails when the server sent none,
						// so the stored data always has one.
						if (data.orderingDetails == null) {
							data.orderingDetails = new CompositeResponseObject.OrderingDetails();
						}

						appState.setHomeDataAndUpdateFlags(data, true);
						appState.userEmail = username;
						hideNetworkLoadingDialog();
						AppInstanceStates.getAppInstanceStates().updateUserData_new(AppInstanceStates.getAppInstanceStates());
						AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
							@NonNull
							@Override
							public WawaCSPEvent makeMessage() {
								final WawaCSPEvent message = new WawaCSPEvent(Register.class);
								message.setAttribute(RegisterAttribute.ctx_screen_name, "Login");
								message.setAttribute(RegisterAttribute.ctx_category, "Sign In");
								message.setAttribute(RegisterAttribute.ctx_label, "Sign In Successful");
								return message;
							}
						});

						SharedPreferences appPreferences = AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences();
						// The -1 default cannot match a generated R.id value, so if no gift-card
						// option was saved the flow goes to the home screen, not
						// WelcomeBackActivity.
						int gcOption = appPreferences.getInt(getString(R.string.key_registration_gc_option), -1);
						if (gcOption ==  R.id.gc_option_virtual || gcOption == R.id.gc_option_physical) {
							Intent objIndent = new Intent(LoginActivity.this, WelcomeBackActivity.class);
							LoginActivity.this.startActivity(objIndent);
							LoginActivity.this.finish();
							return;
						}
						Intent intent = new Intent(LoginActivity.this,
								WawaHomeActivity.class);
						// CLEAR_TASK together with NEW_TASK empties the current task, so Back from
						// the home screen cannot return to login.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("extra_should_recreate", true);
						startActivity(intent);
						LoginActivity.this.finish();
					}

					@Override
					public void onRequestFailure(
							SpiceException exception) {


						// The home-data failure undoes the half-finished login: hide the loader,
						// log an event that includes whether the app is online, then send a logout
						// request.
						super.onRequestFailure(exception);
						hideNetworkLoadingDialog();
						String logoutStr = getResources().getString(
								R.string.logout_login_failed,
								String.valueOf(AppInstanceStates.getAppInstanceStates().isOnline));
						AppInstanceStates.getAppInstanceStates().sendGAEvent(
								null,
								getString(R.string.event_logout_category),
								getString(R.string.event_logout_action),
								logoutStr);

						// Uses its own SpiceManager with zero retries and the cache key
						// "wawalogout". shouldStop is called on both success and failure, so this
						// manager does not stay running.
						WawaLogoutRequest logoutRequest = new WawaLogoutRequest(
								appState.getPfObject().customerID);
						logoutRequest.setRetryPolicy(new DefaultRetryPolicy(0,
								0, 0));
						final SpiceManager spiceManager = new SpiceManager(
								WawaSpiceService.class);
						if (!spiceManager.isStarted())
							spiceManager.start(LoginActivity.this);
						spiceManager.execute(logoutRequest, "wawalogout",
								-1L,
								new RequestListener() {
									@Override
									public void onRequestSuccess(Object data) {
										appState.clearUserData();
										// Replaces the stored access object with an empty one so
										// the failed session's token and customerID are not
										// reused.
										appState.setPfObject(new PingFederateAccessObject(), true);
										spiceManager.shouldStop();
									}

									@Override
									public void onRequestFailure(SpiceException spiceException) {
										spiceManager.shouldStop();
									}
								});
					}
				});

	}

	/**
	 * Callback for failed login
	 */
	public void onLoginFailure(int statusCode, String message) {
		// Every failure dismisses the progress dialog, clears the password and marks the user
		// logged out. The message argument is not used.
		dismissProgressDialog();
		passwordField.setText("");

		appState.setUserState(UserState.LOGGEDOUT);

		switch (statusCode) {
		// For 500 and 4002 the caller has already shown a specific dialog, so nothing else is
		// shown here.
		case 500:
		case 4002:

			break;
		default:

			// With no active network only the connectivity alert appears; otherwise the generic
			// error dialog appears with OK and Forgot Password buttons.
			if (!NetworkManager.hasActiveNetwork()) {
				NetworkManager.showAlertForConnection(
						this,
						getResources().getString(
								R.string.networkConnectionWarning1), false);
			} else {
				String title = getString(R.string.login_error_title);
				String errorMessage = getString(R.string.login_error_message);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				if (TextUtils.isEmpty(title)) {
					builder.setTitle(getString(R.string.login_error_title));
				} else {
					builder.setTitle(title);
				}

				if (TextUtils.isEmpty(errorMessage)) {
					builder.setMessage(getString(R.string.login_error_message));
				} else {
					builder.setMessage(errorMessage);
				}

				builder.setPositiveButton(getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});

				// Opens password recovery without finishing this activity.
				builder.setNegativeButton("Forgot Password?",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent objIndent = new Intent(LoginActivity.this,
										ForgotPassSendEmailActivity.class);
								LoginActivity.this.startActivity(objIndent);

							}
						});

				builder.show();
				break;

			}

		}
	}

	/**
	 * The dialog can be cancelled with Back but not by touching outside it. The OK button has a
	 * null listener, so tapping it just dismisses the dialog. If building or showing the dialog
	 * throws, the field is set to null and null is returned.
	 */
	protected ProgressDialog showProgressDialog(String loadingMessage,
			DialogInterface.OnCancelListener cancelHandler) {
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);

			progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
					(DialogInterface.OnClickListener) null);

			if (cancelHandler != null) {
				progressDialog.setOnCancelListener(cancelHandler);
			}

			progressDialog.setMessage(loadingMessage);
			progressDialog.show();
		} catch (Exception e) {
			progressDialog = null;
		}
		return progressDialog;
	}

	/**
	 * The field is set to null only after dismiss succeeds; dismiss errors are ignored.
	 */
	protected synchronized void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				// dismiss failed, nothing to do
			}
		}
	}

	/**
	 * Passing null to setError removes both the error text and the icon.
	 */
	public void resetErrors() {
		emailField.setError(null);
		passwordField.setError(null);
	}

	/**
	 * Reads the non-remembered username slot (false), which onLoginSuccess fills when Remember Me
	 * is off; if it is null the field is cleared.
	 */
	public void resetTextFields() {
		if (appState.getUsername(false) != null)
			emailField.setText(appState.getUsername(false));
		else
			emailField.setText("");
		passwordField.setText("");
	}

	/**
	 * Example: seconds 3600 gives an expiry of now plus 3,600,000 ms. The lockout flag is set and
	 * the timer ticks every 1000 ms. A tick with 3,599,500 ms left shows "3599s" because of
	 * integer division.
	 */
	public void startCountDownTimer(String backedMsg, long seconds) {
		long currentMillis = Calendar.getInstance().getTimeInMillis();
		countDownExpiryTimeMillis = currentMillis + (seconds * 1000);
		countDownMessage = backedMsg;
		appState.setIsLockedOut(true);
		lockoutMessageText.setText(backedMsg);
		if (lockoutTimer != null) {
			lockoutTimer.cancel();
		}
		// Any running timer is cancelled first so two countdowns never write to the labels at
		// once.
		lockoutTimer = new CountDownTimer(seconds * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
				lockoutTimerText.setText("Form will unlock in: "
						+ millisUntilFinished / 1000 + "s");
			}

			// When the countdown ends it clears the lockout labels and the saved message, enables
			// the fields, clears the lockout flag and refills the email from the saved username.
			public void onFinish() {
				countDownMessage = "";
				lockoutTimerText.setText("");
				lockoutMessageText.setText("");
				unlockTextFields();
				lockoutTimer.cancel();
				appState.setIsLockedOut(false);
				resetErrors();
				resetTextFields();
			}
		}.start();
	}

	/**
	 * The fields are made both disabled and non-focusable, so neither typing nor focus can reach
	 * them while locked.
	 */
	public void lockTextFields() {
		emailField.setEnabled(false);
		emailField.setFocusable(false);
		passwordField.setEnabled(false);
		passwordField.setFocusable(false);
	}

	/**
	 * setFocusableInTouchMode(true) also makes a view focusable, which undoes both settings made
	 * by lockTextFields.
	 */
	public void unlockTextFields() {
		emailField.setEnabled(true);
		emailField.setFocusableInTouchMode(true);
		passwordField.setEnabled(true);
		passwordField.setFocusableInTouchMode(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restores the Remember Me switch from the flag that onLoginSuccess saves.
		rememberMeSwitch.setChecked(appState
				.getPrefBoolean(R.string.key_rememberme));

		if (!NetworkManager.hasActiveNetwork()) {
			NetworkManager.showAlertForConnection(this,
					getResources().getString(R.string.networkConnectionWarning1), false);
		}

		// recalculated the remaining seconds to expiry
		countDownExpiryTimeMillis = appState.getCountDownExpriyTimeInMillis();
		countDownMessage = appState.getCountDownMessage();

		long currentMillis = Calendar.getInstance().getTimeInMillis();
		long requiredSecondsTillExpiry = (countDownExpiryTimeMillis - currentMillis) / 1000;

		if (requiredSecondsTillExpiry > 1) {
			startCountDownTimer(countDownMessage, requiredSecondsTillExpiry);
			lockTextFields();
		}

		this.shouldRememberEmail = false;
		appState.getUserState();

		Intent intent = getIntent();
		Uri data = intent.getData();

		// The verification request runs only when the data URI contains the verification path.
		if (data != null && data.toString().contains(EMAIL_VERIFICATION_URL)) {
			// Email validation, get a code in the data and check...
			checkIfEmailVerificationInent();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// onResume runs after this, so a verification link sent to an already-running screen is
		// handled by the check in onResume.
		setIntent(intent);//must store the new intent unless getIntent() will return the old one
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves the expiry and message so onResume can continue a lockout after the user leaves
		// and comes back.
		if (countDownExpiryTimeMillis != -1) {
			appState.setCountDownExpiryTimeInMillis(countDownExpiryTimeMillis);
		}

		appState.setCountDownMessage(countDownMessage);

		wawaSpiceManager.isStarted();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Starts the shared manager if needed, so login requests can run after the screen returns
		// to the foreground.
		if (!wawaSpiceManager.isStarted())
			wawaSpiceManager.start(LoginActivity.this);

		// Every start marks the user logged out; only a completed login in onLoginSuccess sets
		// LOGGEDIN.
		appState.setUserState(UserState.LOGGEDOUT);
	}
}
