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
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.gallania.android.app.activities.AccountRegistrationActivity;
import com.gallania.android.app.activities.AccountRegistrationTypeActivity;
import com.gallania.android.app.activities.AddCardActivity;
import com.gallania.android.app.activities.AddCreditCardActivityNative;
import com.gallania.android.app.activities.AutoReloadActivity;
import com.gallania.android.app.activities.AutoreloadTakeoverActivity;
import com.gallania.android.app.activities.BuyCardActivity;
import com.gallania.android.app.activities.CardAddedActivity;
import com.gallania.android.app.activities.CardDetailsActivity;
import com.gallania.android.app.activities.CardEditActivity;
import com.gallania.android.app.activities.CardLookupActivity;
import com.gallania.android.app.activities.CardNicknameActivity;
import com.gallania.android.app.activities.CardPaymentActivity;
import com.gallania.android.app.activities.CardReloadActivity;
import com.gallania.android.app.activities.CardReloadAtRegisterActivity;
import com.gallania.android.app.activities.CardReloadTypeActivity;
import com.gallania.android.app.activities.CardTransactionsActivity;
import com.gallania.android.app.activities.EditCreditCardActivity;
import com.gallania.android.app.activities.EnterGCAmountActivity;
import com.gallania.android.app.activities.LoginActivity;
import com.gallania.android.app.activities.ManageCardsActivity;
import com.gallania.android.app.activities.ManageCreditCardsActivity;
import com.gallania.android.app.activities.ModifyReloadAlertActivity;
import com.gallania.android.app.activities.NoCardsActivity;
import com.gallania.android.app.activities.OrderingIntroActivity;
import com.gallania.android.app.activities.RegSuccessActivity;
import com.gallania.android.app.activities.ReloadActivationActivity;
import com.gallania.android.app.activities.ReloadConfirmationActivity;
import com.gallania.android.app.activities.VirtualGiftCardActivity;
import com.gallania.android.app.activities.WawaHomeActivity;
import com.gallania.android.app.activities.WawaSecurityQAActivity;
import com.gallania.android.app.activities.WawaWelcomeActivity;
import com.gallania.android.app.activities.WelcomeBackActivity;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.TransactionModel;
import com.gallania.android.app.ui.GiftCardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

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
        assertTrue(host.view(R.id.compositeError).isShown());
        // Next follows the number too when it is typed after the PIN.
        host.enter(R.id.cardPinField, "11112222").enter(R.id.cardNumberField, CARD_B);
        assertTrue(host.view(R.id.nextButton).isEnabled());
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


    /**
     * Job 15: with no card, "Manage Cards" shows the no-cards pages, whose "add" links a first
     * card; with two, the list shows both; a card's details set it primary; its edit screen refuses
     * a nickname another card has, saves a new one, and deletes the card.
     */
    @Test
    public void manageGiftCards() {
        AppHost host = home();
        host.drawer("Manage Cards");
        host.waitFor(NoCardsActivity.class);
        host.click(R.id.addNewCard);
        host.waitFor(VirtualGiftCardActivity.class);
        linkFromChooser(host, CARD_A, PIN_A, "Commute", true);
        tapHomeCard(host, null);
        host.waitFor(VirtualGiftCardActivity.class);
        linkFromChooser(host, CARD_B, PIN_B, "Weekend", false);
        host.drawer("Manage Cards");
        host.waitFor(ManageCardsActivity.class);
        host.waitForText("Commute").waitForText("Weekend").waitForText("$25.00").waitForText("$10.00");
        host.row(R.id.card_list, 1);
        host.waitFor(CardDetailsActivity.class);
        assertEquals("Weekend", host.text(R.id.cardNameText));
        assertTrue(host.text(R.id.cardBalanceText).contains("$10.00"));
        host.menu(R.id.card_details_set_primary);
        host.waitFor("the new order", () -> CARD_B.equals(AppHost.backend.giftCards(EMAIL).get(0).path("giftCardNumber").asText()), 30000);
        // The card list is fetched again and the screen goes back to its first card, now this one.
        host.waitFor("the first card shown", () -> ((ViewPager) host.view(R.id.pager)).getCurrentItem() == 0
                && "Weekend".equals(host.text(R.id.cardNameText)), 30000);
        host.click(R.id.card_details_manage);
        host.waitFor(CardEditActivity.class);
        host.type(R.id.nicknameField, "commute");
        ((TextView) host.view(R.id.nicknameField)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.waitForText(host.app.getString(R.string.error_duplicate_alias));
        host.click(android.R.id.button1);
        host.type(R.id.nicknameField, "Fuel");
        ((TextView) host.view(R.id.nicknameField)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.waitFor(CardDetailsActivity.class);
        assertEquals("Fuel", AppHost.backend.giftCards(EMAIL).get(0).path("alias").asText());
        host.click(R.id.card_details_manage);
        host.waitFor(CardEditActivity.class);
        host.type(R.id.nicknameField, "Gas").click(R.id.action_save);
        host.waitFor(CardDetailsActivity.class);
        assertEquals("Gas", AppHost.backend.giftCards(EMAIL).get(0).path("alias").asText());
        host.click(R.id.card_details_manage);
        host.waitFor(CardEditActivity.class);
        host.click(R.id.deleteButton).click(R.id.confirmDeleteButton);
        host.click(android.R.id.button1);
        host.waitFor(ManageCardsActivity.class);
        host.waitFor("the card gone", () -> AppHost.backend.giftCards(EMAIL).size() == 1, 30000);
        assertEquals(CARD_A, AppHost.backend.giftCards(EMAIL).get(0).path("giftCardNumber").asText());
    }

    /**
     * Job 21: a linked card reloaded in the app (reload profile set up on the way, credit card
     * saved, amount confirmed); the balance grows by the amount and the charge is recorded. The
     * next reload of that card first offers auto-reload; "no thanks" is kept.
     */
    @Test
    public void reloadCardNowFromSavedCreditCard() {
        AppHost host = home();
        linkCard(host, CARD_A, PIN_A, "Commute");
        openCardDetails(host, 0);
        host.click(R.id.card_details_reload);
        host.waitFor(CardReloadTypeActivity.class);
        host.click(R.id.btn_reload_in_app);
        host.waitFor(ReloadActivationActivity.class);
        activateReload(host, null);
        host.waitForText("$25");
        pickCreditCard(host, true);
        host.click(R.id.reloadNowButton);
        host.waitForText("$25").click(android.R.id.button1);
        host.waitFor(ManageCardsActivity.class);
        host.waitForText("$50.00");
        assertEquals("50.00", AppHost.backend.giftCards(EMAIL).get(0).path("balance").asText());
        assertEquals("25.00", AppHost.backend.charges().get(0).amount.toPlainString());
        assertTrue(AppHost.backend.giftCards(EMAIL).get(0).path("displayReloadTakeover").asBoolean());
        host.drawer("Home");
        host.waitFor(WawaHomeActivity.class);
        host.waitForText("$50.00");
        // The home's card list is fetched afresh on its return, as a user sees it load.
        host.waitFor("the home's cards", () -> ((AppInstanceStates) host.app).getUserGiftcards().giftCards.get(0).displayReloadTakeover(), 30000);
        openCardDetails(host, 0);
        host.click(R.id.card_details_reload);
        host.waitFor(AutoreloadTakeoverActivity.class);
        host.click(R.id.autoreload_takeover_no_thanks_button);
        host.waitFor(CardReloadActivity.class);
        host.waitFor("the choice kept", () -> !AppHost.backend.giftCards(EMAIL).get(0).path("displayReloadTakeover").asBoolean(), 30000);
    }

    /** Job 22: reload at the register shows the card's number, balance and barcode for the cashier. */
    @Test
    public void reloadAtRegisterShowsCardBarcode() {
        AppHost host = home();
        linkCard(host, CARD_A, PIN_A, "Commute");
        openCardDetails(host, 0);
        host.click(R.id.card_details_reload);
        host.waitFor(CardReloadTypeActivity.class);
        host.click(R.id.btn_reload_at_register);
        host.waitFor(CardReloadAtRegisterActivity.class);
        host.waitFor("the barcode", () -> ((ImageView) host.view(R.id.card_barcode)).getDrawable() != null, 30000);
        assertEquals(CARD_A, host.text(R.id.card_number).replace(" ", ""));
        assertEquals("$25.00", host.text(R.id.card_balance));
    }

    /**
     * Job 23: auto-reload set up for a card (the threshold must stay below the amount), then
     * suspended from the card's menu.
     */
    @Test
    public void setUpAndSuspendAutoReload() {
        AppHost host = home();
        linkCard(host, CARD_A, PIN_A, "Commute");
        openCardDetails(host, 0);
        host.click(R.id.card_details_reload);
        host.waitFor(CardReloadTypeActivity.class);
        host.click(R.id.btn_reload_in_app);
        host.waitFor(ReloadActivationActivity.class);
        activateReload(host, null);
        host.click(R.id.setupAutoReloadButton);
        host.waitFor(AutoReloadActivity.class);
        ((CompoundButton) host.view(R.id.autoReloadSwitch)).setChecked(true);
        host.type(R.id.addAmountField, "25").type(R.id.balanceThresholdField, "30");
        host.click(R.id.payUsing);
        host.waitFor("the password dialog", () -> shows(host, R.id.passwordField), 30000);
        host.type(R.id.passwordField, PASSWORD).click(R.id.continueButton);
        host.waitFor(AddCreditCardActivityNative.class);
        fillCreditCard(host);
        host.click(R.id.submitCreditCardButton);
        host.waitFor(ManageCreditCardsActivity.class);
        host.waitForText("1111");
        host.row(R.id.swipe_card_list, 0);
        host.waitFor(AutoReloadActivity.class);
        host.click(R.id.doneButton);
        assertEquals("Threshold amount must be less than the amount to add", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.backend.giftCards(EMAIL).get(0).path("reloadRule").isMissingNode());
        // On a phone set to German the amounts still reach the server as 25.00 and 10.00.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            host.type(R.id.balanceThresholdField, "10").click(R.id.doneButton);
            host.waitForText("Auto Reload is on").click(android.R.id.button1);
            host.waitFor(CardDetailsActivity.class);
        } finally {
            Locale.setDefault(locale);
        }
        JsonNode rule = AppHost.backend.giftCards(EMAIL).get(0).path("reloadRule");
        assertEquals("ACTIVE", rule.path("reloadStatus").asText());
        assertEquals("25.00", rule.path("reloadAmount").asText());
        assertEquals("10.00", rule.path("reloadThreshold").asText());
        host.menu(R.id.card_details_manage_autoreload);
        host.waitFor(AutoReloadActivity.class);
        ((CompoundButton) host.view(R.id.autoReloadSwitch)).setChecked(false);
        host.click(R.id.doneButton);
        host.waitForText("Auto Reload is off").click(android.R.id.button1);
        host.waitFor(CardDetailsActivity.class);
        assertEquals("SUSPENDED", AppHost.backend.giftCards(EMAIL).get(0).path("reloadRule").path("reloadStatus").asText());
        // The screens left behind no longer hear of gift card updates; only the one shown does.
        assertEquals(0, listening(host, AutoReloadActivity.class));
        assertEquals(1, listening(host, CardDetailsActivity.class));
    }

    /** Job 24: the low-balance alert set for one card, then for all cards. */
    @Test
    public void lowBalanceAlertForOneCardOrAll() {
        AppHost host = home();
        linkCard(host, CARD_A, PIN_A, "Commute");
        tapHomeCard(host, null);
        host.waitFor(VirtualGiftCardActivity.class);
        linkFromChooser(host, CARD_B, PIN_B, "Weekend", false);
        openCardDetails(host, 0);
        host.menu(R.id.card_details_modify_alert);
        host.waitFor(ModifyReloadAlertActivity.class);
        host.waitForText("$20.00");
        alertChoice(host, "$20.00").performClick();
        host.click(R.id.modify_alert_save);
        host.waitFor(CardDetailsActivity.class);
        assertEquals(20, AppHost.backend.giftCards(EMAIL).get(0).path("customThreshold").asInt());
        assertEquals(0, AppHost.backend.giftCards(EMAIL).get(1).path("customThreshold").asInt());
        host.menu(R.id.card_details_modify_alert);
        host.waitFor(ModifyReloadAlertActivity.class);
        host.waitForText("$5.00");
        assertTrue(((CompoundButton) alertChoice(host, "$20.00")).isChecked());
        alertChoice(host, "$5.00").performClick();
        host.view(R.id.modify_alert_apply_to_all).performClick();
        host.click(R.id.modify_alert_save);
        host.waitFor(CardDetailsActivity.class);
        assertEquals(5, AppHost.backend.giftCards(EMAIL).get(0).path("customThreshold").asInt());
        assertEquals(5, AppHost.backend.giftCards(EMAIL).get(1).path("customThreshold").asInt());
    }

    /**
     * Job 25: saved credit cards listed, one added (the form first refuses a missing security
     * code), one renamed, and one deleted after the check for auto-reloads that use it.
     */
    @Test
    public void manageSavedCreditCards() {
        AppHost host = home();
        tapHomeCard(host, null);
        host.waitFor(VirtualGiftCardActivity.class);
        host.click(R.id.wrapper_vgc);
        host.waitFor(ReloadActivationActivity.class);
        activateReload(host, null);
        host.click(R.id.payUsing);
        host.waitFor("the password dialog", () -> shows(host, R.id.passwordField), 30000);
        host.type(R.id.passwordField, PASSWORD).click(R.id.continueButton);
        host.waitFor(AddCreditCardActivityNative.class);
        fillCreditCard(host);
        host.click(R.id.submitCreditCardButton);
        host.waitFor(ManageCreditCardsActivity.class);
        host.waitForText("1111");
        host.click(R.id.addNewCard);
        host.waitFor(AddCreditCardActivityNative.class);
        fillCreditCard(host);
        host.type(R.id.credit_card_number_editText, "5555555555554444").select(R.id.credit_card_type_spinner, "Mastercard")
                .type(R.id.credit_card_cvv_editText, "");
        host.click(R.id.submitCreditCardButton);
        assertEquals(host.app.getString(R.string.unselected_spinner), ((TextView) host.view(R.id.credit_card_cvv_editText)).getError().toString());
        assertEquals(1, AppHost.backend.creditCards(EMAIL).size());
        host.type(R.id.credit_card_cvv_editText, "456").click(R.id.submitCreditCardButton);
        host.waitFor(ManageCreditCardsActivity.class);
        host.waitForText("4444");
        assertEquals(2, AppHost.backend.creditCards(EMAIL).size());
        longPressRow(host, 1);
        actionItem(host, R.id.edit);
        host.waitFor(EditCreditCardActivity.class);
        host.type(R.id.card_name, "Work card").menu(R.id.action_save);
        host.waitFor(ManageCreditCardsActivity.class);
        host.waitForText("Work card");
        assertEquals("Work card", AppHost.backend.creditCards(EMAIL).get(1).path("description").asText());
        longPressRow(host, 0);
        actionItem(host, R.id.delete);
        host.waitForText(host.app.getString(R.string.title_are_you_sure)).click(android.R.id.button1);
        host.waitFor("the card removed", () -> AppHost.backend.creditCards(EMAIL).size() == 1, 30000);
        assertEquals("************4444", AppHost.backend.creditCards(EMAIL).get(0).path("number").asText());
    }

    /**
     * Job 26: a card's transactions, a page of ten and then, as the list shows its end, the next
     * page; nothing is loaded twice.
     */
    @Test
    public void cardTransactionsLoadMoreOnScroll() {
        AppHost host = home();
        linkCard(host, CARD_B, PIN_B, "Weekend");
        openCardDetails(host, 0);
        host.menu(R.id.card_details_view_transactions);
        host.waitFor(CardTransactionsActivity.class);
        ListView list = (ListView) host.view(android.R.id.list);
        host.waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 10, 30000);
        assertEquals("Purchase", ((TransactionModel) list.getAdapter().getItem(0)).transactionType);
        assertEquals("$24.37", ((TransactionModel) list.getAdapter().getItem(0)).getTransactionAmount());
        list.setSelection(list.getAdapter().getCount() - 1);
        host.waitFor("the second page", () -> list.getAdapter().getCount() == 12, 30000);
        list.setSelection(11);
        host.pass(3000);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Activation", ((TransactionModel) list.getAdapter().getItem(11)).transactionType);
    }

    /**
     * Job 17 after registration: the physical-card option chosen at sign-up makes the first sign-in
     * open "welcome back", whose lookup links the card at once and shows it added.
     */
    @Test
    public void linkPhysicalCardRightAfterRegistering() {
        AppHost host = registerAndSignIn(R.id.gc_option_physical);
        host.click(R.id.btn_continue);
        host.waitFor(CardLookupActivity.class);
        host.enter(R.id.cardNumberField, CARD_A).enter(R.id.cardPinField, PIN_A).click(R.id.nextButton);
        host.waitFor(CardAddedActivity.class);
        assertEquals("$25.00", host.text(R.id.amount));
        host.click(R.id.btn_finish);
        host.waitFor(WawaHomeActivity.class);
        assertEquals(CARD_A, AppHost.backend.giftCards(EMAIL).get(0).path("giftCardNumber").asText());
    }

    /**
     * Job 19: the digital-card option chosen at sign-up: welcome back, an amount (one below the
     * minimum refused), the purchase form with a credit card and a security question; the card is
     * bought, charged and shown added.
     */
    @Test
    public void buyFirstDigitalCardRightAfterRegistering() {
        AppHost host = registerAndSignIn(R.id.gc_option_virtual);
        host.click(R.id.btn_continue);
        host.waitFor(EnterGCAmountActivity.class);
        host.waitFor("the amount limits", () -> host.text(R.id.minMax).contains("10"), 30000);
        host.click(R.id.keypad_5).click(R.id.btn_continue);
        host.waitForText("Invalid Amount").click(android.R.id.button1);
        host.click(R.id.keypad_bs).click(R.id.keypad_4).click(R.id.keypad_0).click(R.id.btn_continue);
        host.waitFor(BuyCardActivity.class);
        host.type(R.id.field_street, "100 Market St").type(R.id.field_city, "Millbrook").select(R.id.spinner_state, "PA")
                .type(R.id.field_zip, "19301").type(R.id.field_phone, "6105550123")
                .type(R.id.field_credit_card, "4111111111111111")
                .type(R.id.field_exp_date, "12/" + (java.time.Year.now().getValue() + 2)).type(R.id.field_cvv, "123");
        host.click(R.id.securityLayout);
        host.waitFor(WawaSecurityQAActivity.class);
        answerFirstQuestion(host, "Rex");
        host.waitFor(BuyCardActivity.class);
        host.click(R.id.btn_continue);
        host.waitFor(CardAddedActivity.class);
        assertEquals("$40", host.text(R.id.amount));
        List<JsonNode> cards = AppHost.backend.giftCards(EMAIL);
        assertEquals(1, cards.size());
        assertEquals("40.00", cards.get(0).path("balance").asText());
        assertEquals("40.00", AppHost.backend.charges().get(0).amount.toPlainString());
        host.click(R.id.btn_finish);
        host.waitFor(WawaHomeActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    @After
    public void end() {
        AppHost.end();
    }

    /** Signs in and taps away the "thanks for signing in" overlay over home. */
    private static AppHost home() {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD);
        host.waitForText("Thanks for signing in!");
        ShadowDialog.getLatestDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        host.pass(200);
        return host;
    }

    /** Links a first physical card from the home pager's "add card" page, naming it; ends on home. */
    private static void linkCard(AppHost host, String number, String pin, String alias) {
        tapHomeCard(host, null);
        host.waitFor(VirtualGiftCardActivity.class);
        linkFromChooser(host, number, pin, alias, true);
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

    /** From the card-kind chooser: looks the physical card up, adds and names it; ends on home. */
    private static void linkFromChooser(AppHost host, String number, String pin, String alias, boolean intro) {
        host.click(R.id.wrapper_pgc);
        host.waitFor(CardLookupActivity.class);
        host.enter(R.id.cardNumberField, number).enter(R.id.cardPinField, pin).click(R.id.nextButton);
        host.waitFor(AddCardActivity.class);
        host.click(R.id.addOnlyButton);
        host.waitFor(CardNicknameActivity.class);
        host.type(R.id.nicknameField, alias).click(R.id.doneButton);
        if (intro) {
            // With a first card, ordering opens: home shows its introduction once.
            host.waitFor(OrderingIntroActivity.class);
            host.back();
        }
        host.waitFor(WawaHomeActivity.class);
    }

    /** The gift card update listeners that screens of this class have registered. */
    private static long listening(AppHost host, Class<?> screen) {
        return ((AppInstanceStates) host.app).giftcardUpdateListeners.stream().filter(l -> l.getClass().getEnclosingClass() == screen).count();
    }

    /** "Manage Cards" from the drawer, then a card's row. */
    private static void openCardDetails(AppHost host, int row) {
        host.drawer("Manage Cards");
        host.waitFor(ManageCardsActivity.class);
        host.row(R.id.card_list, row);
        host.waitFor(CardDetailsActivity.class);
    }

    private static View alertChoice(AppHost host, String label) {
        ViewGroup group = (ViewGroup) host.view(R.id.modify_alert_radio_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (label.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** A long press on a saved credit card, which opens the edit/delete action bar. */
    private static void longPressRow(AppHost host, int position) {
        ListView list = (ListView) host.view(R.id.swipe_card_list);
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
        host.pass(200);
    }

    /** Taps an item of the contextual action bar the long press opened. */
    private static void actionItem(AppHost host, int id) {
        try {
            java.lang.reflect.Field f = ManageCreditCardsActivity.class.getDeclaredField("actionMode");
            f.setAccessible(true);
            android.view.ActionMode mode = (android.view.ActionMode) f.get(host.current());
            mode.getMenu().performIdentifierAction(id, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        host.pass(200);
    }

    /** On the question list: takes the first question offered, answers it and taps Done. */
    private static void answerFirstQuestion(AppHost host, String answer) {
        host.pass(200);
        ViewGroup first = (ViewGroup) ((ViewGroup) host.view(R.id.linearLayout)).getChildAt(0);
        first.getChildAt(0).performClick();
        ((TextView) first.findViewWithTag(0)).setText(answer);
        host.menu(R.id.action_done);
    }

    /**
     * Registers through the welcome screens with a gift-card option, follows the emailed
     * verification link, and signs in; ends on "welcome back".
     */
    private static AppHost registerAndSignIn(int gcOption) {
        AppHost host = AppHost.launch(false);
        host.waitFor(WawaWelcomeActivity.class);
        host.click(R.id.btn_register);
        host.waitFor(AccountRegistrationTypeActivity.class);
        host.click(R.id.btn_register_with_email);
        host.type(R.id.field_email, EMAIL).type(R.id.field_pass, PASSWORD).click(R.id.btn_register_with_email);
        host.waitFor(AccountRegistrationActivity.class);
        host.type(R.id.field_first_name, "Pat").type(R.id.field_last_name, "Lee");
        ((CompoundButton) host.view(gcOption)).setChecked(true);
        host.click(R.id.btn_continue);
        host.waitFor(RegSuccessActivity.class);
        World.Mail mail = AppHost.backend.outbox().get(AppHost.backend.outbox().size() - 1);
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(mail.link).openConnection();
            assertEquals(200, c.getResponseCode());
            c.disconnect();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        host.click(R.id.btn_continue);
        host.waitFor(LoginActivity.class);
        host.ready().type(R.id.email, EMAIL).type(R.id.password, PASSWORD).click(R.id.sign_in_button);
        host.waitFor(WelcomeBackActivity.class);
        return host;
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
        answerFirstQuestion(host, answer);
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
