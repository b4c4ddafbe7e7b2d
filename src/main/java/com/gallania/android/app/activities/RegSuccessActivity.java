/*
 * Shows the screen after registration that asks the user to verify their email, using an account
 * id, an email and an error flag from the launch intent. onCreate reads the extras and calls
 * updateScreenVariant, which replaces the scroll view's content with the verify layout or the
 * resent layout, rebinds the views and fills them through initViewsWithData. Tapping resend fires
 * a single verification-email request on its own SpiceManager and switches to the resent variant.
 * Back from the resent variant returns to the verify variant; back from anywhere else works like
 * Continue, which marks the user as registered and opens the login screen.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.gallania.android.app.UserState;
import com.gallania.android.app.server.WawaResendVerificationEmailRequest;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.utils.WawaUiUtil;

public class RegSuccessActivity extends BaseActivity {

    /**
     * These keys are shared by getLaunchExtras, which writes them, and getDataFromIntent, which
     * reads them; the id is the account id sent with the resend request.
     */
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_EMAIL = "extra_email";
    public static final String EXTRA_IS_ERROR = "extra_is_error";

    @Bind(R.id.wrapper_scroll_view) ScrollView svMainContent;
    @Bind(R.id.btn_resend_email) Button btnResend;
    @Nullable @Bind(R.id.text_instructions_1) TextView tvVerifyInstructions;
    @Nullable @Bind(R.id.resend_email_address) TextView tvEmailAddress;
    @Nullable @Bind(R.id.btn_continue) Button btnContinue;

    /**
     * Selects the variant: true shows the resent layout. It starts false on every creation because
     * it is not restored from savedInstanceState.
     */
    boolean resendSent = false;
    boolean isError;
    private String accountId;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_success);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // This first bind runs against registration_success before any variant exists;
        // updateScreenVariant binds again once a variant has been inflated.
        ButterKnife.bind(this);

        getDataFromIntent();
        updateScreenVariant(resendSent, isError, email);

        AppInstanceStates.getAppInstanceStates().sendScreenView(getLocalClassName());

        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
    }

    @Override
    public void onBackPressed() {
        if (resendSent) {
            resendSent = false;
            updateScreenVariant(resendSent, isError, email);
        } else {
            // btnContinue may be null here, which does no harm because onContinueTapped never
            // reads its view argument.
            onContinueTapped(btnContinue);
        }
    }

    @OnClick(R.id.btn_resend_email)
    protected void onResendTapped(final View view) {

        Crittercism.leaveBreadcrumb("ResendEmail Button Pressed");

        // A new SpiceManager is created on each tap, and both listener callbacks call shouldStop,
        // so it stops once this single request finishes.
        final SpiceManager spiceManager = new SpiceManager(WawaSpiceService.class);
        WawaResendVerificationEmailRequest resendVerificationEmailRequest =
                new WawaResendVerificationEmailRequest(accountId);
        // Zero retries, so the resend is attempted only once.
        resendVerificationEmailRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));

        spiceManager.execute(resendVerificationEmailRequest, null, -1L,
                new RequestListener() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        spiceManager.shouldStop();
                    }

                    @Override
                    public void onRequestSuccess(Object result) {
                        spiceManager.shouldStop();
                    }
                });

        // The request is queued with execute first and runs once the manager has been started
        // against this activity.
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }

        // The screen switches to the resent variant straight away, whatever the request outcome.
        // The listener only stops the manager.
        resendSent = true;
        updateScreenVariant(resendSent, isError, email);
    }

    protected void onContinueTapped(final View view) {

        Crittercism.leaveBreadcrumb("Continue Button Pressed");

        // Marks the user as registered before opening login, and finish takes this screen out of
        // the back stack.
        AppInstanceStates.getAppInstanceStates().setUserState(UserState.REGISTERED);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    protected void getDataFromIntent() {
        // The email is used only for display in the resent variant; the account id goes only into
        // the resend request.
        email = getIntent().getStringExtra(EXTRA_EMAIL);
        accountId = getIntent().getStringExtra(EXTRA_ID);
        isError = getIntent().getBooleanExtra(EXTRA_IS_ERROR, false);
    }

    protected void updateScreenVariant(final boolean wasSent, final boolean wasError, final String email) {
        // The old variant is cleared first because a ScrollView holds one child; inflate with
        // attachToRoot true adds the layout to svMainContent and returns the scroll view, so
        // overrideFonts covers the new content.
        svMainContent.removeAllViews();
        int variantLayout = wasSent ? R.layout.verify_account_resent_content : R.layout.verify_account_content;
        WawaUiUtil.overrideFonts(this, getLayoutInflater().inflate(variantLayout, svMainContent, true));
        // Rebinding makes the optional fields follow the views of the layout that was just
        // inflated.
        ButterKnife.bind(this);
        initViewsWithData(wasSent, wasError, email);
    }

    protected void initViewsWithData(final boolean wasSent, final boolean wasError, final String email) {

        // The resent variant only shows the email; the continue listener and the resend button
        // state are set only for the verify variant.
        if (wasSent) {

            if (tvEmailAddress != null) {
                tvEmailAddress.setText(email);
            }

        } else {

            if (btnContinue != null) {
                // The listener is attached here because the binder sets no click listener on
                // btnContinue.
                btnContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        onContinueTapped(view);
                    }
                });
            }

            // For example, isError true with no resend yet shows email_verfication_body_2 and
            // hides and disables resend; isError false shows email_verfication_body and enables
            // resend.
            if (wasError) {

                if (tvVerifyInstructions != null) {
                    tvVerifyInstructions.setText(R.string.email_verfication_body_2);
                }

                btnResend.setVisibility(View.GONE);
                btnResend.setEnabled(false);

            } else {

                if (tvVerifyInstructions != null) {
                    tvVerifyInstructions.setText(R.string.email_verfication_body);
                }

                btnResend.setVisibility(View.VISIBLE);
                btnResend.setEnabled(true);
            }
        }
    }

    /**
     * Builds the extras under the same keys that getDataFromIntent reads back; a missing error
     * flag is read as false.
     */
    public static Bundle getLaunchExtras(String accountId, String email, boolean isError) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_ID, accountId);
        extras.putString(EXTRA_EMAIL, email);
        extras.putBoolean(EXTRA_IS_ERROR, isError);
        return extras;
    }
}
