/*
 * Lets the user choose how the transaction list is sorted (date or store), whether only
 * reward-qualifying transactions appear, and which of up to five gift cards filters it. The
 * controls start from fields of the shared AppInstanceStates. onCheckedChanged keeps the sort pair
 * and the card group mutually exclusive by hand, and onResume hides card rows past the user's card
 * count and labels the rest. Done reads the controls and sends a transaction retrieve request
 * through a spice manager started on demand. Sort, qualifying flag and results reach the shared
 * state only on success, which also closes the screen; Cancel just closes. The spice manager is
 * stopped in onDestroy if it was started.
 */
package com.gallania.android.app.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.server.WawaLoyaltyTransactionRetrieveRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;

public class TransactionsFilterSortActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Card list taken from the shared state on every resume; the Done handler looks cards up in it
     * by cardFilterIndex.
     */
    private ArrayList<GiftcardModel> giftcards;
    private RadioButton dateSortRadio;
    private RadioButton storeSortRadio;
    private Button cancelButton;
    private Button doneButton;
    /**
     * Working copies of the selections, read from the shared state in onCreate and rewritten from
     * the controls when Done is pressed.
     */
    boolean qualifyingOnly;
    private WawaMobileGatewayService.SortType sortType = WawaMobileGatewayService.SortType.date;
    /**
     * -1 means all cards; 0 to 4 pick the card at that position in giftcards.
     */
    int cardFilterIndex = -1;

    AppInstanceStates appInstanceStates;
    /**
     * Owned by this activity; started on the first Done press and stopped in onDestroy.
     */
    private SpiceManager spiceManager;

    private Switch rewardsOnlySwitch;
    private RadioButton card1Radio;
    private RadioButton allCardsRadio;
    private RadioButton card2Radio;
    private RadioButton card3Radio;
    private RadioButton card4Radio;
    private RadioButton card5Radio;
    private TextView card1Name;
    private TextView card2Name;
    private TextView card3Name;
    private TextView card4Name;
    private TextView card5Name;
    private RelativeLayout card2Layout;
    private RelativeLayout card1Layout;
    private RelativeLayout card3Layout;
    private RelativeLayout card4Layout;
    private RelativeLayout card5Layout;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_filter_sort);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

    	WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

        appInstanceStates = (AppInstanceStates) getApplication();

        spiceManager = new SpiceManager(WawaSpiceService.class);

        card1Name = (TextView) findViewById(R.id.card1Name);
        card2Name = (TextView) findViewById(R.id.card2Name);
        card3Name = (TextView) findViewById(R.id.card3Name);
        card4Name = (TextView) findViewById(R.id.card4Name);
        card5Name = (TextView) findViewById(R.id.card5Name);

        divider2 = findViewById(R.id.divider2);
        divider3 = findViewById(R.id.divider3);
        divider4 = findViewById(R.id.divider4);
        divider5 = findViewById(R.id.divider5);

        // radio0 and radio1 are the sort pair, radio2 is all cards, and radio3 to radio7 are cards
        // one to five. onCheckedChanged relies on this mapping.
        dateSortRadio = (RadioButton) findViewById(R.id.radio0);
        storeSortRadio = (RadioButton) findViewById(R.id.radio1);
        allCardsRadio = (RadioButton) findViewById(R.id.radio2);
        card1Radio = (RadioButton) findViewById(R.id.radio3);
        card2Radio = (RadioButton) findViewById(R.id.radio4);
        card3Radio = (RadioButton) findViewById(R.id.radio5);
        card4Radio = (RadioButton) findViewById(R.id.radio6);
        card5Radio = (RadioButton) findViewById(R.id.radio7);
        // Every radio reports to onCheckedChanged, which unchecks the others in its group.
        dateSortRadio.setOnCheckedChangeListener(this);
        storeSortRadio.setOnCheckedChangeListener(this);
        allCardsRadio.setOnCheckedChangeListener(this);
        card1Radio.setOnCheckedChangeListener(this);
        card2Radio.setOnCheckedChangeListener(this);
        card3Radio.setOnCheckedChangeListener(this);
        card4Radio.setOnCheckedChangeListener(this);
        card5Radio.setOnCheckedChangeListener(this);

        card1Layout = (RelativeLayout) findViewById(R.id.card1Layout);
        card2Layout = (RelativeLayout) findViewById(R.id.card2Layout);
        card3Layout = (RelativeLayout) findViewById(R.id.card3Layout);
        card4Layout = (RelativeLayout) findViewById(R.id.card4Layout);
        card5Layout = (RelativeLayout) findViewById(R.id.card5Layout);

        rewardsOnlySwitch = (Switch)findViewById(R.id.rewardsOnlySwitch);
        // Restores the saved rewards-only choice.
        rewardsOnlySwitch.setChecked(appInstanceStates.qualifyingOnly);

        sortType = appInstanceStates.sortType;
        cardFilterIndex = appInstanceStates.cardFilter;

        // Only store sort is set here; for date sort the date radio keeps its layout state.
        if (sortType == WawaMobileGatewayService.SortType.store)
        {
            storeSortRadio.setChecked(true);
        }

        doneButton = (Button) findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Crittercism.leaveBreadcrumb("Done Button Pressed");
            	// All selections are read from the controls only at this point, not as they
            	// change.
            	qualifyingOnly = rewardsOnlySwitch.isChecked();

                // Any state other than a checked date radio counts as store sort.
                if (dateSortRadio.isChecked())
                    sortType = WawaMobileGatewayService.SortType.date;
                else
                    sortType = WawaMobileGatewayService.SortType.store;

                // Card radios map to indices 0 to 4; with none of them checked the filter is -1,
                // meaning all cards.
                if (card1Radio.isChecked())
                    cardFilterIndex = 0;
                else if (card2Radio.isChecked())
                    cardFilterIndex = 1;
                else if (card3Radio.isChecked())
                    cardFilterIndex = 2;
                else if (card4Radio.isChecked())
                    cardFilterIndex = 3;
                else if (card5Radio.isChecked())
                    cardFilterIndex = 4;
                else
                    cardFilterIndex = -1;

                // Final copies captured by the listeners, so each response applies the values from
                // the press that sent it.
                final WawaMobileGatewayService.SortType fSortType = sortType;
                final boolean fQualifyingOnly = qualifyingOnly;
                final int fCardFilterIndex = cardFilterIndex;

                if (cardFilterIndex >= 0) {
                    // The card is looked up in giftcards as filled by onResume.
                    final String gifcardId = giftcards.get(cardFilterIndex).giftCardID;
                    // Started on first use with this activity as context; later presses reuse it.
                    if (!spiceManager.isStarted()) {
                        spiceManager.start(TransactionsFilterSortActivity.this);
                    }
                    // get the purchases
                    WawaLoyaltyTransactionRetrieveRequest request = new WawaLoyaltyTransactionRetrieveRequest(appInstanceStates.getPfObject().customerID, 1);
                    // The request is built for the customer id with a second argument of 1, and
                    // the card, sort and rewards filter are then set on it.
                    request.setGiftcardId(gifcardId);
                    request.setSortType(fSortType);
                    request.setRewardsOnly(fQualifyingOnly);
                    // With a null cache key, the spice manager does not cache the result under any
                    // key. Failure only shows a toast and leaves the screen open.
                    spiceManager.execute(request, null, -1L, new RequestListener<WawaMobileGatewayService.LoyaltyTransactionContainer>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            Toast.makeText(TransactionsFilterSortActivity.this, "Unable to apply request", Toast.LENGTH_LONG).show();
                        }
                
                        @Override
                        public void onRequestSuccess(WawaMobileGatewayService.LoyaltyTransactionContainer loyaltyTransactionContainer) {
                            // finish only schedules the close, so the assignments after it still
                            // run in this callback.
                            TransactionsFilterSortActivity.this.finish();
                            appInstanceStates.sortType = fSortType;
                            appInstanceStates.qualifyingOnly = fQualifyingOnly;
                            appInstanceStates.cardFilter = fCardFilterIndex;
                            appInstanceStates.loyaltyTransactions = loyaltyTransactionContainer;
                        }
                    });

                }
                else {
                    // get the purchases
                    if (!spiceManager.isStarted()) {
                        spiceManager.start(TransactionsFilterSortActivity.this);
                    }
                    // Same request as the card branch, but the card id is set to null when no card
                    // is chosen.
                    WawaLoyaltyTransactionRetrieveRequest request = new WawaLoyaltyTransactionRetrieveRequest(appInstanceStates.getPfObject().customerID, 1);
                    request.setGiftcardId(null);
                    request.setSortType(fSortType);
                    request.setRewardsOnly(fQualifyingOnly);
                    spiceManager.execute(request, null, -1L, new RequestListener<WawaMobileGatewayService.LoyaltyTransactionContainer>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            Toast.makeText(TransactionsFilterSortActivity.this, "Unable to apply request", Toast.LENGTH_LONG).show();
                        }
                
                        @Override
                        public void onRequestSuccess(WawaMobileGatewayService.LoyaltyTransactionContainer loyaltyTransactionContainer) {
                            TransactionsFilterSortActivity.this.finish();
                            appInstanceStates.sortType = fSortType;
                            appInstanceStates.qualifyingOnly = fQualifyingOnly;
                            appInstanceStates.cardFilter = fCardFilterIndex;
                            appInstanceStates.loyaltyTransactions = loyaltyTransactionContainer;
                        }
                    });
                }

                // cardFilter is written at once, before the request finishes, and again with the
                // same value on success.
                appInstanceStates.cardFilter = cardFilterIndex;

                // This toast appears right away; the screen stays open until a response arrives.
                Toast.makeText(TransactionsFilterSortActivity.this, "Applying request", Toast.LENGTH_LONG).show();
            }
        });

        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Leaves a crash-report breadcrumb, then closes without sending any request.
                Crittercism.leaveBreadcrumb("Cancel Button Pressed");
                TransactionsFilterSortActivity.this.finish();
            }
        });

        appInstanceStates.sendScreenView(getLocalClassName());
    }

    @Override
    protected void onDestroy() {
        // Stopped only if a Done press started it.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the card radio from cardFilterIndex. Negative values select all cards, and 5 or
        // more check nothing here.
        switch (cardFilterIndex) {
            case 0:
                card1Radio.setChecked(true);
                break;
            case 1:
                card2Radio.setChecked(true);

                break;
            case 2:
                card3Radio.setChecked(true);

                break;
            case 3:
                card4Radio.setChecked(true);

                break;
            case 4:
                card5Radio.setChecked(true);

                break;
            default:
                // no card filter selected
                if (cardFilterIndex < 0)
                    allCardsRadio.setChecked(true);
                break;
        }

        // Clears the backgrounded flag when the app comes back through this screen.
        if (AppInstanceStates.getAppInstanceStates().wasBackgrounded())
            AppInstanceStates.getAppInstanceStates().flagForegrounded();

        // Refreshed on each resume so the rows and indices match the current cards.
        giftcards = appInstanceStates.getUserGiftcards().giftCards;

        int size = giftcards.size();
        // A saved filter past the current card list falls back to all cards, e.g. index 3 with two
        // cards.
        if (cardFilterIndex >= size) {
            cardFilterIndex = -1;
            allCardsRadio.setChecked(true);
        }
        // Rows and their dividers are hidden from the fifth down to the card count, so with 3
        // cards rows four and five disappear. Card one has no divider, and its row hides only when
        // there are no cards.
        if (size < 5) {
            card5Layout.setVisibility(View.GONE);
            divider5.setVisibility(View.GONE);
        }
        if (size < 4) {
            card4Layout.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
        }
        if (size < 3) {
            card3Layout.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
        }
        if (size < 2) {
            card2Layout.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }
        if (size == 0) {
            card1Layout.setVisibility(View.GONE);
        }

        // Only the first five cards get a label; any later cards have no row.
        for (int i = 0; i < size; i++) {
        	GiftcardModel card = giftcards.get(i);
            switch (i) {
                case 0: card1Name.setText(cardLabel(card));
                    break;
                case 1: card2Name.setText(cardLabel(card));
                    break;
                case 2: card3Name.setText(cardLabel(card));
                    break;
                case 3: card4Name.setText(cardLabel(card));
                    break;
                case 4: card5Name.setText(cardLabel(card));
                    break;
            }
        }
    }

	/**
	 * Uses the alias when it is non-empty, otherwise the card's short ending-digits text.
	 */
	private String cardLabel(GiftcardModel card) {
		if (!TextUtils.isEmpty(card.alias)) {
			return card.alias;
		} else {
			return card.getEndingDigitsStringShort(this);
		}
	}

    /**
     * Only a newly checked button acts. The unchecked events fired by the setChecked(false) calls
     * below return at once, so the calls do not cascade.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked)
            return;
        int id = buttonView.getId();
        switch (id) {
            // Checking date unchecks store.
            case R.id.radio0:
                // date
                storeSortRadio.setChecked(false);
                break;
            // Checking store unchecks date.
            case R.id.radio1:
                // store
                dateSortRadio.setChecked(false);
                break;
            // Checking all cards unchecks all five card radios.
            case R.id.radio2:
                card1Radio.setChecked(false);
                card2Radio.setChecked(false);
                card3Radio.setChecked(false);
                card4Radio.setChecked(false);
                card5Radio.setChecked(false);
                break;
            // Each card radio unchecks all cards and the other four cards.
            case R.id.radio3:
                allCardsRadio.setChecked(false);
                card2Radio.setChecked(false);
                card3Radio.setChecked(false);
                card4Radio.setChecked(false);
                card5Radio.setChecked(false);
                break;
            case R.id.radio4:
                allCardsRadio.setChecked(false);
                card1Radio.setChecked(false);
                card3Radio.setChecked(false);
                card4Radio.setChecked(false);
                card5Radio.setChecked(false);
                break;
            case R.id.radio5:
                allCardsRadio.setChecked(false);
                card2Radio.setChecked(false);
                card1Radio.setChecked(false);
                card4Radio.setChecked(false);
                card5Radio.setChecked(false);
                break;
            case R.id.radio6:
                allCardsRadio.setChecked(false);
                card2Radio.setChecked(false);
                card3Radio.setChecked(false);
                card1Radio.setChecked(false);
                card5Radio.setChecked(false);
                break;
            case R.id.radio7:
                allCardsRadio.setChecked(false);
                card2Radio.setChecked(false);
                card3Radio.setChecked(false);
                card4Radio.setChecked(false);
                card1Radio.setChecked(false);
                break;
        }
    }
}
