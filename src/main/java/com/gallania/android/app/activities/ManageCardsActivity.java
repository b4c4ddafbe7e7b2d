/*
 * Shows the user's gift cards from the shared AppInstanceStates container as a list, and opens
 * detail, reload and add-card screens from it. onResume calls refreshCardList, which builds a
 * MatrixCursor and a new CardListAdapter from the container, or switches to NoCardsActivity when
 * there are no cards. The adapter's getView reads each card from the same container by position,
 * so list positions double as the CARD_INDEX extra handed to other screens. fetchReloadRules
 * requests the reload rule of each card that has a rule ID, stores each reply on its model and
 * rebuilds the list. The purchase_gc extra changes the banner text and where back navigation goes.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.ListViewCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.PaymentService;
import com.gallania.android.app.server.WawaGetAutoReloadRuleRequest;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.ui.GiftCardView;
import com.gallania.android.app.utils.Utils;

import java.util.ArrayList;

public class ManageCardsActivity extends NavigationActivity implements View.OnClickListener {
    public static final String LOG_TAG = ManageCardsActivity.class.getSimpleName();

    /**
     * Extra key for a card's position in p.getUserGiftcards().giftCards, sent to every screen this
     * list opens.
     */
    public static String CARD_INDEX = "card_index";

    @Bind(R.id.card_list)
    protected ListViewCompat cardListView;

    private Button addNewCardButton;

    private TextView cancelReorderingView;
    private TextView doneReorderingView;
    private LinearLayout buttonBar;
    private boolean menuVisible;
    private CardListAdapter cardAdapter;
    private boolean purchaseFlow;

    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Captured once when the activity is constructed; all gift-card lookups in this class go
     * through it.
     */
    AppInstanceStates p = AppInstanceStates.getAppInstanceStates();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_card_manage_top);

        configureNavDrawer();

        // Must follow setContentView, since the generated binder looks card_list up in the
        // inflated layout; cardListView is null until this runs.
        ButterKnife.bind(this);

        addNewCardButton = (Button) findViewById(R.id.addNewCard);
        addNewCardButton.setOnClickListener(this);

        cancelReorderingView = (TextView) findViewById(R.id.cancelCardReordering);
        doneReorderingView = (TextView) findViewById(R.id.doneCardReordering);

        cancelReorderingView.setOnClickListener(this);
        doneReorderingView.setOnClickListener(this);

        buttonBar = (LinearLayout) findViewById(R.id.buttonBar);
        buttonBar.setVisibility(View.INVISIBLE);

        // Read once here; false when the extra is absent. It picks the banner text in onResume and
        // the back target in onBackPressed.
        purchaseFlow = getIntent().getBooleanExtra("purchase_gc", false);
    }

    /**
     * Sends one auto-reload-rule request per card that has a reloadRuleID, and rebuilds the list
     * on each reply. The container and its giftCards list must be non-null here, because, unlike
     * refreshCardList, this method does not check them. With cards [A without rule, B with rule],
     * the dialog is shown at i = 0, B's request is queued, and B's reply hides the dialog. With no
     * cards, the loop never runs and no dialog is shown.
     */
    public void fetchReloadRules()
    {
        final GiftcardModel.Container container = p.getUserGiftcards();

        int sz = container.giftCards.size();
        boolean queued = false;

        for(int i = 0; i < sz; i++)
        {
            // The dialog is shown at the first card and hidden by a reply, or at the last card
            // when no request was queued.
            if(i == 0)
            {
                showNetworkLoadingDialog();
            }

            // Hiding here only happens when no request is queued, so no reply would hide it.
            if(i >= sz - 1 && !queued && TextUtils.isEmpty(container.giftCards.get(i).reloadRuleID))
            {
                hideNetworkLoadingDialog();
            }

            final GiftcardModel model = container.giftCards.get(i);

            if(TextUtils.isEmpty(model.reloadRuleID)) continue;

            // Pairs the customer ID from getPfObject with the card's own IDs and rule ID.
            WawaGetAutoReloadRuleRequest request = new WawaGetAutoReloadRuleRequest(p.getPfObject().customerID,
                    model.giftCardID, model.fdcGiftCardID, model.reloadRuleID);

            // Each queued request has its own listener. The first reply to arrive hides the
            // dialog, even when other requests are still pending.
            wawaPaymentSpiceManager.execute(request, null, -1L, new AppDefaultRequestListener(null) {
                @Override
                public void onRequestSuccess(Object result)
                {
                    PaymentService.GiftcardReloadRule giftcardReloadRule = (PaymentService.GiftcardReloadRule) result;

                    hideNetworkLoadingDialog();

                    // model is the object held in the shared container, so the rebuild below reads
                    // the new rule from there.
                    model.reloadRule = giftcardReloadRule.reloadRule;

                    refreshCardList();
                }

                @Override
                public void onRequestFailure(SpiceException spiceException)
                {
                    hideNetworkLoadingDialog();
                    // A failed request leaves model.reloadRule as it was, but the list is still
                    // rebuilt.
                    refreshCardList();
                }
            });
            // Set after any request is queued, so the last-card check above no longer hides the
            // dialog.
            queued = true;
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);
            this.getSupportActionBar().setTitle("Manage Cards");
        }

        AnalyticsUtil.shipScreenView("Manage Cards", "Manage Card");
    }

    /**
     * Rebuilds the cursor and adapter from scratch on every call. SimpleCursorAdapter pairs
     * fromColumns with toViews by index, so card_asofdate goes to R.id.card_id and card_details
     * goes to R.id.card_update_time. getView then overwrites the name, update time and balance
     * texts.
     */
    private void refreshCardList()
    {
        final String[] fromColumns = {"card_name", "card_asofdate", "card_details", "card_balance"};
        final int[] toViews = {R.id.card_name, R.id.card_id,
                R.id.card_update_time, R.id.card_balance};

        // CursorAdapter requires the _id column, and SimpleCursorAdapter finds columns by name, so
        // this order need not match fromColumns.
        String[] colNames = {BaseColumns._ID, "card_balance", "card_details",
                "card_name", "card_asofdate"};

        MatrixCursor cardCursor = new MatrixCursor(colNames);

        GiftcardModel.Container container = p.getUserGiftcards();

        // With no cards, the screen is replaced by NoCardsActivity and finished. The adapter is
        // still built below, with a null cursor.
        if (container == null || container.giftCards == null || container.giftCards.isEmpty())
        {
            Intent intent = new Intent(this, NoCardsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            cardCursor = null;
        }
        else
        {
            /* Get a cursor for adapting to the list of gift cards */
            int sz = container.giftCards.size();
            for(int i = 0; i < sz; i++)
            {
                final GiftcardModel model = container.giftCards.get(i);

                String cName = TextUtils.isEmpty(model.alias) ? model.getEndingDigitsStringShort(this) : model.alias;

                // Rows follow container order, and _id equals the index, so the third card gets
                // _id 2.
                cardCursor.addRow(new Object[]{
                        i, model.getBalanceInCents(), model.giftCardID,
                        cName,
                        Utils.dateTimeToSmallString(model.getAsOfDate())});
            }
        }

        /* Initialize the list view adapter to display the information from the cursor */
        if (cardAdapter != null)
        {
            cardAdapter.changeCursor(null);
        }
        cardAdapter = new CardListAdapter(this, fromColumns, toViews);

        TextView emptyView = new TextView(this);
        emptyView.setText(this.getString(R.string.manage_cards_empty_list_text));

        cardListView.setEmptyView(emptyView);
        cardListView.setAdapter(cardAdapter);
        // The previous adapter's cursor is closed above, so repeated rebuilds do not leak it.
        cardAdapter.changeCursor(cardCursor);

        // Rows are added in container order, so the clicked position is the card's index in the
        // container.
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int index, long id)
            {
                Crittercism.leaveBreadcrumb("reload Button Pressed");
                Intent intentDetails = new Intent(ManageCardsActivity.this, CardDetailsActivity.class);

                intentDetails.putExtra(CARD_INDEX, index);
                startActivity(intentDetails);
            }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_gift_card_list, menu);

        // Returning false keeps the inflated menu from being shown; menuVisible starts false.
        return menuVisible;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Rebuilding on every resume shows the container's current state when returning from the
        // detail or reload screens.
        refreshCardList();

        LinearLayout reloadSuccessLayout = (LinearLayout) findViewById(R.id.reloadSuccessLayout);
        // card_reloaded takes priority over purchaseFlow. The activity's intent does not change,
        // so the banner shows again on every resume.
        if(getIntent().getBooleanExtra("card_reloaded", false))
        {
            reloadSuccessLayout.setVisibility(View.VISIBLE);
            AppInstanceStates.getAppInstanceStates().setReloadPreference(CardReloadTypeActivity.RELOAD_IN_APP);
        }
        else if(purchaseFlow)
        {
            TextView tv = ((TextView)findViewById(R.id.reloadSuccessFulText));
            tv.setText("Purchase Successful!");

            reloadSuccessLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            reloadSuccessLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        // CLEAR_TOP with SINGLE_TOP removes activities stacked above an existing home instance
        // rather than starting a second one.
        if(purchaseFlow)
        {
            Intent intent = new Intent(this, WawaHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the add-card button has a case here; clicks from any other registered view are
        // ignored.
        switch(view.getId())
        {
            case R.id.addNewCard:
                Crittercism.leaveBreadcrumb("AddNew Button Pressed");
                onAddNewCard();
                break;
            default:
                break;
        }
    }

    /**
     * Created without a cursor, which refreshCardList later supplies through changeCursor. getView
     * takes each card from the shared container by position rather than from the cursor, so the
     * container must not change between a refresh and the next draw.
     */
    final class CardListAdapter extends SimpleCursorAdapter
    {
        Context context;

        public CardListAdapter(Context c, String[] from, int[] to)
        {
            // Flags of 0 register no content observer, so the list changes only when
            // refreshCardList swaps in a new cursor.
            super(c, R.layout.card_list_item, null, from, to, 0);
            context = c;
        }

        @Override
        public final View getView(final int position, View convertView,
                                  ViewGroup parent)
        {
            // Reuses convertView when given and binds the cursor columns; the texts set below
            // replace most of those bindings.
            View v = super.getView(position, convertView, parent);

            TextView name = (TextView) v.findViewById(R.id.card_name);
            TextView updateTime = (TextView) v.findViewById(R.id.card_update_time);
            TextView balance = (TextView) v.findViewById(R.id.card_balance);

            GiftCardView card_picture = (GiftCardView) v.findViewById(R.id.card_image);

            final GiftcardModel model = p.getUserGiftcards().giftCards.get(position);
            card_picture.setGiftCard(model, 2);

            updateTime.setText("As of " + model.getLastUpdated(false));
            String bal = model.getBalance(true);

            String cardName = TextUtils.isEmpty(model.alias) ? model.getEndingDigitsStringShort(ManageCardsActivity.this) : model.alias;
            name.setText(cardName);
            balance.setText(bal);
            // Rows are recycled, so the first colours a balance view ever had are kept in its tag.
            // A view reused from a red zero-balance row gets those colours back in the else
            // branch.
            if (balance.getTag() == null)
            {
                balance.setTag(balance.getTextColors());
            }

            // Only the exact strings "0" and "0.0" count as a zero balance.
            if (bal.equals("0") || bal.equals("0.0"))
            {
                balance.setTextColor(getResources()
                        .getColor(android.R.color.holo_red_dark));
            }
            else
            {
                balance.setTextColor((ColorStateList) balance.getTag());
            }

            View auto_reload = v.findViewById(R.id.auto_reload);

            // Any value other than the string "true" hides the icon. INVISIBLE keeps its space in
            // the row layout.
            if(!model.getAutoReload().equals("true"))
            {
                auto_reload.setVisibility(View.INVISIBLE);
            }
            else
            {
                auto_reload.setVisibility(View.VISIBLE);
            }

            name.setTypeface(AppInstanceStates.FONT_BOLD);
            balance.setTypeface(AppInstanceStates.FONT_BOLD);
            updateTime.setTypeface(AppInstanceStates.FONT_REGULAR);

            // Listeners are recreated on every getView call, so a recycled row opens the card at
            // its current position.
            card_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Crittercism.leaveBreadcrumb("reload Button Pressed");
                    Intent intentDetails = new Intent(context, CardDetailsActivity.class);

                    intentDetails.putExtra(CARD_INDEX, position);

                    startActivity(intentDetails);
                }
            });

            ImageView reload_icon = (ImageView) v.findViewById(R.id.card_reload);
            reload_icon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Crittercism.leaveBreadcrumb("reload Button Pressed");
                    // Defaults to activation. An active reload status goes to CardReloadActivity,
                    // checked before registered, which goes to ReloadConfirmationActivity. Without
                    // a user model, the default is kept.
                    Intent intent = new Intent(context, ReloadActivationActivity.class);

                    if(AppInstanceStates.getAppInstanceStates().getUserModel() != null)
                    {

                        if(p.getUserModel().isReloadStatusActive())
                        {
                            intent = new Intent(context, CardReloadActivity.class);
                        }
                        else if(p.getUserModel().isReloadStatusRegistered())
                        {
                            intent = new Intent(context, ReloadConfirmationActivity.class);
                        }
                    }

                    // Whichever screen was chosen gets the same card position.
                    intent.putExtra(CARD_INDEX, position);
                    startActivity(intent);
                }
            });

            return v;
        }

    }
}
