package com.gallania.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.melrino.csp.wawa.OrderAction;
import com.melrino.csp.wawa.OrderActionAttribute;
import com.melrino.csp.wawa.OrderCancel;
import com.melrino.csp.wawa.OrderCancelAttribute;
import com.melrino.csp.wawa.OrderCancelMetric;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.activities.BaseActivity;
import com.gallania.android.app.activities.ItemCustomizationActivity;
import com.gallania.android.app.activities.ManageFavoritesActivity;
import com.gallania.android.app.activities.MenuItemDetailsActivity;
import com.gallania.android.app.activities.NavigationActivity;
import com.gallania.android.app.activities.OrderCartActivity;
import com.gallania.android.app.activities.OrderDetailActivity;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.fragments.AddGiftCardDialogFragment;
import com.gallania.android.app.interfaces.OrderDataListener;
import com.gallania.android.app.interfaces.StatusCodeCallback;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.models.GeneralMenuItem;
import com.gallania.android.app.models.GetOrderingSummaryResponse;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.models.MobileStoreMenu;
import com.gallania.android.app.models.StatusModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.RetrofitJacksonSpiceService;
import com.gallania.android.app.server.WawaCancelOrderRequest;
import com.gallania.android.app.server.WawaCreateOrderRequest;
import com.gallania.android.app.server.WawaFavoriteItemAddRequest;
import com.gallania.android.app.server.WawaGetMenuItemDetailsRequest;
import com.gallania.android.app.server.WawaGetOrderByIdRequest;
import com.gallania.android.app.server.WawaGetOrderingMenuRequest;
import com.gallania.android.app.server.WawaGetOrderingSummaryRequest;
import com.gallania.android.app.server.WawaMGOrderingService;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.server.WawaUpdateOrderRequest;
import com.gallania.android.app.server.WawaUpdateOrderStoreRequest;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.OrderUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.domain.menu.CustomizableIndicator;
import com.gallania.android.app.wawa_commons.helpers.error.ErrorMapping;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.MenuItemHelper;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuItemWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemDetailWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemMappingWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

import retrofit.RetrofitError;

/**
 * Class for managing ordering and related behavior. To start using the ordering flow, get the instance of this manager class
 * and begin using its methods. Refer to methods for return behavior.
 *
 * General usage example:
 *
 * getInstance().methodForBehavior();
 */
public class OrderingManager {

    public static final String TAG = OrderingManager.class.getCanonicalName();

    /* Status Update Constants */
    public static final String STATUS_IN_CART = "2";
    /**
     * Both status constants are kept as strings and parsed with Integer.valueOf wherever a status
     * is set, so they must stay plain integer text.
     */
    public static final String STATUS_CANCELLED = "3";

    /**
     * Request code passed to startActivityForResult when the recipe card screen is opened. Code
     * that handles the result must compare against this same value.
     */
    public static final int RC_RECIPE_CARD = 1373;

    /* Instance of Ordering Manager for our app. */
    private static OrderingManager instance = new OrderingManager();

    /**
     * Last non-null ordering summary received. It stays null until the first successful fetch, and
     * while it is null every limit check below lets the order through.
     */
    private GetOrderingSummaryResponse orderingSummary;
    /**
     * Instance state on the singleton, set by updateCartItem. Each call's update listener works
     * from its own copy taken when the request is sent.
     */
    boolean isCurrentOrder;


    /**
     * Private constructor to enforce singleton of ordering manager.
     */
    private OrderingManager() {
        // nothing goes here.
    }

    /**
     * Get the one true instance of the app's ordering manager.
     *
     * @return {@link OrderingManager}
     */
    public static OrderingManager getInstance() {
        return instance;
    }

    /**
     * The loaded menu's store wins. The home object's ordering store is used only when there is no
     * menu or its store number is empty. Returns null when neither source has one.
     */
    public static String getStoreNumber() {
        String storeNumber = null;
        if (AppInstanceStates.getAppInstanceStates().menuData != null && !TextUtils.isEmpty(AppInstanceStates.getAppInstanceStates().menuData.getStoreNumber())) {
            storeNumber = AppInstanceStates.getAppInstanceStates().menuData.getStoreNumber();
        } else {
            if (AppInstanceStates.getAppInstanceStates().getHomeObject() != null && AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails != null && AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails.store != null) {
                storeNumber = AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails.store.getStoreNumber();
            }
        }

        return storeNumber;
    }

    /**
     * Sums price times quantity for each line, e.g. 2 × 1.5 + 1 × 3.25 = 6.25. An empty list gives
     * 0.0. Prices are float, so totals carry float rounding.
     */
    public static double getTotalCost(List<? extends OrderCartActivity.CartItemInterface> orderItems) {
        double totalCost = 0.0;
        for (int i = 0; i < orderItems.size(); i++) {
            OrderCartActivity.CartItemInterface o = orderItems.get(i);
            float cost = o.getPrice();
            totalCost += (double) (o.getQuantity() * cost);
        }

        return totalCost;
    }

    /**
     * Mutates the given mapping's detail list in place and returns the same object, not a copy.
     */
    public static OrderMenuItemMappingWrapper filterInvalidCondiments(@NonNull OrderMenuItemMappingWrapper requested, @NonNull MobileMongoMenuItem available) {
        requested.setMenuItemDetails(filterDetailsByCondiments(available, requested.getMenuItemDetails()));
        return requested;
    }

    /**
     * Removes, in place, every detail whose condiment id is not offered by the item, and returns
     * the same list. A null or empty list is returned untouched. The item's menu JSON is
     * dereferenced without a null check, so it must be present.
     */
    private static List<OrderMenuItemDetailWrapper> filterDetailsByCondiments(MobileMongoMenuItem item, List<OrderMenuItemDetailWrapper> details) {
        if (details != null && !details.isEmpty()) {
            // first, gather all the valid selection ids
            final HashSet<Long> condimentIds = OrderUtil.gatherCondimentIds(item.getMenuItemJson().getAllCondimentsAndExtras());
            // Locked condiments are not part of the selectable set but are still valid, so they
            // are added to the allowed ids.
            if (item.getMenuItemJson().getLockedCondiments() != null) {
                for (final GeneralMenuItem condiment : item.getMenuItemJson().getLockedCondiments()) {
                    condimentIds.add(condiment.getCondimentId());
                }
            }
            // now traverse the details, and remove those that arent valid.
            final Iterator<OrderMenuItemDetailWrapper> detailItr = details.iterator();
            while (detailItr.hasNext()) {
                final OrderMenuItemDetailWrapper detail = detailItr.next();
                if (!condimentIds.contains(detail.getCondimentId())) {
                    detailItr.remove();
                }
            }
        }
        return details;
    }

    /**
     * The return value is whatever is cached at call time. On a fetch it is the old value, or
     * null, because the request is asynchronous; the fresh value reaches only the listener.
     */
    @Nullable
    public GetOrderingSummaryResponse getOrderingSummary(@NonNull final SpiceManager manager,
                                                         final boolean forceReload,
                                                         @Nullable final RequestListener<GetOrderingSummaryResponse> onComplete) {
        if (orderingSummary == null || forceReload) {
            final WawaGetOrderingSummaryRequest request = new WawaGetOrderingSummaryRequest(AppInstanceStates.getAppInstanceStates().getPfObject().customerID);
            if (!manager.isStarted()) {
                manager.start(AppInstanceStates.getAppInstanceStates());
            }
            manager.execute(request, null, -1L, new RequestListener<GetOrderingSummaryResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    if (onComplete != null) {
                        onComplete.onRequestFailure(spiceException);
                    }
                }

                @Override
                public void onRequestSuccess(GetOrderingSummaryResponse resultObject) {
                    // A null response is passed to the listener but never replaces a cached
                    // summary.
                    if (resultObject != null) {
                        orderingSummary = resultObject;
                    }
                    if (onComplete != null) {
                        onComplete.onRequestSuccess(resultObject);
                    }
                }
            });
        } else {
            // With a cached summary and no forced reload, the listener fires synchronously, before
            // this method returns.
            if (onComplete != null) {
                onComplete.onRequestSuccess(orderingSummary);
            }
        }


        return orderingSummary;
    }

    /**
     * Returns true and shows a dialog when adding quantToAdd (and removing quantToRemove) would
     * break a limit. Checks run in a fixed order, so at most one dialog is shown. Always false
     * while no summary is cached.
     */
    public boolean orderLimitsExceeded(Context mContext, long menuItemId, int quantToAdd, int quantToRemove, long orderId, boolean replaceOnly) {
        if (orderingSummary == null) {
            return false;
        }

        // The per-item quantity check runs before any order data is loaded, so it applies even to
        // an empty order.
        if (quantToAdd > orderingSummary.getOrderLimits().getMaxQuantityPerItem()) {
            // if the quantity entered for this one item is greater than the per item limit, then we don't check anything else - straight across the board problem regardless
            // this quantity is invalid.
            showMaxQtyDialog(mContext, mContext.getString(R.string.total_qty_one_item_exceeded));
            return true;
        }

        List<OrderMenuItemMappingWrapper> orderItems = new ArrayList<>();
        // this wonky double check is simply to handle lazy loading that is going on in the app
        // for bag purposes, "orderMenuItems" is what persists, but in here we should be checking the updated
        // menu items.
        boolean currOrderIsEmpty = fetchOrderData(orderId, true) == null || fetchOrderData(orderId, true).getMenuItems() == null;
        boolean histOrderIsEmpty = fetchOrderData(orderId, false) == null || fetchOrderData(orderId, false).getMenuItems() == null;

        if (!currOrderIsEmpty) {
            orderItems = fetchOrderData(orderId, true).getMenuItems();
        }
        // The current order is preferred. The historical order with the same id is used only when
        // the current one yields no items.
        if (orderItems.size() == 0 && !histOrderIsEmpty) {
            orderItems = fetchOrderData(orderId, false).getMenuItems();
        }

        if (orderItems.size() == 0) {
            // if its still 0, then it's impossible for us to go past limits so return false.
            return false;
        }

        // When replaceOnly is true, one extra line is counted. Example: a maximum of 10 lines and
        // 10 existing lines gives 1 + 10 = 11 > 10, which is reported as exceeded. With
        // replaceOnly false, 10 > 10 is false and the check passes.
        int totalItemCount = replaceOnly ? 1 : 0;

        List<Long> orderedMenuItemIds = new ArrayList<>();
        orderedMenuItemIds.add(menuItemId);

        // unique items
        if (totalItemCount + orderItems.size() > orderingSummary.getOrderLimits().getMaxItemsPerOrder()) {
            showMaxQtyDialog(mContext, mContext.getString(R.string.total_unique_items_exceeded));
            return true;
        }

        // total qty
        if (exceedsLineItemLimit(orderItems, quantToAdd, quantToRemove)) {
            showMaxQtyDialog(mContext, mContext.getString(R.string.total_line_item_limit_exceeded));
            return true;
        }

        return false;
    }

    /**
     * Check if a user can order, if the store they have selected meets order limits specs.
     *
     * @param mContext
     * @return
     */
    public boolean canUserPlaceOrder(Context mContext) {
        // Defaults to true, so a missing summary or missing limits lets the user order without any
        // dialog.
        boolean canOrder = true;

        if (orderingSummary != null && orderingSummary.getOrderLimits() != null) {
            CompositeResponseObject.OrderingDetails od = null;
            if (AppInstanceStates.getAppInstanceStates().getHomeObject() != null && AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails != null) {
                od = AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails;
            }
            if (od != null) {
                // Uses >= because this guards adding one more item. An order already at the
                // maximum, e.g. 20 of 20, is blocked. The total quantity is checked before the
                // unique-line count, so only the quantity dialog appears when both are at the
                // limit.
                if (od.getTotalNumberOfItems() >= orderingSummary.getOrderLimits().getMaxQuantityPerOrder()) {
                    showMaxQtyDialogNavigateToBag(mContext, mContext.getString(R.string.total_line_item_limit_exceeded));
                    canOrder = false;
                } else if (od.getNumberOfItems() >= orderingSummary.getOrderLimits().getMaxItemsPerOrder()) {
                    showMaxQtyDialogNavigateToBag(mContext, mContext.getString(R.string.total_unique_items_exceeded));
                    canOrder = false;
                } else {
                    // all is well, return true.
                    canOrder = true;
                }

            } else {
                // Without local ordering details, the server's allowed-to-order flag decides, and
                // the dialog offers no link to the bag.
                if (orderingSummary.getOrderLimits().isAllowedToOrder()) {
                    canOrder = true;
                } else {
                    showMaxQtyDialog(mContext, mContext.getString(R.string.order_limit_reached_message));
                    canOrder = false;
                }
            }
        }

        return canOrder;
    }


    /*Check validity of this line item*/
    private boolean exceedsLineItemLimit(List<OrderMenuItemMappingWrapper> orderMenuItems, int quantToAdd, int quantToRemove) {
        int qtCount = 0;

        for (OrderMenuItemMappingWrapper menuItemIo : orderMenuItems) {
            qtCount += menuItemIo.getQuantity();
        }

        // Strictly greater, so reaching the maximum exactly is allowed. Example: existing
        // quantities 3 and 2, add 4, remove 1 gives 8. That is exceeded only when the maximum is 7
        // or less.
        return (qtCount + quantToAdd - quantToRemove) > orderingSummary.getOrderLimits().getMaxQuantityPerOrder();
    }

    /**
     * Single-button limit dialog with no navigation.
     */
    public static void showMaxQtyDialog(Context mContext, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setTitle(mContext.getString(R.string.total_qty_exceeded_title))
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );

        AlertDialog dialog = builder.create();
        // Not cancelable, so the only way out is the button; back and outside touches do nothing.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same as showMaxQtyDialog but adds a button that opens the cart from the given context. It is
     * also not cancelable.
     */
    public static void showMaxQtyDialogNavigateToBag(final Context mContext, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setTitle(mContext.getString(R.string.total_qty_exceeded_title))
                .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.view_order, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent myIntent = new Intent(mContext, OrderCartActivity.class);
                        mContext.startActivity(myIntent);
                    }
                })
        ;

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns the cache only, never triggers a request, and may return null.
     */
    @Nullable
    public GetOrderingSummaryResponse getCachedOrderingSummary() {
        return orderingSummary;
    }

    /**
     * Adds an item to a new or existing order. Takes care of persisting the item in the local state
     * models and interacting with the platform API's.
     *
     * @param menuItem         {@link MobileMongoMenuItem}
     * @param parentActivity
     * @param callbackIntereface
     */
    public void addItemToCart(final MobileMongoMenuItem menuItem, final Activity parentActivity, @Nullable final OrderingManagerCallbackInterface callbackIntereface) {
        // The shared ordering SpiceManager from app state is started if needed. It is handed to
        // createOrder or updateOrder, which only check that it is started.
        SpiceManager mgOrderingSpiceManager = AppInstanceStates.getAppInstanceStates().mgOrderingSpiceManager;

        if (!mgOrderingSpiceManager.isStarted()) {
            mgOrderingSpiceManager.start(parentActivity);
        }
        final AppInstanceStates appInstance = AppInstanceStates.getAppInstanceStates();

        OrderWrapper modifiedOrder = new OrderWrapper();
        modifiedOrder.setCustomerId(appInstance.getPfObject().customerID);
        modifiedOrder.setMenuId(appInstance.menuData.getMenuId());
        modifiedOrder.setStoreNumber(appInstance.menuData.getStoreNumber());

        // build out order
        if (modifiedOrder.getMenuItems() == null) {
            modifiedOrder.setMenuItems(new ArrayList<OrderMenuItemMappingWrapper>());
        }

        // add the order items.

        // the box
        OrderMenuItemMappingWrapper itemMapping = new OrderMenuItemMappingWrapper();
        itemMapping.setMenuItemDetails(new ArrayList<OrderMenuItemDetailWrapper>());
        itemMapping.setMenuItemId(menuItem.getMenuItemId());
        // A missing quantity on the menu item is sent as 1.
        itemMapping.setMenuItemQuantity(menuItem.getQuantity() != null ? menuItem.getQuantity() : 1);
        itemMapping.setOrderMenuItemStatus(Integer.valueOf(STATUS_IN_CART));

        // The order is built only when selected condiments exist. Extras are read only inside this
        // branch, so an item with extras but a null condiment list is not added, and the callback
        // receives false with no exception.
        if (menuItem.getMenuItemJson().getSelectedCondimentsDetails() != null) {
            for (GeneralMenuItem item : menuItem.getMenuItemJson().getSelectedCondimentsDetails()) {
                OrderMenuItemDetailWrapper detail = new OrderMenuItemDetailWrapper();
                detail.setCondimentId(item.getCondimentId());
                itemMapping.getMenuItemDetails().add(detail);
            }

            if (menuItem.getMenuItemJson().getSelectedExtras() != null) {
                for (GeneralMenuItem extra : menuItem.getMenuItemJson().getSelectedExtras()) {
                    OrderMenuItemDetailWrapper detail = new OrderMenuItemDetailWrapper();
                    detail.setCondimentId(extra.getCondimentId());
                    itemMapping.getMenuItemDetails().add(detail);
                }
            }

            // ensure that no invalid detail items exist before adding to the order.
            itemMapping = filterInvalidCondiments(itemMapping, menuItem);
            // The item's details are filtered against the item's own valid and locked condiment
            // ids before it joins the order.
            modifiedOrder.getMenuItems().add(itemMapping);
        } else {
            modifiedOrder = null;
        }


        if (modifiedOrder == null) {
            if (callbackIntereface != null) {
                callbackIntereface.onAddItemToOrderFinished(false, null);
            }
            return;
        }

        // The home object is dereferenced directly and must be loaded. A null ordering details
        // object, or an order id below 1, means there is no open order, so a new one is created.
        CompositeResponseObject.OrderingDetails orderingDetails = AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails;

        if (orderingDetails == null || orderingDetails.orderId < 1) {
            // its a new order, create the order, and then launch the activity.
            createOrder(parentActivity, mgOrderingSpiceManager, modifiedOrder, callbackIntereface);
        } else {
            modifiedOrder.setOrderId(orderingDetails.orderId);
            updateOrder(parentActivity, mgOrderingSpiceManager, modifiedOrder, callbackIntereface);
        }
    }

    /**
     * Updates an existing order with an item. Useful for reordering an item on a saved order.
     * This will actually execute the API call to update the order.
     *
     * @param context
     * @param menuItem     The new item to add to the order
     * @param orderId      The order number to modify
     * @param oldStore     The store number that corresponds to the old saved order. This will be our good
     *                     faith prompt and attempt to switch the store number of the order in question.
     * @param orderItemId  The currently executed order's item id mapping.
     * @param onSubmitDone Listener notified when the update request completes.
     * @return True if the call is executed. False if there is a problem.
     */
    public boolean updateOrderItem(@NonNull final Context context, @NonNull final MobileMongoMenuItem menuItem, final long orderId, @NonNull String oldStore, final long orderItemId, @Nullable final RequestListener<StatusModel> onSubmitDone) {
        // Reorders into a saved historical order. Returns false without a request when that order
        // is not in historical data or has no line with orderItemId. Returns true only to say the
        // request was sent; the outcome arrives through onSubmitDone.
        OrderWrapper savedOrder = fetchOrderData(orderId, false);
        if (savedOrder == null) {
            return false;
        }

        final AppInstanceStates appInstance = AppInstanceStates.getAppInstanceStates();

        // now, build the request so that we can execute an update to the old modifiedOrder, but only if we are ordering the same item.
        OrderWrapper modifiedOrder = new OrderWrapper();
        modifiedOrder.setMenuItems(new ArrayList<OrderMenuItemMappingWrapper>());
        // The menu id from the item wins; the loaded menu's id is the fallback, and the menu must
        // then be loaded.
        modifiedOrder.setMenuId(menuItem.getMenuId() != null ? menuItem.getMenuId() : appInstance.menuData.getMenuId());
        modifiedOrder.setCustomerId(appInstance.getPfObject().customerID);
        modifiedOrder.setStoreNumber(oldStore);
        modifiedOrder.setOrderId(orderId);
        // The status sent is the enum ordinal as text, so reordering OrderStatus constants changes
        // the value the server receives.
        modifiedOrder.setOrderStatus(String.valueOf(OrderWrapper.OrderStatus.SUBMITTED.ordinal()));

        OrderMenuItemMappingWrapper origItem = OrderUtil.findOrderItemById(savedOrder, orderItemId);
        if (origItem != null) {
            OrderMenuItemMappingWrapper freshItem = new OrderMenuItemMappingWrapper();
            freshItem.setMenuItemDetails(new ArrayList<OrderMenuItemDetailWrapper>());
            freshItem.setMenuItemId(menuItem.getMenuItemId());
            freshItem.setMenuItemQuantity(menuItem.getQuantity() != null ? menuItem.getQuantity() : 1);
            freshItem.setOrderMenuItemStatus(Integer.valueOf(STATUS_IN_CART));
            freshItem.setOrderMenuItemId(orderItemId);
            freshItem.setIsAvailable(true);

            // keep only the original details that are still valid for this item.
            freshItem.setMenuItemDetails(filterDetailsByCondiments(menuItem, origItem.getMenuItemDetails()));

            // The filtered detail list is the saved line's own list, not a copy. The status
            // changes made by the merge also show on the cached historical order.
            freshItem = mergeSelectedCondiments(menuItem, freshItem);
            modifiedOrder.getMenuItems().add(freshItem);
        } else {
            return false;
        }

        // The update is flagged false here, unlike updateOrder, which passes true.
        WawaUpdateOrderRequest request = new WawaUpdateOrderRequest(modifiedOrder, false);

        // This uses the shared ordering manager from app state rather than creating a new one.
        SpiceManager mgOrderingSpiceManager = appInstance.mgOrderingSpiceManager;

        if (!mgOrderingSpiceManager.isStarted()) {
            mgOrderingSpiceManager.start(context);
        }

        mgOrderingSpiceManager
                .execute(request,
                        null,
                        -1L, new RequestListener<StatusModel>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                // we won't handle anything here, because this is a lazy operation.
                                if (onSubmitDone != null) {
                                    onSubmitDone.onRequestFailure(spiceException);
                                }
                            }

                            @Override
                            public void onRequestSuccess(StatusModel statusModel) {
                                AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
                                if (appInstanceStates != null) {
                                    // On success the historical orders are reloaded with force, so
                                    // the cached saved order reflects the update. Failures are
                                    // only forwarded.
                                    appInstanceStates.fetchHistoricalOrderDataIfNeeded(true);
                                }
                                if (onSubmitDone != null) {
                                    onSubmitDone.onRequestSuccess(statusModel);
                                }
                            }
                        });
        return true;
    }

    /**
     * Updates an item in the user's cart.
     *
     * @param menuItem         The new menu data for the item in the order.
     * @param orderId          Id of the order being modified.
     * @param existingLocation The index of the order item mapping wrapper that you are modifying.
     * @param parentActivity   The activity that is requesting this servce call.
     */
    public void updateCartItem(final MobileMongoMenuItem menuItem, final long orderId, final int existingLocation, final Activity parentActivity, @Nullable final OrderingManagerCallbackInterface managerCallbackInterface) {

        // build the request so that we can execute an update to the old modifiedOrder.
        OrderWrapper freshOrder = new OrderWrapper();
        freshOrder.setMenuItems(new ArrayList<OrderMenuItemMappingWrapper>());

        // retrieve the order in question we are trying to modify. It'll be either the current order data or the historical one.
        OrderWrapper modifiedOrder = null;

        // The order is matched first against the current cart order, then against historical
        // orders. isCurrentOrder records which one was used.
        isCurrentOrder = false;

        AppInstanceStates appInstance = AppInstanceStates.getAppInstanceStates();

        // existingLocation must be a valid index into this order's menu items. For the current
        // order, it must also match the same row in currentOrderItems, which is replaced on
        // success.
        if (appInstance.currentOrderData != null && appInstance.currentOrderData.getOrderId() == orderId) {
            // its the one true order, so handle it accordingly
            modifiedOrder = appInstance.currentOrderData;
            freshOrder.setMenuId(appInstance.currentOrderData.getMenuId());
            isCurrentOrder = true;
        } else {
            // The historical path takes the menu id from the historical data's active menu, not
            // from the order itself.
            modifiedOrder = fetchOrderData(orderId, false);
            freshOrder.setMenuId(appInstance.historicalOrderData.activeMenuId);
        }

        freshOrder.setCustomerId(appInstance.getPfObject().customerID);
        // Store number and order status are copied from the order being edited, so the update
        // keeps the order where it was.
        freshOrder.setStoreNumber(modifiedOrder.getStoreNumber());
        freshOrder.setOrderId(orderId);
        freshOrder.setOrderStatus(modifiedOrder.getOrderStatus());

        OrderMenuItemMappingWrapper freshItem = new OrderMenuItemMappingWrapper();
        freshItem.setDisplayName(menuItem.getDisplayName());
        freshItem.setDescription(menuItem.getDescription());
        // The existing price is narrowed to float and widened back, so the value sent has float
        // precision instead of the original decimal scale.
        freshItem.setPrice(BigDecimal.valueOf(modifiedOrder.getMenuItems().get(existingLocation).getPrice().floatValue()));
        freshItem.setMenuItemDetails(new ArrayList<OrderMenuItemDetailWrapper>());
        freshItem.setMenuItemId(menuItem.getMenuItemId());
        freshItem.setMenuItemQuantity(menuItem.getQuantity() != null ? menuItem.getQuantity() : 1);
        freshItem.setOrderMenuItemStatus(Integer.valueOf(STATUS_IN_CART));
        // Reusing the existing order item id makes this an edit of that line rather than a new
        // line.
        freshItem.setOrderMenuItemId(modifiedOrder.getMenuItems().get(existingLocation).getOrderMenuItemId());

        final OrderMenuItemMappingWrapper origItem = modifiedOrder.getMenuItems().get(existingLocation);
        // The details kept are the original line's list itself, filtered in place.
        freshItem.setMenuItemDetails(filterDetailsByCondiments(menuItem, origItem.getMenuItemDetails()));
        freshItem.setIsAvailable(true);

        // The merge mutates freshItem and returns it, so mergedItem is freshItem. The order added
        // below already carries the merged details.
        final OrderMenuItemMappingWrapper mergedItem = mergeSelectedCondiments(menuItem, freshItem);


        freshOrder.getMenuItems().add(freshItem);

        // A dedicated manager is created here and stopped with shouldStop once the request
        // completes.
        final SpiceManager orderingService = new SpiceManager(WawaMGOrderingService.class);
        if (!orderingService.isStarted()) {
            orderingService.start(parentActivity);
        }

        // Holds the cached order object, which the historical branch updates in place after
        // refetching.
        final OrderWrapper oldOrder = modifiedOrder;
        final boolean forCurrentOrder = isCurrentOrder;

        // The callback is not called on the current-order success path. Only the historical path
        // and failures call it.
        orderingService.execute(new WawaUpdateOrderRequest(freshOrder, isCurrentOrder), null, -1L, new AppDefaultRequestListener(parentActivity) {
            @Override
            public void onRequestSuccess(Object o) {
                if (forCurrentOrder) {
                    final List<OrderMenuItemDetailWrapper> activeDetails = new ArrayList<>();
                    if (mergedItem.getMenuItemDetails() != null) {
                        for (final OrderMenuItemDetailWrapper detail : mergedItem.getMenuItemDetails()) {
                            if (detail.getOrderMenuItemDetailStatus() == Integer.valueOf(STATUS_IN_CART)) {
                                activeDetails.add((detail));
                            }
                        }
                    }
                    // The local cart row keeps only details whose status matches in-cart.
                    // Cancelled ones stay out of the displayed cart.
                    mergedItem.setMenuItemDetails(activeDetails);
                    // The row is replaced at the same index it was read from, so the index must
                    // still be valid when the response arrives.
                    AppInstanceStates.getAppInstanceStates().currentOrderItems.set(existingLocation, mergedItem);
                    // refresh the shopping cart and move it to front.
                    launchCart();
                    // We're done with this so its okay to stop it here
                    orderingService.shouldStop();
                } else { // we got something other than the current order, and its a historical order. So we need to fetch the updated version and then go to the cart.
                    // The loading dialog is shown only for BaseActivity or NavigationActivity
                    // hosts; any other activity gets none.
                    if (parentActivity instanceof BaseActivity) {
                        ((BaseActivity) parentActivity).showNetworkLoadingDialog();
                    } else if (parentActivity instanceof NavigationActivity) {
                        ((NavigationActivity) parentActivity).showNetworkLoadingDialog();
                    }

                    // The refetch uses the current selection's store number with the old order's
                    // number.
                    WawaGetOrderByIdRequest request = new WawaGetOrderByIdRequest(getStoreNumber(), oldOrder.getOrderNumber());
                    // This runs on wawaSpiceManager, not on orderingService, so stopping
                    // orderingService right after queuing it does not affect this request.
                    AppInstanceStates.getAppInstanceStates().wawaSpiceManager.execute(request, new AppDefaultRequestListener<OrderWrapper>(parentActivity) {
                        @Override
                        public void onRequestSuccess(OrderWrapper orderData) {
                            if (parentActivity instanceof BaseActivity) {
                                ((BaseActivity) parentActivity).hideNetworkLoadingDialog();
                            } else if (parentActivity instanceof NavigationActivity) {
                                ((NavigationActivity) parentActivity).hideNetworkLoadingDialog();
                            }

                            // here we directly manipulate the old order, because it is actually the order that works.
                            oldOrder.setMenuItems(orderData.getMenuItems());
                            // Items and store are written into the cached order object itself, so
                            // anything holding that instance sees the new contents.
                            oldOrder.setStore(orderData.getStore());

                            // CLEAR_TOP brings an existing order detail screen forward and drops
                            // the screens above it.
                            Intent intent = OrderDetailActivity.getLaunchIntent(parentActivity, orderData.getOrderId(), orderData.getStoreNumber(), OrderWrapper.OrderStatus.INCART.name().equalsIgnoreCase(oldOrder.getOrderStatus()), Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            parentActivity.startActivity(intent);

                            if (managerCallbackInterface != null) {
                                managerCallbackInterface.onAddItemToOrderFinished(true, null);
                            }
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            if (parentActivity instanceof BaseActivity) {
                                ((BaseActivity) parentActivity).hideNetworkLoadingDialog();
                            } else if (parentActivity instanceof NavigationActivity) {
                                ((NavigationActivity) parentActivity).hideNetworkLoadingDialog();
                            }

                            // The callback returns true when it handled the error itself. Only on
                            // false, or with no callback, does the default handler run.
                            boolean warrantedError = true;
                            if (managerCallbackInterface != null) {
                                warrantedError = !managerCallbackInterface.onAddItemToOrderFinished(false, spiceException);
                            }

                            if (warrantedError) {
                                super.onRequestFailure(spiceException);
                            }

                        }
                    });
                    // We're done with this so it's okay to stop here.
                    orderingService.shouldStop();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                orderingService.shouldStop();
                boolean warrantedError = true;
                if (managerCallbackInterface != null) {
                    warrantedError = !managerCallbackInterface.onAddItemToOrderFinished(false, spiceException);
                }

                if (warrantedError) {
                    super.onRequestFailure(spiceException);
                }
            }
        });
    }

    /**
     * Grabs the complete order data for an order id.
     *
     * @param orderId   - the unique order id of the order to load
     * @param isCurrent - set to true if the order is the customer's current order, otherwise it is false for historicals
     * @return
     */
    public OrderWrapper fetchOrderData(long orderId, boolean isCurrent) {
        // With isCurrent true, orderId is ignored and the current order is returned whatever its
        // id. Otherwise the historical list is searched by id, and null means not found.
        return isCurrent ? AppInstanceStates.getAppInstanceStates().fetchCurrentOrderDataIfNeeded() : OrderUtil.findOrderByNumber(AppInstanceStates.getAppInstanceStates().fetchHistoricalOrderDataIfNeeded(), orderId);
    }

    /**
     * Fetches an order data for a given order number and store number.
     *
     * @param context      In the context that this request is being made
     * @param orderNumber  The order number to fetch
     * @param storeNumber  Which store does the order belong to.
     * @param orderingListener
     */
    public void fetchOrderData(Context context, final String orderNumber, String storeNumber, final OrderDataListener orderingListener) {

        // Asynchronous. Results go only to orderingListener, which may be null.
        final WawaGetOrderByIdRequest request = new WawaGetOrderByIdRequest(storeNumber, orderNumber);

        SpiceManager mgOrderingSpiceManager = AppInstanceStates.getAppInstanceStates().mgOrderingSpiceManager;

        if (!mgOrderingSpiceManager.isStarted()) {
            mgOrderingSpiceManager.start(context);
        }

        mgOrderingSpiceManager.execute(request,
                null,
                -1L,
                new RequestListener<OrderWrapper>() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        if (orderingListener != null) {
                            orderingListener.onOrderDataRetrieveFailure(spiceException);
                        }
                    }

                    @Override
                    public void onRequestSuccess(OrderWrapper orderData) {
                        if (orderingListener != null) {
                            orderingListener.onOrderDataRetrieved(orderData);
                        }
                    }
                });
    }

    /**
     * Wrapper method for fetching details about an item, whether its for customization for a new order or to load it fully for ordering.
     *
     * @param menuItem - The order item in question.
     */
    public void fetchItemDetails(final Activity parentActivity, @NonNull final OrderMenuItemMappingWrapper menuItem, String storeNumber, @Nullable final OrderingManagerCallbackInterface callbackInterface) {
        // A null favorite flag is treated as false. A null order item id sends no cart item
        // number. The fetch is customizable, from the cart, and a reorder.
        fetchItemDetails(parentActivity, menuItem.getMenuItemId(), storeNumber, menuItem.getItemIngredientsCondimentIds(), menuItem.isFavorite() != null ? menuItem.isFavorite() : false, true, true, menuItem.getOrderMenuItemId() != null ? menuItem.getOrderMenuItemId().toString() : null, true, callbackInterface);
    }

    /**
     * Convenience method for overloading to accomodate Menu Items (i.e. those coming from the menu page).
     *
     * @param mobileMinMenuItem
     * @param parentActivity
     * @param callbackInterface
     */
    public void fetchItemDetails(final Activity parentActivity, @NonNull final MenuItemHelper mobileMinMenuItem, String storeNumber, @Nullable final OrderingManagerCallbackInterface callbackInterface) {
        // Menu-page path: not a favorite, customizable, not from the cart, no condiments, no cart
        // number, not a reorder.
        fetchItemDetails(parentActivity, mobileMinMenuItem.getMenuItemId(), storeNumber, null, false, true, false, null, false, callbackInterface);
    }

    /**
     * Convenience method for overloading to accomodate Cart Items (i.e. those coming from the cart page).
     *
     * @param menuItemId
     * @param favorite
     * @param condimentIds
     * @param parentActivity
     * @param callbackInterface
     */
    public void fetchItemDetails(final Activity parentActivity, final long menuItemId, final long cartItemNum, final List<Long> condimentIds, final boolean favorite, @Nullable final OrderingManagerCallbackInterface callbackInterface) {
        // Passes a null store, so the store falls back to getStoreNumber().
        fetchItemDetails(parentActivity, menuItemId, null, condimentIds, favorite, true, true, String.valueOf(cartItemNum), true, callbackInterface);
    }

    /**
     * All flags are true for favorites, so a successful default completion marks the item
     * favorite, sends the reorder analytics event and launches as from the cart.
     */
    public void fetchFavoriteDetails(final Activity parentActivity, String storeNumber, final long menuItemId, long cartItemNum, @Nullable final OrderingManagerCallbackInterface callbackInterface) {
        final AppInstanceStates appInstance = AppInstanceStates.getAppInstanceStates();

        // Without menu data, no request is made. The callback, if any, receives null details and
        // no exception, and nothing is launched.
        if (appInstance.menuData == null) {
            if (callbackInterface != null) {
                callbackInterface.onFetchItemDetailsCompleted(parentActivity, null, null, true, true, true, true, null);
            }
            return;
        }

        if (TextUtils.isEmpty(storeNumber)) {
            storeNumber = getStoreNumber();
        }

        // The favorite request passes no condiment list and a trailing true, unlike the regular
        // details request.
        final WawaGetMenuItemDetailsRequest request = new WawaGetMenuItemDetailsRequest(String.valueOf(menuItemId), storeNumber, null, String.valueOf(cartItemNum), true);

        SpiceManager mgOrderingSpiceManager = appInstance.mgOrderingSpiceManager;

        if (!mgOrderingSpiceManager.isStarted()) {
            mgOrderingSpiceManager.start(parentActivity);
        }

        mgOrderingSpiceManager
                .execute(request,
                        null,
                        -1L,
                        new AppDefaultRequestListener<MobileMongoMenuItem>(parentActivity) {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                boolean errorHandlingWarranted = true;
                                if (callbackInterface != null) {
                                    errorHandlingWarranted = !callbackInterface.onFetchItemDetailsCompleted(parentActivity, null, spiceException, true, true, true, true, null);
                                }

                                if (errorHandlingWarranted) {
                                    super.onRequestFailure(spiceException);
                                    // With a non-null exception, the default completion does
                                    // nothing, so only super's error handling has effect on this
                                    // path.
                                    onFetchItemDetailsCompleted(parentActivity, null, spiceException, true, true, true, true, null);
                                }
                            }

                            @Override
                            public void onRequestSuccess(MobileMongoMenuItem menuItem) {
                                boolean managedOurOwnBehavior = true;

                                if (callbackInterface != null) {
                                    managedOurOwnBehavior = !callbackInterface.onFetchItemDetailsCompleted(parentActivity, menuItem, null, true, true, true, true, null);
                                }

                                if (managedOurOwnBehavior) {
                                    onFetchItemDetailsCompleted(parentActivity, menuItem, null, true, true, true, true, null);
                                }
                            }
                        });
    }

    /*DEFAULT FETCH ITEM DETAILS*/
    /**
     * Convenience method for when you don't need to worry about passing special go-with details
     *
     * @param menuItemId
     * @param parentActivity
     * @param callbackInterface
     */
    public void fetchItemDetails(final Activity parentActivity, final long menuItemId, @Nullable final OrderingManagerCallbackInterface callbackInterface) {
        // Same flags as the menu-page overload, with the store resolved from getStoreNumber().
        fetchItemDetails(parentActivity, menuItemId, null, null, false, true, false, null, false, callbackInterface);
    }

    /**
     * Public facing method to fetch item details. Accepts a variety of data for help with a variety of specialized cases.
     *
     * @param menuItemId
     * @param favorite
     * @param condimentIds
     * @param customizable
     * @param parentActivity
     * @param callbackInterface
     */
    public void fetchItemDetails(final Activity parentActivity, final long menuItemId, String storeNumber, final List<Long> condimentIds, final boolean favorite, final boolean customizable, final boolean fromCart, final String cartItemNum, final boolean toReorder, @Nullable final OrderingManagerCallbackInterface callbackInterface) {

        final AppInstanceStates appInstance = AppInstanceStates.getAppInstanceStates();

        // Without menu data, no request is made. The callback, if any, receives null details and
        // no exception.
        if (appInstance.menuData == null) {
            if (callbackInterface != null) {
                callbackInterface.onFetchItemDetailsCompleted(parentActivity, null, null, toReorder, favorite, customizable, fromCart, condimentIds);
            }
            return;
        }

        if (TextUtils.isEmpty(storeNumber)) {
            storeNumber = getStoreNumber();
        }

        // The cart item number may be null for items that are not in a cart.
        final WawaGetMenuItemDetailsRequest request = new WawaGetMenuItemDetailsRequest(String.valueOf(menuItemId), storeNumber, cartItemNum);

        SpiceManager mgOrderingSpiceManager = appInstance.mgOrderingSpiceManager;

        if (!mgOrderingSpiceManager.isStarted()) {
            mgOrderingSpiceManager.start(parentActivity);
        }

        mgOrderingSpiceManager
                .execute(request,
                        null,
                        -1L,
                        new AppDefaultRequestListener<MobileMongoMenuItem>(parentActivity) {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                boolean errorHandlingWarranted = true;
                                if (callbackInterface != null) {
                                    errorHandlingWarranted = !callbackInterface.onFetchItemDetailsCompleted(parentActivity, null, spiceException, toReorder, favorite, customizable, fromCart, condimentIds);
                                }

                                if (errorHandlingWarranted) {
                                    super.onRequestFailure(spiceException);
                                    // With a non-null exception, the default completion does
                                    // nothing, so only super's error handling has effect on this
                                    // path.
                                    onFetchItemDetailsCompleted(parentActivity, null, spiceException, toReorder, favorite, customizable, fromCart, condimentIds);
                                }
                            }

                            @Override
                            public void onRequestSuccess(MobileMongoMenuItem menuItem) {
                                boolean managedOurOwnBehavior = true;

                                if (callbackInterface != null) {
                                    managedOurOwnBehavior = !callbackInterface.onFetchItemDetailsCompleted(parentActivity, menuItem, null, toReorder, favorite, customizable, fromCart, condimentIds);
                                }

                                if (managedOurOwnBehavior) {
                                    onFetchItemDetailsCompleted(parentActivity, menuItem, null, toReorder, favorite, customizable, fromCart, condimentIds);
                                }
                            }
                        });
    }

    /**
     * Default behavior after completing the fetching of item details. Method does that by directing
     * to the necessary places in the home object, or rather updating the models so that a user can begin
     * the ordering process, either from a fresh new state or updating a model.
     *
     * @param parentActivity
     * @param itemDetails
     * @param exception
     */
    protected void onFetchItemDetailsCompleted(Activity parentActivity, MobileMongoMenuItem itemDetails, SpiceException exception, boolean toReorder, boolean favorite, boolean customizable, boolean fromCart, List<Long> condimentList) {
        // Does nothing on error or when the details lack menu JSON or a menu item id, so a failed
        // fetch leaves the user on the current screen.
        if (exception == null) {
            if (itemDetails != null && itemDetails.getMenuItemJson() != null && itemDetails.getMenuItemJson().getMenuItemId() != null) {
                // update the state with this menu item, which encapsulates the order selected.
                AppInstanceStates.getAppInstanceStates().itemDetails = itemDetails;

                // add indicators that you want to decorate the model before initiating.
                if (favorite) {
                    // itemDetails in app state is the same object just stored, so these flags
                    // decorate the item the next screen reads.
                    AppInstanceStates.getAppInstanceStates().itemDetails.getMenuItemJson().setIsFavorite(true);
                }

                if (condimentList != null && !condimentList.isEmpty()) {
                    AppInstanceStates.getAppInstanceStates().itemDetails.getMenuItemJson().setSelectedCondimentsById(condimentList);
                }

                if (toReorder) {
                    // The favorite flag is what selects the analytics label in
                    // shipReorderingEvent.
                    shipReorderingEvent(favorite);
                }
                // now launch either the customization activity or the recipe card activity.
                if (customizable) {
                    // Only indicator values 2 and 3 open the recipe card. Any other value, or a
                    // non-customizable fetch, falls through to the customization screen.
                    switch (itemDetails.getMenuItemJson().getCustomizableIndicator()) {
                        case CustomizableIndicator.NOT_CUSTOMIZABLE:
                        case CustomizableIndicator.CUSTOMIZABLE_ASK_USER:
                            // recipe card
                            Intent intent = new Intent(parentActivity, MenuItemDetailsActivity.class);
                            intent.putExtras(MenuItemDetailsActivity.getLaunchExtras(AppInstanceStates.getAppInstanceStates().itemDetails, fromCart, false));
                            // Started for a result with RC_RECIPE_CARD, so the calling activity
                            // receives the outcome. The early return skips the customization
                            // launch.
                            parentActivity.startActivityForResult(intent, RC_RECIPE_CARD);
                            return;
                    }
                }
                // launch customization.
                Intent intent = new Intent(parentActivity, ItemCustomizationActivity.class);
                // The "from_menu" extra is set only when the item did not come from the cart.
                if (!fromCart) {
                    intent.putExtra("from_menu", true);
                }
                // SINGLE_TOP reuses a customization screen already on top instead of stacking
                // another.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                parentActivity.startActivity(intent);
            }
        }
    }

    /*FAVORITE REORDERING*/

    /**
     * This method is a convenience method to specifically handle Favorite Item Reordering.
     *
     * @param parentActivity
     * @param ordersServiceSpiceManager
     * @param orderingDetails
     * @param favoriteItem
     * @param callbackInterface
     */
    public void reOrderFavoriteItem(@NonNull final Activity parentActivity, final SpiceManager ordersServiceSpiceManager, @Nullable final CompositeResponseObject.OrderingDetails orderingDetails, @NonNull final FavoriteMenuItemWrapper favoriteItem, @Nullable final OrderingManagerCallbackInterface callbackInterface) {
        // deep scale favorite menu item into a simple menu item for use in creating the item
        final OrderMenuItemMappingWrapper orderItem = new OrderMenuItemMappingWrapper();
        // Only the menu item id and condiment details are copied from the favorite. Quantity is
        // set to 1 later by reOrderItem.
        orderItem.setMenuItemId(favoriteItem.getMenuItemId());

        final List<GeneralMenuItem> favoriteCondiments = favoriteItem.getCondiments();
        final List<OrderMenuItemDetailWrapper> neededDetails = new ArrayList<>();
        if (favoriteCondiments != null) {
            for (final GeneralMenuItem favoriteCondiment : favoriteCondiments) {
                final OrderMenuItemDetailWrapper detail = generateNewDetail(favoriteCondiment.getCondimentId(), favoriteCondiment.getDisplayName());
                // take note of the details that need user action to display alerts.
                detail.setRequiresUserAction(favoriteCondiment.getRequiresUserAction());
                // addItemToOrderData later drops details flagged unavailable or required, so these
                // flags decide which condiments reach the order.
                detail.setIsRequired(favoriteCondiment.getIsRequired());
                detail.setIsAvailable(favoriteCondiment.isAvailable());
                neededDetails.add(detail);
            }
        }
        orderItem.setMenuItemDetails(neededDetails);

        // pass this fake item along for execution as a normal order item would be.
        reOrderItem(parentActivity, ordersServiceSpiceManager, orderingDetails, orderItem, callbackInterface);
    }


    /*DEFAULT REORDERING*/
    /**
     * This method is a direct re-order method that doesn't require user interaction. One executes this
     * by passing the order item in question into this method.
     *
     * @param parentActivity            Needed to build the proper context for making requests. The Activity that calls this method should be the host to associate the data request loading to.
     * @param ordersServiceSpiceManager The manager for all mgOrderingSpiceManager requests. This should be passed in through the parent activity.
     * @param orderingDetails           Ordering details. If the details are null, then it initiates a createOrder request function call. Otherwise, the updateorder is called.
     * @param orderItem                 The order item to add.
     * @param callbackInterface         Overloading point to change behavior. Not necessary.
     */
    public void reOrderItem(final Activity parentActivity, final SpiceManager ordersServiceSpiceManager, @Nullable final CompositeResponseObject.OrderingDetails orderingDetails, @NonNull final OrderMenuItemMappingWrapper orderItem, @Nullable final OrderingManagerCallbackInterface callbackInterface) {
        // -1 when there are no ordering details, which takes the create-order branch.
        long orderId = orderingDetails != null ? orderingDetails.orderId : -1;

        // Server-side ids are cleared on the line and its details so the server creates new ones
        // instead of touching the original. This mutates the caller's orderItem.
        if (orderItem.getOrderMenuItemId() != null) {
            orderItem.setOrderMenuItemId(null);
        }

        if (orderItem.isFavorite() != null) {
            orderItem.setIsFavorite(null);
        }

        if (orderItem.getMenuItemDetails() != null && !orderItem.getMenuItemDetails().isEmpty()) {
            for (OrderMenuItemDetailWrapper detail : orderItem.getMenuItemDetails()) {
                detail.setOrderMenuItemDetailId(null);
            }
        }

        // we always default to one.
        orderItem.setMenuItemQuantity(1);

        // Returns a new order holding only this item. Unavailable and required details are removed
        // from orderItem's own list in place.
        final OrderWrapper currentOrder = addItemToOrderData(orderItem);

        // now with the local order, go ahead and fulfill the request.
        if (orderId > 0) {
            // the order id exists, so handle it accordingly by doing an update request
            currentOrder.setOrderId(Long.valueOf(orderId));
            updateOrder(parentActivity, ordersServiceSpiceManager, currentOrder, callbackInterface);
        } else {
            createOrder(parentActivity, ordersServiceSpiceManager, currentOrder, callbackInterface);
        }
    }

    /**
     * Send the reordering analytics event from called origin point.
     *
     * @param fromRecents
     */
    public void shipReorderingEvent(final boolean fromRecents) {
        // Despite its name, fromRecents only switches the label. onFetchItemDetailsCompleted
        // passes the favorite flag here.
        AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
            @NonNull
            @Override
            public WawaCSPEvent makeMessage() {
                final WawaCSPEvent message = new WawaCSPEvent(OrderAction.class);
                message.setAttribute(OrderActionAttribute.ctx_screen_name, "Favorite & Recents");
                message.setAttribute(OrderActionAttribute.ctx_category, "Ordering");
                message.setAttribute(OrderActionAttribute.ctx_label, fromRecents ? "Recents/Favorites" : "Reorder Recent Item(s)");
                return message;
            }
        });
    }

    /**
     * Creates a new order from the provided order data. Overloading point to avoid having to pass in
     * a custom composite response object. This is just the default implementation and you shouldn't always rely on it.
     *
     * @param parentActivity
     * @param mgOrdering
     * @param wrapper
     * @param callbackInterface
     */
    protected void createOrder(final Activity parentActivity, SpiceManager mgOrdering, final OrderWrapper wrapper, @Nullable final OrderingManagerCallbackInterface callbackInterface) {
        // On success, the new order id is stored, the current order is reloaded and then home data
        // is refreshed. The callback fires only after that refresh, not after the create itself.
        mgOrdering.execute(new WawaCreateOrderRequest(wrapper), null, -1L, new AppDefaultRequestListener<WawaMobileGatewayService.OrderCreateResponse>(parentActivity) {
            @Override
            public void onRequestSuccess(WawaMobileGatewayService.OrderCreateResponse orderCreateResponse) {
                // assign the local
                final AppInstanceStates appInstance = AppInstanceStates.getAppInstanceStates();
                // Assumes the home object exists when the response arrives. Ordering details are
                // created if missing.
                if (appInstance.getHomeObject().orderingDetails == null) {
                    appInstance.getHomeObject().orderingDetails = new CompositeResponseObject.OrderingDetails();
                }
                appInstance.getHomeObject().orderingDetails.orderId = orderCreateResponse.orderId;
                final int oId = orderCreateResponse.orderId;
                boolean forceReload = true;

                // fetch the updated orders
                appInstance.fetchCurrentOrderDataIfNeeded(forceReload);
                // be sure to do a getHomeData call to get the updated orderingDetails
                // Then, run through the home data update.
                appInstance.fetchUpdatedHomeData(parentActivity, new AppDefaultRequestListener<CompositeResponseObject>(parentActivity) {
                    @Override
                    public void onRequestSuccess(CompositeResponseObject homeData) {
                        // UI effects are skipped when the activity is finishing, but the home
                        // object update and callback below still run.
                        if (!parentActivity.isFinishing()) {
                            // store the active order data.
                            AppInstanceStates.getAppInstanceStates().fetchCurrentOrderDataIfNeeded(true);
                            // trigger the popup showing that we successfully completed the add. If the parent activity is showing, then don't close it.
                            triggerItemAddedToast(parentActivity, (parentActivity instanceof OrderCartActivity ? false : true));
                        }

                        // The created id is written again after the refresh, and ordering details
                        // are created if missing, so the refreshed home object always carries the
                        // new order id.
                        CompositeResponseObject homeObj = AppInstanceStates.getAppInstanceStates().getHomeObject();

                        if (homeObj != null) {
                            if (homeObj.orderingDetails == null) {
                                homeObj.orderingDetails = new CompositeResponseObject.OrderingDetails();
                            }

                            homeObj.orderingDetails.orderId = oId;

                            // notify home data set.
                            AppInstanceStates.getAppInstanceStates().setHomeDataAndUpdateFlags(homeObj, true);
                        }

                        if (callbackInterface != null) {
                            callbackInterface.onAddItemToOrderFinished(true, null);
                        }
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // A failed home refresh goes only to the callback. There is no default
                        // error handling here even when the callback is null.
                        if (callbackInterface != null) {
                            callbackInterface.onAddItemToOrderFinished(false, spiceException);
                        }
                    }
                });
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                boolean warrantedError = true;
                if (callbackInterface != null) {
                    warrantedError = !callbackInterface.onAddItemToOrderFinished(false, spiceException);
                }

                if (warrantedError) {
                    super.onRequestFailure(spiceException);
                }
            }
        });

        // The manager is started after the request is queued.
        if (!mgOrdering.isStarted()) {
            mgOrdering.start(parentActivity);
        }
    }

    /**
     * Updates an order by adding an item to it. As it stands, it only supports single order items as notations state.
     *
     * @param parentActivity
     * @param mgOrdering
     * @param wrapper
     * @param orderingInterface Overloading interface
     */
    protected void updateOrder(final Activity parentActivity, SpiceManager mgOrdering, final OrderWrapper wrapper, @Nullable final OrderingManagerCallbackInterface orderingInterface) {

        // finish building the order, because everything else is configured to spec.
        wrapper.setOrderStatus(String.valueOf(OrderWrapper.OrderStatus.INCART.ordinal()));
        // Any status and store the caller set are overwritten: the status becomes the INCART
        // ordinal as text, and the store becomes the current selection.
        wrapper.setStoreNumber(getStoreNumber());

        // The update is flagged true here, unlike updateOrderItem, which passes false.
        mgOrdering.execute(new WawaUpdateOrderRequest(wrapper, true), null, -1L, new AppDefaultRequestListener(parentActivity) {
            @Override
            public void onRequestSuccess(Object o) {
                final AppInstanceStates appInstances = AppInstanceStates.getAppInstanceStates();
                final boolean forceReload = true;

                // in the event that we are already, be sure not to finish your own stuff
                if (!parentActivity.isFinishing()) {
                    // pre-load the current order to have this address available always.
                    appInstances.fetchCurrentOrderDataIfNeeded(forceReload);

                    // close the originating activity if we didn't come from the cart.
                    triggerItemAddedToast(parentActivity, (parentActivity instanceof OrderCartActivity ? false : true));
                }
                // The callback fires even when the activity is finishing and the toast was
                // skipped.
                if (orderingInterface != null) {
                    orderingInterface.onAddItemToOrderFinished(true, null);
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                boolean warrantedError = true;
                if (orderingInterface != null) {
                    warrantedError = !orderingInterface.onAddItemToOrderFinished(false, spiceException);
                }

                if (warrantedError) {
                    super.onRequestFailure(spiceException);
                }

            }
        });
        if (!mgOrdering.isStarted()) {
            mgOrdering.start(parentActivity);
        }
    }


    /**
     * Convenience method for getting an unsaved order data. This method doesnt do any API calls, it just gets the in memory data
     * and returns it with the item added to it.
     *
     * @param orderItem
     * @return a new order containing the given item.
     */
    @NonNull
    protected OrderWrapper addItemToOrderData(OrderMenuItemMappingWrapper orderItem) {
        // Every call builds a new order from app state. The menu data and the profile object must
        // both be loaded.
        AppInstanceStates appInstance = AppInstanceStates.getAppInstanceStates();
        // always fresh for all eternity.
        OrderWrapper currentOrder = new OrderWrapper();
        currentOrder.setCustomerId(appInstance.getPfObject().customerID);
        currentOrder.setMenuId(appInstance.menuData.getMenuId());
        currentOrder.setStoreNumber(appInstance.menuData.getStoreNumber());

        // build out order
        if (currentOrder.getMenuItems() == null) {
            currentOrder.setMenuItems(new ArrayList<OrderMenuItemMappingWrapper>());
        }

        // add the order items.
        if (orderItem.getMenuItemDetails() != null) {
            Iterator<OrderMenuItemDetailWrapper> iterator = orderItem.getMenuItemDetails().iterator();
            while (iterator.hasNext()) {
                OrderMenuItemDetailWrapper singleDetail = iterator.next();
                // Details flagged unavailable or required are removed from the caller's list; a
                // null flag keeps the detail.
                if (singleDetail.getIsAvailable() != null && !singleDetail.getIsAvailable()) {
                    iterator.remove();
                } else if (singleDetail.getIsRequired() != null && singleDetail.getIsRequired()) {
                    // required details are dropped as well.
                    iterator.remove();
                }
            }
        }
        //assume that the quantity is at least 1 by the time we're adding it.
        orderItem.setMenuItemQuantity(orderItem.getQuantity() != null ? orderItem.getQuantity() : 1);
        // The line is always marked in cart, whatever status it carried before.
        orderItem.setOrderMenuItemStatus(Integer.valueOf(STATUS_IN_CART));
        currentOrder.getMenuItems().add(orderItem);

        return currentOrder;
    }

    /**
     * On failure, the max-favorites and duplicate-name codes get their own dialog. Any other code,
     * or none, uses the default error handling. The activity is notified in every failure case.
     */
    public void favoriteItem(final Activity parentActivity, SpiceManager favoriteSpiceManager, final FavoriteMenuItemWrapper favoriteItem) {
        favoriteSpiceManager.execute(new WawaFavoriteItemAddRequest(favoriteItem), new AppDefaultRequestListener(parentActivity, "Failed to add favorite") {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // No server error body leaves errCode null. equalsIgnoreCase(null) is false, so
                // that case falls through to the generic branch.
                ErrorStatusModel errObj = Utils.extractServerError(spiceException);
                String errCode = null;
                if (errObj != null) {
                    errCode = errObj.getError();
                }

                if (ErrorMapping.MENU_FAVS_MAX_REACHED.getErrorCode().equalsIgnoreCase(errCode)) {
                    // max favorite items reached. show a message:
                    Crittercism.leaveBreadcrumb("Max Favorite Items Reached");
                    OrderingManager.getInstance().getAddFavErrorDialog(parentActivity, parentActivity.getResources().getString(R.string.max_favorite_reached_title), parentActivity.getResources().getString(R.string.max_favorite_reached_message));
                } else if (ErrorMapping.FAVORITE_ITEM_NAME_ALREADY_EXISTS.getErrorCode().equalsIgnoreCase(errCode)) {
                    // favorite item name exists. there can never exist an item with dup names.
                    Crittercism.leaveBreadcrumb("Favorite Item Name Exists ");
                    OrderingManager.getInstance().getAddFavErrorDialog(parentActivity, parentActivity.getResources().getString(R.string.duplicate_favorite_title), parentActivity.getResources().getString(R.string.duplicate_favorite_message));
                } else {
                    Crittercism.leaveBreadcrumb("Add Favorite Item Failed");
                    super.onRequestFailure(spiceException);
                }
                if (parentActivity instanceof FavAddedCallback) {
                    ((FavAddedCallback) parentActivity).favoriteFailed(spiceException);
                }
            }

            @Override
            public void onRequestSuccess(Object o) {
                Crittercism.leaveBreadcrumb("Favorite Item Successfully Added");
                Toast.makeText(parentActivity, "Favorite Added!", Toast.LENGTH_SHORT).show();
                if (parentActivity instanceof FavAddedCallback) {
                    ((FavAddedCallback) parentActivity).favoriteAdded();
                }
            }
        });
    }

    /**
     * Shows the added popup, opens the cart and, when asked, finishes the calling activity.
     * Returns early when the activity is null or already finishing.
     */
    protected void triggerItemAddedToast(Activity parentActivity, boolean closeActivity) {
        if (parentActivity == null) {
            return;
        }
        // if the activity is already finishing, do nothing.
        if (parentActivity.isFinishing()) {
            return;
        }

        // The popup is inflated against the activity's toast root if it has one. It is not
        // attached, so a null container still works.
        final ViewGroup container = (ViewGroup) parentActivity.findViewById(R.id.toast_layout_root);
        final View toastView = parentActivity.getLayoutInflater().inflate(R.layout.added_popup, container, false);
        final Toast toast = Toast.makeText(parentActivity, null, Toast.LENGTH_SHORT);
        // position and display the toast
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // launch the cart for viewing.
        launchCart();

        // then finally, exit the activity.
        if (closeActivity) {
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity. The cart was already started as a separate task, so it stays.
            ActivityCompat.finishAffinity(parentActivity);
        }
    }

    /**
     * Method for loading the cart.
     */
    protected void launchCart() {
        // Starts from the application object. TaskStackBuilder adds new-task and clear-task flags
        // to the first intent, which makes that possible and leaves home under the cart, so back
        // goes home.
        final AppInstanceStates appStates = AppInstanceStates.getAppInstanceStates();
        final TaskStackBuilder builder = TaskStackBuilder.create(appStates);
        // be sure to have the order cart popped up onto our main activity stack.
        builder.addNextIntent(ActivityUtil.getBackToHomeIntent(appStates));
        final Intent appIntent = new Intent(appStates, OrderCartActivity.class);
        appIntent.putExtra("return_to_menu", true);
        builder.addNextIntent(appIntent);
        // The cart receives "return_to_menu" as true on every launch from here.
        appStates.startActivities(builder.getIntents());
    }

    /*CANCELATION OF AN ORDER*/

    private void sendCancelOrderEvent(final String screenName, final String name, final double totalOrderCost) {
        // The screenName value is sent as the screen name attribute.
        AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
            @NonNull
            @Override
            public WawaCSPEvent makeMessage() {
                final WawaCSPEvent message = new WawaCSPEvent(OrderCancel.class);
                message.setAttribute(OrderCancelAttribute.ctx_screen_name, screenName);
                message.setAttribute(OrderCancelAttribute.ctx_category, "Ordering");
                message.setAttribute(OrderCancelAttribute.ctx_label, name);
                message.setMetric(OrderCancelMetric.ctx_order_price, totalOrderCost);
                return message;
            }
        });
    }

    /**
     * Cancels the order with the associated Order number and id.
     *
     * @param parentActivity
     * @param totalOrderCost
     * @param orderId
     */
    public void cancelOrder(final Activity parentActivity, final long orderId, final double totalOrderCost, final boolean returnToMenuPage) {
        // This event is sent when the confirmation dialog opens, so a declined cancel is still
        // recorded. Confirming sends a second event.
        sendCancelOrderEvent("Bag view", "Cancel Order", totalOrderCost);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parentActivity);
        alertDialogBuilder.setTitle("Confirm Order Cancel");
        alertDialogBuilder
                .setMessage("Are you sure you want to cancel this order?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCancelOrderEvent("Bag view-Cancel popup", "Confirm Cancel Order", totalOrderCost);
                        // make the API call to cancel this order, and then refresh the cart data.
                        WawaCancelOrderRequest request = new WawaCancelOrderRequest(String.valueOf(orderId));
                        AppInstanceStates appState = AppInstanceStates.getAppInstanceStates();
                        if (!appState.mgOrderingSpiceManager.isStarted()) {
                            appState.mgOrderingSpiceManager.start(parentActivity);
                        }
                        appState.mgOrderingSpiceManager.execute(request, null, -1L, new AppDefaultRequestListener(parentActivity) {
                            @Override
                            public void onRequestSuccess(Object o) {
                                final AppInstanceStates appStates = AppInstanceStates.getAppInstanceStates();

                                // Local cart state is cleared only when returnToMenuPage is true.
                                // Historical orders are reloaded and the user is sent home in both
                                // cases.
                                if (returnToMenuPage) {
                                    clearCartData();
                                }

                                // Failures use the default listener handling and leave local state
                                // unchanged.
                                appStates.fetchHistoricalOrderDataIfNeeded(true);
                                Toast.makeText(parentActivity, "Order cancelled", Toast.LENGTH_SHORT).show();
                                ActivityUtil.backToHome(parentActivity);
                            }
                        }
                        );
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * For both methods, returning true means the implementer handled the outcome and the default
     * behavior is skipped. false lets the manager run its default error handling or launch.
     */
    public interface OrderingManagerCallbackInterface {
        /**
         * @param addCustOrderSuccess - true if request success. False if failed.
         * @return True if I came to handle the error handling, false if I want you to take care of it.
         */
        boolean onAddItemToOrderFinished(boolean addCustOrderSuccess, @Nullable SpiceException exception);

        /**
         * @param details
         * @param exception
         * @param toReorder
         * @param favorite
         * @param customizable
         * @param fromCart
         * @param condimentIds
         * @return
         */
        boolean onFetchItemDetailsCompleted(Activity parentActivity, MobileMongoMenuItem details, SpiceException exception, boolean toReorder, boolean favorite, boolean customizable, boolean fromCart, List<Long> condimentIds);
    }


    /**
     * Add favorite dialog. You should pass in the order item mapping to use, and then it'll
     * add it as a favorite under the name the user enters.
     *
     * @param context
     * @param originalDetectRecipeCardLabel
     * @param anchor                        {@link View} should be passed in.
     * @return
     */
    public AlertDialog getAddToFavoritesDialog(final Activity context, final SpiceManager favoriteSpiceManager, final OrderMenuItemMappingWrapper originalDetectRecipeCardLabel, final View anchor) {
        // The dialog is returned unshown. The caller must call show(), which runs the listener
        // that wires up the OK button.
        final AlertDialog.Builder alertbox = new AlertDialog.Builder(context);

        LayoutInflater mLinflater = context.getLayoutInflater();
        final View textView = mLinflater.inflate(R.layout.layout_dialog_favorite_add, null, false);
        final EditText favName = (EditText) textView.findViewById(R.id.favorite_name);

        alertbox.setTitle(R.string.title_dialog_add_favorite);
        alertbox.setView(textView);
        // A null listener here, replaced in onShow, keeps the dialog open when the name is empty.
        // A standard positive button always dismisses.
        alertbox.setPositiveButton(R.string.ok, null);

        alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {


            // Runs for the Cancel button too, because that button calls cancel(). The favorite
            // selection is undone only on the cart screen.
            public void onCancel(DialogInterface dialog) {
                //check bag page
                if (context instanceof OrderCartActivity) {
                    //un-select favorite
                    if (anchor != null) {
                        anchor.setSelected(false);
                    }
                    originalDetectRecipeCardLabel.setIsFavorite(false);

                }
            }
        });

        alertbox.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                ActivityUtil.hideKeyboard(context, favName);
                // cancel() triggers the cancel listener above. favoriteCanceled is sent only from
                // this button, not when the dialog is closed with back.
                arg0.cancel();
                if (context instanceof FavAddedCallback) {
                    ((FavAddedCallback) context).favoriteCanceled();
                }
            }

        });


        final AlertDialog dialog = alertbox.create();
        // Outside touches do not close it, but back still cancels.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // dismiss the dialog only when name is provided
                        if (!TextUtils.isEmpty(favName.getText())) {
                            Crittercism.leaveBreadcrumb("Adding Favorite Item");
                            favName.setError(null);
                            // once again, check the mgOrderingSpiceManager...
                            if (!favoriteSpiceManager.isStarted()) {
                                favoriteSpiceManager.start(context);
                            }

                            // The alias is whatever text was entered; only emptiness is checked.
                            final FavoriteMenuItemWrapper fav = FavoriteMenuItemWrapper.from(originalDetectRecipeCardLabel);
                            fav.setAlias(favName.getText().toString());
                            favoriteItem(context, favoriteSpiceManager, fav);


                            ActivityUtil.hideKeyboard(context, favName);
                            dialog.dismiss();
                        } else {
                            favName.setError("Please name your item.");
                        }
                    }
                });
            }
        });

        return dialog;
    }

    /**
     * Display error dialog msg when favorite item add's returns error.
     *
     * @param context
     * @param title
     * @param msg
     * @return
     */
    public AlertDialog getAddFavErrorDialog(final Activity context, final String title, final String msg) {
        // Shown immediately and returned already showing.
        final AlertDialog.Builder alertbox = new AlertDialog.Builder(context);

        alertbox.setTitle(title);
        alertbox.setMessage(msg);

        alertbox.setNegativeButton(context.getResources().getString(R.string.manage_favorites), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                final Intent myIntent = new Intent(context, ManageFavoritesActivity.class);
                // Started from the application object, so NEW_TASK is required because that
                // context is not an activity.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppInstanceStates.getAppInstanceStates().startActivity(myIntent);
            }

        });

        alertbox.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }

        });

        return alertbox.show();

    }

    /**
     * On success the new menu replaces app-state menu data and callback receives 200. A 204 status
     * or null body keeps the old menu and reports 204. Failures report the HTTP status, or 0 with
     * no response, plus any server error text.
     */
    public void changeSelectedStoreMenu(@NonNull final Context context, @NonNull final SpiceManager manager, @NonNull final String storeId, @Nullable final DateTime lastFetchCheckTime, @Nullable final String storeName, @Nullable final StatusCodeCallback onComplete) {
        final WawaGetOrderingMenuRequest menuRequest = new WawaGetOrderingMenuRequest(storeId, null, null);
        if (!manager.isStarted()) {
            manager.start(context);
        }
        // The fetch timestamp is taken before the request starts, so it marks when the fetch began
        // rather than when it finished.
        final DateTime fetchStartTime = DateTime.now();
        manager.execute(menuRequest, null, -1L, new AppDefaultRequestListener<MobileStoreMenu>(context) {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // 0 signals that there was no HTTP response, e.g. a network failure before any
                // reply.
                int statusCodeInt = 0;
                String msg = null;
                String desc = null;

                if (onComplete != null) {
                    if (spiceException != null) {
                        if (spiceException.getCause() instanceof RetrofitError) {
                            RetrofitError error = (RetrofitError) spiceException.getCause();
                            if (error.getResponse() != null) {
                                statusCodeInt = error.getResponse().getStatus();
                            }
                        }
                        ErrorStatusModel serverError = Utils.extractServerError(spiceException);
                        if (serverError != null) {
                            msg = serverError.getError();
                            desc = serverError.description;
                        }
                    }
                    onComplete.callback(statusCodeInt, msg, desc);
                }
            }

            @Override
            public void onRequestSuccess(MobileStoreMenu mobileStoreMenu) {
                // Reads the status last recorded by RetrofitJacksonSpiceService.getStatusCode(),
                // not a value carried by this response.
                if (RetrofitJacksonSpiceService.getStatusCode() != 204 && mobileStoreMenu != null) {
                    mobileStoreMenu.setLastFetchedTimestamp(fetchStartTime);
                    AppInstanceStates.getAppInstanceStates().menuData = mobileStoreMenu;
                    AppInstanceStates.getAppInstanceStates().menuData.getJsonMenu().updateCategoriesWithParentIds();

                    if (onComplete != null) {
                        // 200 is reported for every accepted menu, whatever success code the
                        // server sent.
                        onComplete.callback(200, null, null);
                    }

                } else {
                    if (onComplete != null) {
                        onComplete.callback(204, null, null);
                    }
                }
            }
        });
    }

    /**
     * Thin wrapper that only forwards the result, and onCompletion may be null.
     */
    public void updateOrderStore(@NonNull final Context context, @NonNull final SpiceManager manager, @NonNull final OrderWrapper order, @NonNull final String storeNumber, @Nullable final RequestListener<StatusModel> onCompletion) {
        final WawaUpdateOrderStoreRequest request = new WawaUpdateOrderStoreRequest(order, storeNumber);
        if (!manager.isStarted()) {
            manager.start(context);
        }

        manager.execute(request, null, -1L, new RequestListener<StatusModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (onCompletion != null) {
                    onCompletion.onRequestFailure(spiceException);
                }
            }

            @Override
            public void onRequestSuccess(StatusModel statusModel) {
                if (onCompletion != null) {
                    onCompletion.onRequestSuccess(statusModel);
                }
            }
        });
    }

    /**
     * This method compares the item details passed, to the item details saved in the wrapper, and then
     * generates new details for those details that do not already exist in the wrapper. If they already exist
     * in the wrapper, this method marks them as being selected again.
     *
     * @param itemDetails
     * @param orderItem
     * @return
     */
    private OrderMenuItemMappingWrapper mergeSelectedCondiments(MobileMongoMenuItem itemDetails, OrderMenuItemMappingWrapper orderItem) {

        // Mutates orderItem and returns it. Details are set to cancelled first, so anything no
        // longer selected ends up cancelled.
        if (orderItem.getMenuItemDetails() == null) {
            orderItem.setMenuItemDetails(new ArrayList<OrderMenuItemDetailWrapper>());
        }

        // first, reset all the detail status's and assume they arent in cart.
        for (OrderMenuItemDetailWrapper detailed : orderItem.getMenuItemDetails()) {
            detailed.setOrderMenuItemDetailStatus(Integer.valueOf(STATUS_CANCELLED));
        }

        // now compare these saved selected condiments and merge them with the details in orderitem
        if (itemDetails.getMenuItemJson().getSelectedCondimentsDetails() != null) {
            for (GeneralMenuItem selectedCondiment : itemDetails.getMenuItemJson().getSelectedCondimentsDetails()) {
                // i is the 1-based position in the list, used to detect the last element. Example:
                // details [A, B] with selected C. At A, i is 1 and there is no match. At B, i is
                // 2, equal to the size, so C is appended. A match on the last element takes the
                // first branch.
                int i = 1;
                // An empty detail list has nothing to match, so the condiment is added directly.
                if (selectedCondiment != null && orderItem.getMenuItemDetails().isEmpty()) {
                    orderItem.getMenuItemDetails().add(generateNewDetail(selectedCondiment.getCondimentId(), selectedCondiment.getDisplayName()));
                    continue;
                }
                for (OrderMenuItemDetailWrapper detailed : orderItem.getMenuItemDetails()) {
                    // there is a participant for this one.
                    if (selectedCondiment != null && detailed != null && selectedCondiment.getCondimentId().equals(detailed.getCondimentId())) {
                        // confirm that it isnt in the "currently not available" state and then continue with adding it to the order detail stuff.
                        if (detailed.getIsAvailable() != null && !detailed.getIsAvailable()) {
                            detailed.setOrderMenuItemDetailStatus(Integer.valueOf(STATUS_CANCELLED));
                        } else {
                            detailed.setOrderMenuItemDetailStatus(Integer.valueOf(STATUS_IN_CART));
                        }
                        break;
                    }
                    // we exhausted the list and didn't find a match, so create a new detail and add it to the list.
                    else if (selectedCondiment != null && i == orderItem.getMenuItemDetails().size()) {
                        orderItem.getMenuItemDetails().add(generateNewDetail(selectedCondiment.getCondimentId(), selectedCondiment.getDisplayName()));
                        // stop here, the list being iterated was just modified.
                        break;
                    }
                    i++;
                }
            }
        }

        if (itemDetails.getMenuItemJson().getSelectedExtras() != null) {
            List<GeneralMenuItem> selectedExtras = itemDetails.getMenuItemJson().getSelectedExtras();

            // create new details only if one doesnt already exist.
            List<OrderMenuItemDetailWrapper> stragglers = new ArrayList<>();

            // An empty list, for example after filtering removed everything, gets all extras as
            // new details.
            if (orderItem.getMenuItemDetails().isEmpty()) {
                // this is a newly created order item mapping wrapper... so we know that we must create extras.
                for (GeneralMenuItem extra : selectedExtras) {
                    stragglers.add(generateNewDetail(extra.getCondimentId(), extra.getDisplayName()));
                }
            } else {
                for (GeneralMenuItem extra : selectedExtras) {
                    int i = 1;
                    for (OrderMenuItemDetailWrapper detailed : orderItem.getMenuItemDetails()) {
                        if (extra != null && detailed != null && extra.getCondimentId().equals(detailed.getCondimentId())) {
                            if (detailed.getIsAvailable() != null && !detailed.getIsAvailable()) {
                                detailed.setOrderMenuItemDetailStatus(Integer.valueOf(STATUS_CANCELLED));
                            } else {
                                detailed.setOrderMenuItemDetailStatus(Integer.valueOf(STATUS_IN_CART));
                            }
                            break;
                        }
                        // we exhausted the list and didn't find a match, so create a new detail and add it to the list.
                        else if (extra != null && i == orderItem.getMenuItemDetails().size()) {
                            stragglers.add(generateNewDetail(extra.getCondimentId(), extra.getDisplayName()));
                            break;
                        }
                        i++;
                    }
                }
            }
            // New extras are collected first and added after the loops, so the list is not
            // modified while being iterated. An extra whose id matches a condiment appended above
            // is matched, not duplicated.
            if (!stragglers.isEmpty()) {
                orderItem.getMenuItemDetails().addAll(stragglers);
            }
        }

        return orderItem;
    }

    /**
     * The new detail has no server id, so the server treats it as new, and it starts in cart.
     */
    protected OrderMenuItemDetailWrapper generateNewDetail(Long selectedCondimentId, String displayName) {
        OrderMenuItemDetailWrapper condiment = new OrderMenuItemDetailWrapper();
        condiment.setCondimentId(selectedCondimentId);
        condiment.setOrderMenuItemDetailStatus(Integer.valueOf(STATUS_IN_CART));
        condiment.setDisplayName(displayName);
        return condiment;
    }

    /**
     * Interface class overloader for error handling in terms of fragment issues.
     */
    public interface FavAddedCallback {
        /**
         * The method to notify the handling class that a new favorite has been successfully added.
         */
        void favoriteAdded();

        /**
         * The method to notify the handling class that the user has canceled the add favorite dialog
         */
        void favoriteCanceled();

        /**
         * Method called when a new favorite wants to be added, but there is an error condition
         *
         * @param spiceException
         */
        void favoriteFailed(SpiceException spiceException);
    }

    /**
     * The layout must be created before setUnavailableIngredients is called.
     */
    public static class UnavailableIngredientsDialog extends DialogFragment {

        private TextView ingredients;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.missing_ingredients_dialog, container);
            ingredients = (TextView) view.findViewById(R.id.items_string);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // Requires an "item_list" argument in the fragment's arguments.
            final String itemList = getArguments().getString("item_list");
            ingredients.setText(itemList);
            return view;
        }

        /**
         * Works only after onCreateView has run, since the text view is null until then.
         */
        public void setUnavailableIngredients(String itemList) {
            ingredients.setText(itemList);
        }
    }

    public static class ItemAddedDialog extends DialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.added_popup, null);

            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setContentView(R.layout.added_popup);

            // set the width to be equal to the screen width, minus margins
            int dialogWidth = (getActivity().getResources().getDisplayMetrics().widthPixels)
                    - WawaUiUtil.dpToPx(getActivity(), 30);

            getDialog().getWindow().setLayout(dialogWidth,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            getDialog().setCanceledOnTouchOutside(false);

            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }

    /**
     * Opens the gift card dialog only when ordering is disabled. Returns true when it was shown.
     */
    public boolean showAddGiftCardDialog(FragmentActivity activity) {

        if (!AppInstanceStates.getAppInstanceStates().isOrderingEnabled()) {
            AddGiftCardDialogFragment.newInstance().show(activity.getSupportFragmentManager(), AddGiftCardDialogFragment.TAG);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Local reset only, with no server call. Setting the order id to -1 makes the next
     * addItemToCart create a new order, since ids below 1 take the create path.
     */
    public void clearCartData() {
        AppInstanceStates inst = AppInstanceStates.getAppInstanceStates();
        if (inst != null) {
            inst.currentOrderData = null;
            inst.currentOrderItems = new ArrayList<>();
            if (inst.getHomeObject() != null && inst.getHomeObject().orderingDetails != null) {
                inst.getHomeObject().orderingDetails.orderId = -1;
            }
        }
    }
}
