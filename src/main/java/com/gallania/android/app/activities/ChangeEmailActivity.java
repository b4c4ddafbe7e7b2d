/*
 * Lets a signed-in user replace the account email, validating the new address and its confirmation
 * as each field loses focus. When the new-email field loses focus, checkEmailAvailability sends a
 * retrieve-by-email lookup through the app-wide spice manager. A successful lookup marks the
 * address as already used, and any failure marks it as free. The confirm button repeats the format
 * and match checks locally. If both pass, it sends the update through this activity's own spice
 * manager, which is started in onStart and stopped in onStop. On success it returns the new email
 * with result code 111 and finishes.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.AppDefaultRequestRunner;
import com.gallania.android.app.server.WawaCustomerAccountEmailUpdateRequest;
import com.gallania.android.app.server.WawaCustomerRetrieveByEmail;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.utils.Validator;
import com.gallania.android.app.utils.WawaUiUtil;

public class ChangeEmailActivity extends BaseActivity {
    public static final String TAG = FeedbackActivity.class.getCanonicalName();
    /**
     * Extra key under which the new address is placed in the result intent set on success.
     */
    public static final String NEW_EMAIL = "new_email";
    @Bind(R.id.currentEmail)
    TextView currentEmail;
    @Bind(R.id.wrapper_new_email)
    TextInputLayout wrapper_new_email;
    @Bind(R.id.new_email)
    TextView new_email;
    @Bind(R.id.wrapper_confirm_email)
    TextInputLayout wrapper_confirm_email;
    @Bind(R.id.confirm_email)
    TextView confirm_email;
    @Bind(R.id.confirmButton)
    Button confirmButton;
    /**
     * Shared application state, used here for the user model, the PF object and the app-wide spice
     * manager.
     */
    private AppInstanceStates appInstanceStates;
    /**
     * Used only for the email update request; availability lookups go through the shared manager
     * instead.
     */
    private SpiceManager spiceManager;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the screen becomes visible, so the manager is started only
        // when it is not already running.
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        getSupportActionBar().setTitle(getResources().getString(R.string.change_email_address));
        // Must follow setContentView so the bound views exist before currentEmail is filled in
        // below.
        ButterKnife.bind(this);

        appInstanceStates = AppInstanceStates.getAppInstanceStates();
        spiceManager = new SpiceManager(WawaSpiceService.class);
        // The address shown as current is the user model's userName, which is also sent as the old
        // email in the update request.
        currentEmail.setText(appInstanceStates.getUserModel().userName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the shared state reports the app was backgrounded, it is flagged as foregrounded
        // again now that this screen has resumed.
        if (AppInstanceStates.getAppInstanceStates().wasBackgrounded()) {
            AppInstanceStates.getAppInstanceStates().flagForegrounded();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has set the layout, so the whole content view tree gets the font
        // override.
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the start in onStart, so the manager runs only while the screen is visible.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    @OnFocusChange(R.id.new_email)
    protected void onNewEmailFocusChanged(boolean hasFocus) {
        // Any earlier error is cleared on both gaining and losing focus, so a stale availability
        // message disappears while the user edits. Losing focus then triggers a fresh check.
        wrapper_new_email.setError(null);
        if (!hasFocus) {
            checkEmailAvailability(getTextFromField(new_email));
        }
    }

    @OnFocusChange(R.id.confirm_email)
    protected void onConfirmEmailFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            String confirm = confirm_email.getText().toString();
            String email = new_email.getText().toString();
            if (confirm_email.getText().length() != new_email.getText().length() || !confirm.equals(email)) {
                wrapper_confirm_email.setError(getResources().getString(R.string.email_verify_error));
            } else {
                wrapper_confirm_email.setError(null);
            }
        }
    }

    @OnEditorAction(R.id.confirm_email)
    protected boolean onActionDoneSelected() {
        // Treats the editor action as leaving the field, so a mismatch error appears without focus
        // moving. The keyboard is then hidden, and returning true marks the action as consumed.
        onConfirmEmailFocusChanged(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(confirm_email.getWindowToken(), 0);
        return true;
    }

    @OnClick(R.id.confirmButton)
    protected void onConfirmButtonClicked() {
        Crittercism.leaveBreadcrumb("Confirm Email Button Pressed");
        final String emailText = new_email.getText().toString();
        // Stays true unless the new email is non-empty, well-formed and equal to the confirmation.
        boolean hasError = true;
        if (!TextUtils.isEmpty(emailText) && Validator.isValidEmail(emailText)) {
            wrapper_new_email.setError(null);
            String confirmEmail = confirm_email.getText().toString();
            if (!confirmEmail.equals(emailText)) {
                wrapper_confirm_email.setError(getResources().getString(R.string.email_verify_error));
            } else {
                wrapper_confirm_email.setError(null);
                hasError = false;
            }
        } else {
            // This error uses invalid_email, while the focus-change check uses
            // error_field_required and error_invalid_email.
            wrapper_new_email.setError(getResources().getString(R.string.invalid_email));
        }

        if (!hasError) {
            PingFederateAccessObject pfObject = appInstanceStates.getPfObject();
            // The request carries the customer id from the PF object, the old address from the
            // user model, and the new address.
            WawaCustomerAccountEmailUpdateRequest request = new WawaCustomerAccountEmailUpdateRequest(pfObject.customerID, appInstanceStates.getUserModel().userName, emailText);
            // No cache key is given, so the update result is not cached.
            spiceManager.execute(request, null, -1L, new AppDefaultRequestListener(this) {
                @Override
                public final void onRequestSuccess(Object result) {
                    // After the email changes, the shared runner is flagged as having a denied
                    // token and the stored access token is cleared, so the token issued for the
                    // old address is not used again.
                    AppDefaultRequestRunner.userAccessTokenInDeniedState = true;
                    appInstanceStates.updateAccessToken(null);
                    Intent returnToProfileIntent = new Intent();
                    returnToProfileIntent.putExtra(NEW_EMAIL, emailText);
                    // The caller reads the new address from the NEW_EMAIL extra under result code
                    // 111.
                    setResult(111, returnToProfileIntent);
                    finish();
                }

                @Override
                public final void onRequestFailure(SpiceException spiceException) {
                    // A failure falls back to the default listener handling, and the activity
                    // stays open so the user can try again.
                    super.onRequestFailure(spiceException);
                }
            });
        }
    }

    /**
     * Validates the input of the new email field.
     * Will asynchronously set an error on the field if another
     * account is already tied to the email.
     *
     * @return true if an availability request was sent, false if the field was empty or invalid or the activity is finishing
     */
    protected boolean checkEmailAvailability(String email) {
        if (!isFinishing()) {
            if (TextUtils.isEmpty(email)) {
                wrapper_new_email.setError(getString(R.string.error_field_required));
            } else if (Validator.isValidEmail(email)) {
                // Called only for a non-empty, well-formed address, so the lookup never runs on
                // empty input.
                WawaCustomerRetrieveByEmail wawaCustomerAccountRequest = new WawaCustomerRetrieveByEmail(email);
                // execute is queued on the shared manager first, and the manager is started just
                // after if nothing else has started it.
                SpiceManager manager = AppInstanceStates.getAppInstanceStates().wawaSpiceManager;
                manager.execute(wawaCustomerAccountRequest, "wawaaccountretrievebyemail", -1L, new AppDefaultRequestListener(this) {
                    @Override
                    public final void onRequestSuccess(Object pfObject) {
                        // The response arrives later, so the finishing check is repeated before
                        // touching the views.
                        if (!isFinishing()) {
                            onEmailAvailabilityReceived(false);
                        }
                    }

                    @Override
                    public final void onRequestFailure(SpiceException spiceException) {
                        if (!isFinishing()) {
                            onEmailAvailabilityReceived(true);
                        }
                    }
                });
                if (!manager.isStarted()) {
                    manager.start(this);
                }

                return true;
            } else {
                wrapper_new_email.setError(getString(R.string.error_invalid_email));
            }
        }
        return false;
    }

    /**
     * true clears the new-email error; false sets the already-used message.
     */
    protected void onEmailAvailabilityReceived(boolean isAvailable) {
        if (!isFinishing()) {
            if (isAvailable) {
                wrapper_new_email.setError(null);
            } else {
                wrapper_new_email.setError(getString(R.string.email_already_used));
            }
        }
    }

    @Nullable
    protected String getTextFromField(TextView field) {
        return getTextFromField(field, true);
    }

    @Nullable
    protected String getTextFromField(TextView field, boolean trimData) {
        // Returns null when the field or its text is null. Callers using TextUtils.isEmpty treat
        // that the same as an empty field.
        String text = null;
        if (field != null && field.getText() != null) {
            text = field.getText().toString();
            if (trimData) {
                text = text.trim();
            }
        }
        return text;
    }
}
