/*
 * Lists the account's past orders and opens a detail screen for a tapped one. onCreate reads the
 * order ids flagged with errors from the launch intent, asks the shared AppInstanceStates for
 * historical order data and fills an OrderListAdapter from it. If that data is still null, a
 * loading dialog stays up until onReceiveBroadcast hears the HISTORICAL_ORDER_DATA_UPDATED action
 * and refills the adapter. Tapping a row disables the list, fetches the full order from the
 * server, copies its menu items and store into the locally held order and starts
 * OrderDetailActivity; onResume and the failure callback enable the list again. A separate button
 * starts a new order, at the menu if a store is set and at the store finder if not.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.adapters.OrderListAdapter;
import com.gallania.android.app.adapters.OrderListAdapter.OrderListAdapterInterface;
import com.gallania.android.app.models.GetOrdersResponseModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGetOrderByIdRequest;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.OrderUtil;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Shows recorded order history for an account
 */
public class OrderListActivity extends BaseActivity {
    public static final String TAG = OrderListActivity.class.getCanonicalName();

    /**
     * Intent extra key for a long[] of order ids; the ids are passed to the adapter along with the
     * order list.
     */
    public static final String EXTRA_ORDER_IDS_WITH_ERRORS = "extra_key_order_ids_with_errors";


    /* *************************************************************
     *  Views
     * *************************************************************/

    ListView listView;
    private OrderListAdapter adapter;

    /* *************************************************************
     * Data
     * *************************************************************/


    private HashSet<Long> orderIdsWithErrors = new HashSet<>();
    /**
     * Value returned by fetchHistoricalOrderDataIfNeeded in onCreate, where a null value decides
     * whether the loading dialog is shown; onReceiveBroadcast reads fresh data from
     * AppInstanceStates instead of updating this field.
     */
    private GetOrdersResponseModel historicalOrders;

    private AppInstanceStates appInstanceStates;

    /* *************************************************************
     * Lifecycle
     * *************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);

        setUpEnabled(true);
        setOrderingAccessRequired(true);

        appInstanceStates = AppInstanceStates.getAppInstanceStates();

        listView = (ListView) findViewById(R.id.order_list);

        if (getIntent().hasExtra(EXTRA_ORDER_IDS_WITH_ERRORS)) {
            long[] orderIdsWithErrorsExtra = getIntent().getLongArrayExtra(EXTRA_ORDER_IDS_WITH_ERRORS);
            if (orderIdsWithErrorsExtra != null) {
                if (orderIdsWithErrorsExtra.length > 0) {
                    // The ids go into a set, so a repeated id in the extra gives one entry; a
                    // missing, null or empty array leaves the set empty.
                    for (long orderId : orderIdsWithErrorsExtra) {
                        orderIdsWithErrors.add(orderId);
                    }
                }
            }
        }

        // query for historical orders
        historicalOrders = appInstanceStates.fetchHistoricalOrderDataIfNeeded(true);

        // extractOrders turns a null response into an empty list, so the adapter can be built
        // before the data arrives and the empty view shows in the meantime.
        adapter = new OrderListAdapter(this, extractOrders(historicalOrders), orderIdsWithErrors);

        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_view));

        // Shown only when nothing was cached yet; it is hidden again when the update broadcast
        // arrives.
        if (historicalOrders == null) {
            showNetworkLoadingDialog();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (parent.getAdapter() instanceof OrderListAdapter) {
                    final OrderListAdapterInterface item = ((OrderListAdapter) parent.getAdapter()).getItem(position);
                    if (item != null) {
                        // Disabling the list stops repeated taps from starting parallel requests;
                        // it is enabled again on request failure, or in onResume after returning
                        // from the detail screen.
                        listView.setEnabled(false);
                        // With no current store number, nothing is fetched.
                        if (!TextUtils.isEmpty(OrderingManager.getStoreNumber())) {
                            long i = Long.valueOf(item.getOrderNumber());
                            showNetworkLoadingDialog();

                            Crittercism.leaveBreadcrumb("Displaying Order Detail with Barcode for Recent Order");
                            // The request uses the tapped item's own store number and passes its
                            // order number as a string.
                            WawaGetOrderByIdRequest request = new WawaGetOrderByIdRequest(item.getStoreNumber(), String.valueOf(item.getOrderNumber()));

                            AppInstanceStates.getAppInstanceStates().wawaSpiceManager.execute(request, new AppDefaultRequestListener(OrderListActivity.this) {
                                @Override
                                public final void onRequestSuccess(Object object) {
                                    OrderWrapper result = (OrderWrapper) object;
                                    hideNetworkLoadingDialog();
                                    Crittercism.leaveBreadcrumb("Successfully Retrieved Recent Order");
                                    // The server result is merged into the matching order inside
                                    // the shared historicalOrderData, so the in-memory history
                                    // holds the fetched menu items and store.
                                    OrderWrapper localOrder = OrderUtil.findOrderByNumber(AppInstanceStates.getAppInstanceStates().historicalOrderData, Long.valueOf(item.getOrderNumber()));
                                    localOrder.setMenuItems(result.getMenuItems());
                                    localOrder.setStore(result.getStore());

                                    String storeNumber = OrderingManager.getStoreNumber();

                                    // The detail screen gets the currently selected store number,
                                    // unless the fetched order's status is editable, in which case
                                    // the order's own store number is passed.
                                    OrderWrapper.OrderStatus orderStatus = OrderWrapper.OrderStatus.getStatusFromName(result.getOrderStatus());
                                    if (orderStatus.isOrderEditable()) {
                                        storeNumber = result.getStoreNumber();
                                    }

                                    Intent intent = OrderDetailActivity.getLaunchIntent(OrderListActivity.this, result.getOrderId(), storeNumber, false, 0);
                                    startActivity(intent);

                                }

                                @Override
                                public final void onRequestFailure(SpiceException spiceException) {
                                    // The dialog is hidden and the list enabled again before the
                                    // default listener's failure handling runs.
                                    hideNetworkLoadingDialog();
                                    listView.setEnabled(true);
                                    super.onRequestFailure(spiceException);
                                    Crittercism.leaveBreadcrumb("Failed to Retrieve Recent Order");
                                }
                            });
                        }
                    }
                }
            }
        });

        ((Button) findViewById(R.id.start_order_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A store already set in the home object's ordering details leads straight to the
                // menu categories; otherwise the store finder opens with the storeselect flag set.
                if (appInstanceStates.getHomeObject().orderingDetails != null &&
                        appInstanceStates.getHomeObject().orderingDetails.store != null) {
                    Intent intent = new Intent(OrderListActivity.this, MenuCategoryActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(OrderListActivity.this, WawaStoreFinder.class);
                    intent.putExtra("storeselect", true);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsUtil.shipScreenView("Recent Orders");
        Crittercism.leaveBreadcrumb("Recent Orders Displayed");
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView.setEnabled(true);
    }

    @Override
    protected void onReceiveBroadcast(String action, Bundle intentExtras) {
        super.onReceiveBroadcast(action, intentExtras);

        // The action is compared without regard to case, and the data is read again from
        // AppInstanceStates; the local variable here hides the historicalOrders field.
        if ("com.gallania.android.app.HISTORICAL_ORDER_DATA_UPDATED".equalsIgnoreCase(action)) {
            GetOrdersResponseModel historicalOrders = AppInstanceStates.getAppInstanceStates().historicalOrderData;

            hideNetworkLoadingDialog();

            adapter.setOrderList(extractOrders(historicalOrders));
            // The empty view is set again after the list is replaced.
            listView.setEmptyView(findViewById(R.id.empty_view));
        }
    }


    /**
     * Copies the orders array into a new list in the same order, so three orders give a list of
     * three. A null response, a null array or a zero-length array all give an empty list, never
     * null.
     */
    private static List<OrderListAdapterInterface> extractOrders(GetOrdersResponseModel response) {
        List<OrderListAdapterInterface> result = new ArrayList<OrderListAdapterInterface>();
        if (response != null && response.orders != null && response.orders.length > 0) {
            Collections.addAll(result, response.orders);
        }

        return result;
    }

}
