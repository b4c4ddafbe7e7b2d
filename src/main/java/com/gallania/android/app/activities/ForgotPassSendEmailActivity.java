/*
 * Collects an email address and asks the server to send a password-reset email. A tap on next
 * validates the text locally, shows a loading dialog and disables the button. It then runs the
 * reset request on the application's shared SpiceManager, which onStart starts when needed. On
 * success it opens the success screen with the address as an extra and finishes. On failure it
 * re-enables the button and, only when the error carries an HTTP response, shows one of two
 * messages picked by whether the server error text contains "CE401". Addresses that fail local
 * checks get a separate bad-email message.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaCustomerResetPasswordbyEmailRequest;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.Validator;
import com.gallania.android.app.utils.WawaUiUtil;

import retrofit.RetrofitError;

public class ForgotPassSendEmailActivity extends BaseActivity {
    public static final String TAG = ForgotPassSendEmailActivity.class
            .getCanonicalName();

    private AppInstanceStates appInstanceStates;
    private EditText emailField;
    private TextView errorMessage;
    private Button nextButton;
    private SpiceManager spiceManager;
    /**
     * Holds the address from the latest tap; the success callback forwards this value, not the
     * field's current text.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass_send_email);
        getSupportActionBar().setTitle(
                getResources().getString(R.string.change_password));
        setUpEnabled(true);
        appInstanceStates = (AppInstanceStates) getApplication();
        // The manager belongs to the application object and is shared with other screens; onStop
        // leaves it running.
        spiceManager = appInstanceStates.wawaSpiceManager;
        emailField = (EditText) findViewById(R.id.emailField);
        // Both fields start blank, and the error view only becomes visible once a message is set
        // below.
        emailField.setText("");
        errorMessage = (TextView) findViewById(R.id.errorMessage);
        errorMessage.setText("");
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Crittercism
                        .leaveBreadcrumb("Retrieve Password OK button Pressed");
                email = emailField.getText().toString();
                // Empty text and a malformed address both fall through to the same bad-email
                // message.
                if (!TextUtils.isEmpty(email)
                        && Validator.isValidEmail(email)) {
                    showNetworkLoadingDialog();
                    WawaCustomerResetPasswordbyEmailRequest resetPassByEmail = new WawaCustomerResetPasswordbyEmailRequest(
                            email,
                            appInstanceStates.isUserLoggedIn()
                            );
                    // Disabling the button stops duplicate requests while one is in flight; only
                    // the failure path re-enables it, because success finishes the screen.
                    nextButton.setEnabled(false);
                    spiceManager
                            .execute(
                                    resetPassByEmail, null, -1,
                                    new AppDefaultRequestListener(
                                            ForgotPassSendEmailActivity.this) {
                                        @Override
                                        public void onRequestSuccess(Object obj) {
                                            hideNetworkLoadingDialog();
                                            Intent intent = new Intent(
                                                    ForgotPassSendEmailActivity.this,
                                                    ForgotPassSendEmailSuccessActivity.class);
                                            intent.putExtra(
                                                    ForgotPassSendEmailSuccessActivity.RESET_PASSWORD_USERNAME,
                                                    email);
                                            startActivity(intent);
                                            // Finishing here keeps this form out of the back stack
                                            // behind the success screen.
                                            finish();
                                        }

                                        @Override
                                        public void onRequestFailure(
                                                SpiceException ex) {
                                            hideNetworkLoadingDialog();
                                            nextButton.setEnabled(true);
                                            // A cause that is not a RetrofitError is swallowed and
                                            // leaves this null, as does a missing cause.
                                            RetrofitError retrofitError = null;
                                            try {
                                                retrofitError = (RetrofitError) ex
                                                        .getCause();
                                            } catch (ClassCastException e) {

                                            }
                                            // Errors without an HTTP response, such as no
                                            // connection, show no message; the user only gets the
                                            // button back.
                                            if (retrofitError != null
                                                    && retrofitError
                                                            .getResponse() != null) {
                                                // A server error that cannot be parsed gets the same
                                                // invalid-email message as any code other than
                                                // CE401.
                                                ErrorStatusModel error = Utils
                                                        .extractServerError(ex);
												if(error != null){
													if(error.getError().contains("CE401"))
													{
														errorMessage
                                                                    .setText(getResources()
                                                                            .getString(
                                                                                    R.string.forgot_pass_email_error));
													}
													else {
                                                        errorMessage
                                                                .setText(getResources()
                                                                        .getString(
                                                                                R.string.forgot_pass_invalid_email_error));
                                                    }
												}
												else{
													 errorMessage
                                                                .setText(getResources()
                                                                        .getString(
                                                                                R.string.forgot_pass_invalid_email_error));
												}
                                                // Reached for all three message branches, so the
                                                // error view is visible whenever a server response
                                                // arrived.
                                                errorMessage
                                                            .setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
									);
                } else {
                    // Local validation failures never reach the server and leave the button
                    // enabled.
                    errorMessage.setText(getResources().getString(
                            R.string.forgot_pass_email_title_fail_bad_email));
                    errorMessage.setVisibility(View.VISIBLE);

                }
            }
        });
        WawaUiUtil.overrideFonts(this, this.findViewById(android.R.id.content));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The manager must be running before execute is called from the click handler; it is
        // started only when not already running.
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after super, so it does not stay open over the previous screen.
        super.onBackPressed();
        ActivityUtil.hideKeyboard(this);
    }
}
