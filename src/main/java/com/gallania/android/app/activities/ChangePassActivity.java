/*
 * Changes the signed-in user's password, using input fields and validation helpers inherited from
 * BaseChangePasswordActivity. onSaveButtonTapped validates the fields, shows a loading dialog and
 * sends a change-password request through this activity's spice manager. On success it logs in
 * again with the returned username and the new password through RelogUserTask. If that relogin
 * fails or is cancelled, the user is logged out; otherwise a toast is shown. Either way the screen
 * finishes. A failure whose response body contains "SE4001" is shown as an
 * invalid-current-password dialog; other failures go to the default listener handling.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaCustomerChangePassword;
import com.gallania.android.app.server.WawaLoginRequest;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.tasks.RelogUserTask;
import com.gallania.android.app.utils.StringUtilities;
import com.gallania.android.app.utils.Validator;
import com.gallania.android.app.utils.WawaUiUtil;

import java.io.IOException;

import retrofit.RetrofitError;

public class ChangePassActivity extends BaseChangePasswordActivity {
    public static final String TAG = ChangePassActivity.class.getCanonicalName();
    @Bind(R.id.confirmButton)
    Button confirmButton;

    private AppInstanceStates appInstanceStates;
    private SpiceManager spiceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().setTitle(getResources().getString(R.string.change_password));
        ButterKnife.bind(this);

        appInstanceStates = AppInstanceStates.getAppInstanceStates();
        // Created here but started lazily on the first save, and stopped only in onDestroy.
        spiceManager = new SpiceManager(WawaSpiceService.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppInstanceStates.getAppInstanceStates().wasBackgrounded()) {
            AppInstanceStates.getAppInstanceStates().flagForegrounded();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before onCreate has assigned the manager.
        if (spiceManager != null && spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
    }

    @OnClick(R.id.confirmButton)
    protected void onSaveButtonTapped() {
        // Nothing is sent and no dialog is shown unless validation passes; areFieldsValid sets the
        // field errors itself.
        if (areFieldsValid()) {
            showNetworkLoadingDialog();
            Crittercism.leaveBreadcrumb("Change Password Confirm Button Pressed");
            final String currentPassword = getTextFromField(field_current_pass);
            final String newPass = getTextFromField(field_new_pass);
            WawaCustomerChangePassword request = new WawaCustomerChangePassword(appInstanceStates.getUserModel().userName, currentPassword, null, newPass);
            if (!spiceManager.isStarted()) {
                spiceManager.start(this);
            }
            // The request is cached under the fixed key "wawachangepw" with an expiry of -1.
            spiceManager.execute(request, "wawachangepw", -1L, new AppDefaultRequestListener(this) {
                @Override
                public final void onRequestSuccess(Object resultObject) {
                    PingFederateAccessObject object = (PingFederateAccessObject) resultObject;
                    // The relogin uses the username returned in the response rather than the
                    // stored user model.
                    onPwUpdated(object.username, newPass);
                }

                @Override
                public final void onRequestFailure(SpiceException spiceException) {
                    hideNetworkLoadingDialog();
                    // cause stays null when the failure was not a RetrofitError, which leads to
                    // the default handling below.
                    RetrofitError cause = null;
                    try {
                        cause = (RetrofitError) spiceException.getCause();
                    } catch (ClassCastException ignored) {
                    }
                    if (cause != null && cause.getResponse() != null) {
                        try {
                            // The error body is read into a string and searched for the code
                            // "SE4001". On a match, a dialog is shown whose OK button clears the
                            // current-password field and focuses it.
                            String requestJson = StringUtilities.convertStreamToString(cause.getResponse().getBody().in());
                            if (requestJson.contains("SE4001")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassActivity.this);
                                builder.setTitle("Invalid Password");
                                builder.setMessage("Your current password is invalid.");
                                builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        field_current_pass.setText("");
                                        field_current_pass.requestFocus();
                                    }
                                });
                                builder.show();
                            } else {
                                super.onRequestFailure(spiceException);
                            }
                        } catch (IOException e) {
                            ChangePassActivity.this.getLogTag();
                            super.onRequestFailure(spiceException);
                        }
                    } else {
                        super.onRequestFailure(spiceException);
                    }
                }
            });
            // The screen view is sent as soon as the request is submitted, not when it completes.
            appInstanceStates.sendScreenView(getLocalClassName());
        }
    }

    protected void onPwUpdated(String username, String newPw) {
        // Every outcome of the task, including both forms of cancellation, goes to onRelogResult,
        // so the screen always finishes once the task ends.
        new RelogUserTask(this, spiceManager) {

            @Override
            protected final void onCancelled(String result) {
                super.onCancelled(result);
                onRelogResult(false);
            }

            @Override
            protected final void onPostExecute(String result) {
                super.onPostExecute(result);
                onRelogResult(isSuccess());
            }

            @Override
            protected final void onCancelled() {
                super.onCancelled();
                onRelogResult(false);
            }
        }.execute(new WawaLoginRequest(username, newPw));
    }

    protected void onRelogResult(boolean isSuccess) {
        // A failed relogin logs the user out entirely, since the old credentials no longer match.
        if (!isSuccess) {
            AppInstanceStates.getAppInstanceStates().logout();
        } else {
            Toast.makeText(this, R.string.password_updated, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    protected boolean areFieldsValid() {
        String currentPass = getTextFromField(field_current_pass);
        wrapper_current_pass.setError(TextUtils.isEmpty(currentPass) ? getResources().getString(R.string.empty_field) : null);
        String newPass = getTextFromField(field_new_pass, true);
        int failCode = Validator.getPasswordValidationFailures(newPass);
        // The fail code drives the password-requirement indicators, and 0 means no rule failed.
        setPassReqStatusOnValidate(failCode);
        return failCode == 0;
    }

}
