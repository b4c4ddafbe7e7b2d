/*
 * Lets the user register with Facebook, register with email, or go to sign-in instead. The email
 * button takes two taps: the first shows the credential fields and relabels the button, and the
 * second checks them and starts AccountRegistrationActivity for a result. If that activity returns
 * RESULT_OK, this screen goes home and finishes. Results for any other request code go to the
 * Facebook callback manager, which exists only after the Facebook button has been tapped. Back and
 * the sign-in button both open LoginActivity and close this screen.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallania.android.app.R;
import com.gallania.android.app.social.FacebookUtils;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.Validator;
import com.gallania.android.app.utils.WawaUiUtil;

public class AccountRegistrationTypeActivity extends BaseRegistrationActivity {

    @Bind(R.id.wrapper_scroll_view) ScrollView wrapperScrollView;
    @Bind(R.id.wrapper_scrolling_content) ViewGroup wrapperScrollingContent;
    @Bind(R.id.btn_register_with_facebook) Button btnFacebook;
    @Bind(R.id.btn_register_with_email) Button btnEmail;
    @Bind(R.id.btn_sign_in) Button btnSignIn;

    private FacebookUtils facebookUtils;
    /**
     * Records which stage the email button is in: false means the next tap reveals the fields, and
     * true means the next tap validates them and continues.
     */
    boolean credentialsShown = false;
    /**
     * Request code used only for the email-registration launch, so onActivityResult can tell that
     * result apart from the Facebook login results.
     */
    public static final int RC_REG_CONT = 1313;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_registration_type);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        // Binding has to come after setContentView, because the views are looked up in the layout
        // that was just set.
        ButterKnife.bind(this);

        // The layout may or may not contain this divider, so it is hidden only when it is found.
        View divBottom = findViewById(R.id.credentials_divider_bottom);
        if (divBottom != null) {
            divBottom.setVisibility(View.GONE);
        }

        WawaUiUtil.overrideFonts(this, wrapperScrollingContent);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RC_REG_CONT is handled here, and every other code goes to the Facebook branch.
        switch (requestCode) {
            case RC_REG_CONT: {

                switch (resultCode) {
                    case RESULT_OK: {
                        ActivityUtil.backToHome(this);
                        finish();

                        break;
                    }

                    // On a cancelled registration the user stays on this screen with the entered
                    // email and password still shown.
                    case RESULT_CANCELED: {
                        break;
                    }
                }

                break;
            }

            // If Facebook was never tapped, facebookUtils is null and the result is dropped
            // without effect.
            default: {
                if (facebookUtils != null && facebookUtils.getCallbackManager() != null)
                    facebookUtils.getCallbackManager().onActivityResult(requestCode, resultCode, data);

                break;
            }
        }

    }

    /**
     * Back does not just close the screen. It opens LoginActivity and finishes, as the sign-in
     * button does.
     */
    @Override
    public void onBackPressed() {
        onSignInTapped(btnSignIn);
    }

    @OnClick(R.id.btn_register_with_facebook)
    protected void onFacebookTapped(final View v) {

        // Created on the first tap and reused after that, so later results reach the same callback
        // manager.
        if (facebookUtils == null)
            facebookUtils = new FacebookUtils(getApplicationContext());

        facebookUtils.loginWithFacebook(this);
    }


    @OnClick(R.id.btn_register_with_email)
    protected void onEmailTapped(final View v) {

        if (credentialsShown) {

            // The second tap only goes ahead if both the email and the password pass; otherwise
            // areFieldsValid has already shown the errors on the fields.
            if (areFieldsValid()) {
                final Intent i = new Intent(this, AccountRegistrationActivity.class);
                i.putExtras
                (
                    AccountRegistrationActivity.getEmailLaunchExtras
                    (
                        getTextFromField(fieldEmail),
                        getTextFromField(fieldPass, false)
                    )
                );
                startActivityForResult(i, RC_REG_CONT);
            }

        } else {
            // First tap: the button now reads Continue and the hidden credentials area is shown,
            // ready for the second tap.
            credentialsShown = true;
            btnEmail.setText(R.string.continue_string);
            wrapperCredentials.setVisibility(View.VISIBLE);
        }

    }


    @OnClick(R.id.btn_sign_in)
    protected void onSignInTapped(final View v) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    @Override
    protected void onEmailFocusChanged(final boolean focusLost) {
        super.onEmailFocusChanged(focusLost);

        // After a short animation delay, the sign-in button is scrolled on screen once the email
        // field loses focus, so it stays visible while the layout settles.
        if (focusLost) {

            btnSignIn.postDelayed
            (
                new Runnable() {

                    @Override
                    public void run() {

                        // The delayed task may run after the activity has started finishing, so it
                        // does nothing in that case.
                        if (!isFinishing() && btnSignIn != null)
                            btnSignIn.requestRectangleOnScreen(getRectForView(btnSignIn));
                    }
                }
                ,
                getResources().getInteger(android.R.integer.config_shortAnimTime)
            );
        }
    }

    /**
     * Runs both the email check and the password check before returning, so both fields show their
     * status after a single tap.
     */
    protected boolean areFieldsValid() {
        boolean isEmailValid, isPassValid = false;
        // An error already on the email field keeps it invalid and starts another availability
        // check for the current text.
        if (!TextUtils.isEmpty(wrapperEmail.getError())) {
            isEmailValid = false;
            checkEmailAvailability(fieldEmail.getText().toString());
        } else if (!Validator.isValidEmail(getTextFromField(fieldEmail))) {
            isEmailValid = false;
            wrapperEmail.setError(getString(R.string.error_invalid_email));
        } else {
            isEmailValid = true;
            wrapperEmail.setError(null);
        }

        //noinspection ConstantConditions
        final int passReqFlags = Validator.getPasswordValidationFailures(
                                        getTextFromField(fieldPass, true));

        // Sets the requirement indicators from the flags whether or not the password passed.
        setPassReqStatusOnValidate(passReqFlags);
        if (passReqFlags == 0) {
            isPassValid = true;
        }

        return isEmailValid && isPassValid;
    }
}
