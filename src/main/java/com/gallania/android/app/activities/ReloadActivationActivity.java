/*
 * Collects the name, address, phone, optional PIN and three security questions needed to turn on
 * card reloading, validates them, and sends them as one account update request. onCreate wires the
 * views, fetches the shared security question list if the application state lacks it, and prefills
 * the form from the stored profile. Tapping a security slot opens WawaSecurityQAActivity with
 * request code 111, 222 or 333, and onActivityResult writes the pick into that slot; slots 2 and 3
 * must be picked before the form can be sent. On success the returned reload status decides the
 * next screen, and the local profile copy in AppInstanceStates is updated with the submitted
 * address, PIN and questions.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.interfaces.UpdateCallback;
import com.gallania.android.app.models.FdcProfileModel;
import com.gallania.android.app.models.FdcStatusModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.models.ProfileModel;
import com.gallania.android.app.models.SecurityQuestionModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.AppDefaultRequestRunner;
import com.gallania.android.app.server.WawaCustomerAccountUpdateRequest_fdc;
import com.gallania.android.app.server.WawaSecurityQuestionsRequest;
import com.gallania.android.app.utils.Constants;
import com.gallania.android.app.utils.StringEscapeUtils;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.Validator;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own click, focus and switch listener; each callback dispatches on the id of the view
 * that fired it.
 */
public class ReloadActivationActivity extends NavigationActivity implements View.OnClickListener,
		View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

	public static final String TAG = ReloadActivationActivity.class.getSimpleName();

	/**
	 * Form inputs, bound in onCreate and read again at submit time, so the request always carries
	 * what is on screen at that moment.
	 */
	private EditText firstNameInput;
	private EditText lastNameInput;
	private EditText emailInput;
	private EditText confirmEmailInput;
	private EditText streetInput;
	private EditText addressLine2Input;
	private EditText cityInput;
	private EditText zipInput;
	EditText phoneInput;
	private EditText pinInput;
	private EditText verifyPinInput;

	private Button continueButton;

	private Spinner stateSpinner;

	ScrollView scrollView;

	/**
	 * Question and answer text from the picker for each slot, set only in onActivityResult and
	 * used to build the request's security question array.
	 */
	String question1;
	String question2;
	String question3;
	String answer1;
	String answer2;
	String answer3;

	private RelativeLayout firstSecurityLayout;
	private RelativeLayout secondSecurityLayout;
	private RelativeLayout thirdSecurityLayout;

	private TextView securityQuestion1View;
	private TextView securityQuestion2View;
	private TextView securityQuestion3View;
	private TextView securityAnswer1View;
	private TextView securityAnswer2View;
	private TextView securityAnswer3View;

	private Switch usePinSwitch;

	private ProfileModel profileModel;

	private Intent securityQaIntent;

	/**
	 * Set once the picker returns for slot 2 or 3; submission is refused while either is false,
	 * and nothing clears them again.
	 */
	private boolean securityQuestion2Selected;
	private boolean securityQuestion3Selected;

	/**
	 * Stays 0 when the launching intent has no extras; otherwise it is read from the CARD_INDEX
	 * extra and passed on to the next screen.
	 */
	int cardIndex = 0;
	boolean purchaseGiftCard = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reload_activation_top);

		getSupportActionBar().setTitle("Reload Activation");
		configureNavDrawer();

		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

		// Carried through to CardReloadActivity, directly when the status is "Active" or through
		// ReloadConfirmationActivity when it is "Registered".
		purchaseGiftCard = getIntent().getBooleanExtra("purchase_gc", false);

		// The profile reference is taken once here, so later edits such as the PIN change write
		// into the same object the application state holds.
		appInstanceStates = ((AppInstanceStates) getApplication());
		profileModel = appInstanceStates.getUserModel().profile;

		scrollView = (ScrollView) findViewById(R.id.scrollView1);

		firstNameInput = (EditText) findViewById(R.id.fNameField);

		lastNameInput = (EditText) findViewById(R.id.lNameField);

		emailInput = (EditText) findViewById(R.id.emailField);

		// The filter returns null, which for an InputFilter means the typed text is accepted as
		// is.
		emailInput.setFilters(new InputFilter[] { new InputFilter() {

			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return null;
			}

		} });

		confirmEmailInput = (EditText) findViewById(R.id.confirmEmailField);
		confirmEmailInput.setVisibility(View.GONE);

		streetInput = (EditText) findViewById(R.id.streetAddrField);

		addressLine2Input = (EditText) findViewById(R.id.addr2Field);

		cityInput = (EditText) findViewById(R.id.cityField);

		zipInput = (EditText) findViewById(R.id.zipField);

		phoneInput = (EditText) findViewById(R.id.phoneField);

		pinInput = (EditText) findViewById(R.id.pinField);

		verifyPinInput = (EditText) findViewById(R.id.verifyPinField);

		stateSpinner = (Spinner) findViewById(R.id.stateSpinner);
		// The adapter overrides both the closed view and the dropdown rows so every state label
		// uses the regular app font; position 0 of the states array is treated as no selection by
		// the validation in onClick.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, Arrays.asList(getResources()
				.getStringArray(R.array.states))) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((TextView) view).setTypeface(AppInstanceStates.FONT_REGULAR);
				return view;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				((TextView) view).setTypeface(AppInstanceStates.FONT_REGULAR);
				return view;
			}

		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(adapter);

		// Touching the spinner dismisses the soft keyboard so it does not cover the dropdown.
		stateSpinner.setOnTouchListener(WawaUiUtil.getDismissKeyboardOnTouchListener(this));

		firstSecurityLayout = (RelativeLayout) findViewById(R.id.securityLayout1);
		secondSecurityLayout = (RelativeLayout) findViewById(R.id.securityLayout2);
		thirdSecurityLayout = (RelativeLayout) findViewById(R.id.securityLayout3);

		firstSecurityLayout.setOnClickListener(this);
		secondSecurityLayout.setOnClickListener(this);
		thirdSecurityLayout.setOnClickListener(this);

		securityQuestion1View = (TextView) firstSecurityLayout.findViewById(R.id.securityQuestion1);
		securityQuestion2View = (TextView) secondSecurityLayout.findViewById(R.id.securityQuestion2);
		securityQuestion3View = (TextView) thirdSecurityLayout.findViewById(R.id.securityQuestion3);

		securityAnswer1View = (TextView) firstSecurityLayout.findViewById(R.id.securityAnswer1);
		securityAnswer2View = (TextView) secondSecurityLayout.findViewById(R.id.securityAnswer2);
		securityAnswer3View = (TextView) thirdSecurityLayout.findViewById(R.id.securityAnswer3);

		usePinSwitch = (Switch) findViewById(R.id.usePinSwitch);
		usePinSwitch.setOnCheckedChangeListener(this);

		continueButton = (Button) findViewById(R.id.continueButton);
		continueButton.setOnClickListener(this);

		if (getIntent().getExtras() != null) {
			cardIndex = getIntent().getExtras().getInt(ManageCardsActivity.CARD_INDEX);
		}

		// The question list lives in the application state, so the request runs only while it has
		// not been loaded; the null check is repeated in the callback because the container may
		// have been created meanwhile.
		if (appInstanceStates.securityQuestions == null) {
			// fetch them
			final WawaSecurityQuestionsRequest request = new WawaSecurityQuestionsRequest();
			wawaSpiceManager.execute(request, "securityQs", -1L, new AppDefaultRequestListener(
					this) {

				@Override
				public void onRequestSuccess(final Object result) {

					SecurityQuestionModel.ContainerForGetOperation securityQuestionResponse = (SecurityQuestionModel.ContainerForGetOperation) result;

					if (appInstanceStates.securityQuestions == null) {
						appInstanceStates.securityQuestions = new SecurityQuestionModel.Container();
					}
					appInstanceStates.securityQuestions.securityQuestions = securityQuestionResponse.questions;

					// unescape XML entities in the question texts
					int index = 0;
					for (SecurityQuestionModel question : securityQuestionResponse.questions) {
						String questionName = StringEscapeUtils.unescapeXml(question.question);
						appInstanceStates.securityQuestions.securityQuestions.set(index++, new SecurityQuestionModel(questionName,
								question.answer));
					}

				}

				@Override
				public void onRequestFailure(SpiceException spiceException) {
				}

			});
		}

		populateProfileFields();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on every resume so returning from the question picker does not pop the
		// keyboard over the form.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * Fills the form from the stored profile and does nothing when the profile is null;
	 * onActivityResult also calls it, which is why slot 1 keeps a picked question when the profile
	 * has none.
	 */
	private void populateProfileFields() {

		if (profileModel != null) {
			firstNameInput.setText(profileModel.name.first);
			lastNameInput.setText(profileModel.name.last);

			// The user model's userName wins; when it is empty the username from the application
			// state is used instead, and the field is then locked so the email cannot be edited
			// here.
			if (TextUtils.isEmpty(appInstanceStates.getUserModel().userName)) {
				emailInput.setText(appInstanceStates.getUsername(true));
				confirmEmailInput.setText(appInstanceStates.getUsername(true));
			} else {
				emailInput.setText(appInstanceStates.getUserModel().userName);
				confirmEmailInput.setText(appInstanceStates.getUserModel().userName);
			}

			emailInput.setEnabled(false);
			confirmEmailInput.setVisibility(View.GONE);

			TextView securityHint = (TextView) findViewById(R.id.securityHint1);
			if (profileModel.securityQuestions != null && profileModel.securityQuestions.size() > 0) {

				String securityQuestion = profileModel.securityQuestions.get(0).question;
				String securityAnswer = profileModel.securityQuestions.get(0).answer;

				securityQuestion1View.setText("Q: " + securityQuestion);
				securityAnswer1View.setText("A: " + securityAnswer);

				securityHint.setVisibility(View.GONE);
				securityAnswer1View.setVisibility(View.VISIBLE);
				securityQuestion1View.setVisibility(View.VISIBLE);

			} else {
				// The answer label always starts with the three-character "A: " prefix, so a
				// length above 3 means slot 1 already holds a picked answer and stays shown
				// instead of the hint.
				if (securityAnswer1View.getText().length() > 3) {
					securityHint.setVisibility(View.GONE);
					securityAnswer1View.setVisibility(View.VISIBLE);
					securityQuestion1View.setVisibility(View.VISIBLE);
				} else {
					securityHint.setVisibility(View.VISIBLE);
					securityAnswer1View.setVisibility(View.GONE);
					securityQuestion1View.setVisibility(View.GONE);
				}
			}

			// Checking the switch fires onCheckedChanged, which also shows the PIN fields; both
			// inputs get the stored PIN so the match check passes unchanged.
			if (!TextUtils.isEmpty(profileModel.pin)) {
				usePinSwitch.setChecked(true);
				((LinearLayout) findViewById(R.id.pin_fields)).setVisibility(View.VISIBLE);
				pinInput.setText(profileModel.pin);
				verifyPinInput.setText(profileModel.pin);
			}

		}
	}

	@Override
	public void onClick(View v) {

		// A new intent is built on every click so extras from an earlier launch never carry over
		// into the next picker call.
		securityQaIntent = new Intent(this, WawaSecurityQAActivity.class);

		switch (v.getId()) {
		case R.id.continueButton:

			// Every field is checked, not just the first bad one, so all errors show at once;
			// firstFieldWithError keeps only the earliest field in form order, which later
			// receives focus.
			View firstFieldWithError = null;
			boolean isValid = true;

			// First Name
			if (TextUtils.isEmpty(firstNameInput.getText())) {
				isValid = false;
				firstNameInput.setError(getResources().getString(R.string.empty_field),
						Utils.getErrorIcon(this, firstNameInput));
				firstFieldWithError = firstNameInput;
			} else {
				firstNameInput.setError(null);
			}

			// Last Name
			if (TextUtils.isEmpty(lastNameInput.getText())) {
				isValid = false;
				lastNameInput.setError(getResources().getString(R.string.empty_field),
						Utils.getErrorIcon(this, firstNameInput));
				firstFieldWithError = (firstFieldWithError != null ? firstFieldWithError : lastNameInput);

			} else {
				lastNameInput.setError(null);
			}

			// Email

			if (TextUtils.isEmpty(emailInput.getText()) || !Validator.isValidEmail(emailInput.getText())) {
				isValid = false;
				emailInput.setError(getResources().getString(R.string.invalid_email),
						Utils.getErrorIcon(this, firstNameInput));
				firstFieldWithError = (firstFieldWithError != null ? firstFieldWithError : emailInput);

			} else {
				// The confirm field is hidden, but populateProfileFields copies the same email
				// into it, so this case-insensitive compare passes for a prefilled form.
				emailInput.setError(null);
				if (!confirmEmailInput.getText().toString().equalsIgnoreCase(emailInput.getText().toString())) {
					confirmEmailInput.setError(getResources().getString(R.string.email_verify_error),
							Utils.getErrorIcon(this, firstNameInput));
					firstFieldWithError = (firstFieldWithError != null ? firstFieldWithError : confirmEmailInput);
				} else {
					confirmEmailInput.setError(null);
				}
			}

			// Address Line 1
			if (TextUtils.isEmpty(streetInput.getText())) {
				isValid = false;
				streetInput.setError(getResources().getString(R.string.empty_field),
						Utils.getErrorIcon(this, firstNameInput));
				firstFieldWithError = (firstFieldWithError != null ? firstFieldWithError : streetInput);

			} else {
				streetInput.setError(null);
			}

			// City
			if (TextUtils.isEmpty(cityInput.getText())) {
				isValid = false;
				cityInput.setError(getResources().getString(R.string.empty_field),
						Utils.getErrorIcon(this, firstNameInput));
				firstFieldWithError = (firstFieldWithError != null ? firstFieldWithError : cityInput);
			} else {
				cityInput.setError(null);
			}

			// Zip
			if (TextUtils.isEmpty(zipInput.getText()) || zipInput.getText().length() != 5) {
				isValid = false;
				zipInput.setError(getResources().getString(R.string.invalid_zip),
						Utils.getErrorIcon(this, firstNameInput));
				firstFieldWithError = (firstFieldWithError != null ? firstFieldWithError : zipInput);

			} else {
				zipInput.setError(null);
			}

			// State
			if (stateSpinner.getSelectedItemPosition() <= 0) {
				isValid = false;
				((TextView) findViewById(R.id.stateError)).setVisibility(View.VISIBLE);
				firstFieldWithError = (firstFieldWithError != null ? firstFieldWithError : stateSpinner);
			} else {
				((TextView) findViewById(R.id.stateError)).setVisibility(View.GONE);
			}

			// The formatter's result decides validity; on success the field is overwritten with
			// the formatted text, so the request and the saved profile both get that form.
			String formattedNumber = Validator.getFormattedNumber(phoneInput.getText().toString());
			if (TextUtils.isEmpty(phoneInput.getText()) || TextUtils.isEmpty(formattedNumber)) {
				isValid = false;
				phoneInput.setError(getResources().getString(R.string.invalid_phone),
						Utils.getErrorIcon(this, firstNameInput));
				firstFieldWithError = (firstFieldWithError != null ? firstFieldWithError : phoneInput);
			} else {
				// since number is formatted, no need to call getFormattedNumber() on setText();
				phoneInput.setError(null);
				phoneInput.setText(formattedNumber);
			}

			// PIN fields are checked only while the switch is on; an empty PIN is marked without a
			// match check, and a mismatch is flagged on the verify field.
			if (usePinSwitch.isChecked()) {
				String pin = pinInput.getText().toString();
				if (TextUtils.isEmpty(pin)) {
					pinInput.setError(getResources().getString(R.string.empty_field),
							Utils.getErrorIcon(this, firstNameInput));
					firstFieldWithError = (firstFieldWithError != null ? firstFieldWithError : pinInput);
				} else {
					if (!pin.equals(verifyPinInput.getText().toString())) {
						isValid = false;
						verifyPinInput.setError(getResources().getString(R.string.pin_verify_error),
								Utils.getErrorIcon(this, firstNameInput));
						firstFieldWithError = (firstFieldWithError != null ? firstFieldWithError : verifyPinInput);
					} else {
						verifyPinInput.setError(null);
					}
				}
			}

			// check for security questions 2 and 3

			if (!securityQuestion2Selected) {
				((TextView) findViewById(R.id.noQ2SelectedError)).setVisibility(View.VISIBLE);
				isValid = false;
				firstFieldWithError = (firstFieldWithError != null ? firstFieldWithError : secondSecurityLayout);
			} else {
				((TextView) findViewById(R.id.noQ2SelectedError)).setVisibility(View.GONE);
			}

			if (!securityQuestion3Selected) {
				((TextView) findViewById(R.id.noQ3SelectedError)).setVisibility(View.VISIBLE);
				isValid = false;
				firstFieldWithError = (firstFieldWithError != null ? firstFieldWithError : thirdSecurityLayout);
			} else {
				((TextView) findViewById(R.id.noQ3SelectedError)).setVisibility(View.GONE);
			}

			// Sending is blocked whenever any field was recorded as the first error, so this break
			// is what stops submission even for checks that leave isValid unchanged.
			if (firstFieldWithError != null) {
				// here, form was not valid.
				firstFieldWithError.requestFocus();
				break;
			}

			// here, form is valid. Send data.
			if (isValid) {

				Toast.makeText(this, "Submitting data...", Toast.LENGTH_SHORT).show();

				// The PIN is written to the application state and profile before the request is
				// sent, so a failed request leaves the new PIN stored locally.
				if (usePinSwitch.isChecked()) {
					appInstanceStates.setUserPin(pinInput.getText().toString());
					profileModel.pin = pinInput.getText().toString();

				} else {
					appInstanceStates.setUserPin(null);
					profileModel.pin = null;
				}

				Integer birthDay = null;
				Integer birthYear = null;
				String birthMonth = null;

				// Slot 0 prefers the profile's first stored question and falls back to the picked
				// one; slots 1 and 2 stay null unless their answer label has text.
				final SecurityQuestionModel[] securityQuestions = new SecurityQuestionModel[3];

				securityQuestions[0] = new SecurityQuestionModel();
				if (profileModel == null || profileModel.securityQuestions == null
						|| profileModel.securityQuestions.isEmpty()) {
					securityQuestions[0].question = question1;
					securityQuestions[0].answer = answer1;
				} else {

					securityQuestions[0].question = profileModel.securityQuestions.get(0).question;
					securityQuestions[0].answer = profileModel.securityQuestions.get(0).answer;
				}

				if (!TextUtils.isEmpty(securityAnswer2View.getText().toString())) {
					securityQuestions[1] = new SecurityQuestionModel();
					securityQuestions[1].question = question2;
					securityQuestions[1].answer = answer2;
				}

				if (!TextUtils.isEmpty(securityAnswer3View.getText().toString())) {
					securityQuestions[2] = new SecurityQuestionModel();
					securityQuestions[2].question = question3;
					securityQuestions[2].answer = answer3;
				}

				// The state sent is the label at the selected position of the same array that
				// feeds the spinner, so adapter and array must keep the same order.
				final String state = getResources().getStringArray(R.array.states)[stateSpinner.getSelectedItemPosition()];

				final String streetAddress = streetInput.getText().toString();
				final String line2Address = addressLine2Input.getText().toString();
				final String city = cityInput.getText().toString();
				final String zip = zipInput.getText().toString();

				// The profile's month is matched case-insensitively against Constants.MONTHS to
				// send its canonical spelling; with no match birthMonth stays null. The day is
				// sent only with a month and only when it is not -1, while the year is sent
				// whenever present.
				if (!TextUtils.isEmpty(profileModel.birthMonth)) {

					for (int i = 0; i < Constants.MONTHS.length; i++) {

						if (Constants.MONTHS[i].equalsIgnoreCase(profileModel.birthMonth)) {
							birthMonth = Constants.MONTHS[i];
							break;
						}
					}

					if (profileModel.birthDay != null && !profileModel.birthDay.equals(-1)) {
						birthDay = profileModel.birthDay;
					}
				}

				if (profileModel.birthYear != null) {
					birthYear = profileModel.birthYear;
				}

				// The loading dialog shown here is hidden by both the success and failure
				// callbacks.
				showNetworkLoadingDialog();

				appInstanceStates.sendScreenView("FDCRegistration");

				WawaCustomerAccountUpdateRequest_fdc accountUpdateRequest = new WawaCustomerAccountUpdateRequest_fdc(
						appInstanceStates.getPfObject().customerID, appInstanceStates.getUserModel().userName,
						appInstanceStates.getUserModel().profile.wawaAssociate, securityQuestions,
						firstNameInput.getText().toString(), lastNameInput.getText().toString(), profileModel.gender,
						emailInput.getText().toString(), birthMonth, birthDay, birthYear, streetAddress, line2Address,
						city, state, zip, "US", emailInput.getText().toString(), phoneInput.getText().toString(), "EN",
						appInstanceStates.getUserModel().profile.prefContainer.getPreferences());

				// The null cache key means the update result is not cached and each submit sends a
				// new request.
				wawaSpiceManager.execute(accountUpdateRequest, null, -1L,
						new AppDefaultRequestListener(this) {

							@Override
							public void onRequestSuccess(Object result) {

								FdcStatusModel fdcRegisterResponse = (FdcStatusModel) result;

								// The returned status is stored before any branching; only
								// "Registered" and "Active" lead to another screen, and any other
								// value leaves the user on this form with the dialog closed.
								appInstanceStates.getUserModel().reloadProfileStatus = fdcRegisterResponse.fdcReloadProfileStatus;

								hideNetworkLoadingDialog();

								// The cached profile is patched from the submitted values so later
								// screens show them without a new fetch; names come from the
								// stored profile, not the inputs.
								if (appInstanceStates.getUserModel().fdcprofile == null)
									appInstanceStates.getUserModel().fdcprofile = new FdcProfileModel();
								appInstanceStates.getUserModel().fdcprofile.options.marketing = null;
								appInstanceStates.getUserModel().fdcprofile.address.line1 = streetAddress;
								appInstanceStates.getUserModel().fdcprofile.address.line2 = line2Address;
								appInstanceStates.getUserModel().fdcprofile.address.city = city;
								appInstanceStates.getUserModel().fdcprofile.address.stateCode = state;
								appInstanceStates.getUserModel().fdcprofile.address.postalCode = zip;
								appInstanceStates.getUserModel().fdcprofile.address.countryCode = "US";

								appInstanceStates.getUserModel().fdcprofile.firstName = appInstanceStates.getUserModel().profile.name.first;
								appInstanceStates.getUserModel().fdcprofile.lastName = appInstanceStates.getUserModel().profile.name.last;
								appInstanceStates.getUserModel().fdcprofile.personal.language = "EN";
								appInstanceStates.getUserModel().fdcprofile.personal.dateOfBirth = null;

								appInstanceStates.getUserModel().fdcprofile.contact.phone = phoneInput.getText().toString();

								// The raw phone text is stored first because
								// getFormattedPhoneString1 reads it from the contact object and
								// its result then replaces it.
								appInstanceStates.getUserModel().fdcprofile.contact.phone = appInstanceStates.getUserModel().fdcprofile.contact
										.getFormattedPhoneString1();

								// Date of birth joins month, day and year with slashes, skipping
								// missing parts: month "March", day 5, year 1990 gives
								// "March/5/1990"; month "March" without a day gives "March/1990";
								// no month but year 1990 gives "1990".
								if (!TextUtils.isEmpty(appInstanceStates.getUserModel().profile.birthMonth)) {
									String dateOfBirth = appInstanceStates.getUserModel().profile.birthMonth;
									if (appInstanceStates.getUserModel().profile.birthDay != null) {
										dateOfBirth += "/" + appInstanceStates.getUserModel().profile.birthDay;
									}

									if (appInstanceStates.getUserModel().profile.birthYear != null) {
										dateOfBirth += "/" + appInstanceStates.getUserModel().profile.birthYear;
									}
									appInstanceStates.getUserModel().fdcprofile.personal.dateOfBirth = dateOfBirth;
								} else if (appInstanceStates.getUserModel().profile.birthYear != null) {
									appInstanceStates.getUserModel().fdcprofile.personal.dateOfBirth = String.valueOf(appInstanceStates.getUserModel().profile.birthYear);
								}

								// The profile list is rebuilt with exactly three entries in slot
								// order, including nulls for slots 1 or 2 if they were not filled.
								appInstanceStates.getUserModel().profile.securityQuestions = new ArrayList<SecurityQuestionModel>();
								appInstanceStates.getUserModel().profile.securityQuestions.add(securityQuestions[0]);
								appInstanceStates.getUserModel().profile.securityQuestions.add(securityQuestions[1]);
								appInstanceStates.getUserModel().profile.securityQuestions.add(securityQuestions[2]);

								// For "Registered" the access token state is marked denied and
								// refreshed with no callback, then the confirmation screen opens
								// with the card index and gift card flag; this activity is not
								// finished, so it stays on the back stack.
								if (appInstanceStates.getUserModel().reloadProfileStatus.equalsIgnoreCase("Registered")) {
									Intent reloadConfirmation = new Intent(ReloadActivationActivity.this,
											ReloadConfirmationActivity.class);
									reloadConfirmation.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
									reloadConfirmation.putExtra("purchase_gc", purchaseGiftCard);
									AppDefaultRequestRunner.userAccessTokenInDeniedState = true;
									appInstanceStates.updateAccessToken(null);
									startActivity(reloadConfirmation);
								}

								// For "Active" the next screen opens only after the token refresh
								// reports a positive status; on failure only a log entry is
								// written and the user stays here.
								if (appInstanceStates.getUserModel().reloadProfileStatus.equalsIgnoreCase("Active")) {
									AppDefaultRequestRunner.userAccessTokenInDeniedState = true;
									appInstanceStates.updateAccessToken(new UpdateCallback() {

										@Override
										public void callback(PingFederateAccessObject result, int status) {

											if (status > 0) {

												Intent cardReloadIntent = new Intent(ReloadActivationActivity.this,
														CardReloadActivity.class);
												// When buying a gift card no card index is passed,
												// since the reload is not for an existing card.
												cardReloadIntent.putExtra("purchase_gc", purchaseGiftCard);
												if (!purchaseGiftCard) {
													cardReloadIntent.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
												}
												startActivity(cardReloadIntent);
												finish();
											} else {
												Log.wtf(
														AppDefaultRequestListener.TAG,
														"***********************update refresh Token failed*************************");
											}
										}
									});
								}

							}

							@Override
							public void onRequestFailure(SpiceException spiceException) {
								// The parent listener handles the failure first; hiding the dialog
								// afterwards returns control of the form to the user.
								super.onRequestFailure(spiceException);
								hideNetworkLoadingDialog();
							}

						});

			}

			break;
		case R.id.securityLayout2:
		case R.id.securityLayout3:
		case R.id.securityLayout1:

			// Slot labels carry a three-character "Q: " or "A: " prefix, so substring(3) recovers
			// the raw text, for example "Q: Pet name" becomes "Pet name"; each filled slot is sent
			// so the picker can see every choice made so far.
			if (securityQuestion1View.getText().length() >= 3) {
				String question = securityQuestion1View.getText().toString().substring(3);
				String answer = securityAnswer1View.getText().toString().substring(3);
				securityQaIntent.putExtra("a1", answer);
				securityQaIntent.putExtra("q1", question);
			}
			if (securityQuestion2View.getText().length() >= 3) {
				String question = securityQuestion2View.getText().toString().substring(3);
				String answer = securityAnswer2View.getText().toString().substring(3);
				securityQaIntent.putExtra("a2", answer);
				securityQaIntent.putExtra("q2", question);
			}

			if (securityQuestion3View.getText().length() >= 3) {
				String question = securityQuestion3View.getText().toString().substring(3);
				String answer = securityAnswer3View.getText().toString().substring(3);
				securityQaIntent.putExtra("a3", answer);
				securityQaIntent.putExtra("q3", question);
			}

			// The request code names the slot: 111, 222 or 333 for slots 1, 2 and 3, and
			// onActivityResult uses it to decide which slot the returned pick fills.
			int resultCode = 111;
			if (v.getId() == R.id.securityLayout1) {
				securityQaIntent.putExtra("qaindex", 1);
			}
			if (v.getId() == R.id.securityLayout2) {
				securityQaIntent.putExtra("qaindex", 2);
				resultCode = 222;
			}
			if (v.getId() == R.id.securityLayout3) {
				securityQaIntent.putExtra("qaindex", 3);
				resultCode = 333;
			}

			startActivityForResult(securityQaIntent, resultCode);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Runs before the picker result is applied, so it resets the email from profileModel while
		// the typed names and PIN are kept, and a new pick for slot 1 then replaces what the
		// profile showed.
		String firstName = firstNameInput.getText().toString();
		String lastName = lastNameInput.getText().toString();
		String pin = pinInput.getText().toString();
		String verifyPin = verifyPinInput.getText().toString();
		populateProfileFields();
		firstNameInput.setText(firstName);
		lastNameInput.setText(lastName);
		pinInput.setText(pin);
		verifyPinInput.setText(verifyPin);

		// The picker is expected to answer with result code 111 and the "q1" and "a1" extras
		// whatever slot it was opened for; any other result code leaves all three slots unchanged.
		if (resultCode == 111) {

			String question = data.getStringExtra("q1");
			String answer = data.getStringExtra("a1");

			if (requestCode == 111) {

				TextView securityHint = (TextView) findViewById(R.id.securityHint1);

				// Slot 1 has no selected flag, so a pick here only updates the text and fields;
				// validation never requires it because the profile's stored question can fill it.
				question1 = question;
				answer1 = answer;

				securityHint.setVisibility(View.GONE);
				securityAnswer1View.setVisibility(View.VISIBLE);
				securityQuestion1View.setVisibility(View.VISIBLE);
				securityQuestion1View.setText("Q: " + question1);
				securityAnswer1View.setText("A: " + answer1);
				// Scrolling to the bottom of the edited slot keeps the new text in view after
				// returning from the picker.
				scrollView.scrollTo(0, firstSecurityLayout.getBottom());
			} else if (requestCode == 222) {
				TextView securityHint = (TextView) findViewById(R.id.securityHint2);

				question2 = question;
				answer2 = answer;

				securityHint.setVisibility(View.GONE);
				securityAnswer2View.setVisibility(View.VISIBLE);
				securityQuestion2View.setVisibility(View.VISIBLE);
				securityQuestion2View.setText("Q: " + question2);
				securityAnswer2View.setText("A: " + answer2);
				// This flag is what lets the slot 2 check in onClick pass.
				securityQuestion2Selected = true;
				scrollView.scrollTo(0, secondSecurityLayout.getBottom());
			} else if (requestCode == 333) {
				TextView securityHint = (TextView) findViewById(R.id.securityHint3);

				question3 = question;
				answer3 = answer;

				securityHint.setVisibility(View.GONE);
				securityAnswer3View.setVisibility(View.VISIBLE);
				securityQuestion3View.setVisibility(View.VISIBLE);
				securityQuestion3View.setText("Q: " + question3);
				securityAnswer3View.setText("A: " + answer3);
				// This flag is what lets the slot 3 check in onClick pass.
				securityQuestion3Selected = true;
				scrollView.scrollTo(0, thirdSecurityLayout.getBottom());
			}
		}
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.usePinSwitch:
			final LinearLayout pinFields = (LinearLayout) findViewById(R.id.pin_fields);
			// Turning the switch on shows the PIN fields at once; turning it off asks first, and
			// only "Disable PIN" hides them.
			if (buttonView.isChecked()) {
				pinFields.setVisibility(View.VISIBLE);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Are you sure?")
						.setMessage(getResources().getString(R.string.pin_warning))
						.setPositiveButton("Disable PIN", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								pinFields.setVisibility(View.GONE);
							}
						})
						.setNegativeButton(getResources().getString(android.R.string.cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Cancel sets the switch back on, which calls this method
										// again with checked true and keeps the fields visible.
										buttonView.setChecked(true);
										dialog.dismiss();
									}
								});
				// Fonts are applied after show because the dialog's views exist only then; the
				// view three levels above the message is used as the root to restyle.
				android.app.AlertDialog dialog = builder.show();
				View msg = dialog.findViewById(android.R.id.message);
				WawaUiUtil.overrideFonts(this, (View) msg.getParent().getParent().getParent());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.email:
			if (!hasFocus) {
				String email = emailInput.getText().toString();
				if (TextUtils.isEmpty(email) || !Validator.isValidEmail(email)) {
					emailInput.setError(getResources().getString(R.string.invalid_email),
							Utils.getErrorIcon(this, firstNameInput));
				} else {
					emailInput.setError(null);
				}
			}

			break;

		case R.id.emailVerify:
			if (!hasFocus) {
				// Unlike the submit check, this comparison is case-sensitive; a match shows a
				// checkmark only when the email itself is non-empty and carries no error.
				if (!confirmEmailInput.getText().toString().equals(emailInput.getText().toString())) {
					confirmEmailInput.setError(getResources().getString(R.string.email_verify_error),
							Utils.getErrorIcon(this, firstNameInput));
				} else {
					confirmEmailInput.setError(null);
					if (emailInput.getError() != null || TextUtils.isEmpty(emailInput.getText())) {

					} else {
						confirmEmailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_chkmk, 0);
					}
				}
			}
			break;

		case R.id.verifyPinField:
			if (!hasFocus) {
				// Comparing on focus loss flags a mismatched PIN confirmation before submit; a
				// match clears the error.
				if (!pinInput.getText().toString().equals(verifyPinInput.getText().toString())) {
					verifyPinInput.setError(getResources().getString(R.string.pin_verify_error),
							Utils.getErrorIcon(this, firstNameInput));
				} else {
					verifyPinInput.setError(null);
				}
			}
			break;
		default:
			break;
		}
	}
}
