/*
 * Shows the signed-in customer's profile for editing and sends changes to the server. onCreate
 * binds the views, copies the cached profile into them through populateViews, and fetches the
 * security-question list once into shared application state. Pickers and the birthday dialog
 * update index fields and view text. The Continue handler turns those back into profile values,
 * writes them into the shared customer model, and sends one update request only when something
 * changed or the previous send failed. The Delete handler asks for confirmation, deletes the
 * account, then logs out remotely or locally, finishing the screen either way.
 */
package com.gallania.android.app.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.CustomerModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.models.PreferenceModel;
import com.gallania.android.app.models.PreferenceModel.DESC_TYPE;
import com.gallania.android.app.models.PreferenceModel.PREF_TYPE;
import com.gallania.android.app.models.ProfileModel;
import com.gallania.android.app.models.SecurityQuestionModel;
import com.gallania.android.app.models.StatusModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaCustomerAccountDeleteRequest;
import com.gallania.android.app.server.WawaCustomerAccountUpdateRequest_new;
import com.gallania.android.app.server.WawaLogoutRequest;
import com.gallania.android.app.server.WawaSecurityQuestionsRequest;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.Constants;
import com.gallania.android.app.utils.StringEscapeUtils;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.HashMap;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Activity that directs to show information of existing user
 */
public class UpdateProfileActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = UpdateProfileActivity.class.getSimpleName();
	@Bind(R.id.scrollView1) ScrollView scrollView;
	@Bind(R.id.firstName) EditText fNameField;
	@Bind(R.id.lastName) EditText lNameField;
	@Bind(R.id.selectedGenderLayout) LinearLayout selectedGenderLayout;
	@Bind(R.id.selectedGender) TextView selectedGender;
	@Bind(R.id.birthday) TextView birthdayText;
	@Bind(R.id.dobLayout) LinearLayout dobLayout;
	@Bind(R.id.communicationLayout) LinearLayout communicationLayout;
	@Bind(R.id.commPreference) TextView commPreference;
	@Bind(R.id.changeEmail) TextView changeEmail;
	@Bind(R.id.changePassword) TextView changePassword;
	@Bind(R.id.securityLayout) TextView securityLayout;
	@Bind(R.id.storeNumberLayout) RelativeLayout storeNumberLayout;
	@Bind(R.id.enableNumbersSwitch) Switch enableStoreNumbersSwitch;
	@Bind(R.id.deleteButton) Button deleteButton;
	@Bind(R.id.continueButton) Button continueButton;
	/**
	 * One manager serves every request on this screen. onCreate runs before onStart, so each call
	 * site starts the manager itself if needed before executing.
	 */
	SpiceManager spiceManager = new SpiceManager(WawaSpiceService.class);
	AppInstanceStates appInstanceStates;

	private SparseBooleanArray checkedStates = new SparseBooleanArray(3);
	private ProfileModel profile;
	protected DateTime birthDate;
	private String screenName = "Profile";
	/**
	 * Index 2 of the gender list is displayed as blank and saved as no gender. It is also the
	 * fallback whenever the stored gender matches no list entry.
	 */
	private int genderIndex = 2;
	/**
	 * Values 0 to 3 stand for BOTH, EMAIL, PUSH and NEITHER in both populateViews and the Continue
	 * handler. The same index also selects the label from PreferenceModel.commTypes, so that
	 * array's order must match.
	 */
	private int commPreferenceIndex = 0;
	/**
	 * These start as empty strings rather than null so the equals comparisons in the Continue
	 * handler can run even when the profile has no stored question.
	 */
	private String securityQuestion = "";
	private String securityAnswer = "";
	/**
	 * These stay null until the question screen returns a result. Once both are non-empty, they
	 * take precedence over the stored pair when reopening that screen and when saving.
	 */
	private String newSecurityQuestion;
	private String newSecurityAnswer;
	/**
	 * Set when a server update fails, so the next Continue sends the update again.
	 */
	private boolean updateFailed = false;

	@Override
	protected void onStart() {
		// Starting only when not already running prevents a second start if onCreate has already
		// started the manager for the question fetch.
		if (!spiceManager.isStarted()) {
			spiceManager.start(this);
		}
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_profile);
		this.setUpEnabled(false);
		ButterKnife.bind(this);
		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.profile);
		}

		screenName = "Profile";
		// The application object must be AppInstanceStates. It holds the shared customer model and
		// the cached security-question list.
		appInstanceStates = (AppInstanceStates) getApplication();
		appInstanceStates.sendScreenView(screenName);

		// profile points at the shared model's profile object, which the Continue handler later
		// changes in place, so edits become visible to every other screen.
		profile = appInstanceStates.getUserModel().profile;
		populateViews();
		
		// The list is fetched only while the shared cache is empty. A failed fetch leaves it null,
		// so the next time this screen is created it tries again.
		if (appInstanceStates.securityQuestions == null) {
			WawaSecurityQuestionsRequest request = new WawaSecurityQuestionsRequest();
			if (!spiceManager.isStarted()) {
				spiceManager.start(this);
			}

			spiceManager.execute(request, "securityQs", -1L,
					new AppDefaultRequestListener(this) {
						@Override
						public final void onRequestSuccess(Object result) {
							SecurityQuestionModel.ContainerForGetOperation securityQuestions = (SecurityQuestionModel.ContainerForGetOperation) result;
							if (appInstanceStates.securityQuestions == null) {
								appInstanceStates.securityQuestions = new SecurityQuestionModel.Container();
							}
							// The server list is stored first and then replaced entry by entry at
							// the same index with XML-unescaped question text. Size and order stay
							// identical to the server response.
							appInstanceStates.securityQuestions.securityQuestions = securityQuestions.questions;
							int index=0;
							for(SecurityQuestionModel question1 : securityQuestions.questions) {
								String sQuestion = StringEscapeUtils.unescapeXml(question1.question);
								appInstanceStates.securityQuestions.securityQuestions
										.set(index, new SecurityQuestionModel(sQuestion, question1.answer));
								index++;
							}
						}

						@Override
						public final void onRequestFailure(SpiceException spiceException) {
						}
					});
		}
		//set focus to the first view- that is anchor top
		findViewById(R.id.anchor_top).requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard stays hidden on return to the screen, even though the name fields can take
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (AppInstanceStates.getAppInstanceStates().wasBackgrounded()) {
			AppInstanceStates.getAppInstanceStates().flagForegrounded();
		}
		// If onCreate already set appInstanceStates, the views are not reloaded here. This keeps
		// unsaved picker choices from being overwritten on resume.
		if (appInstanceStates == null) {
			appInstanceStates = (AppInstanceStates) getApplication();
			profile = appInstanceStates.getUserModel().profile;
			populateViews();
		}
	}

	@Override
	protected void onDestroy() {
		// Released at destroy, not on stop, so a request still in flight when the screen is
		// covered keeps its listener.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onDestroy();
	}

	private void populateViews() {
		HashMap<PREF_TYPE, PreferenceModel> prefMap;
		if (appInstanceStates.getUserModel() != null) {
			fNameField.setText(profile.name.first);
			lNameField.setText(profile.name.last);
			fillBirthdayView(profile.birthYear, profile.birthMonth, profile.birthDay);
			fillGenderView(profile.gender);
			// Only the first stored question is used, and only when the list exists, is non-empty
			// and its first entry is not null. An empty question or answer becomes "".
			if (profile.securityQuestions != null && profile.securityQuestions.size() > 0 && profile.securityQuestions.get(0) != null) {
				securityQuestion = (!TextUtils.isEmpty(profile.securityQuestions.get(0).question) ? profile.securityQuestions.get(0).question : "");
				securityAnswer = (!TextUtils.isEmpty(profile.securityQuestions.get(0).answer) ? profile.securityQuestions.get(0).answer : "");
			}
			prefMap = profile.prefContainer.prefMap;
			// For example, a stored EMAIL gives index 1. Any value other than BOTH, EMAIL or PUSH,
			// including NEITHER, falls through to index 3.
			if (prefMap.get(PREF_TYPE.COMMUNICATIONPREFERENCE).getDescription1() == DESC_TYPE.BOTH) {
				commPreferenceIndex = 0;
			} else if (prefMap.get(PREF_TYPE.COMMUNICATIONPREFERENCE).getDescription1() == DESC_TYPE.EMAIL) {
				commPreferenceIndex = 1;
			} else if (prefMap.get(PREF_TYPE.COMMUNICATIONPREFERENCE).getDescription1() == DESC_TYPE.PUSH) {
				commPreferenceIndex = 2;
			} else {
				commPreferenceIndex = 3;
			}
			onCommunicationPreferenceUpdated(commPreferenceIndex,PreferenceModel.commTypes[commPreferenceIndex]);
			// The switch is on only when the display-store preference is exactly YES; any other
			// value leaves it off.
			enableStoreNumbersSwitch.setChecked(prefMap.get(PREF_TYPE.DISPLAYSTORE).getDescription1() == DESC_TYPE.YES);
		}
	}

	private void showEmptyFieldError(EditText view) {
		view.setError(getResources().getString(R.string.empty_field), Utils.getErrorIcon(this, view));
	}
	
	/**
	 * Stores the chosen index and shows its trimmed label. Index 2, or a blank label, shows an
	 * empty text. The Continue handler reads this text as the gender to save, so an empty text is
	 * saved as null.
	 */
	public void onGenderUpdated(int which, String gender) {
		if (selectedGender == null) {
			return;
		}

		genderIndex = which;

		if (!TextUtils.isEmpty(gender)) {
			gender = gender.trim();
		}

		String display;
		if (which == 2 || TextUtils.isEmpty(gender)) {
			display = "";
		} else {
			display = gender;
		}

		selectedGender.setText(display);
	}

	/**
	 * A negative index is ignored and leaves the previous choice in place. A blank label sets the
	 * text to null but still records the index.
	 */
	public void onCommunicationPreferenceUpdated(int which, String preference) {
		if (commPreference == null || which < 0) {
			return;
		}

		commPreferenceIndex = which;

		if (!TextUtils.isEmpty(preference)) {
			preference = preference.trim();
		}
		String display;
		if (TextUtils.isEmpty(preference)) {
			display = null;
		} else {
			display = preference;
		}
		commPreference.setText(display);
	}

	/**
	 * Returns without change if any part is missing. The month name is matched ignoring case, and
	 * its array position becomes the month number passed to onBirthdaySet. A name that matches
	 * nothing passes -1, which leaves birthDate at today's date and displays that date.
	 */
	protected void fillBirthdayView(Integer year, String month, Integer day) {
		if (year == null || TextUtils.isEmpty(month) || day == null) {
			return;
		}
		int birthMonth = -1;
		for (int index = 0; index < Constants.MONTHS_WITH_BLANK.length; index++) {
			if (Constants.MONTHS_WITH_BLANK[index].equalsIgnoreCase(month)) {
				birthMonth = index;
				break;
			}
		}
		onBirthdaySet(year, birthMonth, day);
	}

	/**
	 * Matches the stored gender against the picker list ignoring case. The loop stops at the first
	 * match because of the found flag. An empty or unmatched gender selects index 2, which
	 * displays blank.
	 */
	protected void fillGenderView(String gender) {
		final String[] genders = this.getResources().getStringArray(R.array.picker_gender_list);
		boolean found = false;
		if (!TextUtils.isEmpty(gender)) {
			for (int index = 0; !found && index < genders.length; index++) {
				if (genders[index].equalsIgnoreCase(gender)) {
					found = true;
					genderIndex = index;
				}
			}
		}

		if (!found) {
			genderIndex = 2;
		}

		onGenderUpdated(genderIndex, genders[genderIndex]);
	}

	/**
	 * Receives results from security questions activity
	 */
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		// Only the result code is checked, not the request code. Any launched screen that returns
		// 111 with q1 and a1 extras supplies the new pair.
		if (resCode == 111) {
			//remember the new security question and answer
			newSecurityQuestion = data.getStringExtra("q1");
			newSecurityAnswer = data.getStringExtra("a1");
		}
	}


	@Override
	@OnClick({ R.id.continueButton, R.id.changeEmail, R.id.securityLayout,
			R.id.birthday, R.id.selectedGender, R.id.changePassword, R.id.commPreference, R.id.deleteButton})
	public void onClick(View view) {
		// The keyboard is hidden before every action so that dialogs and new screens are not
		// covered by it.
		ActivityUtil.hideKeyboard(this);
		switch (view.getId()) {
			case R.id.changePassword:
				Intent intent = new Intent(UpdateProfileActivity.this, ChangePassActivity.class);
				startActivity(intent);
				break;

			case R.id.commPreference:
				Crittercism.leaveBreadcrumb("Communcation Pref Picker Pressed");
				showCommunicationPreferencePicker();
				break;

			case R.id.selectedGender:
				Crittercism.leaveBreadcrumb("Gender Picker Pressed");
				showGenderPicker();
				break;
			case R.id.securityLayout:
				Intent i = new Intent(this, WawaSecurityQAActivity.class);
				// A pending new pair, once both parts are non-empty, is passed instead of the
				// stored pair, so reopening the screen shows the latest edit.
				String question = !TextUtils.isEmpty(securityQuestion) ? securityQuestion : "";
				String answer = !TextUtils.isEmpty(securityAnswer) ? securityAnswer : "";
				if(!TextUtils.isEmpty(newSecurityQuestion) && !TextUtils.isEmpty(newSecurityAnswer)) {
					question = newSecurityQuestion;
					answer = newSecurityAnswer;
				}
				i.putExtra("q1", question);
				i.putExtra("a1", answer);
				i.putExtra("qaindex", 1);
				startActivityForResult(i, 111);
				break;
			case R.id.birthday:
				// birthDate is null only until onBirthdaySet has run. In that case the picker
				// opens on its default date.
				showBirthdayPicker(birthDate);
				break;

			case R.id.changeEmail:
				Intent changeEmail = new Intent(this, ChangeEmailActivity.class);
				// This result also reaches onActivityResult, which acts only on result code 111.
				startActivityForResult(changeEmail, 444);
				break;

			case R.id.continueButton:
				Crittercism.leaveBreadcrumb("Continue Button Pressed");
				boolean err = false;
				EditText errView = null;
				final String firstName = fNameField.getText().toString();
				final String lastName = lNameField.getText().toString();

				// Both names are checked so each empty field shows its own error. errView keeps
				// the first failing field, with first name taking priority.
				if (!validatedName(firstName)) {
					showEmptyFieldError(fNameField);
					err = true;
					errView = fNameField;
				} else {
					fNameField.setError(null);
				}

				if (!validatedName(lastName)) {
					showEmptyFieldError(lNameField);
					err = true;
					if (errView == null) {
						errView = lNameField;
					}
				} else {
					lNameField.setError(null);
				}

				if (err) {
					// there was an error. focus the first offending field
					if (errView != null) {
						final View focusTarget = errView;

						// Scroll to the view with an error
						// and set the focus to the field
						scrollView.post(new Runnable() {
							@Override
							public final void run() {
								if(focusTarget instanceof EditText) {
									focusTarget.requestFocus();
								} else {
									scrollView.scrollTo(0, focusTarget.getBottom());
								}
							}
						});
					}
				} else {
					// The sweepstakes preference is set to NO on every save, regardless of its
					// previous value.
					DESC_TYPE subscription = DESC_TYPE.NO;
					DESC_TYPE display = enableStoreNumbersSwitch.isChecked() ? DESC_TYPE.YES : DESC_TYPE.NO;
					DESC_TYPE communication = DESC_TYPE.NEITHER;
					// This is the reverse of the mapping in populateViews. An index outside 0 to 3
					// keeps NEITHER.
					switch (commPreferenceIndex) {
						case 0:
							communication = DESC_TYPE.BOTH;
							break;
						case 1:
							communication = DESC_TYPE.EMAIL;
							break;
						case 2:
							communication = DESC_TYPE.PUSH;
							break;
						case 3:
							communication = DESC_TYPE.NEITHER;
							break;
					}

					// The store-number setting is saved locally before any request is sent, so it
					// persists even if the update fails.
					Context context = getApplicationContext();
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("show_store_numbers", enableStoreNumbersSwitch.isChecked());
					editor.apply();

					// Joda gives the full month name in US English, for example March. That is the
					// form fillBirthdayView later matches against the month list, ignoring case.
					String month = (birthDate != null) ? birthDate.monthOfYear().getAsText(Locale.US) : null;
					Integer year = (birthDate != null) ? birthDate.getYear() : null;
					Integer day = (birthDate != null) ? birthDate.getDayOfMonth() : null;
					String gender = selectedGender.getText().toString();
					final CustomerModel model = appInstanceStates.getUserModel();

					boolean securityChanged = false;
					// isUpdateRequired compares against the model's current values, so it must run
					// before the assignments below overwrite them. A previous failure forces a
					// resend even when the values now match.
					boolean updateRequired = updateFailed || model.isUpdateRequired(firstName, lastName, month, day, year,
							gender, display, communication);
					// The model is changed before the request is sent. After a failure the edits
					// stay in memory, and updateFailed makes the next Continue send them again.
					model.profile.gender = TextUtils.isEmpty(gender) ? null : gender;
					model.profile.pin = null;
					model.profile.name.first = firstName;
					model.profile.name.last = lastName;
					model.profile.gender = TextUtils.isEmpty(gender) ? null : gender;

					model.profile.prefContainer.prefMap.get(PREF_TYPE.DISPLAYSTORE).setDescription1(display);
					model.profile.prefContainer.prefMap.get(PREF_TYPE.SWEEPSTAKESPREFERENCE).setDescription1(subscription);
					model.profile.prefContainer.prefMap.get(PREF_TYPE.COMMUNICATIONPREFERENCE).setDescription1(communication);
					SecurityQuestionModel[] securityQuestions = new SecurityQuestionModel[1];
					securityQuestions[0] = new SecurityQuestionModel();
					securityQuestions[0].question = securityQuestion;
					securityQuestions[0].answer = securityAnswer;
					// The new pair replaces the old one only when both parts are non-empty. If the
					// profile has no question entry yet, a placeholder is added so the set at
					// index 0 below has a slot to fill.
					if(!TextUtils.isEmpty(newSecurityQuestion) && !TextUtils.isEmpty(newSecurityAnswer)) {
						if(model.profile.securityQuestions.size() == 0) {
							model.profile.securityQuestions.add(new SecurityQuestionModel());
						}
						securityQuestions[0].question = newSecurityQuestion;
						securityQuestions[0].answer = newSecurityAnswer;
					}
					// For example, a new pair with the same question but a different answer leaves
					// the first check false, and the second check sets securityChanged.
					securityChanged = securityChanged || !securityQuestions[0].question.equals(securityQuestion);
					securityChanged = securityChanged || !securityQuestions[0].answer.equals(securityAnswer);
					// When the profile has no question entry and no new pair was chosen, an empty
					// array is sent instead of a blank question.
					if(model.profile.securityQuestions.size() > 0)
					model.profile.securityQuestions.set(0, securityQuestions[0]);
					else
						securityQuestions = new SecurityQuestionModel[0];
					if (updateRequired || securityChanged) {
						showNetworkLoadingDialog();

						final String capturedMonth = month;
						final Integer capturedDay = day;
						final Integer capturedYear = year;
						// The birth date is written to the model only on success, using the values
						// captured before the request. A failed save therefore leaves the stored
						// birth date unchanged.
						RequestListener listener = new RequestListener() {
							@Override
							public final void onRequestSuccess(Object result) {
								StatusModel status = (StatusModel) result;
								hideNetworkLoadingDialog();
								model.profile.birthMonth = capturedMonth;
								model.profile.birthDay = capturedDay;
								model.profile.birthYear = capturedYear;
								finish();
							}

							@Override
							public final void onRequestFailure(SpiceException spiceException) {
								hideNetworkLoadingDialog();
								updateFailed = true;
								String messageBox = "update profile failure";
								Toast.makeText(UpdateProfileActivity.this, messageBox, Toast.LENGTH_SHORT).show();
							}
						};
						WawaCustomerAccountUpdateRequest_new request = new WawaCustomerAccountUpdateRequest_new(appInstanceStates.getPfObject().customerID,
								model.userName,
								securityQuestions,
								model.profile.name.first,
								model.profile.name.last,
								model.userName,
								model.profile.gender,
								month,
								day,
								year,
								model.profile.wawaAssociate,
								model.profile.prefContainer.getPreferences(),
								null);
						if (!spiceManager.isStarted()) {
							spiceManager.start(this);
						}

						// RoboSpice's retry policy takes a retry count, a delay and a backoff
						// multiplier. Zero retries means a failure reaches onRequestFailure after
						// a single attempt.
						request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
						spiceManager.execute(request, "wawaaccountupdate",
								-1L, listener);
					} else {
						// If nothing changed, the screen closes without contacting the server.
						finish();
					}
				}

				break;

			case R.id.deleteButton:
				Crittercism.leaveBreadcrumb("Delete User Button Pressed");
				String receivePushNotification = "";
				boolean hasGiftcards = false;
				// Which gift-card list is checked depends on haveUserGCs. Without user gift cards
				// the home object's list is checked, otherwise the user's own list. Either
				// non-empty list adds the warning about losing cards.
				if (!appInstanceStates.haveUserGCs && appInstanceStates.getHomeObject().giftCards != null
						&& appInstanceStates.getHomeObject().giftCards.size() > 0)
					hasGiftcards = true;
				if (appInstanceStates.haveUserGCs && appInstanceStates.getUserGiftcards() != null
						&& appInstanceStates.getUserGiftcards().giftCards.size() > 0)
					hasGiftcards = true;

				if (hasGiftcards)
					receivePushNotification = "You are about to delete your user account. Are you sure you want to do this ?"
							+ " Deleting the account will remove the gift cards and rewards linked to this account.";
				else
					receivePushNotification = "You are about to delete your user account. Are you sure you want to do this ?";
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				};
				// Runs only when the user confirms in the dialog. The cancel listener just closes
				// it.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						showNetworkLoadingDialog();
						final PingFederateAccessObject pfObject = appInstanceStates.getPfObject();
						WawaCustomerAccountDeleteRequest r = new WawaCustomerAccountDeleteRequest(pfObject.customerID);

						if (!spiceManager.isStarted()) {
							spiceManager.start(UpdateProfileActivity.this);
						}

						spiceManager.execute(r, null, -1L,
								new AppDefaultRequestListener(UpdateProfileActivity.this) {
									@Override
									public final void onRequestSuccess(Object result) {
										StatusModel status = (StatusModel) result;
										String messageBox = "success";
										Toast.makeText(UpdateProfileActivity.this, messageBox, Toast.LENGTH_SHORT).show();

										appInstanceStates.sendGAEvent(null, UpdateProfileActivity.this.getString(R.string.event_logout_category),
												UpdateProfileActivity.this.getString(R.string.event_logout_action),
												UpdateProfileActivity.this.getResources().getString(R.string.logout_delete_customer,
														String.valueOf(appInstanceStates.isOnline)));

										hideNetworkLoadingDialog();
										// Logout is sent only after the delete succeeds. If the
										// server logout fails, a local logout runs instead, so the
										// screen finishes in both cases.
										WawaLogoutRequest request = new WawaLogoutRequest(pfObject.customerID);
										request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
										spiceManager.execute(request, "wawalogout",
												-1L, new RequestListener() {
													@Override
													public final void onRequestSuccess(Object result) {
														appInstanceStates.clearUserData();
														finish();
													}

													@Override
													public final void onRequestFailure(SpiceException spiceException) {
														// we do a local logout
														AppInstanceStates.getAppInstanceStates().logout();
														finish();
													}
												});
									}

									@Override
									public final void onRequestFailure(SpiceException spiceException) {
										hideNetworkLoadingDialog();
										String messageBox = "delete profile failure";
										Toast.makeText(UpdateProfileActivity.this, messageBox, Toast.LENGTH_SHORT).show();
									}
								});
						// The dialog closes right after the delete request is queued. Progress is
						// then shown only by the loading dialog.
						dialog.cancel();
					}
				};
				Utils.showAlertMessage(this,
						receivePushNotification, null,
						"Delete Account", false,
						listener,
						cancelListener);
				break;

			default:

				break;

		}
	}

	// Validation rules for first given and last names
	public boolean validatedName(String str) {
		// A name made only of spaces is non-empty and passes this check.
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		return true;
	}

	protected DatePickerDialog showBirthdayPicker(DateTime dt) {
		if (dt != null) {
			return showBirthdayPicker(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth());
		} else {
			return showBirthdayPicker(-1, -1, -1);
		}

	}

	/**
	 * -1 in any part means no date is known. In that case the picker opens on today's day and
	 * month, thirteen years back. Joda months run 1 to 12 and the picker's run 0 to 11. For
	 * example, March is passed as 2, and the callback adds 1 so onBirthdaySet receives 3.
	 */
	protected DatePickerDialog showBirthdayPicker(int year, int month, int day) {
		DateTime now = DateTime.now();

		if (-1 == year || -1 == month || -1 == day) {
			year = now.getYear() - 13;
			month = now.getMonthOfYear();
			day = now.getDayOfMonth();
		}

		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				UpdateProfileActivity.this.onBirthdaySet(year, monthOfYear + 1, dayOfMonth);
			}
		}, year, month - 1, day);

		// The latest selectable date is now, so no future birthday can be chosen.
		dialog.getDatePicker().setMaxDate(now.getMillis());
		dialog.show();

		return dialog;
	}

	/**
	 * If birthDate is still null it starts as today. It is replaced only when year, month and day
	 * are all positive, and these must form a real calendar date for withDate. The text always
	 * shows the current birthDate in medium date format.
	 */
	protected void onBirthdaySet(int year, int month, int day) {
		if (birthDate == null) {
			birthDate = DateTime.now();
		}

		if (year > 0 && month > 0 && day > 0) {
			birthDate = birthDate.withDate(year, month, day);
		}

		birthdayText.setText(birthDate.toString(DateTimeFormat.mediumDate()));
	}

	protected void showGenderPicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.select_gender));

		// The current index is preselected, and each tap applies immediately through
		// onGenderUpdated. OK only closes the dialog, so there is no way to revert a tapped
		// choice.
		builder.setSingleChoiceItems(R.array.picker_gender_list, genderIndex , new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface dialog, int which) {
				onGenderUpdated(which, UpdateProfileActivity.this.getResources().getStringArray(R.array.picker_gender_list)[which]);
			}
		});

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	protected void showCommunicationPreferencePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.set_communication_preferences));

		// This works like the gender picker, and a tap takes effect at once. The labels come from
		// PreferenceModel.commTypes, whose positions must match the 0 to 3 mapping.
		builder.setSingleChoiceItems(PreferenceModel.commTypes, commPreferenceIndex,
				new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						onCommunicationPreferenceUpdated(which, PreferenceModel.commTypes[which]);
					}
				});

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
