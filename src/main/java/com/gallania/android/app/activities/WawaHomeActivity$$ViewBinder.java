/*
 * Binds the home screen's views and click handlers onto a WawaHomeActivity for the ButterKnife
 * library. bind looks up each view by resource id in source through the Finder, stores it in a
 * field of target, and attaches debounced click listeners that forward to the target's handler
 * methods; unbind clears the same fields. The superclass binder handles what BaseHomeActivity
 * declares, so both methods call super first. bind must run after the layout is inflated into
 * source, because every lookup here is required and fails when its id is not found.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

/**
 * The type parameter lets the same binder serve WawaHomeActivity and any subclass, while the
 * extended binder covers the parent activity's own bindings.
 */
public class WawaHomeActivity$$ViewBinder<T extends WawaHomeActivity> extends BaseHomeActivity$$ViewBinder<T> {
  /**
   * source is the object the finder searches, such as the activity itself or a root view, and
   * target receives the found views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    // castView casts the found view to the field's declared type and reports the given description
    // when the cast fails. A layout that puts a different widget type behind this id therefore
    // fails here, at bind time, rather than later at first use.
    target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.auth_home_toolbar, "field 'toolbar'"), R.id.auth_home_toolbar, "field 'toolbar'");
    // Fields declared as plain View skip castView and need only the direct cast, since any found
    // view already fits.
    target.parentContainer = (View) finder.findRequiredView(source, R.id.auth_home_parent_content, "field 'parentContainer'");
    target.scrollView = finder.castView((View) finder.findRequiredView(source, R.id.auth_home_scrollview, "field 'scrollView'"), R.id.auth_home_scrollview, "field 'scrollView'");
    target.festBG = finder.castView((View) finder.findRequiredView(source, R.id.auth_home_fest_bg, "field 'festBG'"), R.id.auth_home_fest_bg, "field 'festBG'");
    target.festFooterBG = finder.castView((View) finder.findRequiredView(source, R.id.auth_home_fest_bg_footer, "field 'festFooterBG'"), R.id.auth_home_fest_bg_footer, "field 'festFooterBG'");
    target.nutritionImage = finder.castView((View) finder.findRequiredView(source, R.id.wawaNutritionIcon, "field 'nutritionImage'"), R.id.wawaNutritionIcon, "field 'nutritionImage'");
    target.messagesImage = finder.castView((View) finder.findRequiredView(source, R.id.wawaMessagesIcon, "field 'messagesImage'"), R.id.wawaMessagesIcon, "field 'messagesImage'");
    target.orderingImage = finder.castView((View) finder.findRequiredView(source, R.id.orderingButtonIcon, "field 'orderingImage'"), R.id.orderingButtonIcon, "field 'orderingImage'");
    target.newButtonFlag = (View) finder.findRequiredView(source, R.id.newButtonFlag, "field 'newButtonFlag'");
    target.rewardsUntilText = finder.castView((View) finder.findRequiredView(source, R.id.untiltext, "field 'rewardsUntilText'"), R.id.untiltext, "field 'rewardsUntilText'");
    target.rewardsAsOfText = finder.castView((View) finder.findRequiredView(source, R.id.asof, "field 'rewardsAsOfText'"), R.id.asof, "field 'rewardsAsOfText'");
    target.mainContainer = (View) finder.findRequiredView(source, R.id.auth_home_main_content, "field 'mainContainer'");
    target.wawaNutritionButton = finder.castView((View) finder.findRequiredView(source, R.id.wawaNutritionButton, "field 'wawaNutritionButton'"), R.id.wawaNutritionButton, "field 'wawaNutritionButton'");
    target.orderingButton = finder.castView((View) finder.findRequiredView(source, R.id.orderingButton, "field 'orderingButton'"), R.id.orderingButton, "field 'orderingButton'");
    target.orderingButtonWrapper = (View) finder.findRequiredView(source, R.id.orderingButtonStandardContainer, "field 'orderingButtonWrapper'");
    target.messagesButton = finder.castView((View) finder.findRequiredView(source, R.id.wawaMessagesButton, "field 'messagesButton'"), R.id.wawaMessagesButton, "field 'messagesButton'");
    target.rewardsLayout = finder.castView((View) finder.findRequiredView(source, R.id.rewardsLayout, "field 'rewardsLayout'"), R.id.rewardsLayout, "field 'rewardsLayout'");
    target.rewardsWrapper = finder.castView((View) finder.findRequiredView(source, R.id.rewardsWrapper, "field 'rewardsWrapper'"), R.id.rewardsWrapper, "field 'rewardsWrapper'");
    target.welcomeUserText = finder.castView((View) finder.findRequiredView(source, R.id.welcomeUserText, "field 'welcomeUserText'"), R.id.welcomeUserText, "field 'welcomeUserText'");
    target.messageCount = finder.castView((View) finder.findRequiredView(source, R.id.wawaMessageCount, "field 'messageCount'"), R.id.wawaMessageCount, "field 'messageCount'");
    target.sweepstakesText = finder.castView((View) finder.findRequiredView(source, R.id.sweepstakesText, "field 'sweepstakesText'"), R.id.sweepstakesText, "field 'sweepstakesText'");
    target.sweepstakesEntryText = finder.castView((View) finder.findRequiredView(source, R.id.sweepstakesEntryText, "field 'sweepstakesEntryText'"), R.id.sweepstakesEntryText, "field 'sweepstakesEntryText'");
    target.adView = finder.castView((View) finder.findRequiredView(source, R.id.adView, "field 'adView'"), R.id.adView, "field 'adView'");
    target.rewardProgress = finder.castView((View) finder.findRequiredView(source, R.id.progressBar1, "field 'rewardProgress'"), R.id.progressBar1, "field 'rewardProgress'");
    target.rewardamt = finder.castView((View) finder.findRequiredView(source, R.id.rewardamt, "field 'rewardamt'"), R.id.rewardamt, "field 'rewardamt'");
    target.spentTowardsReward = finder.castView((View) finder.findRequiredView(source, R.id.spentTowardsReward, "field 'spentTowardsReward'"), R.id.spentTowardsReward, "field 'spentTowardsReward'");
    target.spentThreshold = finder.castView((View) finder.findRequiredView(source, R.id.spentThreshold, "field 'spentThreshold'"), R.id.spentThreshold, "field 'spentThreshold'");
    // The field name and the resource id are spelled differently; each must match its own
    // declaration, the id in the layout and the field in the activity.
    target.mycurrentrewards = finder.castView((View) finder.findRequiredView(source, R.id.mycurentrewards, "field 'mycurrentrewards'"), R.id.mycurentrewards, "field 'mycurrentrewards'");
    target.seeRewards = finder.castView((View) finder.findRequiredView(source, R.id.seeRewards, "field 'seeRewards'"), R.id.seeRewards, "field 'seeRewards'");
    target.giftCardsViewPager = finder.castView((View) finder.findRequiredView(source, R.id.home_gift_cards, "field 'giftCardsViewPager'"), R.id.home_gift_cards, "field 'giftCardsViewPager'");
    // view holds the lookups that also need a click listener, so the same found instance gets both
    // the field value and the listener.
    View view;
    // The description names both the field and the handler, so an error for a missing id points at
    // everything that depends on this view.
    view = (View) finder.findRequiredView(source, R.id.ordering_tooltip, "field 'orderingTooltip' and method 'onOrderingTooltipClicked'");
    target.orderingTooltip = finder.castView(view, R.id.ordering_tooltip, "field 'orderingTooltip'");
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // been handled, so rapid taps reach onOrderingTooltipClicked once. target is captured by the
    // anonymous listener, which is why the parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onOrderingTooltipClicked(clickedView);
      }
    });
    target.orderingTooltipMainText = finder.castView((View) finder.findRequiredView(source, R.id.ordering_tooltip_text, "field 'orderingTooltipMainText'"), R.id.ordering_tooltip_text, "field 'orderingTooltipMainText'");
    target.orderingTooltipButtonText = finder.castView((View) finder.findRequiredView(source, R.id.ordering_tooltip_button_text, "field 'orderingTooltipButtonText'"), R.id.ordering_tooltip_button_text, "field 'orderingTooltipButtonText'");
    target.orderingTooltipBarcode = finder.castView((View) finder.findRequiredView(source, R.id.ordering_tooltip_button_barcode, "field 'orderingTooltipBarcode'"), R.id.ordering_tooltip_button_barcode, "field 'orderingTooltipBarcode'");
    target.add_rewardsLayout = (View) finder.findRequiredView(source, R.id.add_rewardsLayout, "field 'add_rewardsLayout'");
    // addRewardsBtn has no field in the activity; it is looked up only to attach the listener for
    // onAddRewardsBtnClicked, so unbind has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.addRewardsBtn, "method 'onAddRewardsBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onAddRewardsBtnClicked(clickedView);
      }
    });
  }

  /**
   * Nulls every field that bind set, so the activity stops referencing its views after unbinding.
   * The click listeners remain attached to the views themselves.
   */
  @Override public void unbind(T target) {
    // The superclass clears the fields declared on BaseHomeActivity first, mirroring the order
    // used in bind.
    super.unbind(target);

    target.toolbar = null;
    target.parentContainer = null;
    target.scrollView = null;
    target.festBG = null;
    target.festFooterBG = null;
    target.nutritionImage = null;
    target.messagesImage = null;
    target.orderingImage = null;
    target.newButtonFlag = null;
    target.rewardsUntilText = null;
    target.rewardsAsOfText = null;
    target.mainContainer = null;
    target.wawaNutritionButton = null;
    target.orderingButton = null;
    target.orderingButtonWrapper = null;
    target.messagesButton = null;
    target.rewardsLayout = null;
    target.rewardsWrapper = null;
    target.welcomeUserText = null;
    target.messageCount = null;
    target.sweepstakesText = null;
    target.sweepstakesEntryText = null;
    target.adView = null;
    target.rewardProgress = null;
    target.rewardamt = null;
    target.spentTowardsReward = null;
    target.spentThreshold = null;
    target.mycurrentrewards = null;
    target.seeRewards = null;
    target.giftCardsViewPager = null;
    target.orderingTooltip = null;
    target.orderingTooltipMainText = null;
    target.orderingTooltipButtonText = null;
    target.orderingTooltipBarcode = null;
    target.add_rewardsLayout = null;
  }
}
