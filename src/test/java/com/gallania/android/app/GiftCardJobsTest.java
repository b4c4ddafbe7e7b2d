package com.gallania.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.gallania.android.app.activities.AddCardActivity;
import com.gallania.android.app.activities.AddCreditCardActivityNative;
import com.gallania.android.app.activities.CardPaymentActivity;
import com.gallania.android.app.activities.CardReloadActivity;
import com.gallania.android.app.activities.ManageCardsActivity;
import com.gallania.android.app.activities.ManageCreditCardsActivity;
import com.gallania.android.app.activities.OrderingIntroActivity;
import com.gallania.android.app.activities.ReloadActivationActivity;
import com.gallania.android.app.activities.ReloadConfirmationActivity;
import com.gallania.android.app.activities.WawaSecurityQAActivity;
import com.gallania.android.app.activities.CardLookupActivity;
import com.gallania.android.app.activities.CardNicknameActivity;
import com.gallania.android.app.activities.VirtualGiftCardActivity;
import com.gallania.android.app.activities.WawaHomeActivity;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.ui.GiftCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.World;

/** Jobs 14–26: gift cards, reloads and saved credit cards, run from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardJobsTest {

    private static final String EMAIL = "pat@example.com";
    private static final String PASSWORD = "Secret123!";
    /** Seed physical cards (stubs/backend/standin/backend/seed.json). */
    private static final String CARD_A = "6006491234500011", PIN_A = "12345678";
    private static final String CARD_B = "6006491234500029", PIN_B = "24682468";

    /** Job 17: home "add card" page, physical card looked up, added and named; back home it is listed. */
    @Test
    public void linkPhysicalCardFromHome() {
        AppHost host = home();
        tapHomeCard(host, null);
        host.waitFor(VirtualGiftCardActivity.class);
        host.click(R.id.wrapper_pgc);
        host.waitFor(CardLookupActivity.class);
        host.enter(R.id.cardNumberField, CARD_A).enter(R.id.cardPinField, PIN_A).click(R.id.nextButton);
        host.waitFor(AddCardActivity.class);
        host.waitForText("$25.00");
        host.click(R.id.addOnlyButton);
        host.waitFor(CardNicknameActivity.class);
        host.type(R.id.nicknameField, "Commute").click(R.id.doneButton);
        host.waitFor(WawaHomeActivity.class);
        host.waitForText("Commute");
        List<JsonNode> cards = AppHost.backend.giftCards(EMAIL);
        assertEquals(1, cards.size());
        assertEquals(CARD_A, cards.get(0).path("giftCardNumber").asText());
        assertEquals("Commute", cards.get(0).path("alias").asText());
    }


    /**
     * Job 16 with its rules: a short number is refused on the screen, a wrong PIN by the server;
     * the right PIN shows the balance and offers Done instead of Add, and nothing is linked.
     */
    @Test
    public void lookUpBalanceByNumberAndPin() {
        AppHost host = home();
        host.waitFor(WawaHomeActivity.class);
        host.drawer("Card Balance Lookup");
        host.waitFor(CardLookupActivity.class);
        host.enter(R.id.cardNumberField, "60064912").enter(R.id.cardPinField, PIN_B);
        assertFalse(host.view(R.id.nextButton).isEnabled());
        ((TextView) host.view(R.id.cardPinField)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(host.view(R.id.cardNumberError).isShown());
        host.enter(R.id.cardNumberField, CARD_B).enter(R.id.cardPinField, "11112222");
        host.click(R.id.nextButton);
        host.waitFor("the refusal", () -> host.view(R.id.nextButton).isEnabled(), 30000);
        assertTrue(host.current() instanceof CardLookupActivity);
        host.enter(R.id.cardPinField, PIN_B).click(R.id.nextButton);
        host.waitFor(AddCardActivity.class);
        assertEquals("$10.00", host.text(R.id.cardBalanceText));
        assertFalse(host.view(R.id.addOnlyButton).isShown());
        host.click(R.id.doneButton);
        host.waitFor(WawaHomeActivity.class);
        assertTrue(AppHost.backend.giftCards(EMAIL).isEmpty());
    }

    /**
     * Job 20: the activation form refuses a missing street; filled in with three questions and a
     * PIN it registers the profile; a wrong emailed code costs a try, "resend" mails a new one,
     * which activates the profile and opens the reload screen.
     */
    @Test
    public void setUpAndActivateReloadProfile() {
        AppHost host = home();
        tapHomeCard(host, null);
        host.waitFor(VirtualGiftCardActivity.class);
        host.click(R.id.wrapper_vgc);
        host.waitFor(ReloadActivationActivity.class);
        fillActivationForm(host, "4321");
        host.type(R.id.streetAddrField, "").click(R.id.continueButton);
        assertEquals(host.app.getString(R.string.empty_field), ((TextView) host.view(R.id.streetAddrField)).getError().toString());
        host.pass(1000);
        assertEquals("", AppHost.backend.reloadStatus(EMAIL));
        host.type(R.id.streetAddrField, "100 Market St").click(R.id.continueButton);
        host.waitFor(ReloadConfirmationActivity.class);
        assertEquals("Registered", AppHost.backend.reloadStatus(EMAIL));
        host.type(R.id.actCodeField1, "000000").click(R.id.continueButton);
        host.waitFor("the second try", () -> host.view(R.id.attempt2View).isShown(), 30000);
        int mails = AppHost.backend.outbox().size();
        host.click(R.id.resendCode);
        host.waitFor("a new code", () -> AppHost.backend.outbox().size() > mails, 30000);
        host.type(R.id.actCodeField1, lastCode()).click(R.id.continueButton);
        host.waitFor(CardReloadActivity.class);
        assertEquals("Active", AppHost.backend.reloadStatus(EMAIL));
        assertEquals("4321", ((AppInstanceStates) host.app).getUserPin());
    }

    /**
     * Job 14: with a PIN set, a tap on a home card asks for it; a wrong PIN keeps the dialog open,
     * the right one shows the card's number, barcode and balance.
     */
    @Test
    public void payWithGiftCardAfterPin() {
        AppHost host = home();
        linkCard(host, CARD_A, PIN_A, "Commute");
        tapHomeCard(host, null);
        host.waitFor(VirtualGiftCardActivity.class);
        host.click(R.id.wrapper_vgc);
        host.waitFor(ReloadActivationActivity.class);
        activateReload(host, "4321");
        host.drawer("Home");
        host.waitFor(WawaHomeActivity.class);
        tapHomeCard(host, CARD_A);
        host.type(R.id.pinField, "9999").click(R.id.confirmButton);
        assertEquals(host.app.getString(R.string.incorrect_pin), ((TextView) host.view(R.id.pinField)).getError().toString());
        host.type(R.id.pinField, "4321").click(R.id.confirmButton);
        host.waitFor(CardPaymentActivity.class);
        host.waitFor("the barcode", () -> ((ImageView) host.view(R.id.barcodeImage1)).getDrawable() != null, 30000);
        assertEquals("6006 4912 3450 0011", host.text(R.id.cardNumber));
        assertEquals("$25.00", host.text(R.id.balance));
    }

    /**
     * Job 18: a digital card bought with a first credit card saved on the way (password asked
     * again); the charge is recorded and the new card is listed with its amount.
     */
    @Test
    public void buyDigitalGiftCardWithSavedCreditCard() {
        AppHost host = home();
        tapHomeCard(host, null);
        host.waitFor(VirtualGiftCardActivity.class);
        host.click(R.id.wrapper_vgc);
        host.waitFor(ReloadActivationActivity.class);
        activateReload(host, null);
        host.waitForText("$25");
        host.click(R.id.addQuarterButton);
        pickCreditCard(host, true);
        host.click(R.id.reloadNowButton);
        host.waitFor(ManageCardsActivity.class);
        host.waitForText("Purchase Successful!");
        host.waitForText("$50.00");
        List<JsonNode> cards = AppHost.backend.giftCards(EMAIL);
        assertEquals(1, cards.size());
        assertTrue(cards.get(0).path("isVirtual").asBoolean());
        assertEquals("50.00", cards.get(0).path("balance").asText());
        assertEquals("50.00", AppHost.backend.charges().get(0).amount.toPlainString());
        assertEquals("1111", AppHost.backend.charges().get(0).cardEnding);
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in and taps away the "thanks for signing in" overlay over home. */
    private static AppHost home() {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD);
        host.waitForText("Thanks for signing in!");
        ShadowDialog.getLatestDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        host.pass(200);
        return host;
    }

    /** Links a physical card from the home pager's "add card" page, naming it; ends on home. */
    private static void linkCard(AppHost host, String number, String pin, String alias) {
        tapHomeCard(host, null);
        host.waitFor(VirtualGiftCardActivity.class);
        host.click(R.id.wrapper_pgc);
        host.waitFor(CardLookupActivity.class);
        host.enter(R.id.cardNumberField, number).enter(R.id.cardPinField, pin).click(R.id.nextButton);
        host.waitFor(AddCardActivity.class);
        host.click(R.id.addOnlyButton);
        host.waitFor(CardNicknameActivity.class);
        host.type(R.id.nicknameField, alias).click(R.id.doneButton);
        // With a card, ordering opens: home shows its introduction once.
        host.waitFor(OrderingIntroActivity.class);
        host.back();
        host.waitFor(WawaHomeActivity.class);
    }

    /** Fills the reload activation form: name and email come from the profile. */
    private static void fillActivationForm(AppHost host, String pin) {
        pickQuestion(host, R.id.securityLayout1, "Rex");
        pickQuestion(host, R.id.securityLayout2, "Millbrook");
        pickQuestion(host, R.id.securityLayout3, "Turkey");
        host.type(R.id.streetAddrField, "100 Market St").type(R.id.cityField, "Millbrook").type(R.id.zipField, "19301")
                .type(R.id.phoneField, "6105550123").select(R.id.stateSpinner, "PA");
        if (pin != null) {
            ((CompoundButton) host.view(R.id.usePinSwitch)).setChecked(true);
            host.type(R.id.pinField, pin).type(R.id.verifyPinField, pin);
        }
    }

    /** On the activation form: fills it, sends it and enters the emailed code; ends on the reload screen. */
    private static void activateReload(AppHost host, String pin) {
        fillActivationForm(host, pin);
        host.click(R.id.continueButton);
        host.waitFor(ReloadConfirmationActivity.class);
        host.type(R.id.actCodeField1, lastCode()).click(R.id.continueButton);
        host.waitFor(CardReloadActivity.class);
    }

    /** Opens a security question slot, takes the first question offered and answers it. */
    private static void pickQuestion(AppHost host, int slot, String answer) {
        host.click(slot);
        host.waitFor(WawaSecurityQAActivity.class);
        host.pass(200);
        ViewGroup questions = (ViewGroup) host.view(R.id.linearLayout);
        ViewGroup first = (ViewGroup) questions.getChildAt(0);
        first.getChildAt(0).performClick();
        ((TextView) first.findViewWithTag(0)).setText(answer);
        host.menu(R.id.action_done);
        host.waitFor(ReloadActivationActivity.class);
    }

    private static boolean shows(AppHost host, int id) {
        try {
            return host.view(id).isShown();
        } catch (AssertionError e) {
            return false;
        }
    }

    private static String lastCode() {
        List<World.Mail> mails = AppHost.backend.outbox();
        return mails.get(mails.size() - 1).code;
    }

    /**
     * On the reload screen: "pay using", the password again, then the saved cards; with none yet
     * (first) the add form opens and a card is saved first. Picks the first card.
     */
    private static void pickCreditCard(AppHost host, boolean first) {
        host.click(R.id.payUsing);
        host.waitFor("the password dialog", () -> shows(host, R.id.passwordField), 30000);
        host.type(R.id.passwordField, PASSWORD).click(R.id.continueButton);
        if (first) {
            host.waitFor(AddCreditCardActivityNative.class);
            fillCreditCard(host);
            host.click(R.id.submitCreditCardButton);
        }
        host.waitFor(ManageCreditCardsActivity.class);
        host.waitForText("1111");
        host.row(R.id.swipe_card_list, 0);
        host.waitFor(CardReloadActivity.class);
    }

    private static void fillCreditCard(AppHost host) {
        host.type(R.id.credit_card_number_editText, "4111111111111111").select(R.id.credit_card_type_spinner, "Visa")
                .select(R.id.credit_card_month_spinner, "12")
                .select(R.id.credit_card_year_spinner, String.valueOf(java.time.Year.now().getValue() + 2))
                .type(R.id.credit_card_cvv_editText, "123").type(R.id.billing_first_name, "Pat")
                .type(R.id.billing_last_name, "Lee").type(R.id.billing_street_address, "100 Market St")
                .type(R.id.billing_city, "Millbrook").select(R.id.billing_state_spinner, "PA")
                .type(R.id.billing_zip_code, "19301");
    }

    /** Taps a page of the home card pager: the card with the given number, or null for the "add card" page. */
    private static void tapHomeCard(AppHost host, String number) {
        host.waitFor("the home card pager", () -> homeCard(host, number) != null, 30000);
        homeCard(host, number).performClick();
        host.pass(200);
    }

    private static GiftCardView homeCard(AppHost host, String number) {
        ViewPager pager = (ViewPager) host.view(R.id.home_gift_cards);
        if (pager.getAdapter() == null) {
            return null;
        }
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i);
                GiftcardModel card = v instanceof GiftCardView ? ((GiftCardView) v).getGiftcardModel() : null;
                boolean match = number == null ? card == null : card != null && number.equals(card.giftCardNumber);
                if (v instanceof GiftCardView && match && v.hasOnClickListeners()) {
                    return (GiftCardView) v;
                }
            }
        }
        return null;
    }
}
