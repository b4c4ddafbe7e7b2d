/*
 * Feeds a RecyclerView with one row per reward container plus a trailing footer: a container with
 * exactly one offer gets a single-offer row, and any other count gets a three-slot row.
 * onCreateViewHolder inflates the layout id that getItemViewType returned. onBindViewHolder fills
 * the row through bindOffer and passes views and offers to shared click listeners through view
 * tags. Those listeners fade buttons in or out, fan out or restack the slots with property
 * animations, and report title changes and redeem taps to the CallbackInterface. The adapter-wide
 * selectedOffer holds the last tapped offer across all rows.
 */
package com.gallania.android.app.adapters;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.gallania.android.app.R;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.models.WawaGetFlatRewardsResponse;
import com.gallania.android.app.utils.WawaUiUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class OrderRewardsAdapter extends RecyclerView.Adapter<OrderRewardsAdapter.ViewHolder> {

    private static final String className = OrderRewardsAdapter.class.getCanonicalName();

    /**
     * Source of the rows; getItemCount treats a null response or a null reward list as an empty
     * adapter, with no footer.
     */
    WawaGetFlatRewardsResponse response;

    /**
     * Optional receiver of redeem taps and title changes; each call site checks it for null first.
     */
    protected CallbackInterface callbackInterface;

    /**
     * Context used for resource loading
     */
    private Context context;

    /**
     * Overshoot drives the fan-out of a tapped stack; decelerate drives every return to the
     * resting layout.
     */
    private final TimeInterpolator overshootInterpolator;
    private final TimeInterpolator decelerateInterpolator;

    /**
     * Platform animation durations in milliseconds: medium for the fan-out, short for fades and
     * restacking.
     */
    private final long mediumAnimTime;
    final long shortAnimTime;

    /**
     * Short date style of the default locale, used for the expiration text.
     */
    private DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT);

    /**
     * Offer of the most recently tapped row or slot, shared by every row; offerClickListener
     * compares against it to decide whether the slots must first go back to their resting places.
     */
    private OfferModel selectedOffer;

    public OrderRewardsAdapter(Context context,
                               WawaGetFlatRewardsResponse response,
                               CallbackInterface callbackInterface) {
        this.context = context;
        this.response = response;
        this.callbackInterface = callbackInterface;

        mediumAnimTime = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

        overshootInterpolator = new AnticipateOvershootInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();

    }


    /**************************************
     * - VIEW SETUP
     *************************************/

    @Override
    public OrderRewardsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types are layout resource ids, so the type can be inflated directly and then
        // matched to its holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        ViewHolder viewHolder;

        switch (viewType) {
            case R.layout.item_offer_reward_single:
                viewHolder = new SingleViewHolder(view);
                break;
            case R.layout.item_offer_reward_multiple:
                viewHolder = new MultipleViewHolder(view);
                break;
            case R.layout.item_offer_footer:
                viewHolder = new FooterViewHolder(view);
                break;
            default:
                throw new IllegalArgumentException("unrecognized viewType");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderRewardsAdapter.ViewHolder holder, int position) {

        // The footer's position equals the reward count, so it fails this check and is left
        // unbound.
        if (position < response.getRewards().size()) {

            OfferModel.Container container = response.getRewards().get(position);

            if (getItemViewType(position) == R.layout.item_offer_reward_single) {

                // The single layout is chosen only when offers has size one, so index 0 exists
                // here.
                OfferModel offerModel = container.offers.get(0);
                // Copies the container's rewardID onto the offer so the OfferModel later handed to
                // onRedeemOfferTapped carries it.
                offerModel.rewardID = container.rewardID;

                SingleViewHolder singleViewHolder = (SingleViewHolder)holder;
                bindOffer(singleViewHolder, offerModel);

                // Tags carry state to the shared listeners: the plain tag holds the holder, and
                // R.id.offer_obj holds the offer that revealSingleClickListener records as
                // selected.
                singleViewHolder.itemView.setTag(singleViewHolder);
                singleViewHolder.itemView.setTag(R.id.offer_obj, offerModel);
                singleViewHolder.itemView.setOnClickListener(revealSingleClickListener);

                // dismissSingleClickListener reads the holder from this tag, and
                // redeemClickListener reads the offer from the R.id.redeemNow tag.
                singleViewHolder.cancelButton.setOnClickListener(dismissSingleClickListener);
                singleViewHolder.cancelButton.setTag(singleViewHolder);

                singleViewHolder.redeemNowButton.setTag(R.id.redeemNow, offerModel);
                singleViewHolder.redeemNowButton.setOnClickListener(redeemClickListener);

            } else {
                // multiple offers, shown in three stacked slots
                MultipleViewHolder multipleViewHolder = (MultipleViewHolder)holder;

                // There are only three slots, and the tags below read offers 0 to 2. A slot without
                // an offer is hidden, and offers beyond the third are not shown.
                for (int offerIndex = 0; offerIndex < multipleViewHolder.singleHolders.length; offerIndex++) {
                    SingleViewHolder singleHolder = multipleViewHolder.singleHolders[offerIndex];
                    // INVISIBLE rather than GONE keeps an empty slot's space, so the filled slots
                    // stay where they are.
                    singleHolder.itemView.setVisibility(offerIndex < container.offers.size() ? View.VISIBLE : View.INVISIBLE);
                    if (offerIndex >= container.offers.size()) {
                        continue;
                    }
                    OfferModel offerModel = container.offers.get(offerIndex);
                    offerModel.rewardID = container.rewardID;
                    bindOffer(singleHolder, offerModel);
                }

                // Each slot tags itself as first_item and the other two as second_item and
                // third_item, so offerClickListener always treats the tapped slot as the front of
                // the stack. Each slot also gets the shared button container, the redeem button
                // and its own offer, which is null for an empty slot.
                multipleViewHolder.offer1ViewGroup.setOnClickListener(offerClickListener);
                multipleViewHolder.offer1ViewGroup.setTag(R.id.first_item, multipleViewHolder.offer1ViewGroup);
                multipleViewHolder.offer1ViewGroup.setTag(R.id.second_item, multipleViewHolder.offer2ViewGroup);
                multipleViewHolder.offer1ViewGroup.setTag(R.id.third_item, multipleViewHolder.offer3ViewGroup);
                multipleViewHolder.offer1ViewGroup.setTag(R.id.button_container, multipleViewHolder.buttonContainer);
                multipleViewHolder.offer1ViewGroup.setTag(R.id.redeemNow, multipleViewHolder.redeemNowButton);
                multipleViewHolder.offer1ViewGroup.setTag(R.id.offer_obj, container.offers.size() > 0 ? container.offers.get(0) : null);

                multipleViewHolder.offer2ViewGroup.setOnClickListener(offerClickListener);
                multipleViewHolder.offer2ViewGroup.setTag(R.id.first_item, multipleViewHolder.offer2ViewGroup);
                multipleViewHolder.offer2ViewGroup.setTag(R.id.second_item, multipleViewHolder.offer1ViewGroup);
                multipleViewHolder.offer2ViewGroup.setTag(R.id.third_item, multipleViewHolder.offer3ViewGroup);
                multipleViewHolder.offer2ViewGroup.setTag(R.id.button_container, multipleViewHolder.buttonContainer);
                multipleViewHolder.offer2ViewGroup.setTag(R.id.redeemNow, multipleViewHolder.redeemNowButton);
                multipleViewHolder.offer2ViewGroup.setTag(R.id.offer_obj, container.offers.size() > 1 ? container.offers.get(1) : null);

                multipleViewHolder.offer3ViewGroup.setOnClickListener(offerClickListener);
                multipleViewHolder.offer3ViewGroup.setTag(R.id.first_item, multipleViewHolder.offer3ViewGroup);
                multipleViewHolder.offer3ViewGroup.setTag(R.id.second_item, multipleViewHolder.offer2ViewGroup);
                multipleViewHolder.offer3ViewGroup.setTag(R.id.third_item, multipleViewHolder.offer1ViewGroup);
                multipleViewHolder.offer3ViewGroup.setTag(R.id.button_container, multipleViewHolder.buttonContainer);
                multipleViewHolder.offer3ViewGroup.setTag(R.id.redeemNow, multipleViewHolder.redeemNowButton);
                multipleViewHolder.offer3ViewGroup.setTag(R.id.offer_obj, container.offers.size() > 2 ? container.offers.get(2) : null);

                // cancelClickListener reads the whole holder from this tag so it can restack all
                // three slots.
                multipleViewHolder.cancelButton.setTag(multipleViewHolder);
                multipleViewHolder.cancelButton.setOnClickListener(cancelClickListener);

                // The buttons start hidden and the redeem button holds no offer until
                // offerClickListener tags it, when a slot is tapped.
                multipleViewHolder.buttonContainer.setVisibility(View.GONE);
                multipleViewHolder.redeemNowButton.setTag(R.id.redeemNow, null);
                multipleViewHolder.redeemNowButton.setOnClickListener(redeemClickListener);

            }

        }

    }

    /**
     * Returns the dimension resource in pixels for the current display metrics.
     */
    private float getDimension2(int dimenResourceId) {
        return context.getResources().getDimension(dimenResourceId);
    }

    /**
     * Fills one holder's text and image from an offer; it is used for single rows and for each
     * filled slot of a multiple row.
     */
    private void bindOffer(SingleViewHolder holder, OfferModel offerModel) {

        holder.offerDescription.setText(offerModel.rewardDescription);
        // The expiration text is the expires_space string followed by the date in the short locale
        // style.
        holder.expiration.setText(context.getString(R.string.expires_space) + dateFormat.format(offerModel.expirationDate.toDate()));

        // When the context is a finishing activity, the image load is skipped and the ImageView
        // keeps whatever it showed before.
        if (context instanceof Activity && ((Activity) context).isFinishing())
        {
            //can't load in Glide if you've already closed the activity
        }
        else {

            // Glide shows the rewards logo until the thumbnail arrives, then cross-fades the
            // thumbnail in, scaled to fit the view.
            Glide.with(context)
                    .load(offerModel.thumbnailUrl)
                    .placeholder(R.drawable.wawa_rewards_logo)
                    .crossFade()
                    .fitCenter()
                    .into(holder.imageView);
        }

    }

    /**************************************
     * - CLICK LISTENERS
     *************************************/

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        // Fades out a multiple row's buttons and restores the title. The three slots move back
        // only in the fade's end action, so the buttons are gone before the stack collapses.
        @Override
        public void onClick(final View view) {
            final MultipleViewHolder holder = (MultipleViewHolder)view.getTag();

            if (callbackInterface != null) {
                callbackInterface.onTitleUpdated(context.getString(R.string.available_wawa_rewards));
            }

            holder.buttonContainer.animate().alpha(0f).setDuration(shortAnimTime)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            holder.buttonContainer.setVisibility(View.GONE);

                            // In the resting layout slot k sits at y = paddingTop + k *
                            // (rewardHeight + spacing) with x = 0; for example, 8, 100 and 12
                            // pixels give y values of 8, 120 and 232.
                            float rewardHeight = getDimension2(R.dimen.item_offer_reward_height);
                            float paddingTop = getDimension2(R.dimen.item_reward_top_padding);
                            float paddingAndSpacing = getDimension2(R.dimen.item_offer_spacing_height);

                            holder.offer1ViewGroup.animate().y(paddingTop).x(0f).setDuration(shortAnimTime).setInterpolator(decelerateInterpolator);
                            holder.offer2ViewGroup.animate().y(paddingTop + rewardHeight + paddingAndSpacing).x(0f).setDuration(shortAnimTime).setInterpolator(decelerateInterpolator);
                            holder.offer3ViewGroup.animate().y(paddingTop + ((2 * rewardHeight) + (2 * paddingAndSpacing))).x(0f).setDuration(shortAnimTime).setInterpolator(decelerateInterpolator);

                        }
                    });
        }
    };

    private View.OnClickListener dismissSingleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The holder comes from the cancel button's tag set in onBindViewHolder; only the
            // buttons fade, because a single row has no slots to move.
            final SingleViewHolder holder = (SingleViewHolder)view.getTag();

            if (callbackInterface != null) {
                callbackInterface.onTitleUpdated(context.getString(R.string.available_wawa_rewards));
            }

            holder.buttonContainer.animate().alpha(0f).setDuration(shortAnimTime).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Set to GONE after the fade so the hidden container no longer takes up layout
                    // space.
                    holder.buttonContainer.setVisibility(View.GONE);
                }
            });
        }
    };

    private View.OnClickListener redeemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The offer was tagged in onBindViewHolder for single rows, or by offerClickListener
            // for the tapped slot of a multiple row.
            OfferModel targetOffer = (OfferModel) view.getTag(R.id.redeemNow);

            if (callbackInterface != null) {
                callbackInterface.onRedeemOfferTapped(targetOffer);
            }
        }
    };

    /**
     * Implemented by the host: onRedeemOfferTapped receives the chosen offer, and onTitleUpdated
     * receives the text for the screen title.
     */
    public static interface CallbackInterface {
        public void onRedeemOfferTapped(OfferModel offerModel);
        public void onTitleUpdated(String updatedTitle);
    }

    

    private View.OnClickListener revealSingleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The holder comes from the item view's plain tag, set in onBindViewHolder.
            SingleViewHolder holder = (SingleViewHolder)view.getTag();

            holder.buttonPadding.setVisibility(View.VISIBLE);
            // Alpha is zeroed before the container becomes visible so it fades in from transparent
            // instead of appearing at full opacity first.
            holder.buttonContainer.setAlpha(0f);
            holder.buttonContainer.setVisibility(View.VISIBLE);
            holder.buttonContainer.animate().alpha(1f).setDuration(shortAnimTime);

            //selectedOffer
            selectedOffer = (OfferModel) view.getTag(R.id.offer_obj);
        }
    };

    /**
     * Handles taps on any slot of a multiple row; every view it moves comes from the tapped slot's
     * tags, so one listener serves all rows.
     */
    View.OnClickListener offerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            View firstItemView = (View) view.getTag(R.id.first_item);
            View secondItemView = (View) view.getTag(R.id.second_item);
            View thirdItemView = (View) view.getTag(R.id.third_item);
            final View buttonContainerVIew = (View) view.getTag(R.id.button_container);
            View redeemNowButtonView = (View) view.getTag(R.id.redeemNow);

            // If a different offer was selected before, the slots first head back to the same
            // resting layout that cancelClickListener restores; this is skipped on the first tap
            // and when the same offer is tapped again.
            OfferModel previouslySelectedOffer = selectedOffer;

            selectedOffer = (OfferModel) view.getTag(R.id.offer_obj);
            // Tagging the redeem button here is what lets redeemClickListener report the slot just
            // tapped.
            redeemNowButtonView.setTag(R.id.redeemNow, selectedOffer);

            if (previouslySelectedOffer != null && !previouslySelectedOffer.equals(selectedOffer)) {
                float rewardHeight = getDimension2(R.dimen.item_offer_reward_height);
                float paddingTop = getDimension2(R.dimen.item_reward_top_padding);
                float paddingAndSpacing = getDimension2(R.dimen.item_offer_spacing_height);

                firstItemView.animate().y(paddingTop).x(0f).setDuration(shortAnimTime).setInterpolator(decelerateInterpolator);
                secondItemView.animate().y(paddingTop + rewardHeight + paddingAndSpacing).x(0f).setDuration(shortAnimTime).setInterpolator(decelerateInterpolator);
                thirdItemView.animate().y(paddingTop + ((2 * rewardHeight) + (2 * paddingAndSpacing))).x(0f).setDuration(shortAnimTime).setInterpolator(decelerateInterpolator);
            }

            float rewardHeight = getDimension2(R.dimen.item_offer_reward_height);
            float translateRight = getDimension2(R.dimen.item_offer_right_translate);
            float stackReveal = getDimension2(R.dimen.item_offer_stack_reveal);

            // Raising the third, then the second, then the first leaves the tapped slot on top and
            // the next one between.
            thirdItemView.bringToFront();
            secondItemView.bringToFront();
            firstItemView.bringToFront();

            // The stack fans out around rewardHeight: the tapped slot moves down by stackReveal
            // and right by translateRight, and the third moves up and left by the same amounts.
            // With 100, 10 and 20 pixels they land at (20, 110), y 100 and (-20, 90).
            firstItemView.animate().y(rewardHeight + stackReveal).x(translateRight).setDuration(mediumAnimTime).setInterpolator(overshootInterpolator);
            secondItemView.animate().y(rewardHeight).setDuration(mediumAnimTime).setInterpolator(overshootInterpolator);
            // The buttons fade in only when the third slot's move ends, so they appear after the
            // stack settles.
            thirdItemView.animate().y(rewardHeight - stackReveal).x(-translateRight).setDuration(mediumAnimTime).setInterpolator(overshootInterpolator)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            buttonContainerVIew.setAlpha(0f);
                            buttonContainerVIew.setVisibility(View.VISIBLE);
                            buttonContainerVIew.animate().alpha(1f).setDuration(shortAnimTime);
                        }
                    });

            // The title switches to the present_at_cashier string while an offer is picked; both
            // cancel listeners set it back.
            if (callbackInterface != null) {
                callbackInterface.onTitleUpdated(context.getString(R.string.present_at_cashier));
            }

        }
    };



    /**************************************
     * - MISC
     *************************************/

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer; every other position picks its layout by the size of
        // its offers list, so a container with zero offers also gets the multiple layout, with all
        // slots hidden.
        if (position == getItemCount() - 1)
            return R.layout.item_offer_footer;
        else
            return (response.getRewards().get(position).offers.size() == 1) ? R.layout.item_offer_reward_single : R.layout.item_offer_reward_multiple;
    }

    @Override
    public int getItemCount() {
        // Adds one item for the footer, so an empty reward list still yields the footer alone.
        if (response != null && response.getRewards() != null)
            return response.getRewards().size() + 1; //extra for the footer
        else
            return 0;
    }



    /**
     * Holder for one offer's image and texts, used either as a whole row or as one slot inside a
     * multiple row.
     */
    public class SingleViewHolder extends ViewHolder {

        @Bind(R.id.image)
        ImageView imageView;

        @Bind(R.id.offerDescription)
        TextView offerDescription;

        @Bind(R.id.expiration)
        TextView expiration;

        ViewGroup buttonContainer;
        Button cancelButton;
        Button redeemNowButton;
        View buttonPadding;

        public SingleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The four button-related fields are set only when this view contains a
            // button_container; otherwise all four stay null.
            if (view.findViewById(R.id.button_container) != null) {
                buttonContainer = (ViewGroup)view.findViewById(R.id.button_container);
                WawaUiUtil.overrideFonts(context, buttonContainer);
                buttonPadding = view.findViewById(R.id.button_padding);
                cancelButton = (Button)view.findViewById(R.id.cancel);
                redeemNowButton = (Button)view.findViewById(R.id.redeemNow);
            }
        }
    }

    public class MultipleViewHolder extends ViewHolder {

        /**
         * Holders for the three slots, filled by bindOffer in onBindViewHolder; the array length
         * fixes the slot count at three.
         */
        SingleViewHolder[] singleHolders = new SingleViewHolder[3];

        @Bind(R.id.offer1)
        ViewGroup offer1ViewGroup;

        @Bind(R.id.offer2)
        ViewGroup offer2ViewGroup;

        @Bind(R.id.offer3)
        ViewGroup offer3ViewGroup;

        @Bind(R.id.button_container)
        ViewGroup buttonContainer;

        @Bind(R.id.cancel)
        Button cancelButton;

        @Bind(R.id.redeemNow)
        Button redeemNowButton;

        public MultipleViewHolder(View root) {
            super(root);

            // Each slot gets its own SingleViewHolder bound to the views inside that slot, before
            // this holder binds its own fields on the root.
            singleHolders[0] = new SingleViewHolder(root.findViewById(R.id.offer1));
            singleHolders[1] = new SingleViewHolder(root.findViewById(R.id.offer2));
            singleHolders[2] = new SingleViewHolder(root.findViewById(R.id.offer3));

            ButterKnife.bind(this, root);
            WawaUiUtil.overrideFonts(context, root);
        }
    }

    public class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Common base type, so the adapter can return all three holder kinds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
