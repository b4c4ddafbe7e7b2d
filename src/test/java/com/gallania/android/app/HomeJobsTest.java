/*
 * Runs the signed-in and guest home screens under Robolectric against a local backend. Each test
 * signs in or launches the app through AppHost, changes the backend's seed or records, and then
 * taps views and waits for screens, dialogs, toasts or backend state. The private helpers chain
 * common steps. refreshHome makes the home fetch its data again, festNow edits the seed's first
 * fest, festTakeover joins sign-in and a refresh to reach a fest takeover, and tapInRow clicks a
 * button inside a list row. FakeTwitter answers twitter4j's OAuth and status calls on a loopback
 * port for the check-in test, and AppHost.end runs after every test.
 */
package com.gallania.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.facebook.FacebookActivity;
import com.gallania.android.app.activities.AgreementActivity;
import com.gallania.android.app.activities.CardPaymentActivity;
import com.gallania.android.app.activities.CheckinActivity;
import com.gallania.android.app.activities.FeedbackActivity;
import com.gallania.android.app.activities.FeedbackStoreSelectorActivity;
import com.gallania.android.app.activities.FootballFestOptInActivity;
import com.gallania.android.app.activities.FootballFestTakeoverActivity;
import com.gallania.android.app.activities.HoagieFestOptInActivity;
import com.gallania.android.app.activities.HoagieFestTakeoverActivity;
import com.gallania.android.app.activities.LoginActivity;
import com.gallania.android.app.activities.MessagesActivity;
import com.gallania.android.app.activities.OfferSelectionActivity;
import com.gallania.android.app.activities.OrderingIntroActivity;
import com.gallania.android.app.activities.RewardsTransactionHistoryActivity;
import com.gallania.android.app.activities.SplashActivity;
import com.gallania.android.app.activities.UnauthenticatedHomeActivity;
import com.gallania.android.app.activities.VirtualGiftCardActivity;
import com.gallania.android.app.activities.WawaHomeActivity;
import com.gallania.android.app.activities.WawaLocalWebviewActivity;
import com.gallania.android.app.activities.WawaStoreFinder;
import com.gallania.android.app.activities.WawaWebviewActivity;
import com.gallania.android.app.activities.WawaWelcomeActivity;
import com.gallania.android.app.activities.WebViewActivity;
import com.gallania.android.app.config.ConfigValues;
import com.gallania.android.app.services.UrbanAirshipIntentReceiver;
import com.gallania.android.app.social.TwitterUtils;
import com.gallania.android.app.utils.CoachMarksUtil;
import com.sun.net.httpserver.HttpServer;
import com.urbanairship.push.PushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.function.Consumer;

import standin.backend.Backend;

/** Jobs 13 and 37 to 43: the signed-in home and what it offers. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static final String EMAIL = "pat@example.com";
    private static final String PASSWORD = "Secret123";
    private static final String CARD = "6006491234500011";
    private static final String BASE = "http://127.0.0.1:" + Integer.getInteger("backend.port", Backend.DEFAULT_PORT) + "/";

    @After
    public void end() {
        // JUnit runs this after every test, including one whose assertions failed, so the host is
        // always ended however the test finished.
        AppHost.end();
    }

    /** A verified account, set up further in the stand-in, signed in through the welcome and login screens. */
    private static AppHost signIn(Consumer<Backend> setUp) {
        // Each test starts from the same account, so later assertions can check the backend by
        // EMAIL. Records that setUp adds are present for the first home: a linked card, for
        // example, already brings the ordering intro.
        return AppHost.signedIn(EMAIL, PASSWORD, setUp);
    }

    /** The home asks for fresh home data each time it comes back: here from the messages screen. */
    private static void refreshHome(AppHost host) {
        host.click(R.id.wawaMessagesButton);
        host.waitFor(MessagesActivity.class);
        // A short stay on the messages screen is enough; it is the return to the home that
        // triggers the new fetch.
        host.pass(500);
        host.back();
        host.waitFor(WawaHomeActivity.class);
        // The longer pass gives the home's fetch time to finish before the caller looks for
        // dialogs or counts, which the callers do right after this returns.
        host.pass(3000);
    }

    /** Goes back to the home from the screen a tap opened, checking which screen that was. */
    private static void opened(AppHost host, Class<? extends Activity> screen) {
        // waitFor is also the check here: if the tap opened a different screen, the wait fails.
        host.waitFor(screen);
        host.back();
        host.waitFor(WawaHomeActivity.class);
    }

    private static String loadedUrl(AppHost host, int webViewId) {
        // Robolectric's shadow records the URL of the last loadUrl call on this WebView, so the
        // test reads what the screen asked to load without any page actually loading.
        return shadowOf((WebView) host.view(webViewId)).getLastLoadedUrl();
    }

    /** Taps a button in a row of a list the screen shows. */
    private static void tapInRow(AppHost host, int listId, int position, int buttonId) {
        ListView list = (ListView) host.view(listId);
        // Passing null as the convertView makes the adapter build a new row view. The click
        // therefore runs whatever listener the adapter attaches to that button, for the item at
        // this position.
        list.getAdapter().getView(position, null, list).findViewById(buttonId).performClick();
        // Gives the click's effects, such as opening another screen, a moment to start before the
        // caller waits.
        host.pass(200);
    }

    /** Makes the seed's fest, of this type, run from yesterday to tomorrow. */
    private static void festNow(String type) {
        // The seed must hold at least one fest. Otherwise get(0) yields null and the put fails.
        // Both times are ISO-8601 instants one day (86400 seconds) either side of now, so the fest
        // counts as running when the home next fetches.
        AppHost.backend.seed(seed -> ((ObjectNode) seed.path("fests").get(0)).put("festType", type)
                .put("start", Instant.now().minusSeconds(86400).toString())
                .put("end", Instant.now().plusSeconds(86400).toString()));
    }

    /** Signed in, the fest of this type starts; the home's next data brings its takeover screen. */
    private static AppHost festTakeover(String type, Class<? extends Activity> takeover) {
        AppHost host = signIn(b -> { });
        // The sign-in dialog is closed before the fest starts, so the takeover screen is what the
        // refreshed home brings next.
        host.dialog().dismiss();
        festNow(type);
        refreshHome(host);
        host.waitFor(takeover);
        return host;
    }

    // ------------------------------------------------------------------ 13 and 43: the home

    @Test
    public void homeShowsRewardsCardsMessagesPromotionsAndThanks() {
        // 30.00 spent with a linked card gives the home a reward, a reward message and one card
        // page, which the assertions below rely on.
        AppHost host = signIn(b -> {
            b.linkCard(EMAIL, CARD);
            b.completeOrder(EMAIL, "30.00");
        });
        // A card makes ordering available, so its intro opens once over the first home.
        host.waitFor(OrderingIntroActivity.class);
        host.back();
        host.waitFor(WawaHomeActivity.class);
        // describe() is also the failure message, so a mismatch shows what the screen actually
        // held.
        assertTrue(host.describe(), host.describe().contains("[dialog: \"Thanks for signing in!"));
        host.pass(1500);

        // 30.00 spent: one reward at 25.00, 5.00 towards the next.
        assertEquals("$5.00", host.text(R.id.spentTowardsReward));
        assertEquals("$25.00", host.text(R.id.spentThreshold));
        // The amount still needed is the threshold less what is already counted: 25.00 minus 5.00
        // gives 20.00.
        assertEquals("$20.00", host.text(R.id.rewardamt));
        assertEquals("1 Reward Available", host.text(R.id.seeRewards));
        assertEquals(21, ((ProgressBar) host.view(R.id.progressBar1)).getProgress());
        // The reward came with a message.
        assertEquals("1", host.text(R.id.wawaMessageCount));
        List<String> drawer = host.drawerTitles();
        assertTrue(drawer.toString(), drawer.contains("1 Message"));
        assertTrue(drawer.toString(), drawer.contains("Manage Cards (1)"));
        // 43: this release keeps the admin preview off.
        assertFalse(host.app.getResources().getBoolean(R.bool.allow_preview));
        assertFalse(drawer.toString(), drawer.contains("Admin"));
        // The card and the add-card page.
        assertEquals(2, ((ViewPager) host.view(R.id.home_gift_cards)).getAdapter().getCount());
        // The stand-in's promotion takes over the screen; the one leading to registration is for guests.
        assertTrue(host.view(R.id.promo_overlay).isShown());
        assertEquals(1, ((ViewGroup) host.view(R.id.promo_container)).getChildCount());
        // A new promotion whose image fails to load takes nothing over.
        AppHost.backend.seed(seed -> ((ArrayNode) seed.path("promotions")).addObject().put("id", 3)
                .put("description", "Try the new coffee").put("image", "missing/a/b/c").put("destination", 0));
        refreshHome(host);
        // The overlay is polled for up to 15 seconds, because the image failure only shows after
        // the new home data and the image request have both come back.
        host.waitFor("the takeover to go", () -> !host.view(R.id.promo_overlay).isShown(), 15000);
    }

    @Test
    public void homeTilesLeadWhereTheirCodeSends() {
        AppHost host = signIn(b -> {
            b.linkCard(EMAIL, CARD);
            b.completeOrder(EMAIL, "30.00");
        });
        host.waitFor(OrderingIntroActivity.class);
        host.back();
        host.waitFor(WawaHomeActivity.class);
        // The thanks dialog would otherwise sit over the home and receive the taps that follow.
        host.dialog().dismiss();

        // The first promotion opens its page.
        ((ViewGroup) host.view(R.id.promo_container)).getChildAt(0).performClick();
        host.waitFor(WawaWebviewActivity.class);
        // The promotion's page URL reaches the web screen as the extra_url intent extra, served
        // from the backend under BASE.
        assertEquals(BASE + "terms/ordering.html", host.current().getIntent().getStringExtra("extra_url"));
        host.back();
        host.waitFor(WawaHomeActivity.class);
        // Once the promotion is opened, the overlay stays down when the home returns.
        assertFalse(host.view(R.id.promo_overlay).isShown());

        host.click(R.id.seeRewards);
        opened(host, RewardsTransactionHistoryActivity.class);
        host.click(R.id.wawaMessagesButton);
        opened(host, MessagesActivity.class);
        host.click(R.id.wawaNutritionButton);
        host.waitFor(WebViewActivity.class);
        // Nutrition opens a different web screen from the promotion, one that loads a fixed URL
        // from ConfigValues into webView1.
        assertEquals(ConfigValues.NUTRITION_URL, loadedUrl(host, R.id.webView1));
        host.back();
        host.waitFor(WawaHomeActivity.class);
        // No store chosen yet: ordering starts at the store finder.
        host.click(R.id.orderingButton);
        opened(host, WawaStoreFinder.class);
        // The card (no PIN set) opens its barcode; the last page adds a card.
        ViewPager pager = (ViewPager) host.view(R.id.home_gift_cards);
        // Child 0 is the card page that is on screen first. The ViewPager keeps neighbouring pages
        // as children, so the add-card page is reached through child 1 below.
        pager.getChildAt(0).performClick();
        opened(host, CardPaymentActivity.class);
        // Back on home its cards are fetched again and the pager rebuilt on its first page: wait for it, as a user does.
        host.ready();
        pager = (ViewPager) host.view(R.id.home_gift_cards);
        // The pager is moved to the add-card page before its child is clicked, so the click acts
        // on the page the user would see.
        pager.setCurrentItem(1);
        host.pass(500);
        pager.getChildAt(1).performClick();
        opened(host, VirtualGiftCardActivity.class);
    }

    @Test
    public void upgradeDialogIsOptionalOrForcedAsHomeDataSays() {
        AppHost host = signIn(b -> { });
        host.dialog().dismiss();
        // This build is 3.1; the stand-in now offers 3.2.
        AppHost.backend.seed(seed -> ((ObjectNode) seed.path("program").path("app")).put("latestVersion", "3.2"));
        refreshHome(host);
        host.waitFor("the upgrade dialog", () -> host.dialog() != null, 15000);
        Dialog optional = host.dialog();
        assertTrue(shadowOf(optional).isCancelable());
        assertTrue(((android.app.AlertDialog) optional).getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        host.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The negative button closes the dialog at once, with no second dialog in its place.
        assertNull(host.dialog());
        // Not again before its interval has passed.
        refreshHome(host);
        // After a decline, the same latest version does not bring the dialog back on the next
        // fetch.
        assertNull(host.describe(), host.dialog());

        // Below the minimum version the update is forced: one button, no way around it.
        AppHost.backend.seed(seed -> ((ObjectNode) seed.path("program").path("app")).put("minimumVersion", "3.2"));
        refreshHome(host);
        host.waitFor("the forced upgrade dialog", () -> host.dialog() != null, 15000);
        Dialog forced = host.dialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertFalse(((android.app.AlertDialog) forced).getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        // The forced dialog is told apart from the optional one by its message text as well as by
        // its buttons.
        assertEquals(host.app.getString(R.string.app_upgrade_dialog_message_force),
                ((TextView) forced.findViewById(android.R.id.message)).getText().toString());
    }

    // ------------------------------------------------------------------ 38: messages

    @Test
    public void messagesCountUnreadAndOpeningOneMarksItRead() {
        AppHost host = signIn(b -> {
            // The news is sent before the order, so the reward notice is newer. That is why the
            // list shows the notice at position 0 and the news at position 1.
            b.sendMessage(EMAIL, "Double rewards this weekend");
            b.completeOrder(EMAIL, "30.00");
        });
        host.dialog().dismiss();
        // The news and, newer, the notice of the reward the order earned.
        assertEquals("2", host.text(R.id.wawaMessageCount));
        assertTrue(host.drawerTitles().contains("2 Messages"));

        host.drawer("2 Messages");
        host.waitFor(MessagesActivity.class);
        host.waitForText("Double rewards this weekend");
        ListView list = (ListView) host.view(R.id.messages_list);
        // Position 1 is the older news item. Its id argument is also 1; that id is only what is
        // passed to the click listener.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        host.pass(1000);
        assertTrue(host.describe(), host.describe().contains("[dialog: \"Double rewards this weekend\""));
        // messageStatuses is indexed in the same order as the list, so index 1 is the news. The
        // read mark is written to the backend asynchronously, hence the polling.
        host.waitFor("the news read in the stand-in", () -> "READ".equals(AppHost.backend.messageStatuses(EMAIL).get(1)), 10000);
        // With one of two messages read, the drawer title drops to the singular form.
        assertTrue(host.drawerTitles().contains("1 Message"));
        host.dialogButton(DialogInterface.BUTTON_POSITIVE);

        // A reward notice opens the reward's offers.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OfferSelectionActivity offers = host.waitFor(OfferSelectionActivity.class);
        // The notice's offers screen is started with the message's index as an extra, so that
        // screen can tie its offers back to the message.
        assertNotNull(offers.getIntent().getStringExtra(MessagesActivity.MESSAGE_INDEX));
        host.waitFor("the notice read in the stand-in", () -> "READ".equals(AppHost.backend.messageStatuses(EMAIL).get(0)), 10000);
        // The offers layout can take up to 30 seconds to appear, waiting on the offers request for
        // the reward.
        host.waitFor("the offers shown", () -> host.view(R.id.offersLayout).isShown(), 30000);

        host.back();
        host.waitFor(MessagesActivity.class);
        host.back();
        host.waitFor(WawaHomeActivity.class);
        // The home needs time to fetch the counts again. With no unread messages left, the badge
        // is hidden rather than showing 0.
        host.pass(3000);
        assertFalse(host.view(R.id.wawaMessageCount).isShown());
    }

    // ------------------------------------------------------------------ 39: the fest

    @Test
    public void festTakeoverOptsInThenRulesAndGame() throws Exception {
        AppHost host = festTakeover("HOAGIE FEST", HoagieFestTakeoverActivity.class);
        host.click(R.id.hoagiefest_takeover_yes_im_in);
        host.waitFor(HoagieFestOptInActivity.class);
        host.pass(500);
        // 51 is the fest id the seed's first fest uses. optedIn returns Boolean.TRUE once the
        // backend has recorded this account's opt-in, and null when it has none.
        assertEquals(Boolean.TRUE, AppHost.backend.optedIn(EMAIL, 51));
        // Opting in from the takeover leads straight to the already-entered state, so the opt-in
        // button is not shown again.
        assertTrue(host.view(R.id.wrapper_already_entered).isShown());

        host.click(R.id.link_rules);
        host.waitFor(WawaWebviewActivity.class);
        // The rules open in the same web screen as promotions, with their page served from the
        // backend under BASE.
        assertEquals(BASE + "fest/officialrules.html", host.current().getIntent().getStringExtra("extra_url"));
        host.back();
        host.waitFor(HoagieFestOptInActivity.class);

        host.click(R.id.btn_play_now);
        host.waitFor(WawaLocalWebviewActivity.class);
        String game = loadedUrl(host, R.id.web_view);
        assertEquals("file:///android_asset/Hoagiequest2016/index.html", game);
        host.app.getAssets().open(game.substring("file:///android_asset/".length())).close();
    }

    @Test
    public void footballTakeoverOptsInAndOpensTheFootballOptIn() {
        AppHost host = festTakeover("FOOTBALL", FootballFestTakeoverActivity.class);
        host.click(R.id.fest_takeover_yes_im_in);
        host.waitFor(FootballFestOptInActivity.class);
        // The football opt-in screen shows its entered state only after its own request returns,
        // so the test polls for it rather than checking at once.
        host.waitFor("the entered state", () -> host.view(R.id.wrapper_already_entered).isShown(), 15000);
        assertEquals(Boolean.TRUE, AppHost.backend.optedIn(EMAIL, 51));
    }

    @Test
    public void festButtonOpensOptInAndOptsIn() {
        // The takeover at the fest's start; no thanks leads home.
        AppHost host = festTakeover("FOOTBALL", FootballFestTakeoverActivity.class);
        host.click(R.id.fest_takeover_no_thanks);
        // No thanks returns to the home without opting in, which leaves the opt-in button visible
        // on the next screen.
        host.waitFor(WawaHomeActivity.class);
        host.pass(2000);

        host.click(R.id.orderingButton);
        // While a fest is running, the ordering button leads to the fest's opt-in screen rather
        // than to ordering.
        host.waitFor(FootballFestOptInActivity.class);
        assertTrue(host.view(R.id.btn_opt_in).isShown());
        // Should the fest end before the tap, the stand-in refuses and the screen says so.
        AppHost.backend.seed(seed -> ((ObjectNode) seed.path("fests").get(0)).put("end", Instant.now().minusSeconds(60).toString()));
        host.click(R.id.btn_opt_in);
        String wrong = host.app.getString(R.string.something_went_wrong);
        // A refused opt-in shows the generic something_went_wrong toast, and optedIn stays null
        // because no opt-in was recorded.
        host.waitFor("the refusal", () -> wrong.equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertNull(AppHost.backend.optedIn(EMAIL, 51));

        // Putting the window back to yesterday–tomorrow lets the same screen's second tap succeed
        // without reopening it.
        festNow("FOOTBALL");
        host.click(R.id.btn_opt_in);
        host.waitFor("the entered state", () -> host.view(R.id.wrapper_already_entered).isShown(), 15000);
        assertEquals(Boolean.TRUE, AppHost.backend.optedIn(EMAIL, 51));
    }

    // ------------------------------------------------------------------ 40: feedback and pages

    @Test
    public void feedbackNeedsItsFieldsThenReachesTheStandInWithTheStore() {
        AppHost host = signIn(b -> { });
        host.dialog().dismiss();
        host.drawer("Feedback");
        host.waitFor(FeedbackActivity.class);
        host.pass(1000);
        // For a signed-in customer the name and email fields come filled in from the account.
        assertEquals("Pat", host.text(R.id.firstName));
        assertEquals(EMAIL, host.text(R.id.emailField));

        // No message, no state, no type: each is marked and nothing is sent.
        host.click(R.id.submitFeedbackButton);
        assertNotNull(((TextView) host.view(R.id.feedbackMessage)).getError());
        assertTrue(host.view(R.id.error_message).isShown());
        assertTrue(host.view(R.id.error_message_feedback).isShown());
        host.pass(500);
        // Half a second after the tap, the backend still holds no feedback, showing that failed
        // validation sends nothing.
        assertTrue(AppHost.backend.feedback().isEmpty());

        host.click(R.id.selectStore);
        host.waitFor(FeedbackStoreSelectorActivity.class);
        host.waitFor("nearby stores", () -> ((ListView) host.view(R.id.listView1)).getAdapter() != null, 20000);
        // Row 0 is the first store in the list. Its button picks that store and returns to the
        // feedback form, which then shows the store's number.
        tapInRow(host, R.id.listView1, 0, R.id.checkInButton);
        host.waitFor(FeedbackActivity.class);
        assertEquals("#8101", host.text(R.id.selectStore));

        ((Spinner) host.view(R.id.feedbackType)).setSelection(1);
        ((Spinner) host.view(R.id.stateSpinner)).setSelection(1);
        host.type(R.id.feedbackMessage, "The coffee was great");
        host.click(R.id.submitFeedbackButton);
        host.waitFor("the feedback in the stand-in", () -> !AppHost.backend.feedback().isEmpty(), 15000);
        JsonNode sent = AppHost.backend.feedback().get(0);
        assertEquals("The coffee was great", sent.path("commentText").asText());
        assertEquals("food_quality_email", sent.path("category").asText());
        // With a store chosen, the payload marks the store as visited, and a signed-in customer's
        // feedback carries customerID.
        assertEquals("Yes", sent.path("rblStoreVisit").asText());
        assertTrue(sent.has("customerID"));
        // The form closes itself after a successful send and confirms with a toast.
        host.waitFor("the screen to close", () -> !(host.current() instanceof FeedbackActivity), 5000);
        assertEquals("Feedback Sent !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestFeedbackReachesTheStandIn() {
        AppHost host = AppHost.launch(false);
        host.waitFor(WawaWelcomeActivity.class);
        host.click(R.id.btn_sign_in);
        host.waitFor(LoginActivity.class);
        // Skipping login leads to the guest home, whose drawer also offers Feedback.
        host.click(R.id.skipLoginLink);
        host.waitFor(UnauthenticatedHomeActivity.class);
        host.pass(2000);
        host.drawer("Feedback");
        host.waitFor(FeedbackActivity.class);
        // A guest's form starts empty, so name and email are typed in. type returns the host,
        // which lets these calls chain.
        host.type(R.id.firstName, "Sam").type(R.id.lastName, "Roe").type(R.id.emailField, "sam@example.com");
        ((Spinner) host.view(R.id.feedbackType)).setSelection(0);
        ((Spinner) host.view(R.id.stateSpinner)).setSelection(1);
        host.type(R.id.feedbackMessage, "Please open a store downtown");
        host.click(R.id.submitFeedbackButton);
        host.waitFor("the feedback in the stand-in", () -> !AppHost.backend.feedback().isEmpty(), 15000);
        JsonNode sent = AppHost.backend.feedback().get(0);
        assertEquals("sam@example.com", sent.path("email").asText());
        // Guest feedback carries the typed email but no customerID, unlike the signed-in case
        // above.
        assertFalse(sent.has("customerID"));
    }

    @Test
    public void helpPrivacyAndHelpfulTips() {
        // A linked card again brings the ordering intro, which is closed before the drawer is
        // used.
        AppHost host = signIn(b -> b.linkCard(EMAIL, CARD));
        host.waitFor(OrderingIntroActivity.class);
        host.back();
        host.waitFor(WawaHomeActivity.class);
        host.dialog().dismiss();

        host.drawer("Help");
        host.waitFor(WebViewActivity.class);
        assertEquals(ConfigValues.URL_HELP, loadedUrl(host, R.id.webView1));
        host.back();
        host.waitFor(WawaHomeActivity.class);
        host.drawer("Privacy Policy");
        host.waitFor(AgreementActivity.class);
        // The privacy page loads into the agreement screen's privacy_policy WebView from the
        // backend under BASE.
        assertEquals(BASE + "terms/privacypolicy.html", loadedUrl(host, R.id.privacy_policy));
        host.back();
        host.waitFor(WawaHomeActivity.class);

        // A tip seen before is offered again after Helpful Tips.
        String seen = host.app.getString(R.string.key_coachmarks_has_seen_cart_assist);
        AppInstanceStates states = (AppInstanceStates) host.app;
        // commit writes the flag synchronously, so it is stored before Helpful Tips runs.
        states.getWawaDefaultSharedPreferences().edit().putBoolean(seen, true).commit();
        host.drawer("Helpful Tips");
        host.dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming Helpful Tips removes the seen flag entirely rather than setting it to false,
        // so each tip shows again.
        assertFalse(states.getWawaDefaultSharedPreferences().contains(seen));
        assertFalse(CoachMarksUtil.getCoachMarksFlagKeys(host.app).isEmpty());
    }

    // ------------------------------------------------------------------ 41: rate the app

    @Test
    public void rateTheAppAnswersReachTheStandIn() {
        String other = "sam@example.com";
        AppHost host = signIn(b -> {
            // Each customer has a completed order, which is what makes the home ask for a rating.
            // The second account is created here so it exists before the sign-out below.
            b.completeOrder(EMAIL, "5.00");
            b.createAccount(other, PASSWORD, "Sam", "Roe");
            b.completeOrder(other, "5.00");
        });
        host.dialog().dismiss();
        // A customer with a completed order is asked when the home data is next fetched.
        refreshHome(host);
        // waitForText returns the host, so the negative button is pressed on the dialog the
        // rate_now text belongs to.
        host.waitForText(host.app.getString(R.string.rate_now)).dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The backend records a numeric choice per customer: no thanks is stored as 2, and the
        // poll covers its asynchronous write.
        host.waitFor("no thanks in the stand-in", () -> Integer.valueOf(2).equals(AppHost.backend.reviewChoice(EMAIL)), 10000);
        refreshHome(host);
        // Once the customer has answered, the next fetch brings no rating dialog.
        assertNull(host.describe(), host.dialog());

        // Another customer on this phone rates now (the store's page has no app to open it here).
        host.click(R.id.signOut);
        host.waitFor(LoginActivity.class);
        // Signing in as the other customer on the same device shows that the earlier answer does
        // not carry over to another account.
        host.ready().type(R.id.email, other).type(R.id.password, PASSWORD).click(R.id.sign_in_button);
        host.home();
        host.dialog().dismiss();
        refreshHome(host);
        host.waitForText(host.app.getString(R.string.rate_now)).dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Rate now is stored as 1. The store page it tries to open is not checked, since nothing
        // on the test device handles it.
        host.waitFor("rate now in the stand-in", () -> Integer.valueOf(1).equals(AppHost.backend.reviewChoice(other)), 10000);
    }

    // ------------------------------------------------------------------ 42: push

    @Test
    public void pushIdRegisteredAliasSetAndAnOpenedPushOpensTheApp() {
        AppHost host = signIn(b -> { });
        AppInstanceStates states = (AppInstanceStates) host.app;
        // The push SDK's APID must exist after sign-in, and the backend must hold it under the
        // app's device id, so the device was registered for push.
        String apid = PushManager.shared().getAPID();
        assertNotNull(apid);
        assertEquals(apid, AppHost.backend.pushToken(states.getDeviceId_2()));
        // The push alias in the SDK's own shared preferences is the signed-in customer's id, so
        // pushes can be addressed per customer.
        assertEquals(states.getPfObject().customerID,
                host.app.getSharedPreferences("com.urbanairship.push", 0).getString("alias", null));

        // The intent names the receiver's class, so the broadcast goes straight to it, carrying
        // the ALERT extra a push would bring.
        Intent opened = new Intent(PushManager.ACTION_NOTIFICATION_OPENED).setClass(host.app, UrbanAirshipIntentReceiver.class)
                .putExtra("com.urbanairship.push.ALERT", "Your order is ready");
        host.app.sendBroadcast(opened);
        SplashActivity splash = host.waitFor(SplashActivity.class);
        // Opening the push starts the app from its splash screen, which receives the alert text
        // unchanged before moving on to the home.
        assertEquals("Your order is ready", splash.getIntent().getStringExtra("com.urbanairship.push.ALERT"));
        host.waitFor(WawaHomeActivity.class);
    }

    // ------------------------------------------------------------------ 37: check in

    /**
     * Stands in for Twitter's OAuth and status calls, which twitter4j is pointed at through its own
     * settings: nothing reaches the outside service.
     */
    private static final class FakeTwitter implements AutoCloseable {
        /**
         * Bound to the loopback address on port 0, so the system picks a free port, and the base
         * URL is read back from the bound address.
         */
        final HttpServer server;
        /**
         * Both fields are written by the server's handler thread and read by the test thread,
         * which is why they are volatile.
         */
        volatile String callback;
        volatile String status;

        FakeTwitter() throws Exception {
            // A backlog of 0 lets the system choose its default queue length.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // Each endpoint answers with a fixed body. The request token rt is the one the test
            // later returns through the callback URL.
            answer("/oauth/request_token", "oauth_token=rt&oauth_token_secret=rs&oauth_callback_confirmed=true");
            answer("/oauth/access_token", "oauth_token=1-at&oauth_token_secret=as&user_id=1&screen_name=pat");
            answer("/1.1/statuses/update.json", "{\"id\":1,\"text\":\"posted\"}");
            server.start();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // twitter4j reads its endpoints from these system properties. They are set in the
            // constructor so they are in place before the test signs in and taps Twitter.
            System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
            System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
            System.setProperty("twitter4j.oauth.authenticationURL", base + "/oauth/authenticate");
            System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
        }

        private void answer(String path, String body) {
            server.createContext(path, exchange -> {
                // The request body is read as a URL-encoded form. Only oauth_callback and status
                // are kept; every other field is ignored.
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : form.split("&")) {
                    // The limit of 2 keeps any '=' inside the value. A pair with no '=' gives a
                    // one-element array, and it is never matched, so kv[1] is only read when the
                    // key was found.
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals("oauth_callback")) {
                        callback = URLDecoder.decode(kv[1], "UTF-8");
                    } else if (kv[0].equals("status")) {
                        status = URLDecoder.decode(kv[1], "UTF-8");
                    }
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The length sent is the body's exact size, and close ends the exchange so the
                // client sees a complete response.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
        }

        @Override
        public void close() {
            // Only the four properties the constructor set are cleared, so later tests see
            // twitter4j's default endpoints.
            for (String key : new String[] {"oauth.requestTokenURL", "oauth.accessTokenURL", "oauth.authenticationURL", "restBaseURL"}) {
                System.clearProperty("twitter4j." + key);
            }
            // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    @Test
    public void checkInSharesOnFacebookAndTweetsThroughTheCallback() throws Exception {
        // try-with-resources closes the fake even if an assertion fails, restoring the system
        // properties and freeing the port.
        try (FakeTwitter twitter = new FakeTwitter()) {
            AppHost host = signIn(b -> { });
            host.dialog().dismiss();
            host.drawer("Check In");
            host.waitFor(CheckinActivity.class);
            host.waitFor("nearby stores", () -> ((ListView) host.view(R.id.listView1)).getAdapter() != null, 20000);
            String store = "100 Market St\nMillbrook, PA 19301";

            // Facebook: the SDK's share dialog gets the store; the app asks nothing of its answer.
            tapInRow(host, R.id.listView1, 0, R.id.checkInButton);
            // Turned while the share dialog shows, the screen and the dialog come back for the same store.
            host.rotate();
            host.click(R.id.fbButton);
            host.waitFor(FacebookActivity.class);
            // The Facebook SDK starts its own activity with the share arguments in this bundle
            // extra. That is how the test reads what would be posted.
            Bundle share = host.current().getIntent().getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
            assertEquals("feed", share.getString("action"));
            assertTrue(share.getBundle("params").getString("description").endsWith(store));
            host.back();
            host.waitFor(CheckinActivity.class);

            // Twitter: a request token for the app's callback, then Twitter's sign-in in the browser.
            tapInRow(host, R.id.listView1, 0, R.id.checkInButton);
            host.click(R.id.twitterButton);
            AppInstanceStates states = (AppInstanceStates) host.app;
            // The request token is stored once the fake's request_token call returns, and the
            // callback the app sent is captured in that call.
            host.waitFor("the request token", () -> states.getTwitterOauthRequestToken() != null, 10000);
            assertEquals(TwitterUtils.TWITTER_CALLBACK_URL, twitter.callback);
            assertTrue(states.getAnonymousUserTweetString().endsWith(store));
            // The browser returns to that callback, which the app's start screen takes.
            Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(twitter.callback + "?oauth_token=rt&oauth_verifier=v"));
            ResolveInfo taker = host.app.getPackageManager().resolveActivity(back, 0);
            // Package resolution shows which activity the app's manifest assigns to the callback
            // URL: the splash screen.
            assertEquals(SplashActivity.class.getName(), taker.activityInfo.name);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an activity.
            host.app.startActivity(back.setClassName(host.app, taker.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            host.waitFor(SplashActivity.class);
            // Splash trades the token and verifier for an access token at the fake.
            // isTwitterLoggedIn turns true once that has been stored.
            host.waitFor("the access token", states::isTwitterLoggedIn, 10000);
            host.waitFor(WawaHomeActivity.class);
            host.back();
            host.waitFor(CheckinActivity.class);
            host.pass(500);
            // Back on the check-in screen after logging in, the app offers the tweet it prepared
            // before the sign-in round trip.
            assertTrue(host.describe(), host.describe().contains("Tweet Message"));
            host.dialogButton(DialogInterface.BUTTON_POSITIVE);
            // The posted status is captured by the fake's handler, and it must end with the
            // store's address. The failure message shows what was sent.
            assertTrue(twitter.status, twitter.status.endsWith(store));
            // A successful post is confirmed by a toast starting with Tweeted - and followed by a
            // return to the home.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tweeted - "));
            host.waitFor(WawaHomeActivity.class);
        }
    }
}
