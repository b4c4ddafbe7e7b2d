/*
 * Shows one gift card as a row: image, alias, balance line, reload button and tap-to-pay marker,
 * with child views bound in initView. Callers call setLastCard before setGiftCard, because a last
 * card with a null model is drawn as an add-card slot. setGiftCard applies one of three modes.
 * setFocus then dims or restores the card in MODE_FULL and, once per pending flag, fetches a fresh
 * balance through the shared spice manager and redraws it with setCardBalance. Card and reload
 * clicks are forwarded with the stored position to the adapter's listener, which has to be set
 * before any click arrives.
 */
package com.gallania.android.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.adapters.GiftCardsAdapter;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGiftcardBalanceRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.utils.GiftCardUtil;
import com.gallania.android.app.utils.WawaUiUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GiftCardView extends LinearLayout implements View.OnClickListener {

    /**
     * MODE_FULL shows alias, balance and tap-to-pay. MODE_BALANCE_CARD hides alias, balance
     * container and reload. MODE_CARD_ONLY also hides tap-to-pay and takes no clicks.
     */
    public static final int  MODE_FULL = 0, MODE_BALANCE_CARD = 1, MODE_CARD_ONLY = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_FULL, MODE_BALANCE_CARD, MODE_CARD_ONLY})
    public @interface Mode {}

    private final String tag = GiftCardView.class.getCanonicalName();

    @Bind(R.id.cardImage)
    ImageView cardImageView;
    @Bind(R.id.tapToPay)
    ImageView tapToPayView;
    @Bind(R.id.cardAlias)
    TextView cardAlias;
    @Bind(R.id.gift_card_balance)
    TextView giftCardBalance;
    @Bind(R.id.gift_card_reload)
    Button reloadView;
    @Bind(R.id.gift_card_balance_container)
    View balanceContainer;


    @Mode
    private int mode = MODE_FULL;
    /**
     * Read by setGiftCard, setFocus and onReloadClicked to decide whether this is the trailing
     * add-card slot.
     */
    private boolean lastCard;

    private GiftcardModel giftCard;
    private GiftCardsAdapter.OnGiftCardClickedListener clickListener;

    /**
     * Index passed back to the click listener so the adapter knows which card was tapped.
     */
    private int position;

    public GiftCardView(Context context) {
        super(context);
        initView(context);
    }

    public GiftCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view and binds at once, so the annotated fields are non-null before
        // any setter runs.
        inflate(context, R.layout.gift_card, this);
        ButterKnife.bind(this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        WawaUiUtil.overrideFonts(context, this);
    }


    public void setGiftCard(GiftcardModel giftCard, @Mode int mode) {
        setGiftCard(giftCard, 0, mode);
    }

    public void setGiftCard(GiftcardModel giftCard, int position, @Mode int mode) {
        this.giftCard = giftCard;
        this.position = position;
        this.mode = mode;

        // Holds a drawable resource for the reload button background. It is swapped only when a
        // fest is active and the last fest type matches one of the two strings; any other type
        // keeps the default.
        int fontID = R.drawable.submit_selector;

        final boolean festActive = AppInstanceStates.getAppInstanceStates().isFestActive();

        String lastFestType = AppInstanceStates.getAppInstanceStates().getLastFestType();
        if(festActive && !TextUtils.isEmpty(lastFestType)){
            switch(lastFestType){
                case "HOAGIE FEST":
                    fontID = R.drawable.button_hoagiefest;
                    break;
                case "FOOTBALL":
                    fontID = R.drawable.button_fest_football;
                    break;
            }
        }


        // Add-card slot needs both conditions: the reload button is relabelled as add card, and
        // the balance ends up GONE because the later visibility call wins.
        if(lastCard && giftCard == null){
            setCardAlias(null);
            tapToPayView.setVisibility(GONE);
            giftCardBalance.setVisibility(festActive ? GONE : VISIBLE);
            reloadView.setBackgroundResource(fontID);
            reloadView.setText(R.string.add_card_label);
            reloadView.setVisibility(VISIBLE);
            giftCardBalance.setVisibility(GONE);
            cardImageView.setImageResource(GiftCardUtil.getDefaultAddGCImage());
        }
        else {
            // A null giftCard reaches this branch when lastCard is false, and MODE_FULL
            // dereferences it for alias and balance.
            GiftCardUtil.setGiftCardImage(cardImageView, giftCard);
            reloadView.setBackgroundResource(fontID);
            reloadView.setText(R.string.reload);
            switch (mode) {
                case MODE_FULL:
                    tapToPayView.setVisibility(VISIBLE);
                    setCardAlias(giftCard.alias);
                    // An unparsable balance is shown as 0. With a null threshold that counts as
                    // low (0 <= 0) unless the card auto-reloads, so reload becomes visible.
                    try {
                        setCardBalance(Double.parseDouble(giftCard.getBalance()),
                                giftCard.getCustomThreshold());
                    } catch (NumberFormatException e) {
                        setCardBalance(0d, giftCard.getCustomThreshold());
                    }
                    break;
                case MODE_CARD_ONLY:
                    // No break: card-only mode falls through and also gets every hide applied to
                    // balance-card mode.
                    tapToPayView.setVisibility(GONE);
                case MODE_BALANCE_CARD:
                    balanceContainer.setVisibility(GONE);
                    setCardAlias(null);
                    cardAlias.setVisibility(GONE);
                    reloadView.setVisibility(GONE);
                    break;
            }
            // Card-only cards get no card click; the other modes report onGiftCardClicked, and
            // setFocus later toggles this in MODE_FULL.
            setOnClickListener(mode != MODE_CARD_ONLY ? this : null);
        }
    }

    /**
     * Takes color resource ids, not color values; both are resolved through ContextCompat.
     */
    public void setTextColor(@ColorRes int aliasColor, @ColorRes int balanceColor) {
        cardAlias.setTextColor(ContextCompat.getColor(getContext(), aliasColor));
        giftCardBalance.setTextColor(ContextCompat.getColor(getContext(), balanceColor));
    }


    public void setCardAlias(String alias) {
        cardAlias.setText(alias);
    }


    public void setCardBalance(Double amount, Integer customThreshold) {
        // Requires giftCard to be set, since autoReloads is read from it. Example: amount 4.5,
        // threshold 5, no auto reload gives the low-balance format and a visible reload button.
        if(customThreshold == null) customThreshold = 0;
        boolean lowBalance = amount <= customThreshold && !giftCard.autoReloads();

        String text = getContext().getResources().getString(lowBalance ? R.string.low_balance_format : R.string.current_balance_format, amount);
        SpannableStringBuilder sb = new SpannableStringBuilder(text);

        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // Bolds from the first "$" to the end, so both format strings are expected to contain "$".
        sb.setSpan(span, text.indexOf("$"), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if(lowBalance) {
            // Low balance shrinks the label before "$" to 60% and turns the amount dark red.
            RelativeSizeSpan r = new RelativeSizeSpan(.6f);
            sb.setSpan(r, 0, text.indexOf("$"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan s = new ForegroundColorSpan(Color.rgb(0x9e, 0, 0));
            sb.setSpan(s, text.indexOf("$"), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        giftCardBalance.setText(sb);
        giftCardBalance.setVisibility(View.VISIBLE);
        // Reload shows only for a low balance, overriding the visibility set earlier in
        // setGiftCard.
        reloadView.setVisibility(lowBalance ? VISIBLE : GONE);
    }


    @OnClick(R.id.gift_card_reload)
    public void onReloadClicked() {

        // In the add-card slot the button adds a card through onGiftCardClicked; otherwise it asks
        // for a reload.
        if(lastCard && giftCard == null)
            clickListener.onGiftCardClicked(position);
        else
            clickListener.onGiftCardReloadClicked(position);
    }


    /**
     * Updates the card depending on its focus status. Visibility changes only apply in MODE_FULL;
     * outside MODE_CARD_ONLY a pending balance refresh is requested when the card gains focus.
     * @param focused whether the card currently has focus
     */
    public void setFocus(boolean focused) {
        // Only the focused card in MODE_FULL is fully opaque and clickable, and tap-to-pay shows
        // only when it is not the last card.
        if(mode == MODE_FULL) {
            tapToPayView.setVisibility(focused && !lastCard ? VISIBLE : INVISIBLE);
            cardImageView.setAlpha(focused ? 1f : 0.5f);
            cardAlias.setVisibility(focused ? View.VISIBLE : View.INVISIBLE);
            balanceContainer.setVisibility(focused ? View.VISIBLE : View.INVISIBLE);
            if(focused)
                setOnClickListener(this);
            else
                setOnClickListener(null);

            if(focused && lastCard)
                giftCardBalance.setText(R.string.add_card_label);
        }
        if(mode != MODE_CARD_ONLY) {
            // The flag is cleared before the request goes out, so one pending flag triggers one
            // fetch even if that request fails. A null or unparsable result is redrawn as a
            // balance of 0.
            if (focused && giftCard != null && giftCard.hasToUpdateBalance()) {
                giftCard.setHasToUpdateBalance(false);
                AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
                WawaGiftcardBalanceRequest request = new WawaGiftcardBalanceRequest(appInstanceStates.getPfObject().customerID, giftCard.giftCardID);
                AppInstanceStates.getAppInstanceStates().wawaSpiceManager.
                        execute(request, null, -1L,
                                new AppDefaultRequestListener<WawaMobileGatewayService.CardBalanceResponse>(getContext()) {
                                    @Override
                                    public void onRequestSuccess(WawaMobileGatewayService.CardBalanceResponse wawaResult) {
                                        try {
                                            setCardBalance(Double.parseDouble((wawaResult).balance), giftCard.getCustomThreshold());
                                        } catch (NumberFormatException | NullPointerException e) {
                                            setCardBalance(0d, giftCard.getCustomThreshold());
                                        }
                                    }
                                });
            }
        }
    }


    public GiftcardModel getGiftcardModel() {
        return giftCard;
    }

    public void setOnGiftCardClickedListener(GiftCardsAdapter.OnGiftCardClickedListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLastCard(boolean lastCard) {
        this.lastCard = lastCard;
    }

    @Override
    public void onClick(View v) {
        // Assumes setOnGiftCardClickedListener was called, as clickListener is used without a null
        // check.
        clickListener.onGiftCardClicked(position);
    }

    public void setGiftCardSizeDp(float widthDp, float heightDp){
        // Values are truncated to int and used directly as the image's layout width and height,
        // e.g. 150.7 becomes 150.
        cardImageView.setLayoutParams(new FrameLayout.LayoutParams((int) widthDp, (int) heightDp));
    }

    public boolean isLastCard(){
        return lastCard;
    }
}
