/*
 * Collects a new customer's details on one screen and submits them as a customer-create request.
 * Launch extras supply any known email, password and names; onCreate reads them and prefills the
 * form, showing the credential fields when email or password is missing. Continue validates every
 * field and works in two passes joined by awaitingEmailCheck: the first pass asks for an email
 * availability check, and onEmailAvailabilityReceived calls onContinueTapped again, which then
 * sends the request through the app-wide SpiceManager. The Continue button stays disabled from the
 * tap until a failed pass or a request callback re-enables it. Dialog pickers fill the gender and
 * birthday fields and the state that validation reads.
 */
package com.gallania.android.app.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.CustomerModel;
import com.gallania.android.app.models.PreferenceModel;
import com.gallania.android.app.models.RegistrationReqData;
import com.gallania.android.app.server.RegistrationCallbacks;
import com.gallania.android.app.server.WawaCustomerCreateRequest;
import com.gallania.android.app.utils.Validator;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * The class is for registration activity.
 */
public class AccountRegistrationActivity extends BaseRegistrationActivity {

    @Bind(R.id.wrapper_scroll_view)
    ScrollView scrollView;
    @Bind(R.id.wrapper_first_name)
    TextInputLayout wrapperFirstName;
    @Bind(R.id.field_first_name)
    EditText fieldFirstName;
    @Bind(R.id.wrapper_last_name)
    TextInputLayout wrapperLastName;
    @Bind(R.id.field_last_name)
    EditText fieldLastName;
    @Bind(R.id.wrapper_gender)
    TextInputLayout wrapperGender;
    @Bind(R.id.field_gender)
    EditText fieldGender;
    @Bind(R.id.wrapper_birthday)
    TextInputLayout wrapperBirthday;
    @Bind(R.id.field_birthday)
    EditText fieldBirthday;
    @Bind(R.id.spinner_communication_preferences)
    Spinner communicationPreferenceSpinner;
    @Bind(R.id.radio_group_gc_options)
    RadioGroup gcOptionRadioGroup;

    @Bind(R.id.btn_tell_me_more)
    Button btnTellMeMore;
    @Bind(R.id.btn_skip)
    Button btnSkip;
    @Bind(R.id.btn_continue)
    Button btnContinue;

    // data
    String email = null;
    /**
     * email and password hold the launch-extra credentials, and validation uses them in place of
     * the form fields unless credentialsRequired is set.
     */
    String password = null;
    String firstName = null;
    String lastName = null;
    boolean fromFacebook = false;
    /**
     * Set when either credential is missing or the server refuses the email; validation then reads
     * fieldEmail and fieldPass instead.
     */
    boolean credentialsRequired = false;
    /**
     * Null until a date is picked; a null birthday passes validation and leaves the birth fields
     * of the request unset.
     */
    DateTime birthday = null;
    /**
     * Index into the gender list, or -1 when none is chosen; it preselects the item when the
     * picker reopens.
     */
    int genderIndex = -1;
    /**
     * True from the first Continue pass, which starts the email check, until the availability
     * reply or a failed validation; it tells onContinueTapped to submit instead of checking again.
     */
    boolean awaitingEmailCheck = false;

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getSupportActionBar()) getSupportActionBar().hide();

        // The layout must be set before ButterKnife.bind, since binding looks up views by id in
        // it, and the intent data must be read before initFromData prefills those views.
        setContentView(R.layout.activity_account_registration);
        ButterKnife.bind(this);
        WawaUiUtil.overrideFonts(this, findViewById(R.id.wrapper_content));

        getDataFromIntent();
        initFromData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Going back reports RESULT_CANCELED, while Skip reports RESULT_OK without saving
        // anything.
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnFocusChange(R.id.field_first_name)
    protected void onFirstNameFocusChanged(boolean hasFocus) {
        // Validates only when the field loses focus, showing the required-field error or clearing
        // it; typing in the field does not trigger it.
        if (!hasFocus) {
            if (Validator.isValidName(getTextFromField(fieldFirstName))) {
                wrapperFirstName.setError(null);
            } else {
                wrapperFirstName.setError(getString(R.string.error_field_required));
            }
        }
    }

    @OnFocusChange(R.id.field_last_name)
    protected void onFirstLastFocusChanged(boolean hasFocus) {
        // Same check as for the first name, applied to the last-name field.
        if (!hasFocus) {
            if (Validator.isValidName(getTextFromField(fieldLastName))) {
                wrapperLastName.setError(null);
            } else {
                wrapperLastName.setError(getString(R.string.error_field_required));
            }
        }
    }

    @OnClick(R.id.field_gender)
    protected void onGenderTapped(View v) {
        // The stored index preselects the current choice; -1 leaves no item checked.
        showGenderPicker(genderIndex);
    }

    @OnClick(R.id.field_birthday)
    protected void onBirthdayTapped(View v) {
        // A null birthday makes the picker open at its default date.
        showBirthdayPicker(birthday);
    }

    @OnClick(R.id.btn_tell_me_more)
    protected void onTellMeMoreTapped(View v) {
        Intent learnMoreIntent = LearnMoreActivity.getLaunchIntent(this);
        startActivity(learnMoreIntent);
    }

    @OnClick(R.id.btn_skip)
    protected void onSkipTapped(View v) {
        // Skip registration, indicate success and close
        setResult(Activity.RESULT_OK);
        finish();
        return;
    }

    @OnClick(R.id.btn_continue)
    protected void onContinueTapped(View v) {
        // Disabling first keeps a second tap out while a check or request is pending; each branch
        // that ends the attempt re-enables it, directly or in a request callback.
        btnContinue.setEnabled(false);

        RegistrationReqData dataForReq = gatherDataFromFields();
        // Trace: the first tap with valid data finds awaitingEmailCheck false, so only the email
        // check starts and the button stays disabled. On a positive reply,
        // onEmailAvailabilityReceived calls this method again with the flag true, the form is
        // validated again and the request is sent. Invalid data at either pass falls to the last
        // branch.
        if (!awaitingEmailCheck && null != dataForReq) {       // need to check email
            awaitingEmailCheck = true;
            checkEmailAvailability(dataForReq.emailAddress);  // NOTE: request Email Check & if successful then reDo this method
        } else if(null != dataForReq) {     // Ready for registration
            // Execute Registration request
            final SpiceManager manager = AppInstanceStates.getAppInstanceStates().wawaSpiceManager;
            // A final copy is captured by the anonymous callback class.
            final RegistrationReqData dataForReqFinal = dataForReq;

            manager.execute(
                    new WawaCustomerCreateRequest(
                            dataForReqFinal.firstName,
                            dataForReqFinal.lastName,
                            dataForReqFinal.birthMonth,
                            dataForReqFinal.birthDay,
                            dataForReqFinal.birthYear,
                            dataForReqFinal.gender,
                            dataForReqFinal.emailAddress,
                            dataForReqFinal.password,
                            false,      // FB Login
                            dataForReqFinal.preferences),
                    null,
                    -1L,
                    new RegistrationCallbacks(this, dataForReqFinal.emailAddress, dataForReqFinal.password) {
                        @Override
                        public void onRequestSuccess(CustomerModel result) {
                            // After the base callback handles the result, the agreement flag is
                            // set and the checked gift-card radio id is stored in shared
                            // preferences, or -1 if none is checked.
                            super.onRequestSuccess(result);
                            AppInstanceStates.getAppInstanceStates().setAgreementAcceptedFlag(true);

                            // Save Gift card option in preferences for later as user will not come back to this screen if they saved
                            AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences().edit()
                                    .putInt(getString(R.string.key_registration_gc_option), gcOptionRadioGroup.getCheckedRadioButtonId())
                                    .apply();

                            // re-enable the button
                            if (!isFinishing() && null != btnContinue) {
                                // Resetting awaitingEmailCheck makes a later Continue start again
                                // from the email check; the guard skips this when the activity is
                                // finishing or btnContinue is null.
                                awaitingEmailCheck = false;
                                btnContinue.setEnabled(true);
                            }

                        }
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // A failed request stores the gift-card choice the same way but leaves
                            // the agreement flag alone, then returns the button to its first-pass
                            // state.
                            super.onRequestFailure(spiceException);

                            // Save Gift card option in preferences for later, as user will not come back to this screen if they saved
                            AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences().edit()
                                    .putInt(getString(R.string.key_registration_gc_option), gcOptionRadioGroup.getCheckedRadioButtonId())
                                    .apply();

                            // re-enable the button
                            if (!isFinishing() && null != btnContinue) {
                                awaitingEmailCheck = false;
                                btnContinue.setEnabled(true);
                            }
                        }
                    }
            );
            // The shared manager is started with this activity only if it is not already running.
            if(!manager.isStarted()) {
                manager.start(AccountRegistrationActivity.this);
            }
            // The result is set to OK as soon as the request is queued, before either callback
            // runs.
            setResult(Activity.RESULT_OK);
        } else {
            // Validation failed: the flag is cleared so the next tap restarts at the email check,
            // and the button is usable again.
            awaitingEmailCheck = false;
            btnContinue.setEnabled(true);
        }
    }

    //region: internal processing
    // 1
    protected void getDataFromIntent() {
        // Keys match those written by getEmailLaunchExtras and getFacebookLaunchExtras; absent
        // strings come back null and the Facebook flag defaults to false.
        email = getIntent().getStringExtra("extra_e");
        password = getIntent().getStringExtra("extra_p");
        firstName = getIntent().getStringExtra("extra_fn");
        lastName = getIntent().getStringExtra("extra_ln");
        fromFacebook = getIntent().getBooleanExtra("extra_fb", false);
    }

    // 2
    protected void initFromData() {
        // A null or empty credential forces manual entry; a launch built by
        // getFacebookLaunchExtras carries no password, so it always takes this path.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            credentialsRequired = true;
        }

        // Use user defined credentials or ask user for one
        if (credentialsRequired) {
            wrapperCredentials.setVisibility(View.VISIBLE);
        }

        // prefill data if possible
        if (!TextUtils.isEmpty(firstName)) {
            fieldFirstName.setText(firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            fieldLastName.setText(lastName);
        }
        // Email Field is a special, as FB users do not have such
        if (!TextUtils.isEmpty(email)) {
            fieldEmail.setText(email);
            // FB user do not need to fill Email field as long as it is valid i.e server allows to use it
            if (fromFacebook) {
                wrapperEmail.setVisibility(View.GONE);      // Hide Email Field as we pre-populate this field automatically (for FB user)

                // validate the pre-populated email
                if (!checkEmailAvailability(email)) {
                    // The check returned false, so the hidden email field is shown again for
                    // manual entry.
                    wrapperEmail.setVisibility(View.VISIBLE);
                    // and ask the user to enter it manually
                    credentialsRequired = true;
                }
            }
        }
    }

    // 3
    protected RegistrationReqData gatherDataFromFields() {
        // Validate fields and save as strings
        RegistrationReqData results = validateRegistrationData();
        // Returns null when any field fails validation.
        return results;

    }

    // 4
    protected RegistrationReqData validateRegistrationData() {

        // extract strings from UI fields
        String firstName = null, lastName = null, gender = null, emailAddress = null, password = null;
        DateTime birthday = this.birthday; // can be null
        PreferenceModel.DESC_TYPE prefType = null;

        RegistrationReqData result;
        // Fields are checked in the order first name, last name, birthday, email, password. Every
        // failing field shows its error, but firstInvalidField keeps only the first one, and that
        // field later gets focus.
        View firstInvalidField = null;

        // validate first name
        if (Validator.isValidName(getTextFromField(fieldFirstName))) {
            firstName = getTextFromField(fieldFirstName);
            wrapperFirstName.setError(null);
        } else {
            wrapperFirstName.setError(getString(R.string.error_field_required));
            firstInvalidField = fieldFirstName;
        }

        // validate last name
        if (Validator.isValidName(getTextFromField(fieldLastName))) {
            lastName = getTextFromField(fieldLastName);
            wrapperLastName.setError(null);
        } else {
            wrapperLastName.setError(getString(R.string.error_field_required));
            if (null == firstInvalidField) firstInvalidField = fieldLastName;
        }

        // validate gender
        String gText = getTextFromField(fieldGender);
        // Gender is optional: an empty field sends null rather than failing.
        gender = TextUtils.isEmpty(gText) ? null : gText;

        // validate birthday
        if (null == birthday) {
            wrapperBirthday.setError(null);
        } else if (birthday.isAfterNow()) {
            // Only a birthday after the current moment is rejected; no birthday at all passes.
            wrapperBirthday.setError(getString(R.string.error_invalid_birthday));
            if (null == firstInvalidField) firstInvalidField = fieldBirthday;
        } else {
            wrapperBirthday.setError(null);
        }

        // validate email and password
        if (credentialsRequired) {
            // Once credentialsRequired is set, the typed values replace the launch extras, so a
            // Facebook user whose email was refused must enter one.
            emailAddress = getTextFromField(fieldEmail);
            password = getTextFromField(fieldPass, false);
        } else { // Email and Password were gathered before
            emailAddress = this.email;
            password = this.password;
        }

        if (Validator.isValidEmail(emailAddress)) {
            wrapperEmail.setError(null);
        } else {
            wrapperEmail.setError(getString(R.string.error_invalid_email));
            if (null == firstInvalidField) {
                firstInvalidField = fieldEmail;
                emailAddress = null;
            }
        }

        // Validate new Cred requirements - Exclude Optional field
        final int passReqsErrorBitmap = Validator.getPasswordValidationFailures(password);
        // A nonzero bitmap marks unmet password requirements; the requirement display is updated
        // from it before validity is decided.
        setPassReqStatusOnValidate(passReqsErrorBitmap);
        if (0 != passReqsErrorBitmap) {
            if (null == firstInvalidField) {
                firstInvalidField = fieldPass;
                password = null;
            }
        }

        // validate pref
        prefType = PreferenceModel.DESC_TYPE.fromOrdinal(communicationPreferenceSpinner.getSelectedItemPosition());
        // The spinner position maps to a DESC_TYPE by ordinal, and an UNKNOWN result falls back to
        // BOTH.
        prefType = (PreferenceModel.DESC_TYPE.UNKNOWN==prefType) ?  PreferenceModel.DESC_TYPE.BOTH : prefType;

        if (null == firstInvalidField) {
            // Validation PASSED
            result = new RegistrationReqData();
            result.firstName = firstName;
            result.lastName = lastName;
            result.gender = gender;
            result.emailAddress = emailAddress;
            result.userName = emailAddress;         // username is email
            result.password = password;

            if (null != birthday) {
                result.birthYear = birthday.getYear();
                // The month goes out as its English name, for example 3 becomes March, while year
                // and day stay numbers; without a birthday all three stay unset.
                result.birthMonth =  birthday.monthOfYear().getAsText(Locale.US);
                result.birthDay = birthday.getDayOfMonth();
            } // else leave null for skip

            // Get Preferences object, set default & save
            PreferenceModel.Container containerPref = new PreferenceModel.Container();
            // Only the communication preference entry of a new container is set to the chosen
            // type.
            containerPref.prefMap.get(PreferenceModel.PREF_TYPE.COMMUNICATIONPREFERENCE).setDescription1(prefType);
            result.preferences = containerPref.getPreferences();
        } else {
            result = null;      // indicate about failed validation
        }

        if (null != firstInvalidField) {
            firstInvalidField.requestFocus();
            // The scroll uses the field's bottom edge. For the password field, the on-screen
            // rectangle is then taken from wrapperPassReqs, so the requirement list and not just
            // the input comes into view.
            scrollView.scrollTo(0, firstInvalidField.getBottom());
            if (R.id.field_pass == firstInvalidField.getId()) {
                firstInvalidField = wrapperPassReqs;
            }
            firstInvalidField.requestRectangleOnScreen(getRectForView(firstInvalidField));
        }

        return result;
    }

    protected void showGenderPicker(int selectedIndex) {
        android.support.v7.app.AlertDialog.Builder builder
                = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_gender));
        // Tapping an item applies it at once and closes the dialog; the OK button only closes it.
        builder.setSingleChoiceItems(R.array.picker_gender_list, selectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String.format("User selected %d from gender picker", which);
                        onGenderSet(which);
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    protected void onGenderSet(int index) {
        genderIndex = index;

        // Only indexes 0 and 1 are accepted. Index 1 shows the second string of
        // picker_gender_list, while 2 or -1 clears the field and resets genderIndex to -1, as does
        // a list shorter than the index.
        if (index < 0 || index >= 2) {  // max index is 1
            fieldGender.setText(""); //sanity
            genderIndex = -1;
        } else {
            // Set by list
            String[] genders = getResources().getStringArray(R.array.picker_gender_list);
            if (index >= genders.length) {
                fieldGender.setText(""); //sanity
                genderIndex = -1;
            } else {
                fieldGender.setText(genders[index]);
            }
        }
    }

    protected DatePickerDialog showBirthdayPicker(DateTime previousBirthday) {
        DatePickerDialog dialog = null;

        // The stored birthday is split into year, 1-based month and day; without one, -1 for all
        // three asks for the default date.
        if (null != previousBirthday) {
            dialog=  showBirthdayPicker(previousBirthday.getYear(),
                    previousBirthday.getMonthOfYear(),
                    previousBirthday.getDayOfMonth()
            );
        } else {
            dialog=  showBirthdayPicker(-1, -1, -1);
        }

        return dialog;
    }

    protected DatePickerDialog showBirthdayPicker(int previousYear, int previousMonth, int previousDay) {
        DateTime now = DateTime.now();

        // Any -1 sentinel selects today's month and day thirteen years back; for example, day 15
        // of month 6 opens as day 15 of month 6, thirteen years earlier.
        if (-1 == previousYear || -1 == previousMonth || -1 == previousDay) {
            // Default to 13 years ago
            previousYear = now.getYear()-13;
            previousMonth = now.getMonthOfYear();
            previousDay = now.getDayOfMonth();
        }

        DatePickerDialog dialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        onBirthdaySet(year, monthOfYear+1, dayOfMonth);         // NOTE: monthOfYear in DatePickerDialog is returned from ZERO
                    }
                },
                previousYear,
                previousMonth-1,            // NOTE: monthOfYear in DatePickerDialog should be passed in order from ZERO
                previousDay);

        // Dates after the current moment cannot be picked.
        dialog.getDatePicker().setMaxDate(now.getMillis());
        dialog.show();

        return dialog;
    }

    protected void onBirthdaySet(int year, int month, int day) {
        // withDate keeps the time of day, so the first pick takes the current time and later picks
        // keep that time while changing the date.
        if (null == birthday) {
            birthday = DateTime.now();
        }

        birthday = birthday.withDate(year, month, day);
        // The field shows the date in Joda's medium date style for the default locale.
        fieldBirthday.setText(birthday.toString(DateTimeFormat.mediumDate()));
    }

    @Override
    protected void onEmailAvailabilityReceived(boolean result) {
        super.onEmailAvailabilityReceived(result);

        // This call returns async and may appear while Activity is already closing or is closed
        if (isFinishing()) return;

        // A refused email forces manual credentials: both wrappers are shown, and if this reply
        // ends a Continue pass, the flag is cleared, the button re-enabled and focus moved to the
        // email field.
        if (!result) {
            credentialsRequired = true;
            // if Email was entered by user
            wrapperCredentials.setVisibility(View.VISIBLE);
            wrapperEmail.setVisibility(View.VISIBLE);

            if (awaitingEmailCheck) {
                awaitingEmailCheck = false;
                btnContinue.setEnabled(true);

                fieldEmail.requestFocus();
            }
        } else {
            // Email is good, continue request
            if (awaitingEmailCheck) {
                // A positive reply re-runs onContinueTapped with awaitingEmailCheck still true,
                // which validates again and submits; a positive reply with no pending pass, such
                // as the check from initFromData, changes nothing.
                onContinueTapped(btnContinue);
            }
        }
    }

    /**
     * Builds extras for an email sign-up; names are not included, so the name fields start empty.
     */
    public static Bundle getEmailLaunchExtras(@Nullable String email, @Nullable String password) {
        Bundle extras = new Bundle();
        extras.putString("extra_e", email);
        extras.putString("extra_p", password);
        extras.putBoolean("extra_fb", false);

        return extras;
    }
    /**
     * Builds extras for a Facebook sign-up; no password is included, so initFromData always asks
     * for credentials.
     */
    public static Bundle getFacebookLaunchExtras(@Nullable String email, @Nullable String firstName, @Nullable String lastName) {
        Bundle extras = new Bundle();
        extras.putString("extra_e", email);
        extras.putString("extra_fn", firstName);
        extras.putString("extra_ln", lastName);
        extras.putBoolean("extra_fb", true);

        return extras;
    }
    //endregion: internal processing
}
