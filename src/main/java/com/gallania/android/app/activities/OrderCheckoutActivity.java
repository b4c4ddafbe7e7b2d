/*
 * Shows a swipeable checkout for pending orders, with pages for order slips, payment and rewards,
 * a tab strip and a row of dots for the order pages. Orders (as Gson JSON), rewards and gift cards
 * arrive as intent extras, are turned into per-fragment data lists and are handed to
 * populateViewPager, which rebuilds the adapter. When launched with SOURCE_NOTIFICATION the
 * activity also refreshes orders and rewards and rereads the gift cards; each refresh stores its
 * result back in the intent and updates the pager. syncLock counts pending requests: while it is
 * above zero the pager is disabled and populateViewPager shows a loading dialog instead of
 * rebuilding. Tab taps move the pager and page changes select the tab, and isSelectingFromPager
 * stops the two listeners from driving each other.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.RewardManager;
import com.gallania.android.app.adapters.OrderCheckoutFragmentPagerAdapter;
import com.gallania.android.app.fragments.OrderCheckoutPaymentFragment;
import com.gallania.android.app.fragments.OrderPaySlipFragment;
import com.gallania.android.app.fragments.OrderRedeemedRewardFragment;
import com.gallania.android.app.models.GetOrderingSummaryResponse;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.models.OfferStatusModel;
import com.gallania.android.app.models.WawaGetFlatRewardsResponse;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.GiftCardUtil;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;

public class OrderCheckoutActivity extends NavigationActivity
        implements ViewPager.OnPageChangeListener, RewardManager.CallbackInterface, OrderCheckoutPaymentFragment.FragmentCallbackInterface, OrderPaySlipFragment.FragmentCallbackInterface, OrderRedeemedRewardFragment.FragmentCallbackInterface {
    public static final String TAG = OrderCheckoutActivity.class.getCanonicalName();

    /**
     * Keys of the extras read by getDataFromIntent: EXTRA_ORDER_DATA holds the orders as a Gson
     * JSON string (see addOrderListToBundle), EXTRA_REWARD_DATA a Serializable rewards response,
     * EXTRA_C_DATA a parcelable gift card list and EXTRA_SOURCE one of the SOURCE_ values.
     */
    public static final String EXTRA_ORDER_DATA = "EXTRA_ORDER_DATA";
    public static final String EXTRA_REWARD_DATA = "EXTRA_REWARD_DATA";
    public static final String EXTRA_C_DATA = "EXTRA_C_DATA";
    public static final String EXTRA_SOURCE = "EXTRA_SOURCE";

    /**
     * Only SOURCE_NOTIFICATION triggers the refresh requests. SOURCE_TOOLTIP, and an intent
     * without EXTRA_SOURCE (read as -1), use the extras as they are.
     */
    public static final int SOURCE_TOOLTIP = 0;
    public static final int SOURCE_NOTIFICATION = 1;

    private WawaGetFlatRewardsResponse rewardsResponse;
    /**
     * Set from the intent and by onOrderDataUpdated; stays null when the intent holds no order
     * JSON.
     */
    private List<OrderPaySlipFragment.FragmentDataInterface> orderData;
    /**
     * compilePaymentData always produces exactly one entry, so readers use index 0.
     */
    private List<OrderCheckoutPaymentFragment.FragmentDataInterface> paymentData;
    private OrderCheckoutFragmentPagerAdapter pagerAdapter;
    /**
     * Number of order pages, and so of dots; onPageSelected treats any position at or past it as a
     * non-order page.
     */
    private int pageCount;
    private ImageView[] dotViews;
    /**
     * Looked up with findViewById in onCreate rather than bound; it receives one dot per order
     * page.
     */
    LinearLayout dotIndicator;
    /**
     * Count of pending refresh requests rather than a thread lock: acquirePagerLock and
     * releasePagerLock move it, and populateViewPager rebuilds only when it is exactly zero.
     */
    protected AtomicInteger syncLock = new AtomicInteger(0);
    /**
     * Length in milliseconds of each fade of the dot indicator.
     */
    private int fadeDurationMs = 800;

    @Bind(R.id.checkout_tabs_container)
    protected TabLayout tabLayout;

    @Bind(R.id.checkout_viewpager)
    protected ViewPager viewPager;

    /**
     * True only while onPageSelected calls tab.select(), so onTabSelected can tell a swipe from a
     * tap and leave the pager where it is.
     */
    private boolean isSelectingFromPager = false;

    /**
     * Creates a Bundle when given null. The TypeToken makes Gson write the list with the same
     * element type that getDataFromIntent uses to read it back.
     */
    public static Bundle addOrderListToBundle(Bundle bundle, List<OrderWrapper> orders) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        Type type = new TypeToken<ArrayList<OrderWrapper>>() {
        }.getType();
        bundle.putString(EXTRA_ORDER_DATA, new Gson().toJson(orders, type));
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setNavEnabled(false);
        setUpEnabled(false);
        setOrderingAccessRequired(true);

        setContentView(R.layout.activity_order_checkout);
        dotIndicator = (LinearLayout) findViewById(R.id.viewPagerDotIndicator);
        // Binding has to come before getDataFromIntent, because acquirePagerLock and
        // releasePagerLock do nothing while viewPager is null, so refreshes started from the
        // intent would not be counted in syncLock.
        ButterKnife.bind(this);
        getDataFromIntent(getIntent());
        // For a notification launch this runs while refresh requests may still be pending, in
        // which case it only shows the loading dialog and the request callbacks rebuild the pager
        // later.
        populateViewPager(orderData, rewardsResponse, paymentData);
        // setupListeners uses viewPager and tabLayout directly, so it has to follow the bind call.
        setupListeners();
        WawaUiUtil.overrideFonts(this, findViewById(R.id.container));
        ActivityUtil.maxScreenBrightness(this);
    }

    /**
     * A null intent leaves orderData and paymentData null.
     */
    protected void getDataFromIntent(Intent intent) {
        if (intent != null) {
            String json = getIntent().getStringExtra(EXTRA_ORDER_DATA);
            // Missing or empty JSON leaves orderData unchanged, which is null on the first run.
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<ArrayList<OrderWrapper>>() {
                }.getType();
                orderData = compileOrderData(new Gson().<List<OrderWrapper>>fromJson(json, type));
            }

            rewardsResponse = (WawaGetFlatRewardsResponse) getIntent().getSerializableExtra(EXTRA_REWARD_DATA);
            // A missing gift card extra yields null, which compilePaymentData turns into a single
            // entry with no card and a count of zero.
            ArrayList<GiftcardModel> giftCards = getIntent().getParcelableArrayListExtra(EXTRA_C_DATA);
            paymentData = compilePaymentData(giftCards);

            switch (intent.getIntExtra(EXTRA_SOURCE, -1)) {
                case SOURCE_NOTIFICATION:
                    // The summary and rewards requests each take a pager lock; fetchCData runs at
                    // once and takes none.
                    fetchOrderingSummary();
                    fetchRewardsData();
                    fetchCData();
                    break;
                case SOURCE_TOOLTIP:
                    break;
            }
        }
    }

    /**
     * Increments the pending count and disables the pager while the count is above zero. For
     * example, two refreshes leave it at 2, the first release brings it to 1 (still disabled) and
     * the second to 0, which re-enables the pager.
     */
    protected void acquirePagerLock() {
        if (viewPager != null) {
            viewPager.setEnabled(syncLock.incrementAndGet() <= 0);
        }
    }

    protected void releasePagerLock() {
        if (viewPager != null) {
            viewPager.setEnabled(syncLock.decrementAndGet() <= 0);
            // Clamps one unmatched release back to zero. A count of -1 would re-enable the pager
            // but fail populateViewPager's zero check, leaving the screen on the loading dialog.
            syncLock.compareAndSet(-1, 0);
        }
    }


    protected void fetchOrderingSummary() {
        acquirePagerLock();
        OrderingManager.getInstance().getOrderingSummary(appInstanceStates.wawaSpiceManager, true, new RequestListener<GetOrderingSummaryResponse>() {
            @Override
            public void onRequestSuccess(GetOrderingSummaryResponse getOrderingSummaryResponse) {
                // The lock is released before onOrderDataUpdated runs so that, with no other
                // request pending, its populateViewPager call can rebuild.
                releasePagerLock();
                OrderCheckoutActivity.this.onOrderDataUpdated(true, getOrderingSummaryResponse);
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                releasePagerLock();
                OrderCheckoutActivity.this.onOrderDataUpdated(false, null);
                // On failure onOrderDataUpdated does nothing, so the pager is rebuilt from the
                // data already held; this also hides the loading dialog once no request is
                // pending.
                populateViewPager(orderData, rewardsResponse, paymentData);
            }
        });
    }

    protected void fetchRewardsData() {
        acquirePagerLock();
        RewardManager.getInstance().getFlatRewards(true, new RewardManager.SimpleCallbackInterface() {
            @Override
            public void onRewardDataUpdated(boolean success) {
                // Same order as the summary request: release first, then onRewardDataUpdated,
                // which reads the refreshed rewards from RewardManager.
                releasePagerLock();
                OrderCheckoutActivity.this.onRewardDataUpdated(success);
            }
        });
    }

    /**
     * Reads the gift cards from app state without a request, stores them back in the intent extra
     * and rebuilds with the new payment data. Because no lock is taken, the rebuild turns into the
     * loading dialog while other requests are still pending, and the new paymentData is used by
     * the later rebuild.
     */
    protected void fetchCData() {
        final AppInstanceStates instance = AppInstanceStates.getAppInstanceStates();
        ArrayList<GiftcardModel> giftCards = GiftCardUtil.getGiftCardModels(instance);
        setIntent(getIntent().putParcelableArrayListExtra(EXTRA_C_DATA, giftCards));
        paymentData = compilePaymentData(giftCards);
        populateViewPager(orderData, rewardsResponse, paymentData);
    }

    /**
     * Read-only data for one order slip page; orderIndex is the order's place among the orders
     * kept by compileOrderData, not its place in the original list.
     */
    final class OrderSlipData implements OrderPaySlipFragment.FragmentDataInterface {
        private String orderNumber;
        private String transactionNumber;
        private DateTime orderTimestamp;
        private int orderIndex;

        public OrderSlipData(int orderIndex, String orderNum, String transNum, Date timestamp) {
            this.orderIndex = orderIndex;
            this.orderNumber = orderNum;
            this.transactionNumber = transNum;
            this.orderTimestamp = new DateTime(timestamp);
        }

        @Override
        public String getOrderNumber() {
            return this.orderNumber;
        }

        @Override
        public String getOrderTransactionNumber() {
            return this.transactionNumber;
        }

        @Override
        public DateTime getOrderTimestamp() {
            return this.orderTimestamp;
        }

        @Override
        public int getOrderIndex() {
            return this.orderIndex;
        }
    }

    /**
     * Returns a new list and never null. Orders that are null or have an empty transaction id are
     * dropped and use up no index: for [A, null, B with an empty id, C] the result holds A at
     * index 0 and C at index 1. The slip shows getTransactionIdToDisplay and keeps
     * getTransactionId as the transaction number.
     */
    @NonNull
    protected List<OrderPaySlipFragment.FragmentDataInterface> compileOrderData(@Nullable List<OrderWrapper> orders) {
        List<OrderPaySlipFragment.FragmentDataInterface> dataObjects = new ArrayList<>();
        if (orders == null || orders.size() == 0) {
            return dataObjects;
        }

        dataObjects = new ArrayList<>(orders.size());
        int i = 0;

        for (OrderWrapper order : orders) {
            if (order != null && !TextUtils.isEmpty(order.getTransactionId())) {
                OrderCheckoutActivity.OrderSlipData data = new OrderCheckoutActivity.OrderSlipData(
                        i++,
                        order.getTransactionIdToDisplay(),
                        order.getTransactionId(),
                        order.getOrderDate()
                );
                dataObjects.add(data);
            }
        }

        return dataObjects;
    }

    /**
     * Payment page data: the first gift card (null when there is none) plus the total number of
     * cards.
     */
    final class PaymentData implements OrderCheckoutPaymentFragment.FragmentDataInterface {
        @Nullable
        private GiftcardModel giftCard;
        private int cardCount;

        public PaymentData(@Nullable GiftcardModel card, int cardCount) {
            this.giftCard = card;
            this.cardCount = cardCount;
        }

        @Nullable
        @Override
        public GiftcardModel getCardData() { return this.giftCard; }

        @Override
        public int getCardCount() {
            return this.cardCount;
        }
    }

    /**
     * Always returns a list with exactly one entry. Three cards give the first card with a count
     * of 3, while null or an empty list gives a null card with a count of 0.
     */
    @NonNull
    protected List<OrderCheckoutPaymentFragment.FragmentDataInterface> compilePaymentData(@Nullable List<GiftcardModel> giftCards) {
        List<OrderCheckoutPaymentFragment.FragmentDataInterface> dataObjects = new ArrayList<>();
        int cardCount = 0;
        GiftcardModel card = null;
        if (giftCards != null) {
            cardCount = giftCards.size();
            if (cardCount > 0) {
                card = giftCards.get(0);
            }
        }
        PaymentData data = new PaymentData(card, cardCount);
        dataObjects.add(data);
        return dataObjects;
    }

    /**
     * Rebuilds only when syncLock is zero. Otherwise it shows the loading dialog and leaves the
     * pager as it is, relying on a later call once the requests finish.
     */
    public void populateViewPager(List<OrderPaySlipFragment.FragmentDataInterface> orderData,
                                  WawaGetFlatRewardsResponse rewardResponse,
                                  List<OrderCheckoutPaymentFragment.FragmentDataInterface> cardData) {
        if (syncLock.get() == 0) {
            if (viewPager != null) {
                // The activity's listener and the old adapter are detached first, so the listener
                // is not registered twice and stale pages are cleared even when no new adapter is
                // set.
                viewPager.removeOnPageChangeListener(this);
                viewPager.setAdapter(null);

                // With no order data the adapter stays null and the pager is left empty;
                // getFirstPagePositionFromTabType then falls back to 0.
                if (orderData == null || orderData.isEmpty()) {
                    pagerAdapter = null;
                } else {
                    // The dot count comes from the orderData field; every call in this class
                    // passes that field as orderData, so the two match.
                    pageCount = this.orderData == null ? 0 : this.orderData.size();
                    dotViews = new ImageView[pageCount];

                    for (int i = 0; i < pageCount; i++) {
                        dotViews[i] = new ImageView(this);
                        dotViews[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nonselecteditem_dot));

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                        params.setMargins(4, 0, 4, 0);
                        dotIndicator.addView(dotViews[i], params);
                    }

                    // For example, three orders give three dots with the first marked as selected.
                    // A single order hides the row, since onPageSelected never updates the dots
                    // when pageCount is 1.
                    if (pageCount > 1) {
                        dotViews[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selecteditem_dot));
                    } else {
                        dotIndicator.setVisibility(View.INVISIBLE);
                    }

                    pagerAdapter =
                            new OrderCheckoutFragmentPagerAdapter(
                                    getSupportFragmentManager(),
                                    this,
                                    orderData,
                                    rewardResponse,
                                    cardData
                            );

                    viewPager.setAdapter(pagerAdapter);
                }
                // Re-added whether or not an adapter was set.
                viewPager.addOnPageChangeListener(this);
            }
            hideNetworkLoadingDialog();
        } else {
            showNetworkLoadingDialog();
        }
    }

    protected void setupListeners() {
        // Keeps the selected tab in sync with the pager, and pages to a tab's first page when it is tapped.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // At this point, onTabSelected will be called for the appropriate tab
                TabLayout.Tab tab = tabLayout.getTabAt(getTabFromPagePosition(position).ordinal());

                isSelectingFromPager = true;
                tab.select();
                isSelectingFromPager = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs map to PageType by ordinal, so the tab order must follow the enum's
                // declaration order; onPageSelected above relies on the same mapping.
                OrderCheckoutFragmentPagerAdapter.PageType pageType = OrderCheckoutFragmentPagerAdapter.PageType.values()[tab.getPosition()];
                String category = null;
                switch (pageType) {
                    case PAGE_TYPE_ORDER:
                        category = "Order Slip";
                        break;
                    case PAGE_TYPE_PAYMENT:
                        category = "Pay";
                        break;
                    case PAGE_TYPE_REWARD:
                        category = "Rewards";
                        break;
                    default:
                        break;
                }
                // A tap (flag false) moves the pager to the first page of that type and is tracked
                // as "button_press". A swipe is only recorded as "view_swipe", because the pager
                // is already on the page.
                String trackingFrom = "view_swipe";
                if (!isSelectingFromPager) {
                    trackingFrom = "button_press";
                    int position = getFirstPagePositionFromTabType(pageType);
                    viewPager.setCurrentItem(position);
                }
                // The analytics event is sent only for the three known page types.
                if(category != null) {
                    AppInstanceStates.getAppInstanceStates().sendGAEvent(getScreenNameForAnalytics(), "Ordering", trackingFrom, category);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Get the page type shown at a pager position; its ordinal is the matching tab index.
     *
     * @param position the viewpager item
     * @return the page type of that item
     */
    public OrderCheckoutFragmentPagerAdapter.PageType getTabFromPagePosition(int position) {
        return pagerAdapter.getItemPageType(position);
    }

    /**
     * Returns position 0 when no adapter has been built.
     */
    public int getFirstPagePositionFromTabType(OrderCheckoutFragmentPagerAdapter.PageType pageType) {
        return pagerAdapter == null ? 0 : pagerAdapter.getFirstPositionForPageType(pageType);
    }

    @Override
    public void onNextOrderButtonTapped() {
        showNextPage();
    }

    /**
     * Re-requests the rewards with this activity as the callback, so the result arrives in
     * onRewardDataUpdated; no pager lock is taken.
     */
    @Override
    public void onRewardExpired(OfferModel model) {
        RewardManager.getInstance().getFlatRewards(true, this);
    }

    @Override
    public void onNextRewardTapped() {
        showNextPage();
    }

    /**
     * Uses the card count from the single payment entry. Two or more cards open
     * CardDetailsActivity at CARD_INDEX 1, exactly one card opens it at index 0, and no cards
     * leads to onAddNewCard. The checkout closes in all three cases.
     */
    @Override
    public void onUseAnotherCardButtonTapped() {
        int cardCount = 0;
        if (paymentData != null && !paymentData.isEmpty()) {
            cardCount = paymentData.get(0).getCardCount();
        }
        if (cardCount > 0) {
            Intent intent = new Intent(this, CardDetailsActivity.class);
            intent.putExtra(ManageCardsActivity.CARD_INDEX, cardCount > 1 ? 1 : 0);
            startActivity(intent);
        } else {
            onAddNewCard();
        }
        finish();
    }

    // Moves the pager to the next page, if there is one.
    private void showNextPage() {
        if (viewPager != null && pagerAdapter != null) {
            int currentPosition = viewPager.getCurrentItem();
            int nextPosition = currentPosition + 1;
            // On the last page the tap does nothing.
            if (nextPosition < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(nextPosition);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        // If there's only one page, don't do anything.
        if (pageCount != 1) {
            // Past the order pages the dots are hidden
            if (position + 1 > pageCount) {
                fadeDotIndicator(true);
            } else {
                fadeDotIndicator(false);

                // Every dot is reset before the current one is marked. With three order pages,
                // selecting position 1 highlights the second dot, while position 3, the first page
                // past the orders, fades the row out instead.
                for (int i = 0; i < pageCount; i++) {
                    dotViews[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nonselecteditem_dot));
                }
                dotViews[position].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selecteditem_dot));
            }
        }
    }
    /**
     * Does nothing when the row is already in the target state. The visibility changes only in
     * onAnimationEnd, after fadeDurationMs, so during a fade-out the row still counts as visible.
     */
    private void fadeDotIndicator(boolean fadeOut) {
        // true fades the dot indicator out, false fades it back in.
        if (fadeOut) {
            if (dotIndicator.getVisibility() == View.VISIBLE) {
                Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                fadeOutAnimation.setDuration(fadeDurationMs);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dotIndicator.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                dotIndicator.startAnimation(fadeOutAnimation);
            }
        } else {
            if (dotIndicator.getVisibility() == View.INVISIBLE) {
                Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setDuration(fadeDurationMs);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dotIndicator.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                dotIndicator.startAnimation(fadeInAnimation);
            }
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onRewardDataUpdated(boolean success) {
        // The rewards are taken from RewardManager and stored in the intent even when the request
        // failed.
        this.rewardsResponse = RewardManager.getInstance().getFlatRewards();
        this.setIntent(getIntent().putExtra(EXTRA_REWARD_DATA, this.rewardsResponse));

        if (success && pagerAdapter != null && viewPager != null) {
            pagerAdapter.setRewardPages(rewardsResponse);
            viewPager.setCurrentItem(pagerAdapter.getFirstPositionForPageType(OrderCheckoutFragmentPagerAdapter.PageType.PAGE_TYPE_REWARD));
        }

        // Whenever an adapter exists, the reward pages are replaced and the pager jumps to the
        // first reward page, whether or not the request succeeded.
        if (pagerAdapter != null && viewPager != null) {
            pagerAdapter.setRewardPages(this.rewardsResponse);
            viewPager.setCurrentItem(pagerAdapter.getFirstPositionForPageType(OrderCheckoutFragmentPagerAdapter.PageType.PAGE_TYPE_REWARD));
        } else {
            // No adapter yet: build the pager now.
            populateViewPager(this.orderData, rewardsResponse, this.paymentData);
        }
    }

    @Override
    public void onOfferStatusChanged(@Nullable OfferStatusModel status) {
        // The status itself is not used; this refreshes the rewards after an offer changes.
        RewardManager.getInstance().getFlatRewards(true, this);
    }

    /**
     * Failures are ignored here, because fetchOrderingSummary rebuilds the pager itself on
     * failure. A null summary counts as no orders and closes the screen.
     */
    public void onOrderDataUpdated(boolean success, GetOrderingSummaryResponse ordSum) {
        if (success) {
            // With no orders left to complete, close the checkout.
            List<OrderWrapper> orders = null;
            if (ordSum != null) {
                orders = ordSum.getOrdersToComplete();
            }
            orderData = compileOrderData(orders);
            if (orderData.isEmpty()) {
                finish();
            } else {
                // Writes the new order list back into the intent extras as JSON, keeping
                // getIntent() in step with what the pager shows.
                setIntent(getIntent().putExtras(addOrderListToBundle(getIntent().getExtras(), orders)));
                populateViewPager(orderData, rewardsResponse, paymentData);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default exit transition with a slide-down. It has to come right after
        // super.onBackPressed(), which finishes the activity.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down);
    }

    @Override
    protected String getScreenNameForAnalytics() {
        // Screen name sent with each tab analytics event.
        return "Virtual Order Slip";
    }
}
