/*
 * Shared base for registration screens that validates the email and password fields as the user
 * edits them. When the email field loses focus, a local format check runs, followed by an
 * asynchronous lookup whose outcome sets or clears the field's error; typing clears that error
 * again. The password field drives four requirement indicators from the failure value returned by
 * Validator. While the user types, met rules show a check and unmet ones are disabled; on focus
 * loss, unmet rules switch to the error state. The view fields are filled by the generated binder
 * and must be bound before any listener fires.
 */
package com.gallania.android.app.activities;

import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaCustomerRetrieveByEmail;
import com.gallania.android.app.utils.Validator;

/**
 * Common email and password field handling for registration screens
 */
public class BaseRegistrationActivity extends BaseActivity {

    @Bind(R.id.wrapper_credentials)
    ViewGroup wrapperCredentials;
    @Bind(R.id.wrapper_email)
    TextInputLayout wrapperEmail;
    @Bind(R.id.field_email)
    TextView fieldEmail;
    @Bind(R.id.wrapper_pass)
    TextInputLayout wrapperPass;
    @Bind(R.id.field_pass)
    TextView fieldPass;
    @Bind(R.id.wrapper_pass_reqs)
    ViewGroup wrapperPassReqs;
    @Bind(R.id.pass_req_char_count)
    TextView reqCount;
    @Bind(R.id.pass_req_char_number)
    TextView reqNumber;
    @Bind(R.id.pass_req_char_upper)
    TextView reqUpper;
    @Bind(R.id.pass_req_char_lower)
    TextView reqLower;

    /* LISTENERS */

    @OnFocusChange(R.id.field_email)
    protected void onEmailFocusChanged(boolean gainFocus)
    {
        // Gaining focus does nothing here, and the result of checkEmailAvailability is ignored.
        if (!gainFocus) {
            // field lost focus => validate
            checkEmailAvailability(getTextFromField(fieldEmail));
        }
    }

    @OnFocusChange(R.id.field_pass)
    protected void onPassFocusChanged(boolean gainFocus)
    {
        if (gainFocus) {
            // show the password requirements and scroll them into view
            wrapperPassReqs.setVisibility(View.VISIBLE);
            // The scroll runs after the platform's short animation time, once the container just
            // made visible has had a chance to lay out; the inner check skips it if the activity
            // is finishing or unbind has cleared the field meanwhile.
            wrapperPassReqs.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && wrapperPassReqs != null) {
                        wrapperPassReqs.requestRectangleOnScreen(getRectForView(wrapperPassReqs));
                    }
                }
            }, getResources().getInteger(android.R.integer.config_shortAnimTime));
        } else {
            // field lost focus => validate
            int failures = Validator.getPasswordValidationFailures(getTextFromField(fieldPass, false));
            // The password is read untrimmed, unlike the email, so leading or trailing spaces
            // count toward the rules.
            setPassReqStatusOnValidate(failures);
        }
    }

    @OnTextChanged(value = R.id.field_email, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onEmailTextChanged(Editable s)
    {
        // Any error, whether from the format check or the lookup, is removed as soon as the text
        // changes and returns only on the next focus loss.
        wrapperEmail.setError(null);
    }


    @OnTextChanged(value = R.id.field_pass, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onPassTextChanged(Editable s)
    {
        // Every keystroke re-evaluates all four rules against the full current text; a null
        // Editable reaches Validator as null.
        int failures = Validator.getPasswordValidationFailures(s != null ? s.toString() : null);
        setPassReqStatusOnTextChanged(failures);
    }

    /* FIELDS VALIDATION */

    protected boolean checkEmailAvailability(String email)
    {
        // Returns true only when a lookup request was dispatched; an empty or malformed address
        // sets an error at once and returns false, as does a finishing activity.
        if (!isFinishing()) {

            // isEmpty covers both a null from getTextFromField and an address that was blank
            // before trimming.
            if (TextUtils.isEmpty(email)) {
                wrapperEmail.setError(getString(R.string.error_field_required));
            } else {
                if (Validator.isValidEmail(email)) {
                    WawaCustomerRetrieveByEmail request = new WawaCustomerRetrieveByEmail(email);
                    SpiceManager wawaSpiceManager = AppInstanceStates.getAppInstanceStates().wawaSpiceManager;
                    // A successful retrieval is treated as the address being taken, and any
                    // request failure as the address being available.
                    wawaSpiceManager.execute(request,
                            "wawaaccountretrievebyemail",
                            -1L,
                            new AppDefaultRequestListener(this) {
                                @Override
                                public void onRequestSuccess(Object result) {
                                    if (!isFinishing()) {
                                        onEmailAvailabilityReceived(false);
                                    }
                                }
                                @Override
                                public void onRequestFailure(SpiceException spiceException) {
                                    if (!isFinishing()) {
                                        onEmailAvailabilityReceived(true);
                                    }
                                }
                            });
                    // The request is queued first; the shared manager is then started with this
                    // activity only if it is not already running.
                    if (!wawaSpiceManager.isStarted()) {
                        wawaSpiceManager.start(this);
                    }
                    return true;
                } else {
                    wrapperEmail.setError(getString(R.string.error_invalid_email));
                }
            }

        }

        return false;
    }

    protected void onEmailAvailabilityReceived(boolean isAvailable)
    {
        if (!isFinishing()) {
            if (isAvailable) {
                wrapperEmail.setError(null);
            } else {
                wrapperEmail.setError(getString(R.string.email_already_used));
            }
        }
    }

    /**
     * Resets every indicator to ok (1), then marks the failed ones as error (2). Example: if
     * failures flags only the number rule, reqNumber ends in error and the other three show the
     * check mark.
     */
    protected void setPassReqStatusOnValidate(int failures)
    {
        // all checks valid by default
        setPassReqStatus(reqCount, 1);
        setPassReqStatus(reqNumber, 1);
        setPassReqStatus(reqUpper, 1);
        setPassReqStatus(reqLower, 1);
        // override those failed
        if (Validator.isPasswordCountFailed(failures)) {
            setPassReqStatus(reqCount, 2);
        }
        if (Validator.isPasswordNumberFailed(failures)) {
            setPassReqStatus(reqNumber, 2);
        }
        if (Validator.isPasswordUpperFailed(failures)) {
            setPassReqStatus(reqUpper, 2);
        }
        if (Validator.isPasswordLowerFailed(failures)) {
            setPassReqStatus(reqLower, 2);
        }
    }

    /**
     * Live variant: resets every indicator to disabled (0), then raises the met rules to ok (1),
     * so unmet rules look neutral while typing. Example: with only the length rule failing,
     * reqCount stays disabled and the other three get check marks.
     */
    protected void setPassReqStatusOnTextChanged(int failures)
    {
        // disabled by default
        setPassReqStatus(reqCount, 0);
        setPassReqStatus(reqNumber, 0);
        setPassReqStatus(reqUpper, 0);
        setPassReqStatus(reqLower, 0);
        // override those valid
        if (!Validator.isPasswordCountFailed(failures)) {
            setPassReqStatus(reqCount, 1);
        }
        if (!Validator.isPasswordNumberFailed(failures)) {
            setPassReqStatus(reqNumber, 1);
        }
        if (!Validator.isPasswordUpperFailed(failures)) {
            setPassReqStatus(reqUpper, 1);
        }
        if (!Validator.isPasswordLowerFailed(failures)) {
            setPassReqStatus(reqLower, 1);
        }
    }

    /**
     * Only status 1 shows the green check mark, and only status 2 sets activated; any other code
     * leaves the view unchanged.
     */
    protected void setPassReqStatus(TextView validatorView, int status)
    {
        // status values:
        // 0 - disabled
        // 1 - ok
        // 2 - error
        switch (status) {
            case 0:
                validatorView.setEnabled(false);
                validatorView.setActivated(false);
                validatorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 1:
                validatorView.setEnabled(true);
                validatorView.setActivated(false);
                validatorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.small_green_checkmark, 0);
                break;
            case 2:
                validatorView.setEnabled(true);
                validatorView.setActivated(true);
                validatorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }

    @Nullable
    protected String getTextFromField(TextView field)
    {
        return getTextFromField(field, true);
    }

    @Nullable
    protected String getTextFromField(TextView field, boolean trim)
    {
        // Returns null when the field or its text is null; otherwise returns the text as a String,
        // trimmed only when asked.
        String text = null;
        if (field != null && field.getText() != null) {
            text = field.getText().toString();
            if (trim) {
                text = text.trim();
            }
        }
        return text;
    }

    @Nullable
    protected Rect getRectForView(View view)
    {
        if (view != null) {
            // The rectangle is in the view's own coordinates, as requestRectangleOnScreen expects;
            // a view that has not been measured yields a zero-size rectangle.
            Rect targetViewRect = new Rect(0, 0, view.getWidth(), view.getHeight());
            return targetViewRect;
        }
        return null;
    }

}
