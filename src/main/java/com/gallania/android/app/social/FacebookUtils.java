/*
 * Wraps the Facebook SDK for two actions: posting a check-in link through the share dialog, and
 * logging in to prefill account registration. Both the constructor and the check-in method
 * initialize the SDK when it is not yet initialized, so either can be the first call. Login
 * creates a fresh CallbackManager, binds a callback to it through the shared LoginManager, then
 * starts login; the hosting activity has to pass its activity results to getCallbackManager() for
 * that callback to run. On success a Graph "me" request fetches name and email, which become
 * extras for an AccountRegistrationActivity started for a result.
 */
package com.gallania.android.app.social;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gallania.android.app.activities.AccountRegistrationActivity;
import com.gallania.android.app.activities.AccountRegistrationTypeActivity;
import com.gallania.android.app.models.RegistrationReqData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class FacebookUtils {

    /**
     * Null until loginWithFacebook runs; each login call replaces it, so callers should read it
     * after starting login.
     */
    private CallbackManager callbackManager;

    public FacebookUtils(final Context context) {
        // Initializes the SDK once per process; later constructions skip the call.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
    }

    public void checkInWithFacebook(Activity activity, String comment) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }

        // Opens the share dialog with a fixed link, title and image, using the caller's comment as
        // the description; the outcome of the share is not observed.
        ShareDialog.show(activity, new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://www.cornermarket.example"))
                .setContentTitle("Checking in at Corner Market")
                .setContentDescription(comment)
                .setImageUrl(Uri.parse("https://raw.github.com/fbsamples/ios-3.x-howtos/master/Images/iossdk_logo.png"))
                .build());
    }

    public void loginWithFacebook(Activity activity) {
        // A new manager per call means results only reach the callback registered below for this
        // call.
        callbackManager = CallbackManager.Factory.create();

        final Activity parentActivity = activity;
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The me request is made with the token that the login just produced.
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback()
                        {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                // A null object means the Graph call returned no data; then no
                                // registration screen opens.
                                if (jsonObject != null) {
                                    Bundle bundle = new Bundle();
                                    Intent accountIntent = new Intent(parentActivity, AccountRegistrationActivity.class);

                                    RegistrationReqData regData = new RegistrationReqData();
                                    // Each field is read in its own try so a missing key, such as
                                    // email when the user declined it, leaves only that field null
                                    // instead of skipping the rest.
                                    try {
                                        regData.firstName = jsonObject.getString("first_name");
                                    }
                                    catch (JSONException jsone) {
                                    }
                                    try {
                                        regData.lastName = jsonObject.getString("last_name");
                                    }
                                    catch (JSONException jsone) {
                                    }
                                    try {
                                        regData.emailAddress = jsonObject.getString("email");
                                    }
                                    catch (JSONException jsone) {
                                    }
                                    // populate intent with fb return values to populate forms
                                    bundle = AccountRegistrationActivity.getFacebookLaunchExtras(
                                            regData.emailAddress, regData.firstName, regData.lastName);

                                    // The whole request object is also stored under its simple
                                    // class name, so the registration screen gets it alongside the
                                    // individual extras.
                                    bundle.putParcelable(RegistrationReqData.class.getSimpleName(), regData);
                                    accountIntent.putExtras(bundle);
                                    // The result returns to the activity that started login, under
                                    // RC_REG_CONT.
                                    parentActivity.startActivityForResult(accountIntent, AccountRegistrationTypeActivity.RC_REG_CONT);
                                }
                            }
                        });
                // Limits the response to the three fields read above; the parameters must be set
                // before executeAsync sends the request.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "first_name,last_name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancel and error are both ignored, so a failed or abandoned login leaves the user on
            // the current screen with no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
        // The email permission is needed for the email field to appear in the Graph response.
        LoginManager.getInstance().logInWithReadPermissions(
                activity,
                Arrays.asList("public_profile","email"));
    }

    /**
     * Returns null before the first login call.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
