/*
 * Splash screen that picks the next screen after a short delay. onCreate binds the views, shows a
 * splash image, finishes a Twitter OAuth callback if the launch URI carries one, and records a
 * primary email from the device accounts. onStart posts redirectRunnable on redirectHandler after
 * splashDelaySeconds and onStop removes it, so leaving the screen before the delay cancels the
 * redirect. The runnable routes by agreement flag and login state to the welcome, home, check-in
 * or login screen. Before finishing, it passes the launch intent's data on, either as the intent's
 * URI or as a deep_link extra for home.
 */
package com.gallania.android.app.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.config.BuildValues;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGetHomeDataRequest;
import com.gallania.android.app.social.TwitterUtils;
import com.gallania.android.app.utils.LocationUtilities;

import java.util.ArrayList;
import java.util.Random;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;


public class SplashActivity extends NavigationActivity {
    private static String logTag = SplashActivity.class.getName();
    /**
     * Delay in seconds before the redirect; onStart multiplies it by 1000, so 2 gives a 2000 ms
     * delay.
     */
    private static long splashDelaySeconds = 2;

    @Bind(R.id.splash_bg)
    ImageView splashBg;

    @Bind(R.id.splash_logo)
    ImageView splashLogo;

    /**
     * Data URI of the launching intent, set in checkForLaunchUri and set again just before the
     * generic redirect, where it is attached to the next intent.
     */
    Uri launchUri;
    /**
     * Created on the activity's thread, so redirectRunnable runs on the main thread, where
     * starting activities is allowed.
     */
    private final Handler redirectHandler = new Handler();
    /**
     * Decides the next screen and finishes the splash; the logged-in branches start home
     * themselves and return, while every other path falls through to the shared start code at the
     * end.
     */
    Runnable redirectRunnable = new Runnable() {
        int redirectCount = 0;

        @Override
        public void run() {
            Intent i;
            Log.i(logTag, "userState=" + appInstanceStates.getUserState());

            // Users who have not accepted the agreement skip all login checks and go to the
            // welcome screen.
            if (appInstanceStates.getAgreementAcceptedFlag()) {
                Log.d(logTag, "isLoggedin = " + appInstanceStates.getUserState());
                if (appInstanceStates.getPfObject() != null) {
                    Log.d(logTag, "getPfObject=" + appInstanceStates.getPfObject());
                    Log.d(logTag, "isExpired=" + appInstanceStates.getPfObject().isExpired());
                    // Divides by 1000 for the seconds label, so an expiresIn of 90000 logs as 90.
                    Log.d(logTag, "will expire in=" + appInstanceStates.getPfObject().getExpiresIn() / 1000 + " secs");
                    Log.d(logTag, "customerId=" + appInstanceStates.getPfObject().customerID);
                } else {
                    Log.d(logTag, "getPfObject is null");
                }
                // Login is decided by the stored user state alone, not by whether an access object
                // exists.
                if (isUserLoggedIn()) {
                    Log.d(logTag, "appInstanceStates.getUserState() == UserState.LOGGED_IN");
                    if (AppInstanceStates.getAppInstanceStates().isOnline) {
                        Log.d(logTag, "isOnline()");
                        appInstanceStates.updateUserData_new(SplashActivity.this);
                        // Reads customerID directly, so getPfObject must be non-null whenever the
                        // user state is logged in.
                        WawaGetHomeDataRequest request2 = new WawaGetHomeDataRequest(appInstanceStates.getPfObject().customerID, SplashActivity.this);
                        // The spice manager is started on demand with the application instance
                        // before execute is called.
                        if (!wawaSpiceManager.isStarted()) {
                            wawaSpiceManager.start(AppInstanceStates.getAppInstanceStates());
                        }
                        wawaSpiceManager.execute(request2, null, -1L,
                                new AppDefaultRequestListener(SplashActivity.this) {
                                    @Override
                                    public void onRequestSuccess(Object response) {
                                        CompositeResponseObject cro = (CompositeResponseObject) response;
                                        // Replaces a null gift-card list with an empty one so the
                                        // stored home data never carries a null list.
                                        if (cro.giftCards == null) {
                                            cro.giftCards = new ArrayList<>();
                                        }

                                        appInstanceStates.setHomeDataAndUpdateFlags(cro, true);
                                        hideNetworkLoadingDialog();
                                        Intent i2 = new Intent(SplashActivity.this, WawaHomeActivity.class);
                                        // Without launch data no deep_link extra is set, and home
                                        // opens on its default view.
                                        if ((getIntent() != null) && (getIntent().getData() != null)) {
                                            String data = getIntent().getData().toString();
                                            // Matching is by substring and in this order, so a URI
                                            // containing both '/ordering.html' and '/rewards.html'
                                            // maps to ordering; a URI such as
                                            // '.../app/ordering.html?x=1' becomes
                                            // '/ordering.html'.
                                            if (data.contains("/ordering.html")) {
                                                data = "/ordering.html";
                                            } else if (data.contains("/rewards.html")) {
                                                data = "/rewards.html";
                                            } else if (data.contains("/home.html")) {
                                                data = "/home.html";
                                            }
                                            switch (data) {
                                                case "/ordering.html":
                                                    i2.putExtra("deep_link", "/ordering.html");
                                                    break;
                                                case "/rewards.html":
                                                    i2.putExtra("deep_link", "/rewards.html");
                                                    break;
                                                case "/home.html":
                                                    i2.putExtra("deep_link", "/home.html");
                                                    break;
                                                // Any launch URI that matches none of the three
                                                // paths still gets '/home.html'.
                                                default:
                                                    i2.putExtra("deep_link", "/home.html");
                                                    break;
                                            }
                                        }
                                        startActivity(i2);
                                        // Finishing removes the splash from the back stack, so
                                        // Back from home does not return here.
                                        SplashActivity.this.finish();
                                    }

                                    // On failure the user still lands on home, but without new
                                    // home data and without a deep_link extra.
                                    @Override
                                    public void onRequestFailure(SpiceException arg0) {
                                        super.onRequestFailure(arg0);
                                        hideNetworkLoadingDialog();
                                        Intent i2 = new Intent(SplashActivity.this, WawaHomeActivity.class);
                                        startActivity(i2);
                                        SplashActivity.this.finish();
                                    }
                                });
                        // Returning skips the generic start code below; navigation now happens
                        // only in the request callbacks.
                        return;
                    } else {
                        // Offline logged-in users go straight to home with the same deep-link
                        // mapping and no home-data request.
                        Log.d(logTag, "!isOnline()");
                        hideNetworkLoadingDialog();
                        Intent i2 = new Intent(SplashActivity.this, WawaHomeActivity.class);
                        if (getIntent() != null && getIntent().getData() != null) {
                            String data = getIntent().getData().toString();
                            if (data.contains("/ordering.html")) {
                                data = "/ordering.html";
                            } else if (data.contains("/rewards.html")) {
                                data = "/rewards.html";
                            } else if (data.contains("/home.html")) {
                                data = "/home.html";
                            }
                            switch (data) {
                                case "/ordering.html":
                                    i2.putExtra("deep_link", "/ordering.html");
                                    break;
                                case "/rewards.html":
                                    i2.putExtra("deep_link", "/rewards.html");
                                    break;
                                case "/home.html":
                                    i2.putExtra("deep_link", "/home.html");
                                    break;
                                default:
                                    i2.putExtra("deep_link", "/home.html");
                                    break;
                            }
                        }
                        startActivity(i2);
                        SplashActivity.this.finish();
                        return;
                    }
                } else {
                    Log.d(logTag, "appInstanceStates.getUserState() != UserState.LOGGED_IN");
                    // A non-empty anonymous tweet string sends a user who is not logged in to
                    // check-in instead of login.
                    if (!TextUtils.isEmpty(appInstanceStates.getAnonymousUserTweetString())) {
                        i = new Intent(SplashActivity.this, CheckinActivity.class);
                    } else {
                        i = new Intent(SplashActivity.this, LoginActivity.class);
                    }
                }
            } else {
                Log.d(logTag, "appInstanceStates.getAgreementAcceptedFlag() is false");
                i = new Intent(SplashActivity.this, WawaWelcomeActivity.class);

            }


            Log.d(logTag, "intent=" + i);
            Log.d(logTag, "userState=" + appInstanceStates.getUserState());
            // The resolved component is only logged; a null result does not stop startActivity
            // below.
            ComponentName name2 = i.resolveActivity(getPackageManager());
            Log.e(logTag, "splash redirect target resolved to: " + (name2 == null ? "null" : name2.getClassName()));
            // Rereads the launch data so the next activity gets the same URI the splash received,
            // such as an OAuth callback or deep link.
            launchUri = getIntent().getData();

            Log.d(logTag, "Uri = " + launchUri);
            i.setData(launchUri);
            Log.d(logTag, "start acitivity getData = " + i.getData());
            startActivity(i);
            SplashActivity.this.finish();
        }
    };

    PingFederateAccessObject pfObject = null;

    private boolean isUserLoggedIn() {
        appInstanceStates.getPfObject();
        return appInstanceStates.getUserState() == UserState.LOGGEDIN;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Crittercism.initialize(getApplicationContext(), getString(R.string.apteligent_app_id));
        // Binding must happen before swapSplashImage, which writes to splashBg and splashLogo;
        // until then both fields are null.
        ButterKnife.bind(this);

        swapSplashImage();


        pfObject = appInstanceStates.getPfObject();

        checkForLaunchUri();

        AccountManager accountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
        // Passing null as the type returns accounts of every type.
        Account[] accounts = accountManager.getAccountsByType(null);
        for (Account account : accounts) {
            String elem = account.name;
            if (Patterns.EMAIL_ADDRESS.matcher(elem).matches()) {
                if (elem.contains("gmail")) {
                    appInstanceStates.setPrimaryEmail(elem);
                }
                if (appInstanceStates.getPrimaryEmail() == null) {
                    appInstanceStates.setPrimaryEmail(elem);
                }
            }
        }
        appInstanceStates.updateDeviceIfNeeded();
    }

    @Override
    protected void onStart() {
        PingFederateAccessObject jop = appInstanceStates.getPfObject();
        Log.e(logTag, "pfObject=" + jop);
        super.onStart();

        // Each onStart posts the redirect after splashDelaySeconds * 1000 ms; onStop removes it.
        redirectHandler.postDelayed(redirectRunnable, splashDelaySeconds * 1000);

        LocationUtilities.updateLocation(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(logTag, "\n\n*********************** FLAVOR TEST**********************\nbase url: " + BuildValues.getConfigHostname() + "\n************************************************");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending callback stops the redirect while the splash is not visible; the
        // next onStart posts a fresh one.
        redirectHandler.removeCallbacks(redirectRunnable);
    }


    protected void swapSplashImage() {
        // Only users who accepted the agreement get a random image from the splash array; the
        // others always see splash_hoagies.
        if (AppInstanceStates.getAppInstanceStates().getAgreementAcceptedFlag()) {
            TypedArray splashImages = getResources().obtainTypedArray(R.array.res_ids_splash_image);

            Random random = new Random();
            // nextInt gives an index from 0 to length - 1, so an array of 4 images yields 0 to 3;
            // an empty array makes nextInt throw.
            int imageIndex = random.nextInt(splashImages.length());
            // splash_hoagies is the fallback when the entry at that index holds no resource.
            splashBg.setImageResource(splashImages.getResourceId(imageIndex, R.drawable.splash_hoagies));
            // Recycling releases the TypedArray after its last read; it must not be read
            // afterwards.
            splashImages.recycle();

        } else {
            splashBg.setImageResource(R.drawable.splash_hoagies);

        }
        splashLogo.setImageResource(R.drawable.splash_logo_white);
    }


    protected void checkForLaunchUri() {
        launchUri = getIntent().getData();
        Log.e(logTag, "Uri for launch = " + launchUri);
        // The token exchange runs only for a URI with the OAuth callback prefix, only when a
        // request token from the earlier authorization step is stored, and only when the 'denied'
        // parameter is absent or empty.
        if ((launchUri != null) && launchUri.toString().startsWith("oauth://callback.example")) {
            // getQueryParameter returns null when the verifier parameter is absent, and that null
            // is passed on to the task.
            String oauthVerifier = launchUri.getQueryParameter("oauth_verifier");

            RequestToken twitterOauthRequestToken = appInstanceStates.getTwitterOauthRequestToken();
            if (twitterOauthRequestToken != null) {
                String denyValue = launchUri.getQueryParameter("denied");
                if (TextUtils.isEmpty(denyValue)) {
                    // The exchange runs in the background; its result is stored on the main
                    // thread when it arrives.
                    new TwitterUtils.GetTwitterAccessTokenTask(
                            appInstanceStates, twitterOauthRequestToken, oauthVerifier) {
                        @Override
                        protected void onPostExecute(AccessToken accessToken) {
                            // A null access token leaves the stored Twitter token and login status
                            // unchanged.
                            if (accessToken != null) {
                                appInstanceStates.setTwitterOauthAccessToken(accessToken);
                                appInstanceStates.setTwitterLoggedinStatus(true);
                            }
                        }
                    }.execute();
                }
            }
        }
    }
}
