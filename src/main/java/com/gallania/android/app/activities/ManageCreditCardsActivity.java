/*
 * Lists the user's stored payment cards from the shared app state and lets the user pick one, add
 * one, or edit and delete one through a contextual action mode. onResume reads the intent flags
 * and rebuilds the list through setUpCardList, which adds the optional reload footer before
 * attaching a fresh CreditCardAdapter. A tap returns the tapped position to the caller with
 * RESULT_CARD_SELECTED, while a long press stores the row in editPosition and opens the action
 * mode, whose callback reads that shared index for its title, edit and delete actions. Deleting
 * first asks the server whether the card has a linked reload, then asks the user to confirm, sends
 * the delete request, removes the card from the shared state and rebuilds the list. editPosition,
 * actionMode and actionModeActive form the shared selection state, and onDestroyActionMode resets
 * all three.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.CreditCardModel;
import com.gallania.android.app.models.StatusModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaCreditCardCheckAutoReloadRequest;
import com.gallania.android.app.server.WawaCreditCardsDeleteRequest;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

/**
 * Activity to display the list of credit cards added by the user.
 */
public class ManageCreditCardsActivity extends NavigationActivity implements View.OnClickListener {

    /**
     * Log tag, used when a card's expiry month or year cannot be parsed in getView.
     */
    public static final String TAG = ManageCreditCardsActivity.class.getSimpleName();

    /**
     * Result codes handed to setResult: 111 when a card is tapped outside action mode, 333 when
     * the reload footer is tapped, and 555 after a server delete succeeds.
     */
    public static final int RESULT_CARD_SELECTED = 111;
    public static final int RESULT_RELOAD_AT_REGISTER = 333;
    public static final int RESULT_CARD_DELETED = 555;

    public static String CARD_INDEX = "card_index";
    /**
     * Intent extra keys; the VGC and auto-reload flags are read in onResume and decide whether the
     * reload footer is added, and the first-card flag is read once in onCreate.
     */
    public static final String EXTRA_IS_VGC = "extra_is_vgc";
    public static final String EXTRA_IS_AUTO_RELOAD = "extra_is_auto_reload";
    public static final String EXTRA_IS_FIST_CARD = "extra_is_first_card";

    private ListView cardList;
    /**
     * Prints expiry as month padded to at least two digits, a slash, then the year with at least
     * four digits, so month 3 comes out as "03/" followed by the year.
     */
    DateTimeFormatter expiryFormatter = new DateTimeFormatterBuilder()
            .appendMonthOfYear(2)
            .appendLiteral("/")
            .appendYear(4, 4)
            .toFormatter();

    EditText editText = null;
    Spinner spinner1 = null, spinner2 = null;
    /**
     * Replaced by a new instance on every setUpCardList call, so listeners must reach it through
     * this field rather than keep their own reference.
     */
    private CreditCardAdapter cardAdapter;
    /**
     * Set to true by the back key handlers below and cleared again in onResume.
     */
    private boolean backPressed = false;
    private boolean menuEnabled = false;
    private boolean reloadPending = false;
    private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

    private boolean isVgc;
    private boolean isAutoReload;
    private boolean isFirstCard;
    private Button addCardButton;

    private TextView emptyView;

    // Index of the card selected in the list, or -1 when none is selected
    int editPosition = -1;
    /**
     * True while the contextual action mode is shown; row taps then move the selection instead of
     * returning a result.
     */
    private boolean actionModeActive = false;
    private ActionMode actionMode;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.credit_card_manage_top);

        lockNavDrawer();

        addCardButton = (Button) findViewById(R.id.addNewCard);
        emptyView = (TextView) findViewById(android.R.id.empty);

        addCardButton.setOnClickListener(this);

        appInstanceStates.getUserCreditCards();

        // When the caller marks this as the first card, the add-card screen is opened at once on
        // top of this list.
        isFirstCard = getIntent().getBooleanExtra(EXTRA_IS_FIST_CARD, false);
        if(isFirstCard){
            startActivity(new Intent(this, AddCreditCardActivityNative.class));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.title_select_payment_method);
        }
    }

    /**
     * Adds the reload footer only when neither flag is set, and only once: setUpCardList runs on
     * every resume and after deletes, and the footer count check stops a second footer being
     * stacked on the same ListView.
     */
    protected void initListFooterViews() {
        // Lets add the footer
        if (!isVgc && !isAutoReload
                && cardList.getFooterViewsCount() <= 0) {
            View footer = getLayoutInflater().inflate(
                    R.layout.credit_card_list_footer, cardList, false);
            CreditCardModel footerData = new CreditCardModel();
            footerData.id = "";
            footerData.number = "";
            footerData.giftcardId = "";
            View reloadCard = footer.findViewById(R.id.reload_footer);
            reloadCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any open action mode is closed before leaving, so its destroy callback runs
                    // and clears the selection.
                    if(actionModeActive){
                        actionMode.finish();
                    }
                    cardList.clearChoices();
                    // The reload choice is returned with no result intent; only the result code
                    // tells the caller what was picked.
                    setResult(RESULT_RELOAD_AT_REGISTER);
                    finish();
                }
            });
            // Passing false for isSelectable keeps the footer row itself from reaching the item
            // click listener; only its reload child reacts.
            cardList.addFooterView(footer, footerData, false);
        }
    }

    /**
     * Rebuilds the list from the card list in the shared app state. The footer is attached before
     * setAdapter, and clearChoices afterwards drops checked state left from the previous adapter.
     */
    final void setUpCardList(){
        String[] creditCovers = new String[] { "card_name", "card_expdate", "card_lastfour" };
        int[] ids = new int[] { R.id.card_name, R.id.card_exp_data, R.id.card_id};
        cardList = (ListView) findViewById(R.id.swipe_card_list);
        initListFooterViews();
        ArrayList<CreditCardModel> cardDetails = appInstanceStates.getUserCreditCards();
        cardAdapter = new CreditCardAdapter(this, cardDetails);
        cardList.setEmptyView(emptyView);
        cardList.setAdapter(cardAdapter);
        cardList.clearChoices();

        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View item, final int position, final long rowId) {
                // Rows whose id is -1 are ignored; getItemId returns -1 for any card whose id does
                // not parse as a long, and the footer has no wrapped-adapter id.
                if(rowId != -1) {
                    cardAdapter.selectPosition(position);

                    if (!actionModeActive) {
                        final Intent intent = new Intent();
                        // The caller gets the list position, not the card id, under "credit_card",
                        // and must index the same shared card list to find the card.
                        intent.putExtra("credit_card", position);
                        intent.putExtra(EXTRA_IS_VGC, isVgc);
                        setResult(RESULT_CARD_SELECTED, intent);
                        ManageCreditCardsActivity.this.finish();
                    } else {
                        actionMode.invalidate();
                    }
                }
            }
        });

        cardList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long rowId) {
                // Long press selects the row and either opens the action mode or, if it is already
                // open, invalidates it so onPrepareActionMode retitles it for the newly selected
                // card.
                boolean result = false;
                if (-1 != rowId) {
                    cardAdapter.selectPosition(position);
                    if(!actionModeActive) {
                        actionMode = startActionMode(actionModeCallback);
                    } else {
                        actionMode.invalidate();
                    }
                    // startActionMode can return null; the flag then stays false and the long
                    // press is reported as not consumed.
                    actionModeActive = actionMode != null ? true : false;
                    result = actionModeActive;
                }
                return result;
            }
        });
    }

    /**
     * Drives the edit/delete action mode. The create and prepare callbacks both check the selected
     * row and set the title, with the card description as subtitle or, failing that, its last four
     * digits.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            final MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.activity_credit_card_list, menu);
            // editPosition is -1 when nothing is selected; the menu is still inflated, but no row
            // is checked and no title is set.
            if (-1 != editPosition) {
                final CreditCardModel editDetails = cardAdapter.getCard(editPosition);
                if (null != editDetails) {
                    cardList.setItemChecked(editPosition, true);

                    mode.setTitle(R.string.edit_card_details);
                    String subtitle = null;
                    if (!TextUtils.isEmpty(editDetails.description)) {
                        subtitle = editDetails.description;
                    } else {
                       // Numbers shorter than four characters get no subtitle; for number
                       // "123456", cardStringLen is 2 and substring(2) gives "3456".
                       if(!TextUtils.isEmpty(editDetails.number) && editDetails.number.length() >= 4){
                           int cardStringLen = editDetails.number.length() -4;
                           subtitle = getString(R.string.format_cc_last4, editDetails.number.substring(cardStringLen));
                       }
                    }
                    if (!TextUtils.isEmpty(subtitle)) {
                        mode.setSubtitle(subtitle);
                    }
                }
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            if (-1 != editPosition) {
                final CreditCardModel editDetails = cardAdapter.getCard(editPosition);
                if (null != editDetails) {
                    cardList.setItemChecked(editPosition, true);

                    mode.setTitle(R.string.edit_card_details);
                    String subtitle = null;
                    if (!TextUtils.isEmpty(editDetails.description)) {
                        subtitle = editDetails.description;
                    } else {
                        if(!TextUtils.isEmpty(editDetails.number) && editDetails.number.length() >= 4){
                            int cardStringLen = editDetails.number.length() -4;
                            subtitle = getString(R.string.format_cc_last4, editDetails.number.substring(cardStringLen));
                        }
                    }
                    if (!TextUtils.isEmpty(subtitle)) {
                        mode.setSubtitle(subtitle);
                    }
                }
            }

            return true;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            // Both handled items return true and finish the mode; other ids return false so the
            // platform may handle them.
            boolean result = false;
            switch (item.getItemId()) {
                case R.id.edit:
                    if (-1 != editPosition) {
                        int pos = editPosition;
                        Intent editCreditCardIntent = new Intent(ManageCreditCardsActivity.this, EditCreditCardActivity.class);
                        // The edit screen receives the list position under "extra_card_index", not
                        // the card id.
                        editCreditCardIntent.putExtra("extra_card_index", pos);
                        startActivity(editCreditCardIntent);
                    }
                    result = true;
                    // finish() runs onDestroyActionMode, which resets editPosition to -1; the
                    // index has already been copied into pos by this point.
                    mode.finish();
                    break;

                case R.id.delete:
                    if (-1 != editPosition) {
                        // The index and card are copied into finals because the network callbacks
                        // run after the mode is destroyed and editPosition has returned to -1.
                        final int position = editPosition;
                        if (position != -1) {
                            showNetworkLoadingDialog();

                            // The card is read from the shared state list directly, by the same
                            // position the adapter shows.
                            final CreditCardModel card = appInstanceStates.getUserCreditCards().get(position);
                            String creditCardId = (null != card) ? card.id : null;
                            // A card with an empty id sends no request, so no confirmation dialog
                            // appears.
                            if (!TextUtils.isEmpty(creditCardId)) {
                                final CheckForAssociatedReloadCallback callback  = new CheckForAssociatedReloadCallback() {
                                    @Override
                                    public void onSuccess(StatusModel status) {

                                        // Skips all UI work if the activity is finishing by the
                                        // time the check returns, since a dialog cannot be shown
                                        // on a closing activity.
                                        if (!isFinishing()) {
                                            hideNetworkLoadingDialog();

                                            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            };
                                            DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    dialog.cancel();
                                                    // The delete request carries the customer ID from
                                                    // the shared state and the captured card's id.
                                                    final WawaCreditCardsDeleteRequest wawaDeleteCreditCardDetailsRequest = new WawaCreditCardsDeleteRequest(
                                                            appInstanceStates.getPfObject().customerID, card.id);
                                                    wawaPaymentSpiceManager.execute(wawaDeleteCreditCardDetailsRequest,
                                                            null, -1L,
                                                            new AppDefaultRequestListener(ManageCreditCardsActivity.this) {

                                                        @Override
                                                        public void onRequestSuccess(Object arg0) {
                                                            // Only after the server confirms is the card removed
                                                            // locally and the list rebuilt from the shortened
                                                            // shared list.
                                                            appInstanceStates.delUserCreditCard(card);
                                                            setUpCardList();
                                                            invalidateOptionsMenu();
                                                            ManageCreditCardsActivity.this.setResult(RESULT_CARD_DELETED);
                                                        }
                                                    });
                                                }
                                            };
                                            // A status of "true" (any case) means the card has a
                                            // linked reload, so the stronger linked-card warning
                                            // is shown; both dialogs share the same delete and
                                            // cancel listeners.
                                            if("true".equalsIgnoreCase(status.getStatus())) {
                                                Utils.showAlertMessage(ManageCreditCardsActivity.this, getString(R.string.warning_linked_gc_message), null,
                                                        getString(R.string.title_delete_confirmation), false, deleteListener, cancelListener);
                                            }else{
                                                Utils.showAlertMessage(ManageCreditCardsActivity.this, getString(R.string.title_delete_confirmation), null,
                                                        getString(R.string.title_are_you_sure), false, deleteListener, cancelListener);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(SpiceException error) {
                                        // On a failed check the loading dialog is only hidden; no
                                        // delete is offered.
                                        if (!isFinishing()) {
                                            hideNetworkLoadingDialog();
                                        }
                                    }
                                };

                                WawaCreditCardCheckAutoReloadRequest request = new WawaCreditCardCheckAutoReloadRequest(appInstanceStates.getPfObject().customerID, creditCardId);
                                // The spice manager is started on demand, because execute needs a
                                // started manager.
                                if(!wawaPaymentSpiceManager.isStarted()) wawaPaymentSpiceManager.start(ManageCreditCardsActivity.this);
                                wawaPaymentSpiceManager.execute(request, null, -1L,
                                        new RequestListener<StatusModel>() {
                                    @Override
                                    public void onRequestSuccess(StatusModel model) {
                                        // Forwards the server result to the local callback so the
                                        // dialog logic stays in one place.
                                        if(callback != null) callback.onSuccess(model);
                                    }

                                    @Override
                                    public void onRequestFailure(SpiceException e) {
                                        if(callback != null) callback.onFailure(e);
                                    }
                                });
                            }
                        }
                    }
                    // These run at once, before any server reply, so the list is rebuilt and the
                    // mode closed while the check request is still in flight.
                    result = true;
                    setUpCardList();
                    mode.finish();
                    break;

                default:
                    // Do nothing
                    break;
            }
            return result;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            ActivityUtil.hideKeyboard(ManageCreditCardsActivity.this);
            if (reloadPending && !backPressed) {
                backPressed = false;
            }
            // reloadPending is cleared each time the mode closes.
            reloadPending = false;
            cardList.clearChoices();
            editPosition = -1;

            cardList.invalidateViews();
            actionMode = null;

            actionModeActive = false;
            invalidateOptionsMenu();
        }
    };

    @Override
    public void onBackPressed() {
        // Marks that the user left with back before the default back handling runs.
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent kEvent) {
        // Only the key-up of back is counted, so one press sets the flag once rather than on both
        // down and up.
        if(kEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && kEvent.getAction() == KeyEvent.ACTION_UP) {
            backPressed = true;
        }
        return super.dispatchKeyEvent(kEvent);
    }

    /**
     * Adapter over the shared card list; getCount and getCard use the list passed in, while
     * getView reads the shared list again each time.
     */
    final class CreditCardAdapter extends BaseAdapter {
        Context context;
        ArrayList<CreditCardModel> cards;

        public CreditCardAdapter(final Context context, final ArrayList<CreditCardModel> cards) {
            this.context = context;
            this.cards = cards;
        }

        @Override
        public int getCount() {
            // A null list shows as empty, which lets the ListView show emptyView.
            int count = 0;

            if (null != cards) {
                count = cards.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return getCard(position);
        }

        /**
         * No bounds check; an out-of-range position throws from the list get.
         */
        public CreditCardModel getCard(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Parses the card id as the row id: "42" gives 42, while "A1" or a null id throws
            // NumberFormatException and leaves -1.
            CreditCardModel creditCard = getCard(position);
            long id = -1;
            try {
                id = Long.parseLong(creditCard.id);
            } catch (NumberFormatException nfe) {
                // non-numeric id: the row keeps -1
            }
            return id;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Rows are recycled, so every view below is set in both branches to clear what the
            // previous card left.
            if (v == null) {
                LayoutInflater li = getLayoutInflater();
                v = li.inflate(R.layout.credit_card_list_item, parent, false);
            }

            ArrayList<CreditCardModel> cardDetails = appInstanceStates.getUserCreditCards();
            CreditCardModel creditCard = cardDetails.get(position);
            TextView tlast4Digits = (TextView) v.findViewById(R.id.card_id);
            TextView tdescription = (TextView) v.findViewById(R.id.card_name);
            TextView texpiry = (TextView) v.findViewById(R.id.card_exp_data);
            ImageView card_image = (ImageView) v.findViewById(R.id.card_image);
            final String last4Digits = creditCard.number;

            final String description = creditCard.description;
            // Visibility is set both ways because a recycled row may have been hidden for a card
            // without a description.
            if (TextUtils.isEmpty(description)) {
                tdescription.setVisibility(View.GONE);
            } else {
                tdescription.setVisibility(View.VISIBLE);
            }
            // If the month or year is missing or not numeric, the current date is kept and the row
            // shows the current month and year as expiry.
            DateTime dateTime = new DateTime();
            try{
                int year = Integer.valueOf(creditCard.expiration.year);
                int month = Integer.valueOf(creditCard.expiration.month);
                // Day 1 at 01:01 is used only to build a valid DateTime; the formatter prints just
                // month and year.
                dateTime = new DateTime(year, month, 1, 1, 1);
            }catch (Exception e)
            {
                Log.wtf(TAG, "Error Parsing credit card date and time");
            }
            tdescription.setText(description);

            // Same last-four rule as the action mode subtitle; shorter numbers show an empty
            // field.
            if (!TextUtils.isEmpty(last4Digits) && last4Digits.length() >= 4) {
                int cardStringLen = last4Digits.length() -4;
                tlast4Digits.setText(getString(R.string.format_cc_last4, last4Digits.substring(cardStringLen)));
            } else {
                tlast4Digits.setText("");
            }


            tdescription.setTypeface(AppInstanceStates.FONT_BOLD);
            tlast4Digits.setTypeface(AppInstanceStates.FONT_REGULAR);

            // Card type is matched case-insensitively to pick the brand icon.
            if(creditCard.type.equalsIgnoreCase("Visa")) {
                card_image.setImageResource(R.drawable.icn_visa);
            }else if(creditCard.type.equalsIgnoreCase("Mastercard")){
                card_image.setImageResource(R.drawable.icn_mstrcrd);
            }else if(creditCard.type.equalsIgnoreCase("Amex")) {
                card_image.setImageResource(R.drawable.icn_amex);
            }else if(creditCard.type.equalsIgnoreCase("jcb")) {
                card_image.setImageResource(R.drawable.icn_jcb);
            }else if(creditCard.type.equalsIgnoreCase("DinersClub")) {
                card_image.setImageResource(R.drawable.icn_dci);
            }else if(creditCard.type.equalsIgnoreCase("Discover")) {
                card_image.setImageResource(R.drawable.icn_dscvr);
            }else {
                // Unknown types clear the icon so a recycled row does not keep another brand's
                // image.
                card_image.setImageDrawable(null);
            }

            texpiry.setText(expiryFormatter.print(dateTime));
            texpiry.setTypeface(AppInstanceStates.FONT_REGULAR);
            // The tag stores the row position for code that reads it from the view.
            v.setTag(position);
            WawaUiUtil.overrideFonts(context, v);
            return v;
        }

        /**
         * Out-of-range positions, such as the footer's position equal to getCount(), leave
         * editPosition unchanged, but the list is refreshed either way.
         */
        protected void selectPosition(int pos) {
            if (pos >= 0 && pos < getCount()) {
                editPosition = pos;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_credit_card_list, menu);

        // The return value decides whether the menu is shown; false keeps the inflated items
        // hidden.
        return menuEnabled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to the home screen rather than the previous activity.
                NavUtils.navigateUpTo(this, new Intent(this, WawaHomeActivity.class));
                result = true;
                break;

            case R.id.delete:
                // The menu's delete item only rebuilds the list; actual deletion happens through
                // the action mode.
                setUpCardList();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags must be read before setUpCardList, because initListFooterViews
        // decides from them whether to add the footer.
        isVgc = getIntent().getBooleanExtra(EXTRA_IS_VGC, false);
        isAutoReload = getIntent().getBooleanExtra(EXTRA_IS_AUTO_RELOAD, false);
        setUpCardList();

        backPressed = false;
        // The add-card button shows only while the shared state allows another card.
        addCardButton.setVisibility(appInstanceStates.canAddNewCreditCard() ? View.VISIBLE:View.GONE);
    }

    /**
     * Lets the delete flow receive the linked-reload check result; onSuccess gets the status model
     * whose status text "true" marks a linked card.
     */
    public interface CheckForAssociatedReloadCallback {
        void onFailure(SpiceException error);

        void onSuccess(StatusModel status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addNewCard:
                // Leaves a Crittercism breadcrumb before opening the add-card screen, so crash
                // reports show the step.
                Crittercism.leaveBreadcrumb("add New Card Button Pressed");
                Intent addNewCard = new Intent(ManageCreditCardsActivity.this, AddCreditCardActivityNative.class);
                startActivity(addNewCard);
                break;
        }
    }
}
