/*
 * Shows the gift card chosen for checkout: alias, balance, last-updated time and a barcode. A tap
 * on the goose image swaps the barcode with the card number. When there are no cards it shows an
 * add-a-card state. newInstance copies the card and card count from a FragmentDataInterface into
 * the arguments, and onCreate reads them back along with any barcode bitmap saved earlier.
 * onCreateView either reuses that bitmap or generates one in a background task, and
 * onSaveInstanceState stores it so a recreated fragment can skip regeneration.
 */
package com.gallania.android.app.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallania.android.app.R;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.tasks.GenerateBarcodeTask;
import com.gallania.android.app.utils.WawaUiUtil;

public class OrderCheckoutPaymentFragment extends Fragment {
    public static final String ARG_CARD_DATA = "ARG_CARD_DATA";
    public static final String ARG_CARD_COUNT = "ARG_CARD_COUNT";

    @Bind(R.id.checkout_payment_card) View cardDetailsContainer;
    @Bind(R.id.checkout_payment_no_cards) View noCardsContainer;
    @Bind(R.id.checkout_payment_heading_instructions) TextView headingInstructions;
    @Bind(R.id.checkout_card_alias) TextView cardAliasView;
    @Bind(R.id.checkout_card_balance) TextView cardBalanceView;
    @Bind(R.id.checkout_card_timestamp) TextView cardTimestampView;
    @Bind(R.id.checkout_payment_barcode) ImageView cardBarcodeView;
    @Bind(R.id.checkout_payment_card_number) TextView cardNumberView;
    @Bind(R.id.checkout_payment_goose) ImageView gooseView;
    @Bind(R.id.btn_use_other_card) Button btnUseOtherCard;

    private Bitmap cardBarcode;
    private GiftcardModel card;
    /**
     * 0 selects the no-card layout, 1 shows the card but hides the switch button, and 2 or more
     * shows it.
     */
    private int cardCount;
    private FragmentCallbackInterface callback;

    /**
     * Starts false, so the first goose tap shows the number and hides the barcode.
     */
    private boolean showingCardNumber;

    public interface FragmentCallbackInterface {
        void onUseAnotherCardButtonTapped();
    }

    public interface FragmentDataInterface {
        /**
         * The returned card, null included, goes straight into the arguments.
         */
        @Nullable GiftcardModel getCardData();
        int getCardCount();
    }

    /**
     * Saved-state key for the generated barcode bitmap, kept apart from the argument keys.
     */
    public static final String ARG_CARD_BARCODE = "ARG_CARD_BARCODE";

    public static OrderCheckoutPaymentFragment newInstance(FragmentDataInterface dataSource) {
        Bundle args = new Bundle();
        // The card is stored as a Parcelable and read back with getParcelable in onCreate.
        args.putParcelable(ARG_CARD_DATA, dataSource.getCardData());
        args.putInt(ARG_CARD_COUNT, dataSource.getCardCount());

        OrderCheckoutPaymentFragment instance = new OrderCheckoutPaymentFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof  FragmentCallbackInterface) {
            callback = (FragmentCallbackInterface) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a finished bitmap is saved; if generation is still running, nothing is stored and a
        // recreated fragment starts a new task.
        if (cardBarcode != null) {
            outState.putParcelable(ARG_CARD_BARCODE, cardBarcode);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive recreation, so card and count are re-read on every create.
        card = getArguments().getParcelable(ARG_CARD_DATA);
        cardCount = getArguments().getInt(ARG_CARD_COUNT);
        // we may have an already generated barcode image lying around, skip generating another one if that's the case
        if (cardBarcode == null && savedInstanceState != null) {
            cardBarcode = savedInstanceState.getParcelable(ARG_CARD_BARCODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // we may have an already generated barcode image lying around, skip generating another one if that's the case
        if (cardBarcode == null && savedInstanceState != null) {
            cardBarcode = savedInstanceState.getParcelable(ARG_CARD_BARCODE);
        }
        View root = inflater.inflate(R.layout.fragment_checkout_payment, container, false);
        ButterKnife.bind(this, root);
        WawaUiUtil.overrideFonts(root.getContext(), root);

        // With a count of 1 the card fields fill and the switch button hides. With 3 the button
        // reads "choose different card". With 0 only the no-cards container and an add-a-card
        // button show.
        if (cardCount > 0) {
            cardAliasView.setText(card.alias);
            cardBalanceView.setText(card.getBalance());
            cardTimestampView.setText(getString(R.string.card_details_last_updated_format_2, card.getLastUpdated(true)));
            cardNumberView.setText(card.getFormattedCardNumber(4));

            if (cardBarcode == null) {
                // The task gets the image view and, via execute, the card number. Its
                // onPostExecute keeps the bitmap for saving and sets it only if the view field is
                // still bound, since onDestroyView may have nulled it meanwhile.
                GenerateBarcodeTask barcodeTask = new GenerateBarcodeTask(cardBarcodeView) {
                    @Override
                    protected void onPostExecute(Bitmap barcodeImage) {
                        cardBarcode = barcodeImage;
                        if (cardBarcodeView != null) {
                            cardBarcodeView.setImageBitmap(cardBarcode);
                        }
                    }
                };
                barcodeTask.execute(card.getCardNumber());
            } else {
                cardBarcodeView.setImageBitmap(cardBarcode);
            }

            btnUseOtherCard.setText(R.string.choose_different_card);
            // Switching needs another card, so the button shows only from two cards up.
            btnUseOtherCard.setVisibility(cardCount < 2 ? View.GONE : View.VISIBLE);
            noCardsContainer.setVisibility(View.GONE);
            cardDetailsContainer.setVisibility(View.VISIBLE);
            headingInstructions.setVisibility(View.VISIBLE);

            // Here the animation is set as the background and started; the no-card branch sets the
            // same drawable as the image source and starts nothing.
            gooseView.setBackgroundResource(R.drawable.anim_goose);
            // The cast requires anim_goose to be an animation drawable.
            AnimationDrawable anim = (AnimationDrawable) gooseView.getBackground();
            anim.start();
        } else {
            btnUseOtherCard.setText(R.string.add_a_card);
            btnUseOtherCard.setVisibility(View.VISIBLE);
            cardDetailsContainer.setVisibility(View.GONE);
            headingInstructions.setVisibility(View.GONE);
            noCardsContainer.setVisibility(View.VISIBLE);

            gooseView.setImageResource(R.drawable.anim_goose);
        }

        btnUseOtherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host may not implement the interface, or the fragment may be detached, so
                // the call is guarded.
                if (callback != null) {
                    callback.onUseAnotherCardButtonTapped();
                }
            }
        });

        gooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCardNumber();
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields through the generated unbind; the barcode callback's null check
        // relies on this.
        ButterKnife.unbind(this);
    }

    /**
     * Called by the goose tap to flip between barcode and card number.
     */
    public void toggleCardNumber() {
        showCardNumber(!showingCardNumber);
    }

    /**
     * Shows exactly one of the two views: true shows the number and hides the barcode, false does
     * the reverse.
     */
    protected void showCardNumber(boolean show) {
        cardBarcodeView.setVisibility(show ? View.GONE : View.VISIBLE);
        cardNumberView.setVisibility(show ? View.VISIBLE : View.GONE);
        showingCardNumber = show;
    }
}
