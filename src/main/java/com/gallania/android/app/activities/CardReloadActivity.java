/*
 * Lets the user pick a whole-dollar amount and a saved payment card, then either add money to one
 * of their stored gift cards or, in purchase mode, buy a new virtual gift card. onCreate reads the
 * intent extras, wires the buttons for the chosen mode and asks the server for the global
 * auto-reload properties, which set the minimum, the maximum and three quick amounts (15, 100 and
 * 25/50/75 if the request fails). onActivityResult records the card chosen in
 * ManageCreditCardsActivity, and onResume refreshes the gift card's reload-rule fields. A reload
 * is checked by parseAmount and confirmed, then sendReloadRequest submits a reload rule under the
 * timeout from getFdcTimeout, fetches the new balance and returns to ManageCardsActivity. The
 * methods share selectedAmount, creditCardIndex, minAmount, maxAmount and reloadValues.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.melrino.csp.wawa.ManageCard;
import com.melrino.csp.wawa.ManageCardAttribute;
import com.melrino.csp.wawa.ManageCardMetric;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.fragments.EnterPinDialog;
import com.gallania.android.app.models.CreditCardModel;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.PaymentService;
import com.gallania.android.app.server.WawaAddReloadRuleRequest;
import com.gallania.android.app.server.WawaCreditCardsRetrieveRequest;
import com.gallania.android.app.server.WawaGetAutoReloadGlobalPropertiesRequest;
import com.gallania.android.app.server.WawaGetAutoReloadRuleRequest;
import com.gallania.android.app.server.WawaGiftcardBalanceRequest;
import com.gallania.android.app.server.WawaGiftcardsRetrieveRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.tasks.ChangeTimeoutsTask;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.GiftCardUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Acts as the click listener for the quick-amount buttons and the pay-using text in both modes,
 * and for the reload and auto-reload buttons in gift-card mode only. It also takes the
 * EnterPinDialog callbacks used before a reload at the register.
 */
public class CardReloadActivity extends NavigationActivity implements View.OnClickListener, EnterPinDialog.Callbacks {
    public static final String TAG = CardReloadActivity.class.getSimpleName();
    /**
     * Request code for ManageCreditCardsActivity; its result codes are handled in
     * onActivityResult.
     */
    public static final int RC_SELECT_PAYMENT_METHOD = 222;
    /**
     * Extra key for an index into the shared user credit card list, read from the launching intent
     * and from the card-selection result.
     */
    public static final String CREDIT_CARD = "credit_card";
    /**
     * Put on the intent to ManageCardsActivity once a reload is accepted, whether or not the
     * balance refresh that follows succeeds.
     */
    public static final String CARD_RELOADED = "card_reloaded";
    /**
     * When true on the launching intent there is no gift card and the screen buys a new one; the
     * same key is passed on to ManageCardsActivity and AutoReloadActivity.
     */
    public static final String PURCHASE_GIFT_CARD = "purchase_gc";
    /**
     * Seconds that swapTimeouts and restoreTimeouts block waiting for ChangeTimeoutsTask before
     * going on.
     */
    protected static final int CHANGE_TIMEOUT_TASK_MAX_WAIT = 10;
    /**
     * Request code for FullScreenLoadingActivity, which sendReloadRequest closes again with
     * finishActivity.
     */
    public static final int RC_FULLSCREEN_LOAD = 1357;
    /**
     * When true, onCreate opens card selection at once, before the user touches the screen.
     */
    public static final String EXTRA_SKIP_TO_CC_SELECTION = "extra_skip_to_cc_selection";
    /** The quick amounts used when the server gives fewer than three or cannot be reached. */
    private static final float[] DEFAULT_RELOAD_VALUES = {25, 50, 75};

    /**
     * Assigned only in the global-properties callbacks, and always to an array of at least three
     * values; the quick-amount clicks read indexes 0 to 2 and cast them to int.
     */
    float[] reloadValues;
    /**
     * Whole dollars; -1 means parseAmount rejected the text, and the reload paths stop on that
     * value.
     */
    int selectedAmount = 0;
    /**
     * The amount written into the field once the global properties arrive: the first server reload
     * value, or 15.
     */
    private int defaultAmount;
    /**
     * minAmount and maxAmount stay 0 until a global-properties callback sets them; parseAmount and
     * the focus clamping both read them as inclusive bounds.
     */
    private int minAmount;
    private int maxAmount;
    GiftcardModel giftCard;
    /**
     * Index into the shared user credit card list; -1 means no card is chosen and both reload
     * paths show the no-card alert.
     */
    private int creditCardIndex;
    /**
     * -1 when there is no gift card (purchase mode); otherwise the position of giftCard in the
     * shared gift card list, also applied to the sorted list in onResume.
     */
    int cardIndex;
    boolean purchasingGiftCard;
    Button reloadNowButton;
    private Button addMinButton, addQuarterButton, addHalfButton, addMaxButton, setupAutoReloadButton;
    private TextView maxRangeText, minRangeText, cardNameText, currentCardBalanceText;
    private EditText amountField;
    private ImageView autoReloadIcon;
    private boolean skipToCreditCardSelection;
    /**
     * Set in onActivityResult and consumed in onResume, so the PIN dialog or register screen opens
     * only after the activity has resumed.
     */
    private boolean pinCheckPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_reload_top);
        configureNavDrawer();

        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
        // Both indexes default to -1, the "none" value tested later.
        creditCardIndex = getIntent().getIntExtra(CREDIT_CARD, -1);
        cardIndex = getIntent().getIntExtra(ManageCardsActivity.CARD_INDEX, -1);
        purchasingGiftCard = getIntent().getBooleanExtra(PURCHASE_GIFT_CARD, false);
        skipToCreditCardSelection = getIntent().getBooleanExtra(EXTRA_SKIP_TO_CC_SELECTION, false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(purchasingGiftCard ? R.string.wawa_add_a_gc : R.string.reload);
        }

        // The application object holds the user's gift cards, credit cards and global properties
        // shared with other screens.
        appInstanceStates = (AppInstanceStates) getApplication();
        autoReloadIcon = (ImageView) findViewById(R.id.auto_reload);
        addMinButton = (Button) findViewById(R.id.addMinButton);
        addQuarterButton = (Button) findViewById(R.id.addQuarterButton);
        addHalfButton = (Button) findViewById(R.id.addHalfButton);
        addMaxButton = (Button) findViewById(R.id.addMaxButton);
        reloadNowButton = (Button) findViewById(R.id.reloadNowButton);
        setupAutoReloadButton = (Button) findViewById(R.id.setupAutoReloadButton);
        maxRangeText = (TextView) findViewById(R.id.maxRange);
        minRangeText = (TextView) findViewById(R.id.minRange);
        cardNameText = (TextView) findViewById(R.id.cardNameText);

        // Gift-card mode: the reload and auto-reload buttons go through onClick below.
        if (cardIndex >= 0) {//you're on giftcard reload screen...
            // giftCard is the object in the shared list, so the reload rule, balance and flags
            // written to it later are seen by other screens using that list.
            giftCard = appInstanceStates.getUserGiftcards().giftCards.get(cardIndex);

            // The takeover opens on top of this screen only when the card asks for it and has no
            // auto reload; this activity stays underneath.
            if (giftCard.displayReloadTakeover() && !giftCard.autoReloads()){
                Intent autoreload = new Intent(this, AutoreloadTakeoverActivity.class);
                autoreload.putExtra("gift_card_key", giftCard.giftCardID);

                startActivity(autoreload);
            }

            reloadNowButton.setOnClickListener(this);
            setupAutoReloadButton.setOnClickListener(this);
        } else { //no gift card
            // Purchase mode replaces the onClick handling of these two buttons with their own
            // listeners and hides the balance row.
            if (purchasingGiftCard) { //buying new GC, user wants to pay with card
                final View balanceWrapper = findViewById(R.id.wrapperCurrentCardBalance);
                if (balanceWrapper != null) {
                    balanceWrapper.setVisibility(View.GONE);
                }

                reloadNowButton.setText(R.string.purchase_now_button_text);
                reloadNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNetworkLoadingDialog();
                        reloadNowButton.setEnabled(false);
                        // Trimmed before parsing; parseAmount returns -1 for empty, unparsable or
                        // out-of-range text.
                        selectedAmount = parseAmount(amountField.getText().toString().trim());
                        if (selectedAmount == -1) {//out of bounds
                            hideNetworkLoadingDialog();
                            AlertDialog.Builder builder = new AlertDialog.Builder(CardReloadActivity.this);
                            builder.setTitle("Invalid Amount");
                            builder.setMessage("The amount you are adding must be within "+minAmount+" and "+maxAmount);
                            builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();
                            // Re-enabled because nothing was sent and the button was disabled at
                            // the start of the click.
                            reloadNowButton.setEnabled(true);
                        } else if (creditCardIndex >= 0) {//valid amount
                            PaymentService.ReloadRule reloadRule = new PaymentService.ReloadRule();
                            // Example: selectedAmount 40 gives "40.00"; the threshold is always
                            // "0.00". Locale.US keeps a dot as the decimal separator.
                            reloadRule.reloadAmount = String.format(Locale.US, "%d.00", selectedAmount);
                            reloadRule.reloadThreshold = String.format(Locale.US, "%.02f", 0f);
                            // Assumes creditCardIndex still indexes the shared list set when the
                            // card was chosen.
                            reloadRule.creditCardID = appInstanceStates.getUserCreditCards().get(creditCardIndex).id;

                            GiftCardUtil.purchaseVirtualGiftCard(new GiftCardUtil.VirtualGiftCardListener() {
                                @Override
                                public void requestSuccess(Object data) {
                                    reloadNowButton.setEnabled(true);
                                    AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                                        @NonNull @Override public WawaCSPEvent makeMessage() {
                                            WawaCSPEvent event = new WawaCSPEvent(ManageCard.class);
                                            event.setAttribute(ManageCardAttribute.ctx_screen_name,
                                                    "Manage Cards");
                                            event.setAttribute(ManageCardAttribute.ctx_category,
                                                    "Manage Card");
                                            event.setAttribute(ManageCardAttribute.ctx_label,
                                                    "Add Gift Card");
                                            event.setMetric(ManageCardMetric.ctx_added_value, selectedAmount);
                                            return event;
                                        }
                                    });

                                    // On success the screen opens ManageCardsActivity flagged as a
                                    // purchase and finishes.
                                    Intent manageCardsActivity = new Intent(CardReloadActivity.this, ManageCardsActivity.class);
                                    manageCardsActivity.putExtra(PURCHASE_GIFT_CARD, true);
                                    hideNetworkLoadingDialog();
                                    startActivity(manageCardsActivity);
                                    hideNetworkLoadingDialog();
                                    finish();
                                }

                                @Override
                                public void requestFailure(SpiceException spiceException) {
                                    reloadNowButton.setEnabled(true);
                                    hideNetworkLoadingDialog();
                                    // On failure the screen stays open with its amount and card so
                                    // the user can try again.
                                    Utils.handleSpiceException(CardReloadActivity.this, spiceException, null);
                                }
                            }, wawaSpiceManager, reloadRule, false, true);
                        } else {//no credit card selected
                            // Reached when the amount is valid but no card was chosen.
                            hideNetworkLoadingDialog();
                            AlertDialog.Builder builder = new AlertDialog.Builder(CardReloadActivity.this);
                            builder.setTitle("No Credit Card selected");
                            builder.setMessage("Please select a credit card to reload your Wawa Gift Card.");
                            builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();
                            reloadNowButton.setEnabled(true);
                        }
                    }
                });

                // Without a gift card the auto-reload screen gets only the purchase flag, not a
                // card index.
                setupAutoReloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent setupAutoReloadIntent = new Intent(CardReloadActivity.this, AutoReloadActivity.class);
                        setupAutoReloadIntent.putExtra(CardReloadActivity.PURCHASE_GIFT_CARD, purchasingGiftCard);
                        startActivity(setupAutoReloadIntent);
                    }
                });
            }

        }

        // Stays 0 until a global-properties callback sets it.
        defaultAmount = 0;

        //get global auto reload properties from server.
        showNetworkLoadingDialog();
        // The loading dialog shown here is hidden in both callbacks.
        WawaGetAutoReloadGlobalPropertiesRequest autoReloadReq = new WawaGetAutoReloadGlobalPropertiesRequest();
        wawaPaymentSpiceManager.execute(autoReloadReq, null, -1L, new AppDefaultRequestListener<PaymentService.AutoReloadPropertiesResponse>(this) {

            @Override
            public void onRequestSuccess(PaymentService.AutoReloadPropertiesResponse result) {
                hideNetworkLoadingDialog();
                // Stored on the application object so other screens can read the same limits.
                appInstanceStates.autoReloadGlobalProperties = result;

                minAmount = result.loadAmountMin;
                maxAmount = result.loadAmountMax;
                if (result.reloadValues != null && result.reloadValues.length > 0) {
                    // The first server value, truncated: 20.0 gives 20. An empty or null list
                    // leaves the default at 15.
                    defaultAmount = (int)result.reloadValues[0];
                } else {
                    defaultAmount = 15;
                }

                reloadValues = appInstanceStates.autoReloadGlobalProperties.reloadValues;
                if (reloadValues == null || reloadValues.length < 3) {
                    reloadValues = DEFAULT_RELOAD_VALUES;
                }

                // Indexes 0 to 2 are read, so a list with fewer than three values is replaced by
                // the local defaults.
                addMinButton.setText("$" + String.valueOf((int)reloadValues[0]));
                addQuarterButton.setText("$" + String.valueOf((int) reloadValues[1]));
                addHalfButton.setText("$" + String.valueOf((int)reloadValues[2]));
                addMaxButton.setText("Other");

                addMinButton.setVisibility(View.VISIBLE);
                addQuarterButton.setVisibility(View.VISIBLE);
                addHalfButton.setVisibility(View.VISIBLE);
                addMaxButton.setVisibility(View.VISIBLE);

                // Replaces the text set later in onCreate, because this callback runs after
                // onCreate has finished.
                amountField.setText("$" + String.valueOf(defaultAmount));

                minRangeText.setText(getString(R.string.format_min_reload_amount, minAmount));
                maxRangeText.setText(getString(R.string.format_max_reload_amount, maxAmount));

            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The fallback bounds and amounts match the ones used when the server list is too
                // short.
                super.onRequestFailure(spiceException);
                hideNetworkLoadingDialog();
                //set to default values on failure
                minAmount = 15;
                maxAmount = 100;
                reloadValues = DEFAULT_RELOAD_VALUES;
                defaultAmount = 15;

                addMinButton.setText("$" + String.valueOf((int) reloadValues[0]));
                addQuarterButton.setText("$" + String.valueOf((int)reloadValues[1]));
                addHalfButton.setText("$" + String.valueOf((int)reloadValues[2]));
                addMaxButton.setText("Other");

                amountField.setText("$" + String.valueOf(defaultAmount));

                addMinButton.setVisibility(View.VISIBLE);
                addQuarterButton.setVisibility(View.VISIBLE);
                addHalfButton.setVisibility(View.VISIBLE);
                addMaxButton.setVisibility(View.VISIBLE);

                minRangeText.setText(getString(R.string.format_min_reload_amount, minAmount));
                maxRangeText.setText(getString(R.string.format_max_reload_amount, maxAmount));
            }
        });

        // The card name is read only when the index is set and the shared list is loaded and not
        // empty.
        String name;
        if (creditCardIndex >= 0
                && appInstanceStates.getUserCreditCards() != null
                && appInstanceStates.getUserCreditCards().size() > 0) { //coming from credit card selection
            name = appInstanceStates.getUserCreditCards().get(creditCardIndex).getName();
        } else {
            name = getResources().getString(R.string.select_method);
        }
        // Set as a hint, so it shows only while the field has no text.
        cardNameText.setHint(name);

        addMinButton.setOnClickListener(this);
        addQuarterButton.setOnClickListener(this);
        addHalfButton.setOnClickListener(this);
        addMaxButton.setOnClickListener(this);

        // Assigned here, after the properties request was sent; the callbacks above reach the
        // field only when they run later.
        amountField = (EditText) findViewById(R.id.amountAddedField);
        // On losing focus the typed text is normalised: "$120" with a maximum of 100 becomes
        // "$100", "abc" becomes the minimum, and "40" becomes "$40".
        amountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ActivityUtil.hideKeyboard(CardReloadActivity.this);
                    try {
                        // Only dollar signs are removed, so text such as "40.5" fails
                        // Integer.valueOf and counts as 0, which is then raised to the minimum.
                        String raw = amountField.getText().toString().replaceAll("\\$", "");
                        selectedAmount = Integer.valueOf(raw);
                    }
                    catch (Exception e) {
                        selectedAmount = 0;
                    }

                    if (selectedAmount < minAmount) {
                        amountField.setText("$" + String.valueOf(minAmount));
                    } else if (selectedAmount > maxAmount) {
                        amountField.setText("$" + String.valueOf(maxAmount));
                    } else if (!amountField.getText().toString().contains("$")) {
                        amountField.setText("$" + amountField.getText().toString());
                    }

                    // Parsed again so selectedAmount matches the clamped text shown in the field.
                    try {
                        String raw = amountField.getText().toString().replaceAll("\\$", "");
                        selectedAmount = Integer.valueOf(raw);
                    }
                    catch (Exception e) {
                        selectedAmount = 0;
                    }
                }
                else {
                    ActivityUtil.showKeyboard(CardReloadActivity.this, amountField);
                }
            }
        });
        // Done clears focus, which runs the focus-loss normalisation above; returning false leaves
        // the default editor handling in place.
        amountField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    ActivityUtil.hideKeyboard(CardReloadActivity.this);
                    amountField.clearFocus();
                }
                return false;
            }
        });

        TextView payUsingText = (TextView) findViewById(R.id.payUsing);
        currentCardBalanceText = (TextView) findViewById(R.id.currentCardBalance);
        payUsingText.setOnClickListener(this);
        // This runs before the properties response, so minAmount is still 0 here and the field
        // shows "$0" until a callback sets the default.
        selectedAmount = minAmount;
        amountField.setText("$" + String.valueOf(selectedAmount));

        // Does nothing in purchase mode, where giftCard is null.
        updateAutoReloadViews();

        if (skipToCreditCardSelection){
            Intent manageCreditCardsIntent = new Intent(this, ManageCreditCardsActivity.class);
            // Card selection gets the gift card index; its result comes back through
            // onActivityResult.
            manageCreditCardsIntent.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
            startActivityForResult(manageCreditCardsIntent, RC_SELECT_PAYMENT_METHOD);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtil.shipScreenView("Transaction History");
    }

    /**
     * True only for a non-null container whose list exists and has at least one card.
     */
    public boolean hasGiftCards(GiftcardModel.Container container){
        return (container != null && container.giftCards != null && container.giftCards.size() != 0);
    }

    /**
     * Only in gift-card mode: the icon shows when the card's rule status is "ACTIVE", ignoring
     * case; the button reads "Setup Auto Reload" when there is no rule ID or the rule is
     * SUSPENDED, and "Manage Auto Reload" otherwise.
     */
    private void updateAutoReloadViews() {
        if (giftCard != null) {

            // Text is set only when no card is chosen, so a name shown after selection is kept.
            if (creditCardIndex < 0) {
                cardNameText.setText(getResources().getString(R.string.select_method));
            }

            if (!TextUtils.isEmpty(giftCard.reloadRuleID)) {
                if (giftCard.reloadRule != null && giftCard.reloadRule.reloadStatus != null && giftCard.reloadRule.reloadStatus.equalsIgnoreCase("ACTIVE"))
                    autoReloadIcon.setVisibility(View.VISIBLE);
                else
                    autoReloadIcon.setVisibility(View.INVISIBLE);

                // A missing reloadRule object with a rule ID present leaves the button as "Manage
                // Auto Reload".
                if (giftCard.reloadRule != null && giftCard.reloadRule.lgetAutoReload1() == GiftcardModel.AutoReloadEnum.SUSPENDED) {
                    setupAutoReloadButton.setText("Setup Auto Reload");
                }else{
                    setupAutoReloadButton.setText("Manage Auto Reload");
                }

            } else {
                setupAutoReloadButton.setText("Setup Auto Reload");
                autoReloadIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Opens the register reload screen for this card and closes this one, so Back does not return
     * here.
     */
    private void openReloadAtRegister() {
        startActivity(CardReloadAtRegisterActivity.getLaunchIntent(this, cardIndex, true));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so a later resume does not run the check twice.
        if (pinCheckPending) {
            pinCheckPending = false;
            // With a stored PIN the dialog asks for it and onPinSuccess opens the register screen;
            // without one it opens at once.
            if (!TextUtils.isEmpty(AppInstanceStates.getAppInstanceStates().getUserPin())) {
                EnterPinDialog.newInstance(cardIndex).show(getSupportFragmentManager(), EnterPinDialog.TAG);
            } else {
                openReloadAtRegister();
            }
        }

        if (giftCard != null) {
            // Shows the balance cached on the card; sendReloadRequest updates it after a reload.
            currentCardBalanceText.setText(giftCard.getBalance(true));
        } else {
            currentCardBalanceText.setText("$0.00");
        }

        if (giftCard != null) {
            // A quick guess from the cached flag; updateAutoReloadViews sets the icon again once
            // the refresh below returns.
            if (giftCard.getAutoReload().equals("true")) {
                autoReloadIcon.setVisibility(View.VISIBLE);
            } else {
                autoReloadIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            autoReloadIcon.setVisibility(View.INVISIBLE);
        }

        // Reloads the gift cards on every resume so the reload-rule fields match the server.
        WawaGiftcardsRetrieveRequest request = new WawaGiftcardsRetrieveRequest(appInstanceStates.getPfObject().customerID);

        wawaSpiceManager.execute(request, null, -1L, new AppDefaultRequestListener<GiftcardModel.Container>(this) {
            @Override
            public void onRequestSuccess(GiftcardModel.Container container) {
                if (giftCard != null) {
                    // The fresh list is sorted in place before cardIndex is applied to it.
                    Collections.sort(container.giftCards);

                    // Only the rule ID, the other card ID and the auto-reload flag are copied onto
                    // the existing object; its balance and other fields are kept.
                    giftCard.reloadRuleID = container.giftCards.get(cardIndex).reloadRuleID;
                    giftCard.fdcGiftCardID = container.giftCards.get(cardIndex).fdcGiftCardID;
                    giftCard.setAutoReload(container.giftCards.get(cardIndex).getAutoReload());
                }
                // Called in both modes; in purchase mode it does nothing.
                updateAutoReloadViews();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                super.onRequestFailure(spiceException);
                // On failure the shared gift card list is reloaded through the application object
                // instead.
                appInstanceStates.loadUserGiftcards();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent pData) {
        // Payment selection result codes: RESULT_CARD_SELECTED means a card was chosen at index
        // CREDIT_CARD (default 0), RESULT_CARD_DELETED clears the choice, and
        // RESULT_RELOAD_AT_REGISTER defers a PIN check to onResume. Other codes are ignored.
        switch (requestCode) {
            case RC_SELECT_PAYMENT_METHOD:
                switch (resultCode) {
                    case ManageCreditCardsActivity.RESULT_CARD_SELECTED:
                        creditCardIndex = pData.getIntExtra(CREDIT_CARD, 0);
                        // The name is read from the shared list with the index returned by card
                        // selection.
                        cardNameText.setText(appInstanceStates.getUserCreditCards().get(creditCardIndex).getName());
                        break;
                    case ManageCreditCardsActivity.RESULT_CARD_DELETED:
                        creditCardIndex = -1;
                        cardNameText.setText(R.string.select_method);
                        break;
                    case ManageCreditCardsActivity.RESULT_RELOAD_AT_REGISTER:
                        // Only a flag is set here; the PIN dialog is shown from onResume, after
                        // the fragment manager's state has been restored.
                        pinCheckPending = true;

                        break;
                }

                break;

            // RESULT_OK from the loading screen re-enables the button; the case then falls into
            // default, which only breaks.
            case RC_FULLSCREEN_LOAD:
                if (reloadNowButton != null && resultCode == RESULT_OK) {
                    reloadNowButton.setEnabled(true);
                }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // If the credit cards are already loaded the password dialog opens at once; otherwise
            // they are fetched first and the dialog opens from the callback.
            case R.id.payUsing:
                Crittercism.leaveBreadcrumb("Pay Using Pressed");
                //only show the dialog directly if the user's credit cards are already loaded; otherwise, fetch them first
                if (appInstanceStates.hasCreditCards()
                        && appInstanceStates.getUserCreditCards().size() > 0) {
                    // The third argument is false here because the list is known not to be empty;
                    // the fetch path passes the real value.
                    WawaHomeActivity.EnterPassDialog.newInstance("manageCC", purchasingGiftCard, false, false).show(getSupportFragmentManager(), "pass_dialog");
                } else {
                    showNetworkLoadingDialog();
                    // The payment manager is started if needed before the request is executed.
                    if (!wawaPaymentSpiceManager.isStarted()) {
                        wawaPaymentSpiceManager.start(this);
                    }
                    WawaCreditCardsRetrieveRequest ccRequest = new WawaCreditCardsRetrieveRequest(appInstanceStates.getPfObject().customerID);
                    wawaPaymentSpiceManager.execute(ccRequest, null, -1L, new AppDefaultRequestListener<CreditCardModel.Container>(null) {
                        @Override
                        public void onRequestSuccess(CreditCardModel.Container container) {
                            hideNetworkLoadingDialog();
                            // The fetched cards replace the shared list, even when the container
                            // is null or empty.
                            appInstanceStates.setUserCreditCards(container);
                            // Example: a container whose list is empty gives true, which is passed
                            // to the dialog.
                            boolean isEmpty = container == null || container.creditCards == null || container.creditCards.isEmpty();
                            WawaHomeActivity.EnterPassDialog.newInstance("manageCC", purchasingGiftCard, isEmpty, false)
                                    .show(getSupportFragmentManager(), "pass_dialog");
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            super.onRequestFailure(spiceException);

                            // On failure only the loading dialog is hidden; the password dialog
                            // does not open.
                            hideNetworkLoadingDialog();
                            if (wawaPaymentSpiceManager.isStarted() && wawaPaymentSpiceManager.getPendingRequestCount() == 0) {
                                wawaPaymentSpiceManager.getRequestToLaunchCount();
                            }

                        }
                    });
                }
                break;
            case R.id.addMinButton:
                Crittercism.leaveBreadcrumb("Add Min Button Pressed");
                // Each quick amount sets both the text and selectedAmount; clearing focus then
                // runs the focus-loss clamping if the field had focus, so a 75 with a maximum of
                // 50 becomes "$50".
                amountField.setText("$" + String.valueOf((int)reloadValues[0]));
                selectedAmount = (int)reloadValues[0];
                amountField.clearFocus();
                break;
            case R.id.addQuarterButton:
                Crittercism.leaveBreadcrumb("Add Quarter Button Pressed");
                amountField.setText("$" + String.valueOf((int)reloadValues[1]));
                selectedAmount = (int)reloadValues[1];
                amountField.clearFocus();
                break;
            case R.id.addHalfButton:
                Crittercism.leaveBreadcrumb("Add Half Button Pressed");
                amountField.setText("$" + String.valueOf((int)reloadValues[2]));
                selectedAmount = (int)reloadValues[2];
                amountField.clearFocus();
                break;
            case R.id.addMaxButton:
                Crittercism.leaveBreadcrumb("Add Max Button Pressed");
                // "Other" empties the field and focuses it, and the focus listener shows the
                // keyboard.
                amountField.setText("");
                amountField.requestFocus();
                break;
            case R.id.reloadNowButton: {
                Crittercism.leaveBreadcrumb("Reload Now Button Pressed");
                // The text is parsed without trimming; parseAmount strips every character that is
                // not a digit or dot anyway.
                selectedAmount = parseAmount(amountField.getText().toString());
                // An invalid amount shows the range alert and leaves the button enabled, since
                // nothing was sent.
                if (selectedAmount == -1) {
                    //out of bounds
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Invalid Amount");
                    builder.setMessage("The amount you are adding must be within " + minAmount + " and " + maxAmount);
                    builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                    break;
                } else {//valid amount
                    // Disabled until the confirmation dialog is answered or the reload finishes,
                    // so repeated taps do not send twice.
                    reloadNowButton.setEnabled(false);
                    appInstanceStates.getPfObject();
                    if (creditCardIndex >= 0) {
                        final PaymentService.ReloadRule reloadRule = new PaymentService.ReloadRule();
                        reloadRule.reloadAmount = String.format(Locale.US, "%d.00", selectedAmount);
                        reloadRule.reloadThreshold = String.format(Locale.US, "%.02f", 0f);
                        reloadRule.creditCardID = appInstanceStates.getUserCreditCards().get(creditCardIndex).id;

                        // remove decimal, as we only allow whole #s
                        String displayedReloadAmt = reloadRule.reloadAmount;
                        try {
                            // Example: "40.00" parses to 40.0, so the message shows "40".
                            Integer parsedAmt = Double.valueOf(displayedReloadAmt).intValue();
                            displayedReloadAmt = String.valueOf(parsedAmt);
                        } catch (NumberFormatException nfe) {
                            // keep the amount as formatted
                        }

                        // OK sends the rule through sendReloadRequest; Cancel only re-enables the
                        // button.
                        showErrorDialog(getString(R.string.confirm),
                                getString(R.string.format_reload_confirmation_message, displayedReloadAmt),
                                true,
                                null,
                                getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        sendReloadRequest(reloadRule);
                                    }
                                },
                                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        reloadNowButton.setEnabled(true);
                                    }
                                },
                                null,
                                null);
                        break;
                    } else { // no Credit Card selected..
                        // With no card chosen the button is re-enabled and an alert asks for one.
                        hideNetworkLoadingDialog();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("No Credit Card selected");
                        builder.setMessage("Please select a credit card to reload your Wawa Gift Card.");
                        builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                        reloadNowButton.setEnabled(true);
                    }
                }
            }
            break;
            // Only wired in gift-card mode, so giftCard is set here. With a rule ID the rule is
            // fetched and stored on giftCard before AutoReloadActivity opens with cardIndex;
            // without one that screen opens at once.
            case R.id.setupAutoReloadButton:
                if (!TextUtils.isEmpty(giftCard.reloadRuleID)) {
                    //load auto reload rule from server and send it forward as an intent extra.
                    showNetworkLoadingDialog();

                    WawaGetAutoReloadRuleRequest autoReloadRuleRequest = new WawaGetAutoReloadRuleRequest(appInstanceStates.getPfObject().customerID, giftCard.giftCardID, giftCard.fdcGiftCardID, giftCard.reloadRuleID);

                    wawaPaymentSpiceManager.execute(autoReloadRuleRequest, null, -1L, new AppDefaultRequestListener<PaymentService.GiftcardReloadRule>(null) {
                        @Override
                        public void onRequestSuccess(PaymentService.GiftcardReloadRule reloadRuleResult) {
                            hideNetworkLoadingDialog();
                            // Stored on the shared card object, which AutoReloadActivity can reach
                            // through the card index.
                            giftCard.reloadRule = reloadRuleResult.reloadRule;

                            Intent setupAutoReloadIntent = new Intent(CardReloadActivity.this, AutoReloadActivity.class);
                            setupAutoReloadIntent.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
                            startActivity(setupAutoReloadIntent);
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            super.onRequestFailure(spiceException);
                            // On failure the auto-reload screen does not open.
                            hideNetworkLoadingDialog();
                        }
                    });
                } else {
                    Intent setupAutoReloadIntent = new Intent(this, AutoReloadActivity.class);
                    setupAutoReloadIntent.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
                    startActivity(setupAutoReloadIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Steps run in order: analytics, the full-screen loader, swapTimeouts, then the
     * add-reload-rule request. On success timeouts are restored and the balance fetched; success
     * or failure of that fetch both go to ManageCardsActivity and finish. If the add request
     * fails, timeouts are restored and the screen stays open.
     */
    private void sendReloadRequest(final PaymentService.ReloadRule reloadRule) {
        appInstanceStates.sendScreenView("screenGiftCardManualReload");
        appInstanceStates.sendGAButtonPressedEvent("screenGiftCardManualReload", "ManualReload");
        // Started for a result so it can be closed later with finishActivity(RC_FULLSCREEN_LOAD).
        startActivityForResult(FullScreenLoadingActivity.getLaunchIntent(this, R.string.Reload_in_Progress,
                R.string.loading_reload_in_progress), RC_FULLSCREEN_LOAD);

        // The amount and threshold strings come straight from the rule built in onClick, for
        // example "40.00" and "0.00".
        WawaAddReloadRuleRequest addReloadRuleRequest = new WawaAddReloadRuleRequest(appInstanceStates.getPfObject().customerID,
                giftCard.giftCardID, giftCard.fdcGiftCardID, reloadRule.reloadThreshold, reloadRule.reloadAmount,
                reloadRule.creditCardID, true);
        // Swap timeouts here and swap them back once the request succeeds or fails
        swapTimeouts();
        // swapTimeouts blocks the calling thread for up to 10 seconds, so the new timeout is
        // applied before this request is executed.
        wawaPaymentSpiceManager.execute(addReloadRuleRequest, null, -1L, new AppDefaultRequestListener(this) {
            @Override
            public void onRequestSuccess(Object result) {
                // Restored first so the balance request runs under the timeout from
                // getGlobalTimeout.
                restoreTimeouts();
                WawaGiftcardBalanceRequest balanceRequest = new WawaGiftcardBalanceRequest(appInstanceStates.getPfObject().customerID,
                        giftCard.giftCardID);
                // The cache key is built from the gift card ID, "balance" followed by that ID.
                wawaSpiceManager.execute(balanceRequest, "balance" + giftCard.giftCardID, -1L,
                        new AppDefaultRequestListener<WawaMobileGatewayService.CardBalanceResponse>(CardReloadActivity.this) {
                    @Override
                    public void onRequestSuccess(WawaMobileGatewayService.CardBalanceResponse balanceResponse) {
                        // Closes the full-screen loader started above.
                        finishActivity(RC_FULLSCREEN_LOAD);
                        reloadNowButton.setEnabled(true);
                        // The balance is written onto the shared card object, so onResume on other
                        // screens shows the new amount.
                        giftCard.setAsOfDateTime(balanceResponse.asOfDateTime);
                        giftCard.setBalance(balanceResponse.balance);
                        AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                            @NonNull @Override public WawaCSPEvent makeMessage() {
                                WawaCSPEvent event = new WawaCSPEvent(ManageCard.class);
                                event.setAttribute(ManageCardAttribute.ctx_screen_name, "Reload Successful");
                                event.setAttribute(ManageCardAttribute.ctx_category, "Manage Card");
                                event.setAttribute(ManageCardAttribute.ctx_label, "Reload Successful");
                                // The metric carries the formatted string, for example "40.00".
                                event.setMetric(ManageCardMetric.ctx_added_value, reloadRule.reloadAmount);
                                return event;
                            }
                        });
                        Intent manageCardsIntent = new Intent(CardReloadActivity.this, ManageCardsActivity.class);
                        manageCardsIntent.putExtra(CARD_RELOADED, true);
                        startActivity(manageCardsIntent);
                        hideNetworkLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        super.onRequestFailure(spiceException);
                        // The reload itself was accepted, so even when the balance fetch fails the
                        // user goes to ManageCardsActivity flagged as reloaded.
                        finishActivity(RC_FULLSCREEN_LOAD);
                        reloadNowButton.setEnabled(true);
                        Intent manageCardsIntent = new Intent(CardReloadActivity.this, ManageCardsActivity.class);
                        manageCardsIntent.putExtra(CARD_RELOADED, true);
                        startActivity(manageCardsIntent);
                        finish();
                    }
                });
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                super.onRequestFailure(spiceException);
                // On failure the user stays on this screen with the button enabled and the loader
                // closed.
                restoreTimeouts();
                reloadNowButton.setEnabled(true);
                finishActivity(RC_FULLSCREEN_LOAD);
            }
        });
    }

    /**
     * Returns whole dollars within minAmount..maxAmount inclusive, else -1. Every character but
     * digits and dots is removed, the rest is parsed in US format and truncated: "$40.99" gives
     * 40, "$1,000" gives 1000, which is over a maximum of 100 and becomes -1, and "$" leaves empty
     * text that fails parsing and returns -1.
     */
    private int parseAmount(String rawAmountStr) {
        int amount = -1;
        if (rawAmountStr != null) {
            if (!TextUtils.isEmpty(rawAmountStr)) {
                NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
                rawAmountStr = rawAmountStr.replaceAll("[^\\d.]+", "");

                try {
                    amount = format.parse(rawAmountStr).intValue();
                    // Before the properties arrive both bounds are 0, so only 0 passes this check.
                    if (amount > maxAmount || amount < minAmount) {
                        amount = -1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return amount;
    }

    @Override
    public void onPinSuccess(int cardIndex) {
        openReloadAtRegister();
    }

    @Override
    public void onPinFailure(int cardIndex) {

    }

    /**
     * Runs ChangeTimeoutsTask on the thread pool with the payment manager and the timeout from
     * getFdcTimeout, then waits for it for up to CHANGE_TIMEOUT_TASK_MAX_WAIT seconds.
     * Interruption, task failure and timeout are all ignored, so the caller goes on either way.
     */
    protected void swapTimeouts() {
        ChangeTimeoutsTask changeTimeoutsTask =
                new ChangeTimeoutsTask(AppInstanceStates.getAppInstanceStates().getFdcTimeout());
        changeTimeoutsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wawaPaymentSpiceManager);

        try {
            // wait for the timeouts to be applied
            changeTimeoutsTask.get(CHANGE_TIMEOUT_TASK_MAX_WAIT, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
    }

    /**
     * Same as swapTimeouts but with the timeout from getGlobalTimeout; sendReloadRequest calls it
     * after the add request succeeds and after it fails.
     */
    protected void restoreTimeouts() {
        ChangeTimeoutsTask changeTimeoutsTask =
                new ChangeTimeoutsTask(AppInstanceStates.getAppInstanceStates().getGlobalTimeout());
        changeTimeoutsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wawaPaymentSpiceManager);

        try {
            // wait for the timeouts to be applied
            changeTimeoutsTask.get(CHANGE_TIMEOUT_TASK_MAX_WAIT, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
    }
}
