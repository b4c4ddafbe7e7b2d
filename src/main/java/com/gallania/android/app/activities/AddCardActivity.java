/*
 * Shows a gift card passed in the launch intent, with its ending digits, balance and balance time,
 * and offers add, try another or done. Adding links the card to the current customer through
 * GiftCardUtil, first asking for the PIN when the user's profile has one. A successful link opens
 * CardNicknameActivity at the card's sort index and finishes this screen. In lookup mode the add
 * button is hidden and the done button is shown instead.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.fragments.EnterPinDialog;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.ui.GiftCardView;
import com.gallania.android.app.utils.Constants;
import com.gallania.android.app.utils.GiftCardUtil;
import com.gallania.android.app.utils.StringUtilities;

/**
 * Acts as the click listener for all three buttons and as the PIN dialog's callback; both paths
 * end in linkGiftcard.
 */
public class AddCardActivity extends NavigationActivity implements View.OnClickListener, EnterPinDialog.Callbacks {
    public static String TAG = AddCardActivity.class.getSimpleName();

    @Bind(R.id.giftCardImage) GiftCardView  giftCardView;
    @Bind(R.id.addOnlyButton) Button        addOnlyButton;
    @Bind(R.id.tryAnotherButton) Button     tryAnotherButton;
    @Bind(R.id.doneButton) Button           doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_add_top);
        ButterKnife.bind(this);
        configureNavDrawer();
        // Cached app state, used later for the customer id, the user's PIN and the card count.
        appInstanceStates2 = AppInstanceStates.getAppInstanceStates();

        Bundle extras = getIntent().getExtras();
        // The launch intent must carry extras holding a GiftcardModel under CARD_PARCEL; onCreate
        // cannot go on without it.
        giftcard = extras.getParcelable(Constants.CARD_PARCEL);
        giftCardView.setGiftCard(giftcard, 2);

        String cardNumberString;
        String balString;
        int balanceInt;

        giftCardId = giftcard.giftCardID;
        // The balance is kept in cents and turned into display text by
        // StringUtilities.centsToString.
        balanceInt = giftcard.getBalanceInCents();

        cardNumberString = giftcard.getEndingDigitsString(AddCardActivity.this);
        balString = StringUtilities.centsToString(balanceInt, true);

        TextView cardNumberText = (TextView)findViewById(R.id.cardNumberText);
        cardNumberText.setText(cardNumberString);
        TextView cardBalanceText = (TextView)findViewById(R.id.cardBalanceText);
        cardBalanceText.setText(balString);
        TextView text = (TextView)findViewById(R.id.lastUpdatedText);
        text.setText("Balance as of " + giftcard.getBalanceAsOfString());

        addOnlyButton.setOnClickListener(this);
        tryAnotherButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        //Button configuration
        boolean lookup = getIntent().getBooleanExtra("lookup", false);
        // In lookup mode the add option is swapped for the done button; without the flag the
        // layout's own visibility is kept.
        if (lookup) {
            addOnlyButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        }
    }//End onCreate


    private GiftcardModel giftcard;
    private int giftCardIndex;
    private String giftCardId;
    private AppInstanceStates appInstanceStates2;

    /**
     * The no-argument form links the shown card for the current customer with an empty PIN.
     */
    public void linkGiftcard() {
        linkGiftcard(giftcard, appInstanceStates2.getPfObject().customerID, "", giftCardIndex);
    }

    public void linkGiftcard(@NonNull final GiftcardModel giftcard, final String customerId, final String pin, final int index) {
        // The loading dialog is closed in both the success and the failure callback.
        showNetworkLoadingDialog();

        appInstanceStates2.sendScreenView("screenAddCard");
        appInstanceStates2.sendGAButtonPressedEvent("screenAddCard", "AddGiftCard");

        GiftCardUtil.linkPhysicalGiftcard(this, wawaSpiceManager, giftcard, customerId, pin, index,
        new RequestListener() {

            @Override
            public void onRequestSuccess(Object o) {
                hideNetworkLoadingDialog();
                // Updates the header count from the user's current card list once the link has
                // succeeded.
                setTextRight("Manage Cards", (" (" + appInstanceStates2.getUserGiftcards().giftCards.size() + ")"));

                Intent intent = new Intent(AddCardActivity.this, CardNicknameActivity.class);
                // The sort index is looked up by card id after linking, so it gives the newly
                // linked card's position in the user's list.
                int sortIndex = AppInstanceStates.getAppInstanceStates().getGiftcardIndexById(giftcard.giftCardID);
                intent.putExtra(Constants.CARD_SORT_INDEX, sortIndex);
                startActivity(intent);
                finish();
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                hideNetworkLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View args) {
        switch (args.getId()) {
            case R.id.tryAnotherButton:
                Crittercism.leaveBreadcrumb("try Another Button");
                finish();
                break;
            case R.id.addOnlyButton:
                Crittercism.leaveBreadcrumb("Add Button Pressed");

                // A user with a PIN must enter it first, and onPinSuccess then performs the link;
                // a user without a PIN links right away.
                if (!TextUtils.isEmpty(appInstanceStates2.getUserModel().profile.pin)) {
                    EnterPinDialog enterPin = EnterPinDialog.newInstance(-1);
                    enterPin.show(getSupportFragmentManager(), EnterPinDialog.TAG);
                } else {
                    linkGiftcard();
                }

                break;
            // Done opens the home screen but does not finish this activity.
            case R.id.doneButton:
                Crittercism.leaveBreadcrumb("Done Button Pressed");
                Intent intent = new Intent(AddCardActivity.this, WawaHomeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The position argument is ignored; a successful PIN always links this screen's card.
     */
    @Override
    public void onPinSuccess(int giftcardPosition) {
        linkGiftcard();
    }

    @Override
    public void onPinFailure(int giftcardPosition) {
    }

}//End class
