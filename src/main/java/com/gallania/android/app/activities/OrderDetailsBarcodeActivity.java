/*
 * Shows barcodes for completed orders taken from the cached historical order list, one per
 * ViewPager page, with a row of radio-button dots marking the current page. The screen starts on
 * the order whose id came in the intent. When asked, it forces a history refresh and rebuilds
 * after the HISTORICAL_ORDER_DATA_UPDATED broadcast arrives. The orderId field follows the page in
 * view. gatherOrderData must run before updateFromOrderData because it fills orders and
 * selectedIndex. Tapping a page or the menu action fetches the full order by id, copies its items
 * and store into the cached record, and opens order detail.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.adapters.BarcodeDetailsAdapter;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGetOrderByIdRequest;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.GiftCardUtil;
import com.gallania.android.app.utils.OrderUtil;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsBarcodeActivity extends NavigationActivity implements BarcodeDetailsAdapter.BarcodeDetailsAdapterPageFragment.HostInterface {

    public static final String EXTRA_SHOULD_FETCH_HISTORY = "extra_should_fetch_history";

    private static final String TAG = OrderDetailsBarcodeActivity.class.getCanonicalName();
    private ViewPager pager;
    private BarcodeDetailsAdapter adapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private RadioButton[] pageDots;
    /**
     * Index within the completed-only list. gatherOrderData does not reset it, so if the id is not
     * found the previous value (0 at first) is kept.
     */
    private int selectedIndex;
    /**
     * Comes from the intent extra (0 when the extra is absent), then follows page swipes through
     * getOrderIdForPage.
     */
    private Long orderId;
    private AppInstanceStates instanceStates;
    private List<OrderWrapper> orders;
    boolean shouldFetchHistory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_barcode_detail_top);
        configureNavDrawer();
        setShouldShowCartIcon(false);
        setUpEnabled(true);
        setNavEnabled(false);
        setOrderingAccessRequired(true);

        instanceStates = AppInstanceStates.getAppInstanceStates();

        final View.OnClickListener addPaymentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With at least one gift card, opens card payment on card index 0; with none, goes
                // straight to the add-card flow.
                if (instanceStates.getUserGiftcards().giftCards.size() > 0) {
                    GiftCardUtil.sendCardFlipEventForScreen("Order Details - Barcode", 0);
                    final Intent manageCardsIntent = new Intent(OrderDetailsBarcodeActivity.this, CardPaymentActivity.class);
                    manageCardsIntent.putExtra(ManageCardsActivity.CARD_INDEX, 0);
                    manageCardsIntent.putExtra("go_home", false);
                    startActivity(manageCardsIntent);
                } else {
                    onAddNewCard();
                }
            }
        };
        ((Button) findViewById(R.id.payButton)).setOnClickListener(addPaymentClickListener);

        pager = (ViewPager) findViewById(R.id.pager);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                setPageDotSelected(i);
                // Keeps orderId pointing at the visible page so a rebuild reselects it.
                orderId = getOrderIdForPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);

        if (getIntent().getExtras() != null) {
            orderId = getIntent().getLongExtra("order_detail_activity_order_id", 0L);
            shouldFetchHistory = getIntent().getBooleanExtra(EXTRA_SHOULD_FETCH_HISTORY, false);
        }

        // The loading dialog stays up until onReceiveBroadcast sees the history update and hides
        // it.
        if (shouldFetchHistory) {
            // this will cause UI update when receiver kicks
            showNetworkLoadingDialog();
            instanceStates.fetchHistoricalOrderDataIfNeeded(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtil.maxScreenBrightness(this);
        // Rebuilds on each resume, so pages reflect whatever history is cached at that moment.
        gatherOrderData();
        updateFromOrderData();
    }

    protected void gatherOrderData() {
        // Only COMPLETED orders become pages. For example, orders [5 COMPLETED, 6 INCART, 7
        // COMPLETED] with orderId 7 give pages [5, 7] and selectedIndex 1.
        orders = new ArrayList<OrderWrapper>();
        instanceStates = AppInstanceStates.getAppInstanceStates();
        if (instanceStates != null && instanceStates.historicalOrderData != null && instanceStates.historicalOrderData.orders != null) {
            int completedIndex = 0;
            for (OrderWrapper wrapper : instanceStates.historicalOrderData.orders) {
                if (wrapper.getOrderStatus().equalsIgnoreCase(OrderWrapper.OrderStatus.COMPLETED.name())) {
                    orders.add(wrapper);
                    if (wrapper.getOrderId().longValue() == orderId.longValue()) {
                        selectedIndex = completedIndex;
                    }

                    completedIndex++;
                }
            }
        }
    }

    protected void updateFromOrderData() {
        initPageDots(orders.size());
        // A new adapter is built on every rebuild, so the pages always reflect the current orders
        // list.
        adapter = new BarcodeDetailsAdapter(getSupportFragmentManager(), orders);
        pager.setAdapter(adapter);
        pager.setCurrentItem(selectedIndex);
        setPageDotSelected(selectedIndex);
    }

    protected void initPageDots(int size) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.radioButtonHolder);
        // Clearing first keeps repeated rebuilds from stacking extra dots.
        layout.removeAllViews();
        final int dotPadding = WawaUiUtil.dpToPx(this, 4);
        pageDots = new RadioButton[size];

        for (int i = 0; i < size; i++) {
            RadioButton button = new RadioButton(this);
            button.setButtonDrawable(R.drawable.pagination_cd_selector);
            button.setPadding(dotPadding, dotPadding, dotPadding, dotPadding);
            layout.addView(button);
            pageDots[i] = button;
        }
    }

    protected void setPageDotSelected(int index) {
        // A negative index is ignored entirely; an index past the end clears every dot without
        // checking any.
        if (pageDots != null && index >= 0) {
            for (RadioButton button : pageDots) {
                button.setChecked(false);
            }

            if (index < pageDots.length) {
                pageDots[index].setChecked(true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_activity_order_details_barcode, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem != null) {
            switch (menuItem.getItemId()) {
                case R.id.action_view_details:
                    goToDetails();
                    return true;
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    protected void goToDetails() {
        // Guards the empty case: with no orders, getCurrentItem returns 0, which is not below size
        // 0, so nothing is fetched.
        if (pager.getCurrentItem() >= orders.size()) {
            return;
        }

        Crittercism.leaveBreadcrumb("Display Order Item Detail for Recent Order");
        showNetworkLoadingDialog();

        final OrderWrapper order = orders.get(pager.getCurrentItem());
        // The store number comes from OrderingManager, not from the selected order record.
        final WawaGetOrderByIdRequest orderDataRequest = new WawaGetOrderByIdRequest(OrderingManager.getStoreNumber(), String.valueOf(order.getOrderId()));
        AppInstanceStates.getAppInstanceStates().wawaSpiceManager.execute(orderDataRequest, new AppDefaultRequestListener<OrderWrapper>(this) {
            @Override
            public void onRequestSuccess(final OrderWrapper wawaResponse) {
                hideNetworkLoadingDialog();
                Crittercism.leaveBreadcrumb("Successfully retrieved Order Item Detail for Recent Order");

                // store the fetched data in the appinstance
                OrderWrapper orderToUpdate = OrderUtil.findOrderByNumber(AppInstanceStates.getAppInstanceStates().historicalOrderData, order.getOrderId());
                orderToUpdate.setMenuItems(wawaResponse.getMenuItems());
                orderToUpdate.setStore(wawaResponse.getStore());
                final Intent orderDetailIntent = OrderDetailActivity.getLaunchIntent(OrderDetailsBarcodeActivity.this,
                        wawaResponse.getOrderId(),
                        wawaResponse.getStoreNumber(), false, 0);
                startActivity(orderDetailIntent);
            }

            @Override
            public void onRequestFailure(final SpiceException spiceException) {
                hideNetworkLoadingDialog();
                super.onRequestFailure(spiceException);
                Crittercism.leaveBreadcrumb("Failed to retrieve Order Item Detail for Recent Order");
            }
        });
    }

    protected Long getOrderIdForPage(int index) {
        // An out-of-range index keeps the current orderId instead of failing.
        return (index >= 0 && index < orders.size()) ? orders.get(index).getOrderId() : orderId;
    }

    @Override
    public List<OrderWrapper> getOrders() {
        return orders;
    }

    @Override
    public void onPageTapped(int index) {
        goToDetails();
    }

    @Override
    protected void onReceiveBroadcast(final String intentAction, final Bundle intent) {
        super.onReceiveBroadcast(intentAction, intent);

        if ("com.gallania.android.app.HISTORICAL_ORDER_DATA_UPDATED".equals(intentAction)) {
            // The first update after a forced fetch hides the dialog and restores the intent's
            // order id; later updates keep the id of the page in view.
            if (shouldFetchHistory) {
                hideNetworkLoadingDialog();
                orderId = getIntent().getLongExtra("order_detail_activity_order_id", 0L);
                shouldFetchHistory = false;
            }

            // Every history update rebuilds the list, the dots and the adapter.
            gatherOrderData();
            updateFromOrderData();
        }
    }
}
