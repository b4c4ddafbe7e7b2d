/*
 * Collects a billing name, address, phone, card and one security question and answer, checks them,
 * and then either adds the card directly or first updates the customer's account. onCreate binds
 * the views, prefills the names from the stored user profile and then applies any saved form state
 * from the intent. Each field is validated when it loses focus, and all of them are checked again
 * by onBtnContinue. When the form passes, an active reload status leads straight to addCreditCard;
 * otherwise an account update goes out, and its listener FdcUpdateListener can lead back to
 * addCreditCard through ProfileUpdateCallback. A successful card add buys a virtual gift card for
 * cardAmount through GiftCardPurchaseListener.
 */
package com.gallania.android.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.R;
import com.gallania.android.app.models.AddCreditCardModel;
import com.gallania.android.app.models.BuyGcCardModel;
import com.gallania.android.app.models.CreditCardModel;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.models.ProfileModel;
import com.gallania.android.app.models.SecurityQuestionModel;
import com.gallania.android.app.server.PaymentService;
import com.gallania.android.app.server.WawaCustomerAccountUpdateRequest_fdc;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.CardType;
import com.gallania.android.app.utils.Constants;
import com.gallania.android.app.utils.CreditCardUtil;
import com.gallania.android.app.utils.GiftCardUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.Validator;
import com.gallania.android.app.utils.WawaUiUtil;

/**
 * Bound fields are package-visible so the binder and the listener classes in this package can read
 * them directly.
 */
public class BuyCardActivity extends NavigationActivity {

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

    @Bind(R.id.wrapper_street)
    TextInputLayout wrapperStreet;
    @Bind(R.id.field_street)
    EditText fieldStreet;

    @Bind(R.id.wrapper_address_line2)
    TextInputLayout wrapperAddressLine2;
    @Bind(R.id.field_address_line2)
    EditText fieldAddressLine2;

    @Bind(R.id.wrapper_city)
    TextInputLayout wrapperCity;
    @Bind(R.id.field_city)
    EditText fieldCity;

    @Bind(R.id.spinner_state)
    Spinner spinnerState;

    /**
     * Stays false until the first selection event. That first event is skipped so the state error
     * does not appear before the user has picked anything.
     */
    private boolean spinnerTouched = false;

    @Bind(R.id.wrapper_zip)
    TextInputLayout wrapperZip;
    @Bind(R.id.field_zip)
    EditText fieldZip;

    @Bind(R.id.wrapper_phone)
    TextInputLayout wrapperPhone;
    @Bind(R.id.field_phone)
    EditText fieldPhone;

    @Bind(R.id.wrapper_credit_card)
    TextInputLayout wrapperCreditCard;
    @Bind(R.id.field_credit_card)
    EditText fieldCreditCard;

    @Bind(R.id.wrapper_exp_date)
    TextInputLayout wrapperExpDate;
    @Bind(R.id.field_exp_date)
    EditText fieldExpDate;

    @Bind(R.id.wrapper_cvv)
    TextInputLayout wrapperCvv;
    @Bind(R.id.field_cvv)
    EditText fieldCvv;

    @Bind(R.id.btn_continue)
    Button btnContinue;

    @Bind(R.id.securityQuestion)
    TextView q1Text;
    @Bind(R.id.securityQuestion2)
    TextView q2Text;
    @Bind(R.id.securityQuestion3)
    TextView q3Text;
    @Bind(R.id.securityAnswer)
    TextView a1Text;
    @Bind(R.id.securityAnswer2)
    TextView a2Text;
    @Bind(R.id.securityAnswer3)
    TextView a3Text;

    /**
     * Assigned only in onCreate, and only when the stored user has a profile with a name.
     * onClickSecurity and the account-update branch of onBtnContinue read it, so they expect that
     * case to have held.
     */
    private ProfileModel profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.buy_card_title));
        }
        // The layout has to be set before ButterKnife.bind, because every lookup in the binder is
        // required.
        setContentView(R.layout.activity_buy_card);

        ButterKnife.bind(this);

        WawaUiUtil.overrideFonts(this, findViewById(R.id.wrapper_content));

        // The watcher reformats the number as it is typed. isPhoneValid and the request then pass
        // that formatted text through Validator.getFormattedNumber.
        fieldPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner reports its initial selection once it is laid out. The first call
                // therefore only arms the flag, and later picks are validated at once.
                if (spinnerTouched)
                    isStateValid();

                spinnerTouched = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // All three links are checked, so a partly filled user model leaves the name fields empty
        // and profile null.
        if (appInstanceStates.getUserModel() != null && appInstanceStates.getUserModel().profile != null && appInstanceStates.getUserModel().profile.name != null) {
            fieldFirstName.setText(!TextUtils.isEmpty(appInstanceStates.getUserModel().profile.name.first) ? appInstanceStates.getUserModel().profile.name.first : "");
            fieldLastName.setText(!TextUtils.isEmpty(appInstanceStates.getUserModel().profile.name.last) ? appInstanceStates.getUserModel().profile.name.last : "");

            profile = appInstanceStates.getUserModel().profile;
        }
        // Runs after the profile prefill, so non-empty saved values from the intent replace the
        // profile names while empty ones keep them.
        getDataFromIntent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the security screen started with request code 111 that finishes with result code
        // 111 updates the form. Any other result, including a cancel, leaves the form as it was.
        if (requestCode == 111 && resultCode == 111) {
            TextView hint = (TextView) findViewById(R.id.securityHint);

            String q1 = data.getStringExtra("q1");
            String a1 = data.getStringExtra("a1");

            hint.setVisibility(View.GONE);

            a1Text.setVisibility(View.VISIBLE);
            q1Text.setVisibility(View.VISIBLE);

            // The "Q: " and "A: " prefixes become part of the view text. getSecurityQuestions
            // strips two characters and trims, and onClickSecurity strips three, so "Q: Pet?"
            // yields "Pet?" both ways.
            q1Text.setText("Q: " + q1);
            a1Text.setText("A: " + a1);

            // Rechecked at once so the error view and the added marker match the answer that just
            // came back.
            isSecurityValid();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.hideKeyboard(this);
        Intent returnIntent = new Intent();

        // Only the name, address, state position, phone and first question and answer go into the
        // model. The card number, expiry and CVV are not saved.
        BuyGcCardModel model = new BuyGcCardModel();

        model.firstName = fieldFirstName.getText().toString();
        model.lastName = fieldLastName.getText().toString();

        model.address1 = fieldStreet.getText().toString();
        model.address2 = fieldAddressLine2.getText().toString();

        model.city = fieldCity.getText().toString();
        model.zip = fieldZip.getText().toString();

        model.statePosition = spinnerState.getSelectedItemPosition();

        model.phoneNumber = fieldPhone.getText().toString();

        // The text still carries its "Q: " or "A: " prefix, and getDataFromIntent writes it back
        // as is.
        model.secQ1 = q1Text.getText().toString().length() > 0 ? q1Text.getText().toString() : "";
        model.secA1 = a1Text.getText().toString().length() > 0 ? a1Text.getText().toString() : "";

        returnIntent.putExtra("extra_user_data", model);
        // The caller receives the saved form under extra_user_data with result code 1575.
        // setResult has to come before finish for the result to be delivered.
        setResult(1575, returnIntent);
        finish();
    }

    @OnClick(R.id.whatsThis)
    protected void onClickWhatsThis() {
        showCvvImage();
    }

    @OnClick(R.id.btn_continue)
    protected void onBtnContinue() {
        ActivityUtil.hideKeyboard(this);
        // 0 means no failure has been found yet. It is set only once, to the first failing field
        // in form order.
        int focusView = 0;

        // isFirstNameValid validates the first name and isLastNameValid validates the last
        // name.
        if (!isFirstNameValid())
            focusView = fieldFirstName.getId();

        // The validator sits to the left of &&, so it still runs after an earlier failure and
        // every invalid field shows its error in one pass.
        if (!isLastNameValid() && focusView == 0)
            focusView = fieldLastName.getId();

        if (!isStreetValid() && focusView == 0)
            focusView = fieldStreet.getId();

        if (!isCityValid() && focusView == 0)
            focusView = fieldCity.getId();

        if (!isStateValid() && focusView == 0)
            focusView = spinnerState.getId();

        if (!isZipValid() && focusView == 0)
            focusView = fieldZip.getId();

        if (!isPhoneValid() && focusView == 0)
            focusView = fieldPhone.getId();

        if (!isCreditCardValid() && focusView == 0)
            focusView = fieldCreditCard.getId();

        if (!isExpDateValid() && focusView == 0)
            focusView = fieldExpDate.getId();

        if (!isCvvValid() && focusView == 0)
            focusView = fieldCvv.getId();

        // A failed security check focuses the error view rather than a question view.
        if (!isSecurityValid() && focusView == 0)
            focusView = R.id.securityError;

        // View ids are positive, so a value above 0 means some check failed. The field's offset
        // in the scroll content is captured now, and the scroll is posted to run later on the UI
        // thread.
        if (focusView > 0) {
            findViewById(focusView).requestFocus();
            int[] location = new int[2];
            int[] scrollLocation = new int[2];

            findViewById(focusView).getLocationInWindow(location);
            scrollView.getLocationInWindow(scrollLocation);
            // Converts window coordinates to a content offset. For example, a field at window y
            // 900 in a scroll view whose top is at window y 200 and already scrolled by 300 gives
            // 900 - 200 + 300 = 1000.
            location[1] = location[1] - scrollLocation[1] + scrollView.getScrollY();
            scrollView.post(new ScrollToFieldRunnable(this, location));
        }

        if (focusView == 0) {
            // With an active reload status the account update is skipped and the card is added
            // directly.
            if (appInstanceStates.getUserModel() != null && appInstanceStates.getUserModel().isReloadStatusActive()) {
                addCreditCard();
            } else {
                // The button stays disabled until a listener re-enables it, which stops a second
                // submission while the request runs.
                btnContinue.setEnabled(false);
                showNetworkLoadingDialog();
                String month = null;
                Integer day = null;
                Integer year = null;

                // The month is stored in the spelling from Constants.MONTHS. A birthMonth that
                // matches none of them leaves month null.
                if (!TextUtils.isEmpty(profile.birthMonth)) {
                    for (int i = 0; i < Constants.MONTHS.length; i++) {
                        if (Constants.MONTHS[i].equalsIgnoreCase(profile.birthMonth)) {
                            month = Constants.MONTHS[i];
                            break;
                        }
                    }

                    // The day is sent only together with a month, and it stays null when it equals
                    // -1.
                    if (profile.birthDay != null && !profile.birthDay.equals(-1))
                        day = profile.birthDay;
                }

                // The year is taken whether or not a month is set.
                if (profile.birthYear != null)
                    year = profile.birthYear;

                // The names come from the stored profile, not the form fields. The address and
                // phone come from the form, and country and language are fixed to "US" and "EN".
                WawaCustomerAccountUpdateRequest_fdc fdcRequest = new WawaCustomerAccountUpdateRequest_fdc
                        (appInstanceStates.getPfObject().customerID, appInstanceStates.getUserModel().userName,
                                appInstanceStates.getUserModel().profile.wawaAssociate, getSecurityQuestions(), profile.name.first,
                                profile.name.last, profile.gender, appInstanceStates.getUserModel().userName,
                                month, day, year,
                                fieldStreet.getText().toString(), fieldAddressLine2.getText().toString(),
                                fieldCity.getText().toString(), spinnerState.getSelectedItem().toString(),
                                fieldZip.getText().toString(), "US",
                                appInstanceStates.getUserModel().userName, Validator.getFormattedNumber(fieldPhone.getText().toString()), "EN",
                                appInstanceStates.getUserModel().profile.prefContainer.getPreferences());

                // No cache key is given. The result goes to FdcUpdateListener, which gets this
                // activity as both its target and its context.
                wawaSpiceManager.execute(fdcRequest, null, -1L, new FdcUpdateListener(this, this));
            }
        }
    }

    @OnClick({R.id.securityQuestionWrapper, R.id.securityLayout, R.id.securityLayout2, R.id.securityLayout3})
    public void onClickSecurity(View view) {
        ActivityUtil.hideKeyboard(this);
        // All four ids open the same screen. The switch only keeps any other view from starting
        // it.
        switch (view.getId()) {
            case R.id.securityLayout:
            case R.id.securityLayout2:
            case R.id.securityLayout3:
            case R.id.securityQuestionWrapper:
                Intent qaIntent = new Intent(this, WawaSecurityQAActivity.class);
                String q1 = null;

                // substring(3) removes the "Q: " and "A: " prefixes, so the screen receives the
                // bare text.
                if (q1Text.getText().length() >= 3) {
                    q1 = q1Text.getText().toString().substring(3);
                    String a1 = a1Text.getText().toString().substring(3);

                    qaIntent.putExtra("a1", a1);
                    qaIntent.putExtra("q1", q1);
                }

                // For the second and third slots the values come from profile.securityQuestions at
                // index 1 and 2, not from the views. The view text only decides whether they are
                // sent.
                if (q2Text.getText().length() >= 3) {
                    String q2 = profile.securityQuestions.get(1).question;
                    String a2 = profile.securityQuestions.get(1).answer;

                    qaIntent.putExtra("a2", a2);
                    qaIntent.putExtra("q2", q2);
                }

                if (q3Text.getText().length() >= 3) {
                    String q3 = profile.securityQuestions.get(2).question;
                    String a3 = profile.securityQuestions.get(2).answer;

                    qaIntent.putExtra("a3", a3);
                    qaIntent.putExtra("q3", q3);
                }

                // qaindex 1 is added only for securityLayout and securityQuestionWrapper. The
                // second and third layouts start the screen without it.
                if (view.getId() == R.id.securityLayout || view.getId() == R.id.securityQuestionWrapper)
                    qaIntent.putExtra("qaindex", 1);

                // 111 is the request code that onActivityResult checks for.
                startActivityForResult(qaIntent, 111);
                break;
        }
    }

    @OnFocusChange({R.id.field_first_name, R.id.field_last_name,
            R.id.field_street, R.id.field_city, R.id.field_zip, R.id.field_phone,
            R.id.field_credit_card, R.id.field_exp_date, R.id.field_cvv})
    protected void onFocusChange(View view, boolean hasFocus) {
        // On losing focus the text is trimmed and written back before the check, so the validator
        // and later reads see the trimmed value.
        if (!hasFocus) {
            if (view instanceof EditText) {
                String txt = ((EditText) view).getText().toString().trim();
                ((EditText) view).setText(txt);
            }

            switch (view.getId()) {
                case R.id.field_first_name:
                    isFirstNameValid();
                    break;
                case R.id.field_last_name:
                    isLastNameValid();
                    break;
                case R.id.field_street:
                    isStreetValid();
                    break;
                case R.id.field_city:
                    isCityValid();
                    break;
                case R.id.field_zip:
                    isZipValid();
                    break;
                case R.id.field_phone:
                    isPhoneValid();
                    break;
                case R.id.field_credit_card:
                    isCreditCardValid();
                    break;
                case R.id.field_exp_date:
                    isExpDateValid();
                    break;
                case R.id.field_cvv:
                    isCvvValid();
                    break;
                default:

                    break;
            }
        }

    }

    /**
     * Reduces the expiry to digits and puts a slash after the first two. "12 / 25" becomes "1225"
     * and then "12/25", "1" stays "1", and "12345" becomes "12/345"; no digit limit is applied.
     */
    protected void formatExpDateField() {
        String text = "";
        if (fieldExpDate != null && fieldExpDate.getText() != null)
            text = fieldExpDate.getText().toString().trim();

        // remove all non-digit characters
        if (!TextUtils.isEmpty(text))
            text = text.replaceAll("\\D", "");
        // add separator if length is greater than 2
        if (!TextUtils.isEmpty(text) && text.length() > 2) {
            text = String.format("%s/%s", text.substring(0, 2), text.substring(2, text.length()));
        }
        // Writes back even when the result is empty, replacing whatever was typed.
        fieldExpDate.setText(text);
    }

    /**
     * Each isXValid method both sets or clears its field's error and returns the result, so
     * onFocusChange can call it just for the error display.
     */
    private boolean isLastNameValid() {
        wrapperLastName.setError(Validator.isValidName(fieldLastName.getText().toString()) ? null : getString(R.string.error_field_required));

        return Validator.isValidName(fieldLastName.getText().toString());
    }

    private boolean isFirstNameValid() {
        wrapperFirstName.setError(Validator.isValidName(fieldFirstName.getText().toString()) ? null : getString(R.string.error_field_required));

        return Validator.isValidName(fieldFirstName.getText().toString());
    }

    private boolean isStateValid() {
        // Position 0 counts as no state chosen, so any later position passes.
        findViewById(R.id.stateError).setVisibility(spinnerState.getSelectedItemPosition() > 0 ? View.GONE : View.VISIBLE);
        return spinnerState.getSelectedItemPosition() > 0;
    }

    private boolean isZipValid() {
        wrapperZip.setError(Validator.isNonEmptyValidZipCode(fieldZip.getText().toString()) ? null : getString(R.string.invalid_zip));

        return Validator.isNonEmptyValidZipCode(fieldZip.getText().toString());
    }

    private boolean isSecurityValid() {
        SecurityQuestionModel[] model = getSecurityQuestions();
        // Only the first question is checked. The error view and the added marker always end up in
        // opposite visibility states.
        findViewById(R.id.securityError).setVisibility(model[0].answer == null || model[0].answer.length() <= 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.securityQuestionAdded).setVisibility(model[0].answer == null || model[0].answer.length() <= 0 ? View.GONE : View.VISIBLE);

        return model[0].answer != null && model[0].answer.length() > 0;
    }

    private boolean isPhoneValid() {
        boolean valid = false;

        // The phone is valid whenever Validator.getFormattedNumber returns a non-null value for
        // the text.
        if (Validator.getFormattedNumber(fieldPhone.getText().toString()) != null) {
            wrapperPhone.setError(null);
            valid = true;
        } else {
            wrapperPhone.setError(getString(R.string.please_enter_valid_phone));
        }

        return valid;
    }

    private boolean isExpDateValid() {
        formatExpDateField();
        // formatExpDateField runs first, so the field already holds the slash form when it is
        // validated here and later split in addCreditCard.
        boolean result = CreditCardUtil.validateExpirationDate(fieldExpDate.getText().toString(), 16);

        if (!result)
            wrapperExpDate.setError(getString(R.string.invalid_expiration_date));
        else {
            wrapperExpDate.setError(null);
            result = true;
        }

        return result;
    }

    private boolean isCvvValid() {
        // Requires non-blank text and a raw length of 3 or 4. Any other length, for example 2 or
        // 5, gets the security_code_less_than_3 message.
        boolean result = (containsText(fieldCvv) && (fieldCvv.getText().toString().length() == 3 || fieldCvv.getText().toString().length() == 4));

        if (!result) {
            wrapperCvv.setError(!containsText(fieldCvv) ? getString(R.string.error_field_required) : getString(R.string.security_code_less_than_3));
        } else {
            wrapperCvv.setError(null);
        }

        return result;
    }

    private boolean isStreetValid() {
        boolean valid = false;

        if (!containsText(fieldStreet)) {
            wrapperStreet.setError(getString(R.string.error_field_required));
        } else {
            wrapperStreet.setError(null);
            valid = true;
        }

        return valid;
    }

    private boolean isCityValid() {
        boolean valid = false;

        if (!containsText(fieldCity)) {
            wrapperCity.setError(getString(R.string.error_field_required));
        } else {
            wrapperCity.setError(null);
            valid = true;
        }

        return valid;
    }

    private boolean isCreditCardValid() {
        boolean result = false;
        String creditCard = fieldCreditCard.getText().toString().trim();
        int validationResult = CreditCardUtil.validateCreditCardNum(creditCard);
        // 0 means the number is valid
        if (validationResult != 0) {
            String errMsg = "";
            // Codes 1, 2 and 3 each pick a message. Any other nonzero code leaves errMsg empty,
            // and that empty text is still passed to setError.
            switch (validationResult) {
                case 3: {
                    errMsg = getResources().getString(R.string.creditcard_invalid_number);

                    break;
                }

                case 1: {
                    errMsg = getResources().getString(R.string.creditcard_less_than_15);

                    break;
                }

                case 2: {
                    errMsg = getResources().getString(R.string.creditcard_greater_than_16);

                    break;
                }
            }
            wrapperCreditCard.setError(errMsg);
        } else {
            // The card type is checked only after the number itself passes.
            boolean isCardTypeValid = CreditCardUtil.validateCreditCardType(creditCard);
            if (!isCardTypeValid) {
                wrapperCreditCard.setError(getString(R.string.credit_card_not_supported));
            } else {
                result = true;
                wrapperCreditCard.setError(null);
            }
        }

        return result;
    }

    /**
     * Text made only of whitespace counts as empty.
     */
    protected boolean containsText(EditText editText) {
        return !TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * Set from the intent in getDataFromIntent, and 0 when that extra is missing. addCreditCard
     * uses it for the reload amount, and GiftCardPurchaseListener reads it too.
     */
    int cardAmount;

    protected void getDataFromIntent() {
        cardAmount = getIntent().getIntExtra("extra_card_amount", 0);

        // Reads the same extra that onBackPressed fills, so a saved form comes back in through
        // here.
        BuyGcCardModel model = getIntent().getExtras().getParcelable("extra_user_data");

        if (model != null) {
            // Each field takes the saved value only when it is non-empty and otherwise keeps its
            // current text, such as the profile name set in onCreate.
            fieldFirstName.setText(model.firstName != null && model.firstName.length() > 0 ? model.firstName : fieldFirstName.getText().toString());
            fieldLastName.setText(model.lastName != null && model.lastName.length() > 0 ? model.lastName : fieldLastName.getText().toString());

            fieldStreet.setText(model.address1 != null && model.address1.length() > 0 ? model.address1 : fieldStreet.getText().toString());
            fieldAddressLine2.setText(model.address2 != null && model.address2.length() > 0 ? model.address2 : fieldAddressLine2.getText().toString());

            fieldCity.setText(model.city != null && model.city.length() > 0 ? model.city : fieldCity.getText().toString());
            fieldZip.setText(model.zip != null && model.zip.length() > 0 ? model.zip : fieldZip.getText().toString());

            // A zero or negative saved position selects 0, the entry that counts as no state.
            spinnerState.setSelection(model.statePosition > 0 ? model.statePosition : 0);

            fieldPhone.setText(model.phoneNumber != null && model.phoneNumber.length() > 0 ? model.phoneNumber : fieldPhone.getText().toString());

            q1Text.setText(model.secQ1 != null && model.secQ1.length() > 0 ? model.secQ1 : q1Text.getText().toString());
            a1Text.setText(model.secA1 != null && model.secA1.length() > 0 ? model.secA1 : a1Text.getText().toString());

            // The added marker follows whether a saved question exists. securityError is not
            // changed here.
            findViewById(R.id.securityQuestionAdded).setVisibility(model.secQ1 == null || model.secQ1.length() <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    protected void showCvvImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BuyCardActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        ViewGroup parent = null;
        // Inflating with a null parent and attachToRoot false gives a standalone view for the
        // builder to host.
        View view = layoutInflater.inflate(R.layout.dialog_cc_ccv, parent, false);
        WawaUiUtil.overrideFonts(this, view);
        builder.setView(view);
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds the card request from the form, shows the loading dialog and sends it. On success it
     * keeps the dialog up and buys a virtual gift card worth cardAmount with the first stored
     * card; on failure it re-enables continue and shows an alert.
     */
    final void addCreditCard() {
        AddCreditCardModel model = new AddCreditCardModel();
        // The billing name is "First Last", taken from the form fields.
        model.billing.name = fieldFirstName.getText().toString() + " " + fieldLastName.getText().toString();

        model.billing.address.line1 = fieldStreet.getText().toString();
        model.billing.address.city = fieldCity.getText().toString();
        model.billing.address.stateCode = spinnerState.getSelectedItem().toString();
        model.billing.address.postalCode = fieldZip.getText().toString();

        model.number = fieldCreditCard.getText().toString();
        model.security.cvv = fieldCvv.getText().toString();
        // The card type is derived from the number itself.
        model.type = CardType.fromCardNumber(fieldCreditCard.getText().toString()).name;

        String expDate = fieldExpDate.getText().toString();

        // Splits at the first slash, so "12/25" gives month "12" and year "25". Without a slash,
        // month and year are not assigned.
        if (expDate.indexOf("/") >= 0 && expDate.indexOf("/") < expDate.length()) {
            model.expiration.month = expDate.substring(0, expDate.indexOf("/"));
            model.expiration.year = expDate.substring(expDate.indexOf("/") + 1, expDate.length());
        }

        showNetworkLoadingDialog();

        // Call payment service
        CreditCardUtil.addCreditCardRequest(BuyCardActivity.this, appInstanceStates, wawaPaymentSpiceManager,
                new CreditCardUtil.CreditCardListener() {

                    @Override
                    public void requestSuccess(CreditCardModel.Container response) {

                        // The dialog is hidden and shown again so it stays up through the
                        // purchase.
                        showNetworkLoadingDialog(false);
                        showNetworkLoadingDialog();

                        PaymentService.ReloadRule rule = new PaymentService.ReloadRule();
                        // An amount of 25 gives "25.00", and the threshold is always "0.00".
                        rule.reloadAmount = String.format(Locale.US, "%d.00", cardAmount);
                        rule.reloadThreshold = String.format(Locale.US, "%.02f", 0F);
                        // Takes the card id at index 0 of the stored card list.
                        rule.creditCardID = appInstanceStates.getUserCreditCards().get(0).id;

                        GiftCardUtil.purchaseVirtualGiftCard(new GiftCardPurchaseListener(BuyCardActivity.this), wawaSpiceManager, rule, false, true);
                    }

                    @Override
                    public void requestFailure(SpiceException exception) {
                        btnContinue.setEnabled(true);
                        String errMsg = exception.getMessage();
                        // A server error description, when one can be extracted, replaces the
                        // exception message.
                        ErrorStatusModel error = Utils.extractServerError(exception);
                        if (error != null) {
                            errMsg = error.description;
                        }

                        showNetworkLoadingDialog(false);
                        Utils.showAlertMessage(BuyCardActivity.this, errMsg, null,
                                "Card was not added.", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                },
                                null);
                    }
                },
                model);
    }

    /**
     * Returns a one-element array built from the first question and answer views. The second and
     * third views are gathered but never read.
     */
    final SecurityQuestionModel[] getSecurityQuestions() {
        SecurityQuestionModel secQuestion;
        SecurityQuestionModel[] secQuestions = new SecurityQuestionModel[1];

        secQuestion = new SecurityQuestionModel();
        TextView[] questionsTextViews = {q1Text, q2Text, q3Text};
        TextView[] answersTextViews = {a1Text, a2Text, a3Text};

        // Remove first 2 characters,prepended with "Q:" & "A:"
        String questionText = questionsTextViews[0].getText().toString();
        String answerText = answersTextViews[0].getText().toString();
        // Text shorter than two characters yields "", and "A: blue" gives "blue" after
        // substring(2) and trim.
        secQuestion.question = questionText.length() >= 2 ? questionText.substring(2).trim() : "";
        secQuestion.answer = answerText.length() >= 2 ? answerText.substring(2).trim() : "";
        secQuestions[0] = secQuestion;


        return secQuestions;
    }
}
