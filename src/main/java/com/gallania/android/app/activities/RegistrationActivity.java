/*
 * Runs one screen that handles both new-account registration and editing a logged-in user's
 * profile, and picks the mode in onCreate from the app's user state. onCreate binds the widgets,
 * fills the form from intent extras or the stored user model, shows or hides sections for the mode
 * and attaches text watchers. Those watchers and onFocusChange validate fields as the user types
 * or leaves them, record results in validatedFields and ask the server whether an email is already
 * taken. Pickers, sub-screens started for results and switch listeners fill the form state. The
 * continue button re-checks the form and then creates the account or sends a profile update.
 */
package com.gallania.android.app.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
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
import butterknife.OnFocusChange;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.models.CustomerModel;
import com.gallania.android.app.models.FdcProfileModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.models.PreferenceModel;
import com.gallania.android.app.models.PreferenceModel.DESC_TYPE;
import com.gallania.android.app.models.PreferenceModel.PREF_TYPE;
import com.gallania.android.app.models.ProfileModel;
import com.gallania.android.app.models.RegistrationReqData;
import com.gallania.android.app.models.SecurityQuestionModel;
import com.gallania.android.app.models.StatusModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.RegistrationCallbacks;
import com.gallania.android.app.server.WawaCustomerAccountDeleteRequest;
import com.gallania.android.app.server.WawaCustomerAccountUpdateRequest_new;
import com.gallania.android.app.server.WawaCustomerCreateRequest;
import com.gallania.android.app.server.WawaCustomerRetrieveByEmail;
import com.gallania.android.app.server.WawaLogoutRequest;
import com.gallania.android.app.server.WawaSecurityQuestionsRequest;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.ClickableSpanFactory;
import com.gallania.android.app.utils.Constants;
import com.gallania.android.app.utils.StringEscapeUtils;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.Validator;
import com.gallania.android.app.utils.WawaUiUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * An activity for the registration and profile screens.
 */

@Deprecated
public class RegistrationActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    public final static String TAG = RegistrationActivity.class.getSimpleName();

    @Bind(R.id.scrollView1) ScrollView scrollView;

    /**
     * Holds the PIN and PIN-verify boxes. It is visible only while the PIN switch is on, and the
     * continue handler checks the PIN only while it is visible.
     */
    @Bind(R.id.pin_fields) ViewGroup pinFieldsView;
    /**
     * Shown only in profile mode; registration hides it.
     */
    @Bind(R.id.storeNumberLayout) RelativeLayout storeNumberLayout;

    // Text Fields
    @Bind(R.id.firstName) EditText fNameField;
    @Bind(R.id.lastName) EditText lNameField;
    @Bind(R.id.email) EditText emailField;
    @Bind(R.id.pinField) EditText pinField;
    @Bind(R.id.verifyPinField) EditText pinVerifyField;
    @Bind(R.id.passwordAgain) EditText passVerifyField;
    @Bind(R.id.password) EditText passField;
    @Bind(R.id.emailVerify) EditText emailVerify;

    // Buttons
    @Bind(R.id.continueButton) Button continueButton;
    @Bind(R.id.deleteButton) Button deleteButton;
    @Bind(R.id.viewPolicy) TextView viewPolicy;

    @Bind(R.id.formTitle) TextView formTitle;

    /**
     * Position in PreferenceModel.commTypes. The mappings in loadUserProfile and onClick use 0 for
     * BOTH, 1 for EMAIL, 2 for PUSH and 3 for NEITHER. It starts at 0, so a new registration
     * defaults to the first entry.
     */
    private int commPrefIndex = 0;
    @Bind(R.id.birthday) TextView birthdayText;
    @Bind(R.id.selectedGender) TextView selectedGender;
    @Bind(R.id.commPreference) TextView commPreference;
    @Bind(R.id.securityQuestion) TextView q1Text;
    @Bind(R.id.securityQuestion2) TextView q2Text;
    @Bind(R.id.securityQuestion3) TextView q3Text;
    @Bind(R.id.securityAnswer) TextView a1Text;
    @Bind(R.id.securityAnswer2) TextView a2Text;
    @Bind(R.id.securityAnswer3) TextView a3Text;
    @Bind(R.id.activeEmail) TextView activeEmail;
    @Bind(R.id.emailToVerifyText) TextView emailToVerifyText;
    @Bind(R.id.agreements) TextView agreements;
    @Bind(R.id.changeEmail) RelativeLayout changeEmail;
    @Bind(R.id.dobLayout) LinearLayout dobLayout;
    @Bind(R.id.securityLayout) RelativeLayout securityLayout;
    @Bind(R.id.securityLayout2) RelativeLayout securityQ2Layout;
    @Bind(R.id.securityLayout3) RelativeLayout securityQ3Layout;

    /**
     * Position in the picker_gender_list array. Index 2 is treated as not specified by
     * onGenderUpdated and fillGenderView, so this default leaves the gender text empty and its
     * hint shows.
     */
    private int genderIndex = 2;
    /**
     * The birth fields use -1 for not chosen. birthMonthIndex is a zero-based Calendar month, as
     * given by the DatePicker, so 0 is January.
     */
    private int birthMonthIndex = -1;
    private int birthDay = -1;
    private int birthYear = -1;
    /**
     * Month name taken from Constants.MONTHS by onBirthdaySet. Profile updates send this value;
     * registration builds its month name separately with Calendar.getDisplayName.
     */
    private String birthMonth;

    @Bind(R.id.usePINSwitch) Switch usePinSwitch;
    @Bind(R.id.enableNumbersSwitch) Switch enableStoreNumbersSwitch;
    @Bind(R.id.sweepstakesSwitch) Switch sweepstakesSwitch;
    @Bind(R.id.employeeSwitch) Switch employeeSwitch;

    @Bind(R.id.updateAddress) RelativeLayout updateAddress;
    @Bind(R.id.changePassword) RelativeLayout changePassword;
    @Bind(R.id.viewSweepTC) TextView sweepstakes;
    @Bind(R.id.passLayout) LinearLayout passLayout;
    @Bind(R.id.updateLine) View updateLine;
    @Bind(R.id.birthdayError) View birthdayErrorText;

    /**
     * Runs every server request on this screen. It is started in onStart and again before each
     * execute in case it is not running, and stopped in onStop only when idle.
     */
    SpiceManager spiceManager = new SpiceManager(WawaSpiceService.class);

    /**
     * The application object, cast in onCreate. It holds the user state, the shared user model,
     * the cached security questions and the analytics calls.
     */
    AppInstanceStates appState;

    /**
     * Either "Registration" or "Profile". It is sent as the screen view, and onBackPressed
     * compares it with the literal "Registration" to decide whether to log a cancel event.
     */
    private String screenName = "Profile";

    /**
     * Keyed by view ID. Only the email, password and PIN boxes are written here, each true once it
     * has passed its own check. SparseBooleanArray.get returns false for a key never put, so an
     * untouched field counts as not validated.
     */
    private SparseBooleanArray validatedFields = new SparseBooleanArray(3);

    @Bind(R.id.btn_learn_more) View buttonLearnMore;

    /**
     * The order inside matters. The layout must be set before ButterKnife.bind, and both must come
     * before any bound field is used. The text watchers are added last, so the prefill setText
     * calls do not fire them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setUpEnabled(true);
        ButterKnife.bind(this);

        // Cast is valid only while the manifest's application class is AppInstanceStates; it
        // throws a ClassCastException otherwise.
        appState = (AppInstanceStates) getApplication();
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

        // Setup the clickable spans in the terms and conditions.
        String termsAndConditionsPrivacy = getString(R.string.terms_and_priavacy_agreement);
        // The '!' and '?' characters in the agreement string mark where the terms link and the
        // privacy link are inserted.
        int indexOfSecondPeriod = termsAndConditionsPrivacy.indexOf('!');
        int indexOfThirdPeriod = termsAndConditionsPrivacy.indexOf('?');

        // Terms and Conditions
        SpannableString str = new SpannableString(getString(R.string.terms_and_conditions_title));
        Intent termsAndConditions = new Intent(this, AgreementActivity.class);
        termsAndConditions.putExtra("key_agreement_suffix", "terms/termsandroid.html");
        termsAndConditions
                .putExtra("key_agreement_title", getString(R.string.terms_and_conditions_title));
        ClickableSpan clickableSpan = ClickableSpanFactory.makeClickableSpanForIntent(this,
                termsAndConditions);
        // The span covers the whole title, so tapping any part of it starts AgreementActivity with
        // the terms page suffix and title.
        str.setSpan(clickableSpan, 0, str.length(), 0);

        // Privacy Policy
        SpannableString privacyPolicy = new SpannableString(
                getString(R.string.privacy_policy_header));
        Intent privacyPolicyIntent = new Intent(this, AgreementActivity.class);
        privacyPolicyIntent.putExtra("key_agreement_suffix", "terms/privacypolicy.html");
        privacyPolicyIntent.putExtra("key_agreement_title",
                getString(R.string.privacy_policy_header));
        clickableSpan = ClickableSpanFactory.makeClickableSpanForIntent(this, privacyPolicyIntent);
        privacyPolicy.setSpan(clickableSpan, 0, privacyPolicy.length(), 0);

        SpannableStringBuilder invitation = new SpannableStringBuilder(termsAndConditionsPrivacy);
        // The '?' marker is replaced before the '!' marker. Inserting a multi-character span
        // shifts only the text after the insert point, so the '!' index stays valid when '?' comes
        // later in the string.
        invitation.replace(indexOfThirdPeriod, indexOfThirdPeriod + 1, privacyPolicy);
        invitation.replace(indexOfSecondPeriod, indexOfSecondPeriod + 1, str);
        agreements.setText(invitation);
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod; without it
        // the links would render but do nothing.
        agreements.setMovementMethod(LinkMovementMethod.getInstance());

        // Extras are optional. When a RegistrationReqData parcel is present it prefills the names
        // and email.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            regRequestData = b.getParcelable(RegistrationReqData.class.getSimpleName());
        }

        if (regRequestData != null) {
            fNameField.setText(regRequestData.firstName);
            lNameField.setText(regRequestData.lastName);

            if (!TextUtils.isEmpty(regRequestData.emailAddress)) {
                emailField.setText(regRequestData.emailAddress);
                // Calling onFocusChange with hasFocus false runs the same check as leaving the
                // field, including the server lookup. The lookup is asynchronous, so the
                // emailVerify check right after finds email not yet validated and clears its
                // error. The lookup's failure callback later re-checks emailVerify through
                // validateFilledFields.
                onFocusChange(emailField, false);
                emailVerify.setText(regRequestData.emailAddress);
                onFocusChange(emailVerify, false);
            }
        }

        // Shows the label for the default preference index 0 until loadUserProfile or the picker
        // changes it.
        commPreference.setText(PreferenceModel.commTypes[commPrefIndex]);
        // The hint appears while the text is empty, which onGenderUpdated arranges for "not
        // specified".
        selectedGender.setHint("Gender");

        // Set Registration vs Profile
        View separatorView = findViewById(R.id.view5);
        TextView securityHintView = (TextView) findViewById(R.id.securityHint);

        // The sweepstakes terms link, its switch and its label are hidden in both modes.
        setVisible(false, sweepstakes, sweepstakesSwitch, findViewById(R.id.textView10));

        // Registration mode hides the profile-only controls, including q1Text and a1Text. The
        // continue handler reads q1Text's visibility to tell whether a security question has been
        // chosen.
        if (appState.getUserState() != UserState.LOGGEDIN) {
            // For user registering for the first time
            screenName = "Registration";
            ((TextView) findViewById(R.id.answer_one)).setText(R.string.answer_one);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.register);
            }
            formTitle.setText(R.string.enter_info);
            continueButton.setText(R.string.continue_btn);
            setVisible(true, securityHintView, passLayout, agreements);
            setVisible(false, storeNumberLayout, separatorView, q1Text, a1Text, deleteButton,
                    changePassword, changeEmail, findViewById(R.id.deleteDivider));
        } else {
            // For user with login

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.profile);
            }
            screenName = "Profile";
            formTitle.setText(R.string.update_profile);
            // Profile mode shows the stored data and the delete, change-password and change-email
            // rows. It hides the password and email entry boxes, which only registration
            // validates.
            continueButton.setText("Save");

            setVisible(true, dobLayout, storeNumberLayout, separatorView, deleteButton,
                    findViewById(R.id.deleteDivider), a1Text, q1Text, changePassword, changeEmail);
            setVisible(false, findViewById(R.id.answer_one), securityHintView, passLayout,
                    emailVerify, emailField, agreements);

            // Moves first focus to the top anchor view instead of the first editable box.
            findViewById(R.id.anchor_top).requestFocus();
        }

        appState.sendScreenView(screenName);
        // The listeners are attached before loadUserProfile runs, so its setChecked calls already
        // trigger onCheckedChanged. That sets pinChanged if the PIN switch changes state, and
        // disables sweepstakes when the employee switch gets checked.
        usePinSwitch.setOnCheckedChangeListener(this);
        employeeSwitch.setOnCheckedChangeListener(this);

        if (appState.getUserState() == UserState.LOGGEDIN) {
            loadUserProfile();

            // The email cannot be edited in profile mode; a new address goes through
            // ChangeEmailActivity with request code 444.
            emailField.setEnabled(false);
            emailVerify.setEnabled(false);
        }

        // The security question list is fetched once per app instance and stored on appState. It
        // is not used on this screen but by the question sub-screen.
        if (appState.securityQuestions == null) {
            WawaSecurityQuestionsRequest request = new WawaSecurityQuestionsRequest();

            if (!spiceManager.isStarted()) {
                spiceManager.start(this);
            }

            // The request is keyed "securityQs"; its result reaches onRequestSuccess on the main
            // thread through the listener.
            spiceManager.execute(request, "securityQs",
                    -1L,

                    new AppDefaultRequestListener(RegistrationActivity.this) {
                        @Override
                        public void onRequestSuccess(final Object result) {
                            SecurityQuestionModel.ContainerForGetOperation output =
                                    (SecurityQuestionModel.ContainerForGetOperation) result;

                            if (appState.securityQuestions == null) {
                                appState.securityQuestions = new SecurityQuestionModel.Container();
                            }

                            // Stores the server's list by reference, so the loop below edits
                            // output.questions and the cache together.
                            appState.securityQuestions.securityQuestions = output.questions;

                            // Unescape the XML to remove any unnecessary special
                            // characters
                            // that we are receiving from the server
                            int i = 0;

                            // Replaces each entry by index with an XML-unescaped copy of its text,
                            // keeping the answer and the order. List.set is not a structural
                            // change, so doing it inside the for-each does not throw
                            // ConcurrentModificationException.
                            for (SecurityQuestionModel question : output.questions) {
                                String q = StringEscapeUtils.unescapeXml(question.question);
                                appState.securityQuestions.securityQuestions.set(i,
                                        new SecurityQuestionModel(q, question.answer));
                                i++;
                            }
                        }

                        // Nothing happens on failure, so appState.securityQuestions stays null and
                        // the next onCreate asks again.
                        @Override
                        public void onRequestFailure(final SpiceException e) {
                        }
                    });
        }

        // Any edit to the email clears the error on both boxes and drops the email's validated
        // flag, so the verify box cannot keep a match against older text.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearFieldError(emailField, true);
                clearFieldError(emailVerify, false);

                if (emailField.getText().length() == emailVerify.getText().length()) {
                    validateFilledFields(emailField, emailVerify);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        emailVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the verify box clears only its own error and leaves the email's
                // validated flag, so re-checking it does not need a new lookup.
                clearFieldError(emailVerify, false);

                if (emailField.getText().length() == emailVerify.getText().length()) {
                    validateFilledFields(emailField, emailVerify);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same scheme as the email pair: editing the password resets its validated flag, and equal
        // lengths re-run the checks on whichever boxes are non-empty.
        passField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearFieldError(passField, true);
                clearFieldError(passVerifyField, false);

                if (passField.getText().length() == passVerifyField.getText().length()) {
                    validateFilledFields(passField, passVerifyField);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passVerifyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearFieldError(passVerifyField, false);

                // TextView.length() is the length of the current text, the same value the other
                // watchers read through getText().
                if (passVerifyField.length() == passField.length()) {
                    validateFilledFields(passField, passVerifyField);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearFieldError(pinField, true);
                clearFieldError(pinVerifyField, false);

                // A PIN counts as valid as soon as it has exactly four characters. If the verify
                // box also holds four, the two are compared at once, so the verify error follows
                // edits to either box.
                if (s.length() == 4) {
                    markFieldValidated(pinField, true);

                    if (pinVerifyField.getText().toString().length() == 4) {
                        String pinVerify = pinVerifyField.getText().toString();

                        if (pinVerify.length() == 4) {
                            if (pinVerify.equals(pinField.getText().toString())) {
                                markFieldValidated(pinVerifyField, false);
                            } else {
                                showFieldError(pinVerifyField, R.string.pin_verify_error, false);
                            }
                        }
                    }
                } else {
                    // Any length other than four keeps the PIN unvalidated and without an error
                    // icon; the continue handler shows the PIN error.
                    clearFieldError(pinField, true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pinVerifyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearFieldError(pinVerifyField, false);

                String pinVerify = pinVerifyField.getText().toString();

                // The verify PIN is judged only at four characters; shorter input just loses its
                // earlier error or mark.
                if (pinVerify.length() == 4) {
                    if (pinVerify.equals(pinField.getText().toString())) {
                        markFieldValidated(pinVerifyField, false);
                    } else {
                        showFieldError(pinVerifyField, R.string.pin_verify_error, false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * GONE removes the views from the layout, so hidden sections take no space. A null entry in
     * views would throw here.
     */
    private static void setVisible(boolean isVisibleNotGone, View... views) {
        for (View view : views) {
            view.setVisibility(isVisibleNotGone ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * removeFromValidated is true only for the email, password and PIN boxes, the three keys of
     * validatedFields. Verify boxes and name boxes pass false.
     */
    private void clearFieldError(EditText field, boolean removeFromValidated) {
        field.setError(null);
        field.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        if (removeFromValidated) {
            validatedFields.put(field.getId(), false);
        }
    }

    /**
     * Sets the message with the icon from Utils.getErrorIcon. Passing true also marks the field
     * not validated, which blocks the verify-box match check in onFocusChange.
     */
    private void showFieldError(EditText field, @StringRes int message, boolean removeFromValidated) {
        field.setError(getResources().getString(message), Utils.getErrorIcon(this, field));

        if (removeFromValidated) {
            validatedFields.put(field.getId(), false);
        }
    }

    /**
     * Utils.setFieldValidated marks the box; the map is updated only when asked, so verify boxes
     * are marked without becoming keys.
     */
    final void markFieldValidated(EditText field, boolean markInValidatedMap) {
        Utils.setFieldValidated(field);

        if (markInValidatedMap) {
            validatedFields.put(field.getId(), true);
        }
    }

    /**
     * Runs the leave-field checks of onFocusChange on each non-empty box. Empty boxes are skipped,
     * so an untouched field gets no error while another one is being typed.
     */
    private void validateFilledFields(EditText... fields) {
        for (EditText field : fields) {
            if (field.getText().toString().length() > 0) {
                onFocusChange(field, false);
            }
        }
    }

    /**
     * month is zero-based, as DatePickerDialog passes it. Example: (1990, 0, 15) stores index 0,
     * sets the text to the default-locale MEDIUM date for 15 January 1990 and sets birthMonth to
     * Constants.MONTHS[0].
     */
    public void onBirthdaySet(final int year, final int month, final int day) {
        this.birthYear = year;
        this.birthMonthIndex = month;
        this.birthDay = day;

        final Calendar calendar = Calendar.getInstance();

        calendar.set(birthYear, birthMonthIndex, birthDay);
        // Calendar recomputes its fields lazily after set; reading the time forces that, and the
        // returned value is not needed.
        calendar.getTimeInMillis();

        DateFormat dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);

        birthdayText.setText(dateFormat.format(calendar.getTime()));
        birthMonth = Constants.MONTHS[this.birthMonthIndex];
    }

    /**
     * which is the picker position and gender its label. The null check covers selectedGender
     * after unbind. Index 2 or a blank label sets the text to null, so the "Gender" hint shows and
     * later reads give an empty string.
     */
    public void onGenderUpdated(int which, String gender) {
        if (selectedGender != null) {
            genderIndex = which;
            gender = TextUtils.isEmpty(gender) ? gender : gender.trim();
            boolean emptyGender = which == 2 || TextUtils.isEmpty(gender);
            selectedGender.setText(emptyGender ? null : gender);
        }
    }

    /**
     * A negative which is ignored and keeps the current index. A blank label clears the text while
     * still storing the index.
     */
    public void onCommunicationPreferenceUpdated(int which, String text) {
        if (commPreference != null && which >= 0) {
            commPrefIndex = which;
            text = TextUtils.isEmpty(text) ? text : text.trim();
            commPreference.setText(TextUtils.isEmpty(text) ? null : text);
        }
    }

    /**
     * month is a zero-based Calendar month, and day 15 keeps set from rolling into the next month.
     * Example: getMaxDays(2020, 1) is February 2020, so it returns 29. A year or month of 0 or
     * less skips the lookup and returns 31, which is also January's length.
     */
    protected int getMaxDays(int year, int month) {
        if ((year > 0) && (month > 0)) {
            // Use the middle of the month so the date never rolls over.
            Calendar birthdateCal = Calendar.getInstance();
            birthdateCal.set(year, month, 15);
            birthdateCal.getTimeInMillis();

            return birthdateCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        return 31;
    }

    /**
     * Does nothing when the app has no user model. Otherwise it copies the stored profile into the
     * form.
     */
    private void loadUserProfile() {
        if (appState.getUserModel() != null) {
            profile = appState.getUserModel().profile;
            fdcProfile = appState.getUserModel().fdcprofile;

            fNameField.setText(profile.name.first);
            lNameField.setText(profile.name.last);
            activeEmail.setText(appState.getUserModel().userName);

            String question = "";
            String answer = "";

            // Each link of the chain is checked, so a missing list, entry or question leaves both
            // strings empty and the rows show "Q: " and "A: ".
            if ((profile.securityQuestions != null) && (profile.securityQuestions.size() > 0)
                    && (profile.securityQuestions.get(0) != null)
                    && (profile.securityQuestions.get(0).question != null)) {

                question = profile.securityQuestions.get(0).question;
                answer = profile.securityQuestions.get(0).answer;
            }

            // The three-character "Q: " and "A: " prefixes are relied on elsewhere.
            // collectSecurityQuestions and the submit step strip two characters and trim, and the
            // security row handler strips three. Example: "Q: Pet?" becomes "Pet?" either way.
            q1Text.setText("Q: " + question);
            a1Text.setText("A: " + answer);

            // A non-empty placeholder is an address still waiting for verification, so the note
            // under the email is shown.
            if (!TextUtils.isEmpty(profile.customerEmailPlaceholder)) {
                emailToVerifyText.setVisibility(View.VISIBLE);
                emailToVerifyText
                        .setHint("Your new email address " + profile.customerEmailPlaceholder
                                + " will be used only after you verify this email address.");
            }

            // fillBirthdayView acts only when year, month and day are all present; otherwise the
            // birthday stays unset at -1.
            fillBirthdayView(profile.birthYear, profile.birthMonth, profile.birthDay);

            // The PIN switch and the PIN boxes follow whether a PIN is stored. Both boxes get the
            // stored PIN, so an unchanged PIN passes the match check on save.
            if (TextUtils.isEmpty(profile.pin)) {
                usePinSwitch.setChecked(false);
                pinFieldsView.setVisibility(View.GONE);
            } else {
                usePinSwitch.setChecked(true);
                pinFieldsView.setVisibility(View.VISIBLE);
                pinField.setText(profile.pin);
                pinVerifyField.setText(profile.pin);
            }

            fillGenderView(profile.gender);

            // A reload status of "active" (any case) enables the second and third security
            // questions and hides the address row. It also sets profileReloaded, which makes the
            // continue handler require all three answers.
            if ((appState.getUserModel().reloadProfileStatus != null) &&
                    appState.getUserModel().reloadProfileStatus.equalsIgnoreCase("active")) {
                profileReloaded = true;

                updateAddress.setVisibility(View.GONE);
                securityQ2Layout.setVisibility(View.VISIBLE);
                securityQ3Layout.setVisibility(View.VISIBLE);

                // Index 1 fills the second row and index 2 the third, each only when the stored
                // list is long enough. A missing entry keeps its hint and leaves its answered flag
                // false.
                for (int i = 1; i < 3; i++) {
                    if ((i == 1) && (profile.securityQuestions.size() > 1)) {
                        question = profile.securityQuestions.get(i).question;
                        answer = profile.securityQuestions.get(i).answer;

                        q2Text.setText("Q: " + question);
                        a2Text.setText("A: " + answer);

                        TextView emp = (TextView) findViewById(R.id.securityHint2);
                        emp.setVisibility(View.GONE);
                        a2Text.setVisibility(View.VISIBLE);
                        q2Text.setVisibility(View.VISIBLE);

                        securityQ2Answered = true;
                    }

                    if ((i == 2) && (profile.securityQuestions.size() > 2)) {
                        question = profile.securityQuestions.get(i).question;
                        answer = profile.securityQuestions.get(i).answer;

                        q3Text.setText("Q: " + question);
                        a3Text.setText("A: " + answer);

                        TextView emp = (TextView) findViewById(R.id.securityHint3);
                        emp.setVisibility(View.GONE);
                        a3Text.setVisibility(View.VISIBLE);
                        q3Text.setVisibility(View.VISIBLE);

                        securityQ3Answered = true;
                    }
                }
            }

            // For an associate the employee switch is checked, and its listener unchecks and
            // disables sweepstakes.
            if (profile.wawaAssociate) {
                sweepstakesSwitch.setEnabled(false);
                employeeSwitch.setChecked(true);
            }

            // The preference map must hold COMMUNICATIONPREFERENCE, SWEEPSTAKESPREFERENCE and
            // DISPLAYSTORE entries, because each get result is dereferenced directly.
            HashMap<PREF_TYPE, PreferenceModel> prefs = profile.prefContainer.prefMap;

            // Maps the stored value to the picker index: BOTH 0, EMAIL 1, PUSH 2, anything else 3.
            // The continue handler uses the reverse mapping.
            if (prefs.get(PREF_TYPE.COMMUNICATIONPREFERENCE).getDescription1() == DESC_TYPE.BOTH) {
                commPrefIndex = 0;
            } else if (prefs.get(PREF_TYPE.COMMUNICATIONPREFERENCE).getDescription1() == DESC_TYPE.EMAIL) {
                commPrefIndex = 1;
            } else if (prefs.get(PREF_TYPE.COMMUNICATIONPREFERENCE).getDescription1() == DESC_TYPE.PUSH) {
                commPrefIndex = 2;
            } else {
                commPrefIndex = 3;
            }

            // Runs the picker callback with the matching label, so the text and the index stay in
            // step.
            onCommunicationPreferenceUpdated(commPrefIndex, PreferenceModel.commTypes[commPrefIndex]);

            sweepstakesSwitch.setChecked(prefs.get(PREF_TYPE.SWEEPSTAKESPREFERENCE)
                    .getDescription1() == DESC_TYPE.YES);
            enableStoreNumbersSwitch.setChecked(prefs.get(PREF_TYPE.DISPLAYSTORE).getDescription1() == DESC_TYPE.YES);
        }
    }

    /**
     * The month name is matched case-insensitively against Constants.MONTHS to recover the
     * zero-based index before the birthday is shown.
     */
    protected void fillBirthdayView(Integer year, String month, Integer day) {
        if ((year != null) && !TextUtils.isEmpty(month) && (day != null)) {
            for (int i = 0; i < Constants.MONTHS.length; i++) {
                if (Constants.MONTHS[i].equalsIgnoreCase(month)) {
                    birthMonthIndex = i;
                    break;
                }
            }

            birthDay = day;
            birthYear = year;
            onBirthdaySet(birthYear, birthMonthIndex, birthDay);
        }
    }

    /**
     * Finds the stored gender's position in picker_gender_list ignoring case; an empty or unknown
     * value falls back to index 2. The chosen label then goes through onGenderUpdated, which
     * blanks the text for index 2.
     */
    protected void fillGenderView(String gender) {
        String[] genders = getResources().getStringArray(R.array.picker_gender_list);
        boolean found = false;

        if (!TextUtils.isEmpty(gender)) {
            for (int i = 0; i < genders.length; i++) {
                if (genders[i].equalsIgnoreCase(gender)) {
                    genderIndex = i;
                    found = true;
                    break;
                }
            }
        }

        if (!found) {
            genderIndex = 2; // Not Specified
        }

        onGenderUpdated(genderIndex, genders[genderIndex]);
    }

    /**
     * Starting before super.onStart lets requests sent during later lifecycle steps run at once.
     */
    @Override
    protected void onStart() {
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }

        super.onStart();
    }

    /**
     * The manager is stopped only when nothing is pending or waiting to launch, so a request
     * already sent can still reach its listener after the activity stops.
     */
    @Override
    protected void onStop() {
        if ((spiceManager.isStarted())
                && ((spiceManager.getPendingRequestCount() == 0) && (spiceManager
                .getRequestToLaunchCount() == 0))) {
            spiceManager.shouldStop();
        }

        super.onStop();
    }

    /**
     * Keeps the soft keyboard hidden when the window regains focus, and tells the app state it is
     * back in the foreground if it had been in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppInstanceStates instance = AppInstanceStates.getAppInstanceStates();
        if (instance.wasBackgrounded()) {
            AppInstanceStates.getAppInstanceStates().flagForegrounded();
        }
    }
    
    /**
     * Only the registration screen logs a cancel analytics event; profile mode just goes back.
     */
    @Override
    public void onBackPressed() {
        if ("Registration".equals(screenName)) {
            AppInstanceStates.getAppInstanceStates().sendGAButtonPressedEvent(
                        screenName, "CancelRegistration");
        }
        super.onBackPressed();
    }

    /**
     * Every case acts only when focus is lost. onCreate, validateFilledFields and the lookup
     * callback call this directly with false to run the same checks.
     */
    @Override
    @OnFocusChange({ R.id.email, R.id.emailVerify, R.id.password, R.id.passwordAgain })
    public void onFocusChange(View v, boolean hasFocus) {
        WawaCustomerRetrieveByEmail request;

        switch (v.getId()) {
            case R.id.email:
                if (hasFocus) {
                    return;
                }

                String emailStr = emailField.getText().toString();

                // An empty email clears both boxes' errors and leaves the email not validated.
                if (TextUtils.isEmpty(emailStr)) {
                    clearFieldError(emailField, true);
                    clearFieldError(emailVerify, false);
                } else if (!Validator.isValidEmail(emailStr)) {
                    showFieldError(emailField, R.string.invalid_email, true);
                } else {
                    clearFieldError(emailField, true);

                    // A well-formed address is looked up on the server. The email is cleared but
                    // stays not validated until the lookup answers, so the verify box cannot match
                    // early.
                    request = new WawaCustomerRetrieveByEmail(emailStr);

                    if (!spiceManager.isStarted()) {
                        spiceManager.start(RegistrationActivity.this);
                    }

                    spiceManager.execute(request, "wawaaccountretrievebyemail",
                            -1L,

                            new AppDefaultRequestListener(RegistrationActivity.this) {
                                // A successful lookup means an account already uses this address,
                                // so the email is marked with an error and stays not validated.
                                @Override
                                public void onRequestSuccess(final Object result) {
                                    showFieldError(emailField, R.string.email_already_used, true);
                                }

                                // A failed lookup is what marks the address as free, whatever the
                                // cause. The verify box is then re-checked against it.
                                @Override
                                public void onRequestFailure(final SpiceException spiceException) {
                                    markFieldValidated(emailField, true);
                                    validateFilledFields(emailVerify);
                                }
                            });
                }
                break;

            case R.id.emailVerify:
                if (hasFocus) {
                    return;
                }

                // Compares the two boxes only after the email has passed its own check; otherwise
                // the verify box just loses any old error.
                boolean emailValidated = validatedFields.get(emailField.getId());

                if (emailValidated) {
                    if (emailField.getText().toString().equals(emailVerify.getText().toString())) {
                        markFieldValidated(emailVerify, false);
                    } else {
                        showFieldError(emailVerify, R.string.email_verify_error, false);
                    }
                } else {
                    clearFieldError(emailVerify, false);
                }

                break;

            case R.id.password:
                if (hasFocus) {
                    return;
                }

                // Empty clears the error, a failed rule check shows it, and a pass marks the
                // password validated and re-checks a non-empty verify box.
                String password = passField.getText().toString();

                if (password.length() == 0) {
                    clearFieldError(passField, true);
                } else if (!isValidPassword(password)) {
                    showFieldError(passField, R.string.invalid_password, true);
                } else {
                    markFieldValidated(passField, true);
                    validateFilledFields(passVerifyField);
                }

                break;

            case R.id.passwordAgain:
                if (hasFocus) {
                    return;
                }

                // Same rule as the email pair: the match is judged only once the password itself
                // is validated.
                boolean passValidated = validatedFields.get(passField.getId());

                if (passValidated) {
                    if (passField.getText().toString()
                            .equals(passVerifyField.getText().toString())) {
                        markFieldValidated(passVerifyField, false);
                    } else {
                        showFieldError(passVerifyField, R.string.password_match, false);
                    }
                } else {
                    clearFieldError(passVerifyField, false);
                }

                break;
        }
    }

    /**
     * Needs at least seven characters with one digit, one upper-case and one lower-case ASCII
     * letter. Example: "Abcdef1" passes; "abcdefg1" fails for lack of an upper-case letter.
     */
    private static boolean isValidPassword(String password) {
        return (password.length() >= 7 && password.matches(".*\\d.*")
                && password.matches(".*[A-Z].*") && password.matches(".*[a-z].*"));
    }

    /**
     * Request codes 111, 222 and 333 come from the three security question rows, and 444 from the
     * change-email screen; every case requires result code 111. Each question screen returns its
     * pair as the extras "q1" and "a1", whichever row it was started from.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 111) && (resultCode == 111)) {
            TextView hidQuestion = (TextView) findViewById(R.id.securityHint);
            String q1data = data.getStringExtra("q1");
            String a1data = data.getStringExtra("a1");
            // Showing q1Text is what the continue handler takes as the first question being
            // answered.
            hidQuestion.setVisibility(View.GONE);
            a1Text.setVisibility(View.VISIBLE);
            q1Text.setVisibility(View.VISIBLE);
            q1Text.setText("Q: " + q1data);
            a1Text.setText("A: " + a1data);
            TextView errorE = (TextView) findViewById(R.id.questionError);
            errorE.setVisibility(View.GONE);
            // Scrolls the answered row into view and hands focus to the PIN switch.
            scrollView.scrollTo(0, securityLayout.getBottom());
            usePinSwitch.requestFocus();
        } else if ((requestCode == 222) && (resultCode == 111)) {
            // Code for question 2
            TextView hidQuestion = (TextView) findViewById(R.id.securityHint2);
            String q1data = data.getStringExtra("q1");
            String a1data = data.getStringExtra("a1");
            hidQuestion.setVisibility(View.GONE);
            a2Text.setVisibility(View.VISIBLE);
            q2Text.setVisibility(View.VISIBLE);
            q2Text.setText("Q: " + q1data);
            a2Text.setText("A: " + a1data);

            // This flag and the one for question 3 are checked by the continue handler only when
            // the profile was reloaded.
            securityQ2Answered = true;
            scrollView.scrollTo(0, securityQ2Layout.getBottom());

            TextView errorE = (TextView) findViewById(R.id.noQ2SelectedError);
            errorE.setVisibility(View.GONE);

            usePinSwitch.requestFocus();
        } else if ((requestCode == 333) && (resultCode == 111)) {
            // Code for question 3
            TextView hidQuestion = (TextView) findViewById(R.id.securityHint3);
            String q1data = data.getStringExtra("q1");
            String a1data = data.getStringExtra("a1");
            hidQuestion.setVisibility(View.GONE);

            a3Text.setVisibility(View.VISIBLE);
            q3Text.setVisibility(View.VISIBLE);
            q3Text.setText("Q: " + q1data);
            a3Text.setText("A: " + a1data);

            securityQ3Answered = true;

            scrollView.scrollTo(0, securityQ3Layout.getBottom());

            TextView errorE = (TextView) findViewById(R.id.noQ3SelectedError);
            errorE.setVisibility(View.GONE);

            usePinSwitch.requestFocus();
        } else if ((requestCode == 444) && (resultCode == 111)) {
            // The new address is remembered on the app state and shown as pending; the active
            // email text is left as it was.
            appState.rememberUser(data.getStringExtra("new_email"));
            emailToVerifyText.setVisibility(View.VISIBLE);
            emailToVerifyText.setHint("Your new email address " + data.getStringExtra("new_email")
                    + " will be used only after you verify this email address.");
        }
    }

    /**
     * All bound clickable views arrive here, already debounced by the binder, and are told apart
     * by ID.
     */
    @Override
    @OnClick({ R.id.continueButton, R.id.selectedGender, R.id.updateAddress, R.id.deleteButton,
            R.id.birthday, R.id.changePassword, R.id.changeEmail, R.id.securityLayout,
            R.id.securityLayout2, R.id.securityLayout3, R.id.commPreference, R.id.viewSweepTC,
            R.id.btn_learn_more, R.id.agreements })
    public void onClick(View v) {
        // Hides the keyboard first, so a dialog or the scroll to an error is not covered by it.
        ActivityUtil.hideKeyboard(this);

        switch (v.getId()) {
            case R.id.continueButton:
                // Validate Fields
                Crittercism.leaveBreadcrumb("Continue Button Pressed");

                // Every check runs even after a failure, so all errors show together.
                // firstInvalidField keeps the earliest failure in this order: names, email, email
                // verify, birthday, password, password verify, the security questions, then the
                // PIN.
                boolean formHasIncompleteFields = false;
                View firstInvalidField = null;
                TextView questionError = (TextView) findViewById(R.id.questionError);

                // Check Names
                String fNameInput = fNameField.getText().toString();
                String lNameInput = lNameField.getText().toString();
                String passInput = passField.getText().toString();
                // Validate First Name

                if (TextUtils.isEmpty(fNameInput)) {
                    formHasIncompleteFields = true;
                    showFieldError(fNameField, R.string.empty_field, false);
                    firstInvalidField = fNameField;
                } else {
                    fNameField.setError(null);
                }

                if (TextUtils.isEmpty(lNameInput)) {
                    formHasIncompleteFields = true;
                    showFieldError(lNameField, R.string.empty_field, false);

                    if (firstInvalidField == null) {
                        firstInvalidField = lNameField;
                    }
                } else {
                    lNameField.setError(null);
                }

                // Check Email
                if (appState.getUserState() != UserState.LOGGEDIN) {
                    String emailInput = emailField.getText().toString();

                    if (TextUtils.isEmpty(emailInput) || !Validator.isValidEmail(emailInput)) {
                        formHasIncompleteFields = true;
                        showFieldError(emailField, R.string.invalid_email, true);

                        if (firstInvalidField == null) {
                            firstInvalidField = emailField;
                        }
                    } else {
                        emailField.setError(null);

                        if (!emailVerify.getText().toString()
                                .equals(emailField.getText().toString())) {
                            formHasIncompleteFields = true;
                            showFieldError(emailVerify, R.string.email_verify_error, false);

                            if (firstInvalidField == null) {
                                firstInvalidField = emailVerify;
                            }
                        } else {
                            emailVerify.setError(null);
                        }
                    }
                }

                // Check Birthday
                if (!Validator.isValidRegistrationBirthDateInput(birthYear, birthMonthIndex,
                        birthDay)) {
                    formHasIncompleteFields = true;

                    if (firstInvalidField == null) {
                        firstInvalidField = dobLayout;
                    }
                    Toast.makeText(this, "Invalid Birthday", Toast.LENGTH_LONG).show();
                    birthdayErrorText.setVisibility(View.VISIBLE);
                } else if (birthYear > 0) {
                    if (!Validator.isValidAge(birthYear, birthMonthIndex, birthDay)) {
                        formHasIncompleteFields = true;

                        if (firstInvalidField == null) {
                            firstInvalidField = dobLayout;
                        }
                        Toast.makeText(this, "Must be older than 13", Toast.LENGTH_LONG).show();
                        birthdayErrorText.setVisibility(View.VISIBLE);
                    } else {
                        birthdayErrorText.setVisibility(View.GONE); // Valid
                    }
                } else {
                    birthdayErrorText.setVisibility(View.GONE); // Valid
                }

                if (appState.getUserState() != UserState.LOGGEDIN) {
                    if (!isValidPassword(passInput)) {
                        formHasIncompleteFields = true;
                        showFieldError(passField, R.string.invalid_password, true);

                        if (firstInvalidField == null) {
                            firstInvalidField = passField;
                        }
                    } else {
                        passField.setError(null);

                        if (!(passInput.equals(passVerifyField.getText().toString()))) {
                            formHasIncompleteFields = true;
                            showFieldError(passVerifyField, R.string.password_match, false);

                            if (firstInvalidField == null) {
                                firstInvalidField = passVerifyField;
                            }
                        } else {
                            passVerifyField.setError(null);
                        }
                    }
                }

                // Check Security Q/A
                if (q1Text.getVisibility() == View.GONE) {
                    questionError.setVisibility(View.VISIBLE);
                    formHasIncompleteFields = true;

                    if (firstInvalidField == null) {
                        firstInvalidField = securityLayout;
                    }
                } else {
                    questionError.setVisibility(View.GONE);
                }

                // The second and third questions are required only after a profile reload. The
                // question-3 error is shown when missing but not hidden here when answered;
                // onActivityResult hides it.
                if (profileReloaded) {
                    if (!securityQ2Answered) {
                        TextView noQ2SelectedError = (TextView) findViewById(R.id.noQ2SelectedError);
                        noQ2SelectedError.setVisibility(View.VISIBLE);
                        formHasIncompleteFields = true;

                        if (firstInvalidField == null) {
                            firstInvalidField = securityQ2Layout;
                        }
                    } else {
                        TextView noQ2SelectedError = (TextView) findViewById(R.id.noQ2SelectedError);
                        noQ2SelectedError.setVisibility(View.GONE);
                    }

                    if (!securityQ3Answered) {
                        TextView noQ3SelectedError = (TextView) findViewById(R.id.noQ3SelectedError);
                        noQ3SelectedError.setVisibility(View.VISIBLE);
                        formHasIncompleteFields = true;

                        if (firstInvalidField == null) {
                            firstInvalidField = securityQ3Layout;
                        }
                    }
                }

                // The PIN is checked only while its boxes are visible, that is while the PIN
                // switch is on. It must be exactly four characters and equal to the verify box.
                if (pinFieldsView.getVisibility() == View.VISIBLE) {
                    String pinInput = pinField.getText().toString();

                    if (pinInput.isEmpty() || (pinInput.length() != 4)) {
                        formHasIncompleteFields = true;
                        showFieldError(pinField, R.string.pin_error, true);

                        if (firstInvalidField == null) {
                            firstInvalidField = pinField;
                        }
                    } else {
                        pinField.setError(null);

                        if (!(pinInput.equals(pinVerifyField.getText().toString()))) {
                            formHasIncompleteFields = true;
                            showFieldError(pinVerifyField, R.string.pin_verify_error, false);

                            if (firstInvalidField == null) {
                                firstInvalidField = pinVerifyField;
                            }
                        } else {
                            pinVerifyField.setError(null);
                        }
                    }
                }

                if (!formHasIncompleteFields) {
                    String question, answer;
                    // Strips the "Q: " and "A: " prefixes. Example: "A: Rex " becomes "Rex".
                    question = q1Text.getText().toString().substring(2).trim();
                    answer = a1Text.getText().toString().substring(2).trim();

                    String birthMonthName = null;
                    // The month name is the full English name of the chosen index, such as "March"
                    // for 2. It stays null when no month was chosen, and the Calendar set with -1
                    // values is then left unused.
                    Calendar c = Calendar.getInstance();
                    c.set(birthYear, birthMonthIndex, birthDay);
                    c.getTimeInMillis();

                    if (birthMonthIndex == -1) {
                        birthMonthName = null;
                    } else {
                        birthMonthName = c.getDisplayName(Calendar.MONTH, Calendar.LONG,
                                Locale.US);
                    }

                    boolean displayGcGcInterested = employeeSwitch.isChecked();

                    // Create a new account
                    if (appState.getUserState() != UserState.LOGGEDIN) {
                        String emailStr = emailField.getText().toString();

                        // Fills the shared user model in place before sending.
                        // RegistrationCallbacks receives that same object together with the
                        // password.
                        CustomerModel userData = appState.getUserModel();
                        userData.profile.name.first = fNameInput;
                        userData.profile.name.last = lNameInput;
                        userData.userName = emailStr;

                        userData.profile.birthMonth = birthMonthName;
                        // The -1 "not chosen" values go out as null.
                        userData.profile.birthDay = (birthDay == -1) ? null : birthDay;
                        userData.profile.birthYear = (birthYear == -1) ? null : birthYear;
                        userData.profile.gender = selectedGender.getText().toString();

                        if (usePinSwitch.isChecked()) {
                            userData.profile.pin = pinField.getText().toString();
                        } else {
                            userData.profile.pin = null;
                        }
                        // These get calls assume the model's preference map already has the three
                        // entries.
                        userData.profile.prefContainer.prefMap.get(PREF_TYPE.DISPLAYSTORE)
                                .setDescription1(enableStoreNumbersSwitch.isChecked() ? DESC_TYPE.YES : DESC_TYPE.NO);
                        userData.profile.prefContainer.prefMap.get(PREF_TYPE.SWEEPSTAKESPREFERENCE)
                                .setDescription1(sweepstakesSwitch.isChecked() ? DESC_TYPE.YES : DESC_TYPE.NO);

                        // Writes the picker index back as a preference, the reverse of the mapping
                        // in loadUserProfile.
                        switch (commPrefIndex) {
                            case 0:
                                userData.profile.prefContainer.prefMap.get(
                                        PREF_TYPE.COMMUNICATIONPREFERENCE).setDescription1(DESC_TYPE.BOTH);
                                break;
                            case 1:
                                userData.profile.prefContainer.prefMap.get(
                                        PREF_TYPE.COMMUNICATIONPREFERENCE).setDescription1(DESC_TYPE.EMAIL);
                                break;
                            case 2:
                                userData.profile.prefContainer.prefMap.get(
                                        PREF_TYPE.COMMUNICATIONPREFERENCE).setDescription1(DESC_TYPE.PUSH);
                                break;
                            case 3:
                                userData.profile.prefContainer.prefMap.get(
                                        PREF_TYPE.COMMUNICATIONPREFERENCE).setDescription1(DESC_TYPE.NEITHER);
                                break;
                        }

                        final CustomerModel finalUserData = userData;

                        WawaCustomerCreateRequest compositeRequest =
                                new WawaCustomerCreateRequest(
                                        fNameInput,
                                        lNameInput,
                                        finalUserData.profile.birthMonth,
                                        finalUserData.profile.birthDay,
                                        finalUserData.profile.birthYear,
                                        finalUserData.profile.gender,
                                        emailStr,
                                        passInput,
                                        question,
                                        answer,
                                        displayGcGcInterested,
                                        finalUserData.userName,
                                        finalUserData.profile.prefContainer.getPreferences());

                        if (!spiceManager.isStarted()) {
                            spiceManager.start(RegistrationActivity.this);
                        }

                        // A null cache key sends the request without caching.
                        spiceManager.execute(compositeRequest, null,
                                -1L,

                                new RegistrationCallbacks(RegistrationActivity.this, finalUserData, passInput));
                    }
                    // Update the logged-in user's profile
                    else {
                        final CustomerModel currentUserData = appState.getUserModel();
                        final PreferenceModel.DESC_TYPE sweepstakesDescription = (sweepstakesSwitch.isChecked()) ?
                                PreferenceModel.DESC_TYPE.YES : PreferenceModel.DESC_TYPE.NO;
                        final PreferenceModel.DESC_TYPE storeInfoDescription = (enableStoreNumbersSwitch.isChecked()) ?
                                DESC_TYPE.YES : DESC_TYPE.NO;
                        // NEITHER is the fallback if commPrefIndex were outside 0 to 3.
                        DESC_TYPE communcationDescription = PreferenceModel.DESC_TYPE.NEITHER;

                        switch (commPrefIndex) {
                            case 0:
                                communcationDescription = PreferenceModel.DESC_TYPE.BOTH;
                                break;

                            case 1:
                                communcationDescription = PreferenceModel.DESC_TYPE.EMAIL;
                                break;

                            case 2:
                                communcationDescription = PreferenceModel.DESC_TYPE.PUSH;
                                break;

                            case 3:
                                communcationDescription = PreferenceModel.DESC_TYPE.NEITHER;
                                break;
                        }

                        // The store-number switch is also kept in default SharedPreferences as
                        // "show_store_numbers". apply writes it in the background, and it is
                        // written before the server is asked.
                        SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();

                        if (enableStoreNumbersSwitch.isChecked()) {
                            editor.putBoolean("show_store_numbers",
                                    true);
                        } else {
                            editor.putBoolean("show_store_numbers",
                                    false);
                        }

                        editor.apply();

                        currentUserData.profile.name.first = fNameInput;
                        currentUserData.profile.name.last = lNameInput;
                        currentUserData.profile.wawaAssociate = employeeSwitch.isChecked();
                        currentUserData.profile.gender = selectedGender.getText().toString();
                        // Turning the PIN switch off clears the stored PIN. The app-level PIN is
                        // updated only when the switch changed during this visit.
                        if (usePinSwitch.isChecked()) {
                            currentUserData.profile.pin = pinField.getText().toString();
                        } else {
                            currentUserData.profile.pin = null;
                        }

                        if (pinChanged) {
                            appState.setUserPin(currentUserData.profile.pin);
                        }

                        currentUserData.profile.prefContainer.prefMap.get(PreferenceModel.PREF_TYPE.DISPLAYSTORE)
                                .setDescription1(storeInfoDescription);
                        currentUserData.profile.prefContainer.prefMap.get(PreferenceModel.PREF_TYPE.SWEEPSTAKESPREFERENCE)
                                .setDescription1(sweepstakesDescription);
                        currentUserData.profile.prefContainer.prefMap.get(PreferenceModel.PREF_TYPE.COMMUNICATIONPREFERENCE).setDescription1(communcationDescription);

                        // On success the birth fields are written to the model and the screen
                        // closes. On failure only a toast shows, and the screen stays open for
                        // another try.
                        RequestListener<StatusModel> updateProfileRequestListener = new RequestListener<StatusModel>() {
                            @Override
                            public void onRequestSuccess(final StatusModel statusModel) {
                                hideNetworkLoadingDialog();
                                currentUserData.profile.birthMonth = birthMonth;
                                currentUserData.profile.birthDay = birthDay;
                                currentUserData.profile.birthYear = birthYear;

                                Toast.makeText(RegistrationActivity.this, "success",
                                        Toast.LENGTH_SHORT).show();
                                RegistrationActivity.this.finish();
                            }

                            @Override
                            public void onRequestFailure(final SpiceException spiceException) {
                                hideNetworkLoadingDialog();
                                Toast.makeText(RegistrationActivity.this, "update profile failure",
                                        Toast.LENGTH_SHORT).show();
                            }
                        };

                        // Starts from the model's comparison of names, birth date, gender and
                        // preferences; the security question checks below can only turn it on.
                        boolean updateCustomerAccount = currentUserData.isUpdateRequired(fNameInput, lNameInput, birthMonth, birthDay, birthYear, selectedGender.getText().toString(), storeInfoDescription, communcationDescription);

                        if ((appState.getUserModel().reloadProfileStatus != null) &&
                                appState.getUserModel().reloadProfileStatus.equalsIgnoreCase("active")) {
                            SecurityQuestionModel securityQuestions[] = collectSecurityQuestions();
                            // Copies the stored question references before the list is changed, so
                            // the comparisons below see the old values.
                            SecurityQuestionModel storedQuestions[] = new SecurityQuestionModel[3];

                            for (int q = 0; (q < 3) && (q < currentUserData.profile.securityQuestions.size()); q++) {
                                storedQuestions[q] = currentUserData.profile.securityQuestions.get(q);
                            }

                            // Each of the three slots is set when present and appended otherwise,
                            // so the list ends with at least three entries in the collected order.
                            if (currentUserData.profile.securityQuestions.size() <= 0) {
                                currentUserData.profile.securityQuestions.add(securityQuestions[0]);
                            } else {
                                currentUserData.profile.securityQuestions.set(0, securityQuestions[0]);
                            }

                            if (currentUserData.profile.securityQuestions.size() <= 1) {
                                currentUserData.profile.securityQuestions.add(securityQuestions[1]);
                            } else {
                                currentUserData.profile.securityQuestions.set(1, securityQuestions[1]);
                            }

                            if (currentUserData.profile.securityQuestions.size() <= 2) {
                                currentUserData.profile.securityQuestions.add(securityQuestions[2]);
                            } else {
                                currentUserData.profile.securityQuestions.set(2, securityQuestions[2]);
                            }

                            // marketing is set to null on the profile object before that profile
                            // is sent with the update.
                            currentUserData.fdcprofile.options.marketing = null;

                            // Any question or answer that differs, or a stored slot that was
                            // empty, makes the update required.
                            if ((storedQuestions[0] == null) || !TextUtils.equals(securityQuestions[0].question, storedQuestions[0].question)) {
                                updateCustomerAccount = true;
                            }

                            if ((storedQuestions[0] == null) || !TextUtils.equals(securityQuestions[0].answer, storedQuestions[0].answer)) {
                                updateCustomerAccount = true;
                            }

                            if ((storedQuestions[1] == null) || !TextUtils.equals(securityQuestions[1].question, storedQuestions[1].question)) {
                                updateCustomerAccount = true;
                            }

                            if ((storedQuestions[1] == null) || !TextUtils.equals(securityQuestions[1].answer, storedQuestions[1].answer)) {
                                updateCustomerAccount = true;
                            }

                            if ((storedQuestions[2] == null) || !TextUtils.equals(securityQuestions[2].question, storedQuestions[2].question)) {
                                updateCustomerAccount = true;
                            }

                            if ((storedQuestions[2] == null) || !TextUtils.equals(securityQuestions[2].answer, storedQuestions[2].answer)) {
                                updateCustomerAccount = true;
                            }

                            if (updateCustomerAccount) {
                                // Show the network loader.
                                showNetworkLoadingDialog();
                                WawaCustomerAccountUpdateRequest_new spiceRequest =
                                        new WawaCustomerAccountUpdateRequest_new(
                                                appState.getPfObject().customerID,
                                                currentUserData.userName,
                                                securityQuestions,
                                                currentUserData.profile.name.first,
                                                currentUserData.profile.name.last,
                                                currentUserData.userName,
                                                currentUserData.profile.gender,
                                                birthMonth,
                                                birthDay,
                                                birthYear,
                                                currentUserData.profile.wawaAssociate,
                                                currentUserData.profile.prefContainer.getPreferences(),
                                                currentUserData.fdcprofile);

                                if (!spiceManager.isStarted()) {
                                    spiceManager.start(RegistrationActivity.this);
                                }

                                // A retry count of zero makes the request run once, with no repeat
                                // on failure.
                                spiceRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0F));

                                spiceManager.execute(spiceRequest,
                                        "wawaaccountupdate",
                                        -1L,
                                        updateProfileRequestListener);
                            } else {
                                // No update required, finish the activity.
                                finish();
                            }
                        } else {
                            // Without a reload, only the first question is compared, using an
                            // empty pair when none is stored. The same two-character prefix strip
                            // is applied before the comparison.
                            SecurityQuestionModel securityQuestions[] = {
                                    appState.getUserModel().profile.securityQuestions.size() > 0
                                            ? appState.getUserModel().profile.securityQuestions.get(0)
                                            : new SecurityQuestionModel("", "") };
                            question = q1Text.getText().toString().substring(2).trim();
                            answer = a1Text.getText().toString().substring(2).trim();

                            if (!securityQuestions[0].question.equals(question)) {
                                updateCustomerAccount = true;
                            }

                            if (!securityQuestions[0].answer.equals(answer)) {
                                updateCustomerAccount = true;
                            }

                            // A fresh model replaces the first slot, or is appended when the list
                            // is empty.
                            securityQuestions[0] = new SecurityQuestionModel();
                            securityQuestions[0].question = question;
                            securityQuestions[0].answer = answer;
                            if (currentUserData.profile.securityQuestions.size() <= 0) {
                                currentUserData.profile.securityQuestions.add(securityQuestions[0]);
                            } else {
                                currentUserData.profile.securityQuestions.set(0, securityQuestions[0]);
                            }

                            // A blank gender is stored as null in this path.
                            if (TextUtils.isEmpty(selectedGender.getText().toString())) {
                                currentUserData.profile.gender = null;
                            } else {
                                currentUserData.profile.gender = selectedGender.getText()
                                        .toString();
                            }

                            if (updateCustomerAccount) {
                                // Show the network loader.
                                showNetworkLoadingDialog();

                                WawaCustomerAccountUpdateRequest_new spiceRequest =
                                        new WawaCustomerAccountUpdateRequest_new(
                                                appState.getPfObject().customerID,
                                                currentUserData.userName,
                                                securityQuestions,
                                                currentUserData.profile.name.first,
                                                currentUserData.profile.name.last,
                                                currentUserData.userName,
                                                currentUserData.profile.gender,
                                                birthMonth,
                                                birthDay,
                                                birthYear,
                                                currentUserData.profile.wawaAssociate,
                                                currentUserData.profile.prefContainer.getPreferences(),
                                                null);

                                if (!spiceManager.isStarted()) {
                                    spiceManager.start(RegistrationActivity.this);
                                }

                                spiceRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0F));

                                spiceManager.execute(spiceRequest,
                                        "wawaaccountupdate",
                                        -1L,
                                        updateProfileRequestListener);
                            } else {
                                finish();
                            }
                        }
                    }
                }

                // Runs whether or not the form was submitted. When the form was valid,
                // firstInvalidField is null and nothing moves.
                if (firstInvalidField != null) {
                    final View focusView = firstInvalidField;
                    // Posting waits until the error and visibility changes above are laid out, so
                    // getBottom reflects the final position. A box takes focus; a layout row is
                    // scrolled into view.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (focusView instanceof EditText) {
                                focusView.requestFocus();
                            } else {
                                scrollView.scrollTo(0, focusView.getBottom());
                            }
                        }
                    });
                }

                break;

            case R.id.securityLayout:
            case R.id.securityLayout2:
            case R.id.securityLayout3:
                Intent i = new Intent(this, WawaSecurityQAActivity.class);

                // At least three characters means q1Text holds more than its prefix; substring(3)
                // strips "Q: " and "A: ". The second and third pairs come from the stored profile.
                if (q1Text.getText().length() >= 3) {
                    String q1data = q1Text.getText().toString().substring(3);
                    String a1data = a1Text.getText().toString().substring(3);
                    i.putExtra("a1", a1data);
                    i.putExtra("q1", q1data);
                }

                // The length check comes first, so profile, which is null in registration, is read
                // only when q2Text holds more than its prefix.
                if ((q2Text.getText().length() >= 3) && (profile.securityQuestions.size() > 1)
                        && (profile.securityQuestions.get(1) != null)) {

                    String q2data = profile.securityQuestions.get(1).question;
                    String a2Data = profile.securityQuestions.get(1).answer;
                    i.putExtra("a2", a2Data);
                    i.putExtra("q2", q2data);
                }

                if ((q3Text.getText().length() >= 3) && (profile.securityQuestions.size() > 2)
                        && (profile.securityQuestions.get(2) != null)) {

                    String q3data = profile.securityQuestions.get(2).question;
                    String a3Data = profile.securityQuestions.get(2).answer;
                    i.putExtra("a3", a3Data);
                    i.putExtra("q3", q3data);
                }

                // Request code and "qaindex" both mark which row was tapped: 111 with 1, 222 with
                // 2, 333 with 3. onActivityResult uses the code to choose which row to fill.
                int securityQuestionsIndex = 111;

                if (v.getId() == R.id.securityLayout) {
                    i.putExtra("qaindex", 1);
                }

                if (v.getId() == R.id.securityLayout2) {
                    i.putExtra("qaindex", 2);
                    securityQuestionsIndex = 222;
                }

                if (v.getId() == R.id.securityLayout3) {
                    i.putExtra("qaindex", 3);
                    securityQuestionsIndex = 333;
                }

                startActivityForResult(i, securityQuestionsIndex);
                break;
            case R.id.btn_learn_more:
                Intent intent = LearnMoreActivity.getLaunchIntent(this);
                startActivity(intent);
                break;
            case R.id.birthday:
                showBirthdayPicker();
                break;

            case R.id.selectedGender:
                Crittercism.leaveBreadcrumb("Gender Picker Pressed");
                showGenderPicker();
                break;

            case R.id.changeEmail: {
                Intent changeEmailIntent = new Intent(this, ChangeEmailActivity.class);
                // Code 444 routes the returned "new_email" extra to onActivityResult.
                startActivityForResult(changeEmailIntent, 444);
                break;
            }

            case R.id.changePassword:
                Intent myIntent2 = new Intent(this, ChangePassActivity.class);
                startActivity(myIntent2);
                break;

            case R.id.updateAddress:
                Intent myIntent3 = new Intent(this, UpdateAddressActivity.class);
                startActivity(myIntent3);
                break;

            case R.id.commPreference:
                Crittercism.leaveBreadcrumb("Communcation Pref Picker Pressed");
                showCommunicationPreferencePicker();
                break;

            case R.id.viewSweepTC: {
                Crittercism.leaveBreadcrumb("Sweepstakes Pressed");
                Intent sweepstakesActivity = new Intent(this, SweepstakesTCActivity.class);
                startActivity(sweepstakesActivity);
                break;
            }

            case R.id.deleteButton:
                Crittercism.leaveBreadcrumb("Delete User Button Pressed");

                String deleteStr = "You are about to delete your user account."
                        + " Are you sure you want to do this ?";

                // haveUserGCs decides which gift-card list is checked: the home object's when
                // false, the user's own list when true. A non-empty list adds the same warning to
                // the message.
                if ((!appState.haveUserGCs) && (appState.getHomeObject().giftCards != null) &&
                        (appState.getHomeObject().giftCards.size() > 0)) {

                    deleteStr += " Deleting the account will remove the gift cards"
                            + " and rewards linked to this account.";
                }

                if ((appState.haveUserGCs && (appState.getUserGiftcards() != null)) &&
                        (appState.getUserGiftcards().giftCards.size() > 0)) {

                    deleteStr += " Deleting the account will remove the gift cards"
                            + " and rewards linked to this account.";
                }

                // The negative button only cancels the dialog.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };

                DialogInterface.OnClickListener deleteDlgOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Show the network loader.
                        showNetworkLoadingDialog();

                        // Request the account deletion.
                        final PingFederateAccessObject pfObject = appState.getPfObject();
                        // Deletes the account for the customer ID held on the app state.
                        WawaCustomerAccountDeleteRequest spiceRequest =
                                new WawaCustomerAccountDeleteRequest(pfObject.customerID);

                        if (!spiceManager.isStarted()) {
                            spiceManager.start(RegistrationActivity.this);
                        }

                        spiceManager.execute(spiceRequest,
                                null,
                                -1L,

                                new AppDefaultRequestListener(RegistrationActivity.this) {
                                    // After the delete succeeds, a logout request runs with no
                                    // retries. Its failure logs out locally and its success clears
                                    // user data; either way the screen finishes.
                                    @Override
                                    public void onRequestSuccess(final Object result) {
                                        Toast.makeText(RegistrationActivity.this, "success", Toast.LENGTH_SHORT).show();

                                        String logoutLabelSingle = getString(R.string.event_logout_category);
                                        String logoutLabelDouble = getString(R.string.event_logout_action);
                                        String userAccountDeleteLabel = getResources().getString(R.string.logout_delete_customer,
                                                String.valueOf(appState.isOnline));
                                        appState.sendGAEvent(null, logoutLabelSingle, logoutLabelDouble, userAccountDeleteLabel);

                                        hideNetworkLoadingDialog();
                                        WawaLogoutRequest spiceRequest = new WawaLogoutRequest(pfObject.customerID);
                                        spiceRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0F));

                                        spiceManager.execute(spiceRequest, "wawalogout",
                                                -1L,

                                                new RequestListener() {
                                                    @Override
                                                    public void onRequestFailure(final SpiceException spiceException) {
                                                        AppInstanceStates.getAppInstanceStates().logout();
                                                        RegistrationActivity.this.finish();
                                                    }

                                                    @Override
                                                    public void onRequestSuccess(final Object result) {
                                                        appState.clearUserData();
                                                        RegistrationActivity.this.finish();
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onRequestFailure(final SpiceException spiceException) {
                                        hideNetworkLoadingDialog();
                                        Toast.makeText(RegistrationActivity.this, "delete profile failure", Toast.LENGTH_SHORT).show();
                                    }
                                });
                        // The dialog closes as soon as the delete is queued; the loading dialog
                        // covers the wait.
                        dialog.cancel();
                    }
                };

                // Shows the confirmation message, then the positive listener (delete) and the
                // negative listener (cancel).
                Utils.showAlertMessage(this, deleteStr, null,
                        "Delete Account",
                        false,
                        deleteDlgOnClickListener,
                        dialogClickListener);
                break;

            default:
                break;

        }
    }

    /**
     * Opens the picker at the stored date, or at today when any part is unset. The earliest
     * allowed birth date is not limited, but the latest is thirteen years before now. Returns the
     * dialog after it is shown.
     */
    protected DatePickerDialog showBirthdayPicker() {
        Calendar c = Calendar.getInstance();

        int year, month, day;
        year = birthYear;
        month = birthMonthIndex;
        day = birthDay;

        if ((-1 == birthYear) || (-1 == birthMonthIndex) || (-1 == birthDay)) {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // The set and the forced recompute do not change year, month or day, which were
            // already copied for the dialog.
            c.set(year, month, day);
            c.getTimeInMillis();
        }

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePicker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        onBirthdaySet(year, monthOfYear, dayOfMonth);
                    }
                }, year, month, day);

        Calendar minBirthdate = Calendar.getInstance();
        minBirthdate.add(Calendar.YEAR, -13);
        final DatePicker dateSelector = datePicker.getDatePicker();
        // Example: on 10 May of a given year, the latest selectable date is 10 May thirteen years
        // earlier.
        dateSelector.setMaxDate(minBirthdate.getTimeInMillis());

        datePicker.show();
        return datePicker;
    }

    protected void showGenderPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_gender));
        // A tap on an item applies the choice at once through onGenderUpdated; OK only closes the
        // dialog.
        builder.setSingleChoiceItems(R.array.picker_gender_list,
                genderIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        String genderString = getResources()
                                .getStringArray(
                                        R.array.picker_gender_list)[which];
                        onGenderUpdated(which, genderString);
                    }
                });

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    protected void showCommunicationPreferencePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.set_communication_preferences));
        // Like the gender picker, a choice takes effect on tap and OK only dismisses. The dialog
        // opens on the current commPrefIndex.
        builder.setSingleChoiceItems(PreferenceModel.commTypes,
                commPrefIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        onCommunicationPreferenceUpdated(which,
                                PreferenceModel.commTypes[which]);
                    }
                });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Reads the three question rows and the three answer rows into fresh models, stripping two
     * prefix characters and trimming. Each row must hold at least two characters, because
     * substring(2) throws otherwise; the prefixes set elsewhere meet this.
     */
    private SecurityQuestionModel[] collectSecurityQuestions() {
        SecurityQuestionModel securityQuestions[] = new SecurityQuestionModel[3];
        TextView questionView[] = { q1Text, q2Text, q3Text };
        TextView answerView[] = { a1Text, a2Text, a3Text };

        for (int i = 0; i < 3; i++) {
            securityQuestions[i] = new SecurityQuestionModel();
            securityQuestions[i].question = questionView[i].getText().toString().substring(2).trim();
            securityQuestions[i].answer = answerView[i].getText().toString().substring(2).trim();
        }

        return securityQuestions;
    }

    // Switch Listener
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Registered from onCreate only on the PIN and employee switches.
        switch (buttonView.getId()) {
            case R.id.usePINSwitch:
                // Any toggle counts as a change, even switching back to the first state; the
                // profile save then pushes the PIN to the app state.
                pinChanged = true;

                if (buttonView.isChecked()) {
                    pinFieldsView.setVisibility(View.VISIBLE);
                } else {
                    pinFieldsView.setVisibility(View.GONE);
                }

                break;

            case R.id.employeeSwitch:
                // Checking the employee switch unchecks and disables sweepstakes; unchecking
                // enables sweepstakes again but leaves it off.
                if (buttonView.isChecked()) {
                    sweepstakesSwitch.setChecked(false);
                    sweepstakesSwitch.setEnabled(false);
                } else {
                    sweepstakesSwitch.setEnabled(true);
                }

                break;
        }
    }

    /**
     * Prefill data from the launching intent; null when no parcel was passed.
     */
    private RegistrationReqData regRequestData;
    /**
     * Set by loadUserProfile when the reload status is "active"; it makes the second and third
     * questions required on continue.
     */
    private boolean profileReloaded;
    /**
     * Assigned only in loadUserProfile, so it stays null in registration mode.
     */
    private ProfileModel profile;
    private FdcProfileModel fdcProfile;
    /**
     * Set when a stored or newly chosen second or third question exists; checked on continue only
     * when profileReloaded.
     */
    private boolean securityQ2Answered;
    private boolean securityQ3Answered;
    /**
     * Set by any toggle of the PIN switch, including the one loadUserProfile can cause.
     */
    private boolean pinChanged;
}
