/*
 * Shows a gift card for payment at the register: its number, nickname, balance, last-updated time
 * and a barcode, with screen brightness raised. The card is picked from the user's cached gift
 * card list by the index in the launch intent. That index is read in onCreate, or again in
 * onNewIntent when the activity is reused, and the views are filled in onResume. The screen also
 * records reload-at-register as the user's preference. From here the user can either finish to the
 * card details screen or switch to an in-app reload flow, which is chosen from the user's reload
 * status.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.utils.ActivityUtil;

public class CardReloadAtRegisterActivity extends BaseBarcodeActivity {

    /**
     * Extras read by getDataFromIntent; a missing index means card 0 and a missing flag means the
     * reload-in-app option is shown.
     */
    public static final String EXTRA_CARD_INDEX = "extra_card_index";
    public static final String EXTRA_SHOULD_SHOW_RELOAD_IN_APP = "extra_should_show_reload_in_app";

    private static final String TAG = CardReloadAtRegisterActivity.class.getCanonicalName();

    @Bind(R.id.card_number) TextView cardNumber;
    @Bind(R.id.card_nickname) TextView cardNickname;
    @Bind(R.id.card_balance) TextView cardBalance;
    @Bind(R.id.card_last_updated) TextView cardLastUpdated;
    @Bind(R.id.btn_reload_in_app_instead) Button reloadInApp;
    @Nullable @Bind(R.id.card_barcode) ImageView barcodeView;
    @Bind(R.id.wrapper_reload_in_app) View reloadInAppContainer;
    @Nullable @Bind(R.id.white_card_background) View barcodeContainer;
    
    private GiftcardModel giftCard = null;
    private int cardIndex = 0;
    private boolean showReloadInApp = true;
    
    /**
     * SINGLE_TOP together with CLEAR_TOP lets an instance already on top receive the new extras
     * through onNewIntent instead of a second copy being stacked.
     */
    public static Intent getLaunchIntent(Context context, int cardIndex, boolean showReloadInApp) {
        Intent intent = new Intent(context, CardReloadAtRegisterActivity.class);
        intent.putExtra(EXTRA_CARD_INDEX, cardIndex);
        intent.putExtra(EXTRA_SHOULD_SHOW_RELOAD_IN_APP, showReloadInApp);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * setIntent must come before getDataFromIntent, because that method reads getIntent().
     * giftCard is reset first so that an index outside the cached list leaves no card from the
     * previous intent. For example, index 3 with two cached cards leaves giftCard null. onResume
     * then fills the views from the result.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getDataFromIntent();
        giftCard = null;
        GiftcardModel.Container userCards = AppInstanceStates.getAppInstanceStates().getUserGiftcards();
        if (userCards != null && userCards.giftCards != null && cardIndex < userCards.giftCards.size()) {
            giftCard = userCards.giftCards.get(cardIndex);
        }
    }

    /**
     * Views must be bound before the barcode is set up. The card lookup only runs when the cached
     * list exists, is non-empty and contains the index.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.reload_at_register);
        }

        setContentView(R.layout.activity_card_reload_at_register);
        ButterKnife.bind(this);

        getDataFromIntent();
        GiftcardModel.Container userCards = AppInstanceStates.getAppInstanceStates().getUserGiftcards();
        if (userCards != null && userCards.giftCards != null && !userCards.giftCards.isEmpty()) {
            if (cardIndex < userCards.giftCards.size()) {
                giftCard = userCards.giftCards.get(cardIndex);
            }
        }
        
        if (giftCard != null) {
            initBarcode(giftCard.giftCardNumber);
        }
        
        // 1 marks reload at register as the chosen preference
        AppInstanceStates.getAppInstanceStates().setReloadPreference(CardReloadTypeActivity.RELOAD_AT_REGISTER);
    }

    /**
     * Runs after both onCreate and onNewIntent, so it refreshes the texts for the current card.
     * When no card was found, the views keep their previous contents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtil.maxScreenBrightness(this);
        if (giftCard != null) {
            cardNumber.setText(giftCard.getCardNumber());
            cardBalance.setText(giftCard.getBalance(true));
            cardNickname.setText(giftCard.alias);
            cardLastUpdated.setText(getString(R.string.card_details_last_updated_format_2, 
                    giftCard.getLastUpdated(true)));

            // The base class flag decides between first-time setup and redrawing the existing
            // barcode with the current card number.
            if (!isBarcodeInitialized) {
                initBarcode(giftCard.giftCardNumber);
            } else {
                updateBarcode(giftCard.giftCardNumber);
            }
        }

        // GONE also removes the wrapper's space from the layout when the option is hidden.
        reloadInAppContainer.setVisibility(showReloadInApp ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * Done opens card details for the same index and clears the activities above it, then closes
     * this screen. Other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.action_done:
            Intent intent = new Intent(this, CardDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
            startActivity(intent);
            finish();
            break;

        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Reads both extras from whichever intent is current; the defaults are card 0 and showing the
     * in-app option.
     */
    protected void getDataFromIntent() {
        cardIndex = getIntent().getIntExtra(EXTRA_CARD_INDEX, 0);
        showReloadInApp = getIntent().getBooleanExtra(EXTRA_SHOULD_SHOW_RELOAD_IN_APP, true);
    }
    
    /**
     * The target defaults to the reload activation screen. It becomes the reload screen when the
     * user's reload status is active, or the confirmation screen when it is registered. With no
     * user model, activation is used.
     */
    @OnClick(R.id.btn_reload_in_app_instead)
    public void onClick(View v) {
        Intent intent = new Intent(this, ReloadActivationActivity.class);
        if (appInstanceStates.getUserModel() != null) {
            if (appInstanceStates.getUserModel().isReloadStatusActive()) {
                intent = new Intent(this, CardReloadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else if (appInstanceStates.getUserModel().isReloadStatusRegistered()) {
                intent = new Intent(this, ReloadConfirmationActivity.class);
            }
        }
        
        // Each target receives the card index under the shared key, and this screen finishes so
        // that Back does not return to it.
        intent.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * May be null when the layout has no barcode views; both getters expose the optional bindings
     * to the base class.
     */
    @Nullable
    @Override
    public ImageView getBarcodeView() {
        return barcodeView;
    }

    @Nullable
    @Override
    public View getBarcodeContainer() {
        return barcodeContainer;
    }
}
