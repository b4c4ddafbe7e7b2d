/*
 * Drives the account and session screens end to end under Robolectric. Each test starts the app
 * through AppHost, moves through the screens by view id, and then checks both what the UI shows
 * and what the backend recorded: accounts, preferences, outbox mails and analytics hits. Every
 * test begins with its own launch, and AppHost.end runs after each one. The shared steps at the
 * bottom chain AppHost calls in the order the screens appear, so a step waits for an activity
 * before it types into that activity's views. The call and form helpers act as another device or a
 * browser, changing server state while the app is running.
 */
package com.gallania.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gallania.android.app.activities.AccountRegistrationActivity;
import com.gallania.android.app.activities.AccountRegistrationTypeActivity;
import com.gallania.android.app.activities.AgreementActivity;
import com.gallania.android.app.activities.ChangeEmailActivity;
import com.gallania.android.app.activities.ChangePassActivity;
import com.gallania.android.app.activities.ForgotPassSendEmailActivity;
import com.gallania.android.app.activities.ForgotPassSendEmailSuccessActivity;
import com.gallania.android.app.activities.LoginActivity;
import com.gallania.android.app.activities.RegFailureActivity;
import com.gallania.android.app.activities.RegSuccessActivity;
import com.gallania.android.app.activities.UnauthenticatedHomeActivity;
import com.gallania.android.app.activities.UpdateProfileActivity;
import com.gallania.android.app.activities.WawaHomeActivity;
import com.gallania.android.app.activities.WawaSecurityQAActivity;
import com.gallania.android.app.activities.WawaWelcomeActivity;
import com.gallania.android.app.activities.WelcomeBackActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.backend.Backend;
import standin.backend.World;

/** Jobs 1–12 of the account and session area, each from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The address of an account that already exists on the backend, either created through
     * createAccount or used by AppHost.signedIn; NEW_EMAIL is the address the app itself registers
     * or moves an account to.
     */
    private static final String EMAIL = "pat.lee@example.com";
    /**
     * Satisfies every requirement view the password forms show. The weak passwords typed in the
     * rule tests show an unmet requirement as an activated view.
     */
    private static final String PASSWORD = "Secret123";
    private static final String NEW_EMAIL = "sam.ortiz@example.com";

    /**
     * Runs after every test, including failed ones. The Facebook test also restores the SDK
     * executor in its own finally block, because this method does not reset it.
     */
    @After
    public void end() {
        AppHost.end();
    }

    /** Job 1: the welcome screen's terms and privacy links open the pages the stand-in serves. */
    @Test
    public void firstRunOpensTermsAndPrivacyFromTheWelcomeScreen() throws Exception {
        AppHost host = AppHost.launch(false);
        host.waitFor(WawaWelcomeActivity.class);
        // Each pair holds a link's page title and the path the backend is expected to serve it
        // under. The pairs are in the same order as the links appear in the disclaimer text.
        String[][] pages = {{"Terms and Conditions", "terms/termsandroid.html"}, {"Privacy Policy", "terms/privacypolicy.html"}};
        for (int i = 0; i < pages.length; i++) {
            // Read again on every pass, after coming back from the agreement screen, so the click
            // goes to the welcome screen's current text view.
            Spanned disclaimer = (Spanned) ((TextView) host.view(R.id.disclaimer)).getText();
            ClickableSpan[] links = disclaimer.getSpans(0, disclaimer.length(), ClickableSpan.class);
            // Sorting by span start makes links[i] the i-th link as read in the text, which keeps
            // the links matched to the rows of pages regardless of the order getSpans returns them
            // in.
            Arrays.sort(links, (a, b) -> disclaimer.getSpanStart(a) - disclaimer.getSpanStart(b));
            links[i].onClick(host.view(R.id.disclaimer));
            AgreementActivity agreement = host.waitFor(AgreementActivity.class);
            assertEquals(pages[i][0], host.text(R.id.textView1));
            // The WebView shadow records the URL the agreement screen loaded. The assertion pins
            // both the backend's port and the page path.
            String url = shadowOf((WebView) agreement.findViewById(R.id.privacy_policy)).getLastLoadedUrl();
            assertEquals("http://127.0.0.1:" + AppHost.backend.port() + "/" + pages[i][1], url);
            // Fetches the page outside the app to show that the backend serves it, not only that
            // the app asked for it.
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, page.getResponseCode());
            try (InputStream in = page.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>"));
            }
            // Going back returns to the welcome screen, which the next pass waits for before it
            // reads the disclaimer again.
            agreement.onBackPressed();
            host.waitFor(WawaWelcomeActivity.class);
        }
    }

    /** Job 2: the registration form creates the account; the stand-in mails the verification link. */
    @Test
    public void registerWithEmailCreatesTheAccount() {
        AppHost host = AppHost.launch(false);
        // An option of 0 makes register skip the gift-card choice.
        register(host, NEW_EMAIL, 0);
        assertTrue(host.text(R.id.text_instructions_1).contains("verification email"));
        JsonNode account = AppHost.backend.account(NEW_EMAIL);
        assertNotNull(account);
        assertEquals("Sam", account.path("firstName").asText());
        assertEquals("Ortiz", account.path("lastName").asText());
        assertEquals("Female", account.path("gender").asText());
        // The form picks dialog item 1 for gender and spinner position 1 for communication. These
        // are stored as Female and as the EMAIL description under COMMUNICATIONPREFERENCE.
        assertEquals("EMAIL", preference(account, "COMMUNICATIONPREFERENCE"));
        // A new account stays unverified until its mailed link is opened, as the verification test
        // shows.
        assertFalse(account.path("verified").asBoolean());
        assertEquals(1, mailsTo(NEW_EMAIL, "verify"));
    }

    /** Job 2 when the server can't be reached: the failure screen; Retry returns to the form as it was. */
    @Test
    public void registrationWithoutTheServerShowsTheFailureScreen() {
        AppHost host = AppHost.launch(false);
        fillRegistrationForm(host, NEW_EMAIL);
        // The backend is stopped only after the form is filled, so the submit is the only step
        // that fails.
        AppHost.backend.stop();
        host.click(R.id.btn_continue);
        host.waitFor(RegFailureActivity.class);
        host.click(R.id.retryButton);
        host.waitFor(AccountRegistrationActivity.class);
        // Retry brings back the form with its earlier input and an enabled continue button.
        assertEquals("Sam", host.text(R.id.field_first_name));
        assertTrue(host.view(R.id.btn_continue).isEnabled());
    }

    /** Job 2, the rules: a bad address, a weak password, a taken address and empty names stop the form. */
    @Test
    public void registrationChecksItsFields() {
        AppHost host = AppHost.launch(false);
        // Creating the account directly makes EMAIL an address that is already taken when the form
        // submits it later.
        AppHost.backend.createAccount(EMAIL, PASSWORD, "Pat", "Lee");
        host.waitFor(WawaWelcomeActivity.class);
        host.click(R.id.btn_register);
        host.waitFor(AccountRegistrationTypeActivity.class);
        host.click(R.id.btn_register_with_email);
        // The address fails the app's email check. The six lowercase letters of "secret" leave the
        // count, number and upper requirements unmet, which the four assertions below read as
        // activated or not.
        host.type(R.id.field_email, "pat.lee@example").type(R.id.field_pass, "secret").click(R.id.btn_register_with_email);
        // After the pause the screen has not moved on, because the invalid fields stop the step
        // locally.
        host.pass(500);
        assertTrue(host.current() instanceof AccountRegistrationTypeActivity);
        assertEquals(host.app.getString(R.string.error_invalid_email), error(host, R.id.wrapper_email));
        assertTrue(host.view(R.id.pass_req_char_count).isActivated());
        assertTrue(host.view(R.id.pass_req_char_number).isActivated());
        assertTrue(host.view(R.id.pass_req_char_upper).isActivated());
        assertFalse(host.view(R.id.pass_req_char_lower).isActivated());

        // Valid credentials pass this screen even though the address is taken. The taken address
        // is only caught after the names are submitted.
        host.type(R.id.field_email, EMAIL).type(R.id.field_pass, PASSWORD).click(R.id.btn_register_with_email);
        host.waitFor(AccountRegistrationActivity.class);
        // Submitting with empty names is refused before any server check, with the required-field
        // error on the first name.
        host.click(R.id.btn_continue);
        assertEquals(host.app.getString(R.string.error_field_required), error(host, R.id.wrapper_first_name));
        host.type(R.id.field_first_name, "Pat").type(R.id.field_last_name, "Lee").click(R.id.btn_continue);
        // The taken address comes back from the server as email_already_used under the email
        // wrapper. The form then shows its credentials section again so the address can be
        // changed.
        host.waitFor("the address check", () -> host.app.getString(R.string.email_already_used).equals(error(host, R.id.wrapper_email)), 20000);
        assertTrue(host.view(R.id.wrapper_credentials).isShown());
        assertTrue(host.current() instanceof AccountRegistrationActivity);
    }

    /** Job 3: Facebook sign-in runs to the SDK; the profile it hands back prefills the form, which then registers. */
    @Test
    public void registerWithFacebookPrefillsTheForm() throws Exception {
        // The Graph API can't be had: the SDK's calls to it are held here instead of being sent.
        List<Runnable> graphCalls = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        // Every Runnable the SDK hands to its executor is stored in graphCalls instead of running.
        // This is how meRequest later finds the app's profile request.
        FacebookSdk.setExecutor(graphCalls::add);
        try {
            AppHost host = AppHost.launch(false);
            host.waitFor(WawaWelcomeActivity.class);
            host.click(R.id.btn_register);
            host.waitFor(AccountRegistrationTypeActivity.class);
            host.click(R.id.btn_register_with_facebook);
            host.waitFor(FacebookActivity.class);
            // The SDK shows its sign-in page as a WebView inside a dialog, which signInPage finds
            // once it is showing.
            host.waitFor("the sign-in page", () -> signInPage() != null, 20000);
            // The sign-in page ends by redirecting to the SDK with a token for the asked permissions.
            WebView page = signInPage();
            // The payload carries user id 1001, the same id the profile below returns.
            String signed = "sig." + java.util.Base64.getEncoder().encodeToString("{\"user_id\":\"1001\"}".getBytes(StandardCharsets.UTF_8));
            // Calling the page's WebViewClient directly hands the SDK the same redirect the page
            // would load. The token grants public_profile and email and denies nothing.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=EAAtoken&expires_in=5183999"
                    + "&granted_scopes=public_profile%2Cemail&denied_scopes=&signed_request=" + signed);
            // Once it holds the token, the SDK queues the app's request for the profile fields on
            // the held executor.
            host.waitFor("the profile request", () -> meRequest(graphCalls) != null, 20000);
            // The profile the Graph API hands back for the fields asked.
            GraphRequest me = meRequest(graphCalls);
            JSONObject profile = new JSONObject().put("first_name", "Sam").put("last_name", "Ortiz").put("email", NEW_EMAIL).put("id", "1001");
            // GraphResponse offers no public constructor for this, so the one taking a request,
            // connection, raw text and JSON object is reached through reflection.
            java.lang.reflect.Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(
                    GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
            response.setAccessible(true);
            // Calling the request's callback directly gives the app the profile as if the Graph
            // call had returned it. The connection is null because nothing was sent.
            me.getCallback().onCompleted(response.newInstance(me, null, profile.toString(), profile));

            host.waitFor(AccountRegistrationActivity.class);
            assertEquals("Sam", host.text(R.id.field_first_name));
            assertEquals("Ortiz", host.text(R.id.field_last_name));
            // The email field stays hidden because the address came from the profile, so only a
            // password is typed before continuing.
            assertFalse(host.view(R.id.wrapper_email).isShown());
            host.type(R.id.field_pass, PASSWORD).click(R.id.btn_continue);
            host.waitFor(RegSuccessActivity.class);
            JsonNode account = AppHost.backend.account(NEW_EMAIL);
            assertEquals("Sam", account.path("firstName").asText());
            assertEquals(1, mailsTo(NEW_EMAIL, "verify"));
        } finally {
            // Puts back the executor the SDK normally runs on, so later tests' SDK calls are sent
            // again.
            FacebookSdk.setExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** Job 4: sign in from the welcome screen reaches the signed-in home. */
    @Test
    public void signInReachesTheSignedInHome() {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD);
        assertEquals(UserState.LOGGEDIN, ((AppInstanceStates) host.app).getUserState());
        assertEquals(EMAIL, ((AppInstanceStates) host.app).getUserModel().userName);
        // The password's offline hash (also the database's name) records its PBKDF2 iterations first.
        assertTrue(((AppInstanceStates) host.app).getDatabaseName().startsWith("1300000:"));
    }

    /** Job 4 after a gift-card choice at registration: sign-in shows the welcome-back screen first. */
    @Test
    public void signInAfterAGiftCardChoiceShowsWelcomeBack() {
        AppHost host = AppHost.launch(false);
        // Registers with the virtual gift-card option chosen, which sets the message shown at the
        // next sign-in.
        register(host, NEW_EMAIL, R.id.gc_option_virtual);
        // Continuing from the success screen leads to the login screen.
        host.click(R.id.btn_continue);
        host.waitFor(LoginActivity.class);
        signIn(host, NEW_EMAIL, PASSWORD);
        host.waitFor(WelcomeBackActivity.class);
        // The welcome-back text for the virtual choice is the next_add_value_digital string. No
        // thanks skips it and goes to the home screen.
        assertEquals(host.app.getString(R.string.next_add_value_digital), host.text(R.id.welcomeText));
        host.click(R.id.btn_no_thanks);
        host.waitFor(WawaHomeActivity.class);
    }

    /** Job 4, the errors: a wrong password shows the sign-in error; the fifth locks the form with a countdown. */
    @Test
    public void wrongPasswordsShowTheErrorThenTheLockout() {
        AppHost host = toLogin();
        AppHost.backend.createAccount(EMAIL, PASSWORD, "Pat", "Lee");
        // An empty password is refused on the form itself, with a field error and no server
        // attempt.
        host.type(R.id.email, EMAIL).type(R.id.password, "").click(R.id.sign_in_button);
        assertEquals(host.app.getString(R.string.error_field_required), ((TextView) host.view(R.id.password)).getError().toString());
        // Four wrong passwords each bring the sign-in error dialog, which has to be dismissed with
        // its positive button before the next try.
        for (int i = 1; i <= 4; i++) {
            // ready() comes before typing again because the previous attempt ended in a dialog.
            host.ready().type(R.id.password, "Wrong" + i + "xx").click(R.id.sign_in_button);
            host.waitForText(host.app.getString(R.string.login_error_title));
            assertTrue(host.describe().contains(host.app.getString(R.string.login_error_message)));
            host.dialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        // The fifth wrong password gets the lockout dialog instead of the error. Once it is
        // dismissed, both fields stay disabled.
        host.ready().type(R.id.password, "Wrong5xx").click(R.id.sign_in_button);
        host.waitForText("Account Locked");
        host.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(host.view(R.id.email).isEnabled());
        assertFalse(host.view(R.id.password).isEnabled());
        // After about 2 s the timer pattern accepts 3500 to 3599 seconds. The countdown is counted
        // in seconds and had just started from somewhat under an hour.
        host.pass(2000);
        assertTrue(host.text(R.id.lockout_timer).matches("Form will unlock in: 35\\d\\ds"));
        assertEquals(host.app.getString(R.string.dialog_lockout_message), host.text(R.id.lockout_message));
    }

    /** Job 5: the login screen's skip link opens the guest home with the guest drawer. */
    @Test
    public void continueAsGuestShowsTheGuestHome() {
        AppHost host = toLogin();
        host.click(R.id.skipLoginLink);
        host.waitFor(UnauthenticatedHomeActivity.class);
        assertTrue(host.view(R.id.unauth_home_sign_in).isShown());
        assertTrue(host.view(R.id.unauth_home_register).isShown());
        // Only the guest layout of the drawer is visible here, with a Sign In row that leads back
        // to the login screen.
        assertTrue(host.view(R.id.guest_user_layout).getVisibility() == View.VISIBLE);
        host.drawer("Sign In");
        host.waitFor(LoginActivity.class);
    }

    /** Job 6: resend from the success screen mails a new link; the link opened in the app verifies the account. */
    @Test
    public void verificationLinkOpenedInTheAppVerifiesTheAccount() {
        AppHost host = AppHost.launch(false);
        register(host, NEW_EMAIL, 0);
        // The resend screen shows the address it mailed. The outbox then holds two verify mails
        // for NEW_EMAIL.
        host.click(R.id.btn_resend_email);
        assertEquals(NEW_EMAIL, host.text(R.id.resend_email_address));
        host.waitFor("the second mail", () -> mailsTo(NEW_EMAIL, "verify") == 2, 20000);
        List<World.Mail> mails = AppHost.backend.outbox();
        // The resent link is taken as the last entry of the outbox.
        String link = mails.get(mails.size() - 1).link;
        // The first mail's link, replaced by the resent one, verifies nothing and shows no success.
        host.open(mails.stream().filter(m -> NEW_EMAIL.equals(m.to)).findFirst().get().link);
        host.waitFor(LoginActivity.class);
        host.open(link);
        host.waitFor(LoginActivity.class);
        // Only the resent link verifies the account and brings the success dialog on the login
        // screen.
        host.waitForText("Verification Successful");
        assertTrue(AppHost.backend.account(NEW_EMAIL).path("verified").asBoolean());
        // After the dialog is dismissed and the screen goes back, the login screen must not show
        // the success message a second time. describe() is used as the failure message.
        host.dialogButton(DialogInterface.BUTTON_POSITIVE).back();
        host.waitFor(LoginActivity.class);
        assertFalse(host.describe(), host.describe().contains("Verification Successful"));
    }

    /** Job 7: forgot password mails a reset link and shows the success screen; an empty address is refused. */
    @Test
    public void forgotPasswordMailsTheResetLink() {
        AppHost host = toLogin();
        AppHost.backend.createAccount(EMAIL, PASSWORD, "Pat", "Lee");
        host.click(R.id.forgotPassLink);
        host.waitFor(ForgotPassSendEmailActivity.class);
        // Next with no address shows the bad-email title in errorMessage and stays on the screen.
        host.click(R.id.nextButton);
        assertEquals(host.app.getString(R.string.forgot_pass_email_title_fail_bad_email), host.text(R.id.errorMessage));
        host.type(R.id.emailField, EMAIL).click(R.id.nextButton);
        host.waitFor(ForgotPassSendEmailSuccessActivity.class);
        assertEquals(EMAIL, host.text(R.id.emailAddress));
        // Exactly one reset mail goes out for the account. The OK button then leads to the guest
        // home.
        assertEquals(1, mailsTo(EMAIL, "reset"));
        host.click(R.id.okButton);
        host.waitFor(UnauthenticatedHomeActivity.class);
    }

    /** Job 8: sign out from the drawer ends the session and returns to the login screen. */
    @Test
    public void signOutFromTheDrawer() {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD);
        host.click(R.id.signOut);
        host.waitFor(LoginActivity.class);
        AppInstanceStates state = (AppInstanceStates) host.app;
        assertEquals(UserState.LOGGEDOUT, state.getUserState());
        // Signing out empties the access token along with setting the LOGGEDOUT state.
        assertTrue(android.text.TextUtils.isEmpty(state.getPfObject().accessToken));
        // The reason is the label of the last analytics Logout event. "online: true" records that
        // the device was connected.
        assertEquals("Sign out tapped (online: true)", lastSignOutReason());
    }

    /** Job 8, forced: the auth-status poll reports the account signed in on another device. */
    @Test
    public void signInElsewhereSignsOut() throws Exception {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD);
        // A guest token comes from client credentials. With it, the same account signs in as
        // device 9999, and the app's auth-status poll reports this as a sign-in elsewhere.
        String guest = call("POST", "/mg/v1/authenticate", Map.of("client_id", "x", "client_secret", "y"), "{}").path("accessToken").asText();
        call("POST", "/mg/v1/login", Map.of("Authorization", "Bearer " + guest),
                "{\"username\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\",\"deviceId\":\"9999\"}");
        host.waitFor(LoginActivity.class);
        assertEquals(UserState.LOGGEDOUT, ((AppInstanceStates) host.app).getUserState());
        assertEquals("Logged in on another device (online: true)", lastSignOutReason());
    }

    /** Job 8, forced: after the session ends on the server, three failed token refreshes sign out. */
    @Test
    public void failedTokenRefreshesSignOut() throws Exception {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD);
        // the password is reset through the mailed link, which ends every session of the account
        String guest = call("POST", "/mg/v1/authenticate", Map.of("client_id", "x", "client_secret", "y"), "{}").path("accessToken").asText();
        // Asks for a password reset as a browser would. No app screen is involved.
        call("POST", "/mg/v1/customerAccount/resetpassword", Map.of("Authorization", "Bearer " + guest), "{\"username\":\"" + EMAIL + "\"}");
        // The reset token is read from the first outbox entry, the mail this request sends.
        String token = AppHost.backend.outbox().get(0).code;
        // Posting the reset form ends the account's sessions on the server. The app's token
        // refreshes then fail, and it signs out.
        form("/account/reset-password", "token=" + token + "&password=Newer456");
        host.waitFor(LoginActivity.class);
        assertEquals("Token refresh failed (online: true)", lastSignOutReason());
    }

    /** Job 9: the profile, behind the password, saves names, birthday, gender, communication and security question. */
    @Test
    public void editProfileSavesToTheStandIn() {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD);
        openProfile(host);
        assertEquals("Pat", host.text(R.id.firstName));
        host.type(R.id.firstName, "Patricia").type(R.id.lastName, "Leigh");
        host.click(R.id.birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months in DatePickerDialog count from 0, so 4 is stored as birthMonth "May" with day 17
        // and year 1990.
        picker.updateDate(1990, 4, 17);
        host.dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Dialog item 1 is Female, matching the registration form. The communication dialog's item
        // 1 is stored as EMAIL.
        host.click(R.id.selectedGender).dialogItem(1).dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Female", host.text(R.id.selectedGender));
        host.click(R.id.commPreference).dialogItem(1).dialogButton(DialogInterface.BUTTON_POSITIVE);
        host.click(R.id.securityLayout);
        WawaSecurityQAActivity qa = host.waitFor(WawaSecurityQAActivity.class);
        LinearLayout row = (LinearLayout) ((LinearLayout) qa.findViewById(R.id.linearLayout)).getChildAt(0);
        // In row 0 of the security questions, the question view carries id 0 and the answer field
        // carries tag 0.
        TextView question = (TextView) row.findViewById(0);
        question.performClick();
        ((EditText) row.findViewWithTag(0)).setText("Blue");
        // Done returns to the profile screen. Nothing reaches the backend until continue is
        // pressed there.
        shadowOf(qa).clickMenuItem(R.id.action_done);
        host.waitFor(UpdateProfileActivity.class);
        host.click(R.id.continueButton);
        host.waitFor(WawaHomeActivity.class);
        JsonNode account = AppHost.backend.account(EMAIL);
        assertEquals("Patricia", account.path("firstName").asText());
        assertEquals("Leigh", account.path("lastName").asText());
        assertEquals("May", account.path("birthMonth").asText());
        assertEquals(17, account.path("birthDay").asInt());
        assertEquals(1990, account.path("birthYear").asInt());
        assertEquals("Female", account.path("gender").asText());
        assertEquals("EMAIL", preference(account, "COMMUNICATIONPREFERENCE"));
        // The question stored is whatever text the question view held after the click, so the test
        // does not depend on which question that was.
        assertEquals(question.getText().toString(), account.path("securityQuestions").path(0).path("question").asText());
        assertEquals("Blue", account.path("securityQuestions").path(0).path("answer").asText());
    }

    /** Job 9, the rules: a wrong password keeps the profile closed; an empty name is refused. */
    @Test
    public void profileChecksThePasswordAndTheNames() {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD);
        host.drawer("Profile");
        host.waitFor("the password dialog", () -> host.describe().contains("dialog"), 20000);
        // A wrong password brings a "We're Sorry" dialog and keeps the profile closed, leaving the
        // home screen current.
        host.type(R.id.passwordField, "Wrong123").click(R.id.continueButton);
        host.waitForText("We're Sorry");
        host.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.current() instanceof WawaHomeActivity);
        ((TextView) inPasswordDialog(host, R.id.passwordField)).setText(PASSWORD);
        inPasswordDialog(host, R.id.continueButton).performClick();
        host.waitFor(UpdateProfileActivity.class);
        // An empty first name is refused on the screen with the empty_field error. The backend
        // keeps the old name.
        host.type(R.id.firstName, "").click(R.id.continueButton);
        assertEquals(host.app.getString(R.string.empty_field), ((TextView) host.view(R.id.firstName)).getError().toString());
        assertTrue(host.current() instanceof UpdateProfileActivity);
        assertEquals("Pat", AppHost.backend.account(EMAIL).path("firstName").asText());
    }

    /** Job 10: change email moves the account to the new address and mails a verification link. */
    @Test
    public void changeEmailMovesTheAccount() {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD);
        openProfile(host);
        host.click(R.id.changeEmail);
        host.waitFor(ChangeEmailActivity.class);
        assertEquals(EMAIL, host.text(R.id.currentEmail));
        // The confirmation differs from the new address only in its domain ending, which is enough
        // for the email_verify_error under the confirmation field.
        host.type(R.id.new_email, NEW_EMAIL).type(R.id.confirm_email, "sam.ortiz@example.org").click(R.id.confirmButton);
        assertEquals(host.app.getString(R.string.email_verify_error), error(host, R.id.wrapper_confirm_email));
        host.type(R.id.confirm_email, NEW_EMAIL).click(R.id.confirmButton);
        host.waitFor(UpdateProfileActivity.class);
        // The account moves to the new address: the old one no longer exists, and one verify mail
        // goes to the new one.
        assertNull(AppHost.backend.account(EMAIL));
        assertNotNull(AppHost.backend.account(NEW_EMAIL));
        assertEquals(1, mailsTo(NEW_EMAIL, "verify"));
    }

    /** Job 11: change password; the new one signs in, the old one no longer does. */
    @Test
    public void changePasswordSignsInWithTheNewOne() {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD);
        openProfile(host);
        host.click(R.id.changePassword);
        host.waitFor(ChangePassActivity.class);
        host.type(R.id.field_current_pass, PASSWORD).type(R.id.field_new_pass, "newer");
        // While typing, enabled marks the requirements the new password already meets. After a
        // confirm, activated marks the unmet ones.
        assertTrue(host.view(R.id.pass_req_char_lower).isEnabled());
        assertFalse(host.view(R.id.pass_req_char_upper).isEnabled());
        host.click(R.id.confirmButton);
        assertTrue(host.view(R.id.pass_req_char_count).isActivated());
        assertTrue(host.view(R.id.pass_req_char_number).isActivated());
        assertTrue(host.view(R.id.pass_req_char_upper).isActivated());
        assertFalse(host.view(R.id.pass_req_char_lower).isActivated());
        // Both a wrong current password and an empty one bring the Invalid Password dialog instead
        // of saving.
        for (String wrong : new String[] {"Wrong123", ""}) {
            host.type(R.id.field_current_pass, wrong).type(R.id.field_new_pass, "Newer456").click(R.id.confirmButton);
            host.waitForText("Invalid Password");
            host.dialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        host.type(R.id.field_current_pass, PASSWORD).type(R.id.field_new_pass, "Newer456").click(R.id.confirmButton);
        host.waitFor(UpdateProfileActivity.class);
        assertEquals(host.app.getString(R.string.password_updated), ShadowToast.getTextOfLatestToast());
        // Finishing the profile screen returns to the home screen, whose drawer has the sign-out
        // button.
        host.current().finish();
        host.waitFor(WawaHomeActivity.class);
        host.click(R.id.signOut);
        host.waitFor(LoginActivity.class);
        // The old password now fails with the sign-in error, and the new one reaches the home
        // screen.
        signIn(host, EMAIL, PASSWORD);
        host.waitForText(host.app.getString(R.string.login_error_title));
        host.dialogButton(DialogInterface.BUTTON_POSITIVE);
        signIn(host, EMAIL, "Newer456");
        host.waitFor(WawaHomeActivity.class);
    }

    /** Job 12: delete the account after its confirmation; it is gone from the stand-in. */
    @Test
    public void deleteAccountAfterConfirmation() throws Exception {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD);
        openProfile(host);
        host.click(R.id.deleteButton);
        host.waitForText("You are about to delete your user account");
        // The negative button cancels the deletion, and the account remains on the backend.
        host.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(AppHost.backend.account(EMAIL));
        // The token is kept before deleting, so the end of the test can show that the server no
        // longer accepts it.
        String token = ((AppInstanceStates) host.app).getPfObject().accessToken;
        host.click(R.id.deleteButton);
        host.dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Deletion is confirmed on the backend first, and only then is the app expected at the
        // login screen, signed out with the "Account deleted" reason.
        host.waitFor("the deletion", () -> AppHost.backend.account(EMAIL) == null, 20000);
        host.waitFor(LoginActivity.class);
        assertEquals(UserState.LOGGEDOUT, ((AppInstanceStates) host.app).getUserState());
        assertEquals("Account deleted (online: true)", lastSignOutReason());
        // Its sessions ended with it: the home data is refused under its token.
        java.net.HttpURLConnection home = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + AppHost.backend.port()
                + Backend.GATEWAY + "/customerAccount/home").openConnection();
        home.setRequestProperty("Authorization", "Bearer " + token);
        // The home call under the deleted account's token is refused with 401.
        assertEquals(401, home.getResponseCode());
    }

    // ------------------------------------------------------------------ shared steps

    private AppHost toLogin() {
        AppHost host = AppHost.launch(false);
        host.waitFor(WawaWelcomeActivity.class);
        host.click(R.id.btn_sign_in);
        host.waitFor(LoginActivity.class);
        return host;
    }

    private static void signIn(AppHost host, String email, String password) {
        // ready() comes first because the login screen may still carry a dialog from a previous
        // attempt.
        host.ready().type(R.id.email, email).type(R.id.password, password).click(R.id.sign_in_button);
    }

    /** Welcome, register with email, the form (Sam Ortiz, female, email only, the gift-card option); ends on the success screen. */
    private static void register(AppHost host, String email, int giftCardOption) {
        fillRegistrationForm(host, email);
        // 0 means no gift-card option. Any other value is the id of the option view, clicked
        // before continuing.
        if (giftCardOption != 0) {
            host.view(giftCardOption).performClick();
        }
        host.click(R.id.btn_continue);
        host.waitFor(RegSuccessActivity.class);
    }

    /** Welcome, register with email, and the form filled in (Sam Ortiz, female, email only). */
    private static void fillRegistrationForm(AppHost host, String email) {
        host.waitFor(WawaWelcomeActivity.class);
        host.click(R.id.btn_register);
        host.waitFor(AccountRegistrationTypeActivity.class);
        host.click(R.id.btn_register_with_email);
        host.type(R.id.field_email, email).type(R.id.field_pass, PASSWORD).click(R.id.btn_register_with_email);
        host.waitFor(AccountRegistrationActivity.class);
        host.type(R.id.field_first_name, "Sam").type(R.id.field_last_name, "Ortiz");
        // Dialog item 1 and spinner position 1 pick Female and email-only communication, as
        // registerWithEmailCreatesTheAccount asserts.
        host.click(R.id.field_gender).dialogItem(1);
        ((Spinner) host.view(R.id.spinner_communication_preferences)).setSelection(1);
    }

    /** The drawer's Profile row, then the password dialog; ends on the profile screen. */
    private static UpdateProfileActivity openProfile(AppHost host) {
        host.drawer("Profile");
        host.waitFor("the password dialog", () -> host.describe().contains("dialog"), 20000);
        host.type(R.id.passwordField, PASSWORD).click(R.id.continueButton);
        return host.waitFor(UpdateProfileActivity.class);
    }

    /** A view of the password dialog (a DialogFragment) when another dialog was shown over it. */
    private static View inPasswordDialog(AppHost host, int id) {
        // Searches the current activity's fragments for the password DialogFragment. With none
        // present it fails with a description of the screen instead of returning null.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof WawaHomeActivity.EnterPassDialog) {
                return ((WawaHomeActivity.EnterPassDialog) f).getDialog().findViewById(id);
            }
        }
        throw new AssertionError("no password dialog on " + host.describe());
    }

    /** The SDK's sign-in page: the WebView of the dialog it shows. */
    private static WebView signInPage() {
        // Only dialogs still showing count. The WebView is searched depth first inside each
        // dialog's decor view, and the first dialog that has one wins.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            WebView w = d.isShowing() ? find(d.getWindow().getDecorView(), WebView.class) : null;
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first view of the given type, the root included, or null
     * when the tree has none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Among the held Graph calls (AsyncTasks), the app's request for the profile fields. */
    private static GraphRequest meRequest(List<Runnable> graphCalls) throws Exception {
        // A synchronized list has to be locked by hand while it is iterated, because SDK threads
        // may add calls at the same time.
        synchronized (graphCalls) {
            for (Runnable r : graphCalls) {
                Object task = null;
                // The field this$0 holds the instance that created the Runnable. When that
                // instance is a GraphRequestAsyncTask, its requests are read through the private
                // getRequests method.
                for (java.lang.reflect.Field f : r.getClass().getDeclaredFields()) {
                    if (f.getName().equals("this$0")) {
                        f.setAccessible(true);
                        task = f.get(r);
                    }
                }
                if (task instanceof com.facebook.GraphRequestAsyncTask) {
                    java.lang.reflect.Method requests = com.facebook.GraphRequestAsyncTask.class.getDeclaredMethod("getRequests");
                    requests.setAccessible(true);
                    for (GraphRequest g : (List<GraphRequest>) requests.invoke(task)) {
                        // The fields must match the exact string "first_name,last_name,email",
                        // including the order, for the request to count as the app's profile
                        // request.
                        if ("me".equals(g.getGraphPath()) && "first_name,last_name,email".equals(g.getParameters().getString("fields"))) {
                            return g;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The label of the app's last sign-out analytics event: why the session ended. */
    private static String lastSignOutReason() {
        // The last Logout hit found wins. With several trackers, the order depends on iterating
        // the trackers map.
        String label = null;
        for (com.google.android.gms.analytics.Tracker t : AppInstanceStates.trackers.values()) {
            for (Map<String, String> hit : t.getHits()) {
                // "&ea" and "&el" are the Google Analytics hit keys for event action and event
                // label.
                if ("Logout".equals(hit.get("&ea"))) {
                    label = hit.get("&el");
                }
            }
        }
        return label;
    }

    private static String error(AppHost host, int wrapper) {
        CharSequence e = ((android.support.design.widget.TextInputLayout) host.view(wrapper)).getError();
        // Null when the wrapper shows no error, so assertions compare against null instead of
        // throwing.
        return e == null ? null : e.toString();
    }

    /**
     * Gives the description of the first preference in the category, or null when the account has
     * none.
     */
    private static String preference(JsonNode account, String category) {
        for (JsonNode p : account.path("preferences")) {
            if (category.equals(p.path("preferenceCategory").asText())) {
                return p.path("description").asText();
            }
        }
        return null;
    }

    private static int mailsTo(String email, String subjectWord) {
        int n = 0;
        for (World.Mail m : AppHost.backend.outbox()) {
            // The subject is lowercased before the check, so subjectWord has to be given in
            // lowercase to match.
            n += m.to.equals(email) && m.subject.toLowerCase().contains(subjectWord) ? 1 : 0;
        }
        return n;
    }

    /** A call to the stand-in from outside the app (another device, a browser). */
    private static JsonNode call(String method, String path, Map<String, String> headers, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.backend.port() + path).openConnection();
        c.setRequestMethod(method);
        // The caller's headers are set before the JSON content type, and a 200 is asserted before
        // the body is parsed.
        headers.forEach(c::setRequestProperty);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    /**
     * Posts URL-encoded form fields as a browser would and only asserts the 200. The response body
     * is not read.
     */
    private static void form(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.backend.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
