/*
 * Collects an activation code for the reload profile and sends it with the customer id from the
 * stored access object, allowing a limited number of tries before the input locks. onCreate finds
 * the views, sets attemptCount to 1, and clears the access token while marking it as denied.
 * onClick handles both the continue button and the resend link. On continue, a mismatch in the
 * error body or a status that is not active moves the screen from the check-email view to the
 * second attempt, then to the final attempt, and then disables input. An active status opens the
 * card reload screen, and a successful resend restores the starting state.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.FdcActivateStatusModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.AppDefaultRequestRunner;
import com.gallania.android.app.server.WawaFDCAccountActivate;
import com.gallania.android.app.server.WawaFDCResendActivation;
import com.gallania.android.app.utils.StringUtilities;
import com.gallania.android.app.utils.WawaUiUtil;

import java.io.IOException;

import retrofit.RetrofitError;

/*
 * Activation step before reloading a card: the user enters the activation code,
 * and once the reload profile status is active, moves on to the card reload screen.
 */
public class ReloadConfirmationActivity extends NavigationActivity implements View.OnClickListener {

    public static final String TAG = ReloadConfirmationActivity.class.getSimpleName();
    /**
     * One more than the number of failed submissions: 1 shows checkEmailView, 2 attempt2View and 3
     * finalAttemptView, and a failure at 3 or above locks the field and button; a successful
     * resend sets it back to 1.
     */
    private int attemptCount;
    private EditText actCodeField;
    private RelativeLayout checkEmailView;
    private RelativeLayout attempt2View;
    private RelativeLayout finalAttemptView;
    private TextView resendCodeLink;
    private Button continueButton;

    /**
     * Comes from the purchase_gc extra and is passed on to CardReloadActivity; when it is true, no
     * card index is forwarded.
     */
    private boolean purchaseGiftCard = false;

    /**
     * Stays 0 when the intent has no extras, and getInt also returns 0 when the key is missing.
     */
    private int cardIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activate_layout_top);

        getSupportActionBar().setTitle("Activate");

        configureNavDrawer();

        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

        purchaseGiftCard = getIntent().getBooleanExtra("purchase_gc", false);

        // The application object serves as the AppInstanceStates that supplies the access object,
        // the token update and the user model used below.
        appInstanceStates = (AppInstanceStates) this.getApplication();

        //find all the xml views
        checkEmailView = (RelativeLayout) this.findViewById(R.id.checkEmailView);
        attempt2View = (RelativeLayout) this.findViewById(R.id.attempt2View);
        finalAttemptView = (RelativeLayout) this.findViewById(R.id.finalAttemptView);
        actCodeField = (EditText) this.findViewById(R.id.actCodeField1);
        // Shows a done action on the keyboard; no editor-action listener is set, so the code is
        // still submitted only through the continue button.
        actCodeField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        continueButton = (Button) this.findViewById(R.id.continueButton);
        // The activity handles clicks for both the button and the resend link itself, and onClick
        // tells them apart by view id.
        continueButton.setOnClickListener(this);
        resendCodeLink = (TextView) this.findViewById(R.id.resendCode);
        resendCodeLink.setOnClickListener(this);

        //set initial attempt number
        attemptCount = 1;

        //kill off the token and set the access denied flag.
        AppDefaultRequestRunner.userAccessTokenInDeniedState = true;
        appInstanceStates.updateAccessToken(null);

        if (getIntent().getExtras() != null) {
            cardIndex = getIntent().getExtras().getInt(ManageCardsActivity.CARD_INDEX);
        }
    }

    @Override
    public void onClick(View v) {

        // The access object and the entered text are read on every click, including resend, which
        // uses only customerID.
        PingFederateAccessObject pfObject = appInstanceStates.getPfObject();
        String tokenType = pfObject.tokenType;
        String accessToken = pfObject.accessToken;
        String customerID = pfObject.customerID;
        String actCode = actCodeField.getText().toString();

        switch (v.getId()) {

            //The user hit the continue button, send up the customer ID and the activation code entered by the user.
            case R.id.continueButton:

                Crittercism.leaveBreadcrumb("Continue Button Pressed");

                showNetworkLoadingDialog();
                WawaFDCAccountActivate accountActivate = new WawaFDCAccountActivate(customerID, actCode);
                // The cache key contains the entered code, so each code has its own key, while
                // resend uses one fixed key.
                wawaSpiceManager.execute(accountActivate,
                        "fdcActivate" + actCode, -1L,
                        new AppDefaultRequestListener(this) {

                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                hideNetworkLoadingDialog();

                                RetrofitError cause = null;

                                try {
                                    // A cause of another type leaves cause null. Failures with no
                                    // HTTP response then go to the default handling.
                                    cause = (RetrofitError) spiceException.getCause();
                                } catch (ClassCastException e) {
                                }

                                // Only a failure that carries an HTTP response is inspected: its
                                // body is read into a string and searched for the mismatch marker,
                                // and every other case goes to the default handling.
                                if (cause != null && cause.getResponse() != null) {
                                    try {
                                        String content =
                                                StringUtilities.convertStreamToString(cause
                                                        .getResponse().getBody().in());
                                        if (content
                                                .contains("ACCOUNT_ACTIVATION_MISMATCH")) {
                                            // This is the same ladder as for a status that is not
                                            // active: for example, a first mismatch at
                                            // attemptCount 1 swaps checkEmailView for attempt2View
                                            // and attemptCount becomes 2.
                                            if (attemptCount == 1) {
                                                checkEmailView.setVisibility(View.GONE);
                                                attempt2View.setVisibility(View.VISIBLE);
                                            } else if (attemptCount == 2) {
                                                attempt2View.setVisibility(View.GONE);
                                                finalAttemptView.setVisibility(View.VISIBLE);
                                            } else {
                                                continueButton.setEnabled(false);
                                                actCodeField.setEnabled(false);
                                            }

                                            actCodeField.setText("");
                                            attemptCount++;
                                        } else {
                                            super.onRequestFailure(spiceException);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    super.onRequestFailure(spiceException);
                                }

                            }

                            @Override
                            public void onRequestSuccess(Object result) {
                                FdcActivateStatusModel fdcActivateStatusModel = (FdcActivateStatusModel) result;

                                hideNetworkLoadingDialog();

                                // The returned status is stored on the user model before it is
                                // checked, so the latest status is kept whether or not it is
                                // active.
                                appInstanceStates.getUserModel().reloadProfileStatus = fdcActivateStatusModel.fdcReloadProfileStatus;

                                //An active reload profile status means the user can reload.
                                if (fdcActivateStatusModel.fdcReloadProfileStatus.equalsIgnoreCase("active")) {
                                    //Move along to the reload screen.
                                    Intent newIntent = new Intent(ReloadConfirmationActivity.this, CardReloadActivity.class);
                                    newIntent.putExtra("purchase_gc", purchaseGiftCard);
                                    // The gift card flag is always forwarded, but the card index
                                    // only when no gift card is being bought.
                                    if (!purchaseGiftCard) {
                                        newIntent.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
                                    }
                                    startActivity(newIntent);
                                    // finish removes this screen, so backing out of the reload
                                    // screen does not return to activation.
                                    finish();
                                } else {
                                    // A status that is not active counts as a failed attempt, in
                                    // the same way as a mismatch error.
                                    if (attemptCount == 1) {
                                        //First failed attempt.
                                        checkEmailView.setVisibility(View.GONE);
                                        attempt2View.setVisibility(View.VISIBLE);
                                    } else if (attemptCount == 2) {
                                        //Final attempt.
                                        attempt2View.setVisibility(View.GONE);
                                        finalAttemptView.setVisibility(View.VISIBLE);
                                    } else {
                                        //Out of attempts: lock the input.
                                        continueButton.setEnabled(false);
                                        actCodeField.setEnabled(false);
                                    }
                                    //clear out any text they may have populated.
                                    actCodeField.setText("");
                                    attemptCount++;
                                }
                            }
                        });
                break;
            //The resend code button was hit.  So hit up the endpoint.
            case R.id.resendCode:
                // The resend shows no loading dialog and overrides only onRequestSuccess, so a
                // failure gets the default listener handling and leaves the attempt state as it
                // is.
                WawaFDCResendActivation resendActivation = new WawaFDCResendActivation(customerID);
                wawaSpiceManager.execute(resendActivation,
                        "fdcResend", -1L,
                        new AppDefaultRequestListener(this) {

                            @Override
                            public void onRequestSuccess(Object o) {

                                //send back to beginning state of check email.
                                attemptCount = 1;
                                actCodeField.setEnabled(true);
                                actCodeField.setText("");
                                // This re-enables input that a failed third attempt may have
                                // locked, giving the user the full set of attempts again.
                                continueButton.setEnabled(true);
                                checkEmailView.setVisibility(View.VISIBLE);
                                attempt2View.setVisibility(View.GONE);
                                finalAttemptView.setVisibility(View.GONE);
                                Toast.makeText(ReloadConfirmationActivity.this, "Code Resent", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;

        }

    }
}
