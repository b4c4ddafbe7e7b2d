/*
 * Shows one order with its store, total, date, status and items, and offers swipe actions to
 * favorite, re-add or remove items, plus buttons to edit or cancel the order. The screen reads the
 * order id, cart flag and store number from its launch intent and shows the cached copy of the
 * order. It refetches the order on every resume, and each fetch, whether it succeeds or fails,
 * ends in updateViews, which rebuilds the header, the item adapter and the missing-ingredients
 * prompt. A store change runs through the store finder started for result, then an order-store
 * update, then a refetch that may open the next-steps screen. Shared state lives in the
 * AppInstanceStates and OrderingManager singletons, which several handlers here both read and
 * overwrite.
 */
package com.gallania.android.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenu;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuCreator;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuItem;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuListView;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuView;
import com.gallania.android.app.fragments.MissingIngredientsDialogFragment;
import com.gallania.android.app.interfaces.OrderDataListener;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.models.GetOrderingSummaryResponse;
import com.gallania.android.app.models.GoogleGeocoderResponseModel;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.models.MobileStoreMenu;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.GeocoderRequest;
import com.gallania.android.app.server.GeocoderService;
import com.gallania.android.app.server.WawaGetMenuItemDetailsRequest;
import com.gallania.android.app.server.WawaGetOrderingMenuRequest;
import com.gallania.android.app.server.WawaSwitchOrderToCartRequest;
import com.gallania.android.app.server.WawaUpdateOrderRequest;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.domain.menu.CustomizableIndicator;
import com.gallania.android.app.wawa_commons.helpers.error.ErrorMapping;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemDetailWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemMappingWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class OrderDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        OrderingManager.OrderingManagerCallbackInterface,
        MissingIngredientsDialogFragment.Callbacks {
    public static final String TAG = OrderDetailActivity.class.getCanonicalName();

    /**
     * Extra keys that onCreate reads back; EXTRA_ORDER_ID is also forwarded to the customization
     * screen in launchWheel.
     */
    public static final String EXTRA_ORDER_ID = "order_detail_activity_order_id";
    public static final String EXTRA_ORDER_IS_CART = "order_detail_activity_order_is_cart";
    public static final String EXTRA_ORDER_STORE_NUMBER = "order_detail_activity_order_store_number";

    /**
     * Request code for the store finder started by onChangeStore; onActivityResult acts only on
     * this code together with RESULT_OK.
     */
    public static final int RC_CHANGE_STORE = 1313;

    /**
     * Builds the intent that opens this screen for one order; the flags are added as given, so
     * pass 0 for none. Callers must supply a real order id, because onCreate throws when the id is
     * missing or -1.
     */
    public static Intent getLaunchIntent(@NonNull Activity fromActivity, long orderId, String storeNumber, boolean isCart, int flags) {
        Intent intent = new Intent(fromActivity, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_IS_CART, isCart);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ORDER_STORE_NUMBER, storeNumber);
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Builds the same intent as the Activity overload, for callers that only hold a Context; a
     * caller passing an Activity gets the other overload, which behaves identically.
     */
    public static Intent getLaunchIntent(@NonNull Context context, long orderId, String storeNumber, boolean isCart, int flags) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_IS_CART, isCart);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ORDER_STORE_NUMBER, storeNumber);
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Set in onCreate from the app-wide singleton; updateViews and editOrder read store settings
     * and the home object through it.
     */
    AppInstanceStates appStates;

    /**
     * Item being re-added while the missing-ingredients dialog is open. onContinueTapped uses null
     * versus non-null to choose between continuing with this item and acting on the whole order.
     * It is cleared on a successful add, on dialog cancel and when the store is tapped.
     */
    protected OrderMenuItemMappingWrapper addToOrderTargetItem;
    /**
     * List the adapter shows, taken from the order in updateViews. It stays null until the first
     * updateViews, so cancelOrder does nothing before then; swipe and tap positions index into it.
     */
    private List<OrderMenuItemMappingWrapper> menuItems;
    private OrderWrapper order;
    private CompositeResponseObject.OrderingDetails.StoreInfo storeInfo;
    /**
     * -1 means not supplied; onCreate rejects that value, so after onCreate this always holds the
     * launch id.
     */
    private long orderId = -1;
    /**
     * Store used for fetches and edits. onCreate fills it from the intent, else from the order or
     * the globally selected store, and a successful store-finder result replaces it.
     */
    private String storeNumber = null;
    private boolean isCart = false;
    /**
     * Set after a store-change update. The next successful fetch with no unavailable items clears
     * it and opens the next-steps screen, so that screen opens once per change.
     */
    private boolean shouldLaunchConfirmation = false;
    private boolean allowRetry = true;

    private SwipeMenuListView itemList;
    private View failedMessageWrapper;
    private TextView failedMessageText;

    // views
    private TextView orderNumberView;
    private TextView orderStatusView;
    private TextView totalCostView;
    private TextView orderDateView;
    private TextView addressView;
    TextView mileageView;
    private TextView storeNumberView;
    private View storeInfoView;
    private View changeStoreView;
    private View bottomButtonBar; // holds the edit/cancel buttons

    // geocoder to find distance
    public LatLng latLng;
    private GeocoderRequest geocoderRequest;
    /**
     * Separate manager for geocoding requests. updateViews starts it lazily and onStop stops it;
     * the store position it yields is kept in latLng for editOrder.
     */
    SpiceManager geocoderSpiceManager = new SpiceManager(GeocoderService.class);

    /**
     * Formats only the date part of the creation timestamp in updateViews.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Pattern with a literal dollar sign and digit grouping; for example 1234.5 formats as
     * $1,234.50 and 0 as $0.00.
     */
    DecimalFormat priceFormat = new DecimalFormat("$#,###,##0.00");

    /**
     * Kept so that a second favorite swipe dismisses the earlier dialog before showing a new one.
     */
    private AlertDialog addToFavoritesDialog;
    /**
     * At most one missing-ingredients dialog is tracked. It is updated in place while visible and
     * dismissed when the activity finishes.
     */
    private MissingIngredientsDialogFragment missingIngredientsDialog;
    /**
     * Built once in onCreate and handed to every ForceSubmit started from onContinueTapped.
     */
    private MissingIngredientsDialogFragment.ForceSubmit.ForceSubmitListener forceSubmitListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // this activity requires logged in user with a valid order
        setOrderingAccessRequired(true);

        // Only extras present in the intent are read; absent ones keep their defaults of -1, false
        // and null.
        if (getIntent() != null && getIntent().getExtras() != null) { // extract relevant values from the bundle
            Bundle bundle = getIntent().getExtras();
            orderId = bundle.getLong(EXTRA_ORDER_ID, -1);
            isCart = bundle.getBoolean(EXTRA_ORDER_IS_CART, false);
            storeNumber = bundle.getString(EXTRA_ORDER_STORE_NUMBER, null);
        }
        // Fails fast, because every fetch and request below is keyed on the order id.
        if (-1 == orderId) { // if the order id was not passed, that's a problem
            throw new IllegalStateException("Order detail activity must be passed an order id");
        }

        setContentView(R.layout.activity_order_detail);
        setUpEnabled(true);

        // Cached copy of the order, so the store number can be resolved before any network fetch;
        // it may be null.
        order = OrderingManager.getInstance().fetchOrderData(orderId, isCart);

        // Precedence is the intent extra, then the cached order's store, then the globally
        // selected store. When the order exists but its own store number is empty, the else branch
        // is skipped and storeNumber stays empty.
        if (null != order && TextUtils.isEmpty(storeNumber)) { // if the order has a store number assosieted with it, then use this
            storeNumber = order.getStoreNumber();
        } else if (TextUtils.isEmpty(storeNumber)) { // otherwise use the currently selected store number
            storeNumber = OrderingManager.getStoreNumber();
        }

        orderNumberView = (TextView) findViewById(R.id.order_number);
        orderStatusView = (TextView) findViewById(R.id.order_status);
        orderDateView = (TextView) findViewById(R.id.order_date);
        totalCostView = (TextView) findViewById(R.id.order_total_cost);
        addressView = (TextView) findViewById(R.id.tv_address);
        mileageView = (TextView) findViewById(R.id.tv_mileage);
        storeNumberView = (TextView) findViewById(R.id.tv_storeNumber);
        changeStoreView = findViewById(R.id.lytChangeStore);
        storeInfoView = findViewById(R.id.lyt_storeInfo);
        bottomButtonBar = findViewById(R.id.bottom_button_bar);
        final Button editOrderButton = (Button) bottomButtonBar.findViewById(R.id.button_edit_order);
        final Button cancelOrderButton = (Button) bottomButtonBar.findViewById(R.id.button_cancel_order);

        appStates = AppInstanceStates.getAppInstanceStates();
        // Asks the singleton to refresh historical orders if it needs to; onReceiveBroadcast
        // reloads this order when the history-updated action arrives.
        appStates.fetchHistoricalOrderDataIfNeeded();

        this.failedMessageWrapper = findViewById(R.id.failed_message_wrapper);
        this.failedMessageText = (TextView) findViewById(R.id.failed_message_text);

        itemList = (SwipeMenuListView) findViewById(R.id.listView);

        // The footer is inflated against the list for its layout params but not attached. Both
        // disclaimer texts are forced to black, and each is replaced by the cached summary's
        // wording only when that wording is non-empty.
        final View caloriesDisclaimer = getLayoutInflater().inflate(R.layout.layout_calories_disclaimer, itemList, false);
        WawaUiUtil.overrideFonts(this, caloriesDisclaimer);
        final TextView disclaimer1 = (TextView) caloriesDisclaimer.findViewById(R.id.calories_disclaimer);
        final TextView disclaimer2 = (TextView) caloriesDisclaimer.findViewById(R.id.calories_disclaimer_2);
        disclaimer1.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        disclaimer2.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        GetOrderingSummaryResponse orderSummaryResponse = OrderingManager.getInstance().getCachedOrderingSummary();
        if (null != orderSummaryResponse) {
            String nutritionalDisclaimer = orderSummaryResponse.getNutritionDisclaimer();
            String nutritionalAvailability = orderSummaryResponse.getNutritionalAvailablity();
            if (!TextUtils.isEmpty(nutritionalDisclaimer)) {
                disclaimer1.setText(nutritionalDisclaimer);
            }
            if (!TextUtils.isEmpty(nutritionalAvailability)) {
                disclaimer2.setText(nutritionalAvailability);
                // The second disclaimer stays hidden unless the summary supplies availability
                // text.
                disclaimer2.setVisibility(View.VISIBLE);
            }
        }
        // Added before any adapter is set, since updateViews sets the adapter later; older
        // platform versions require that order. Passing false keeps the footer from being
        // selectable.
        itemList.addFooterView(caloriesDisclaimer, null, false);

        storeInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the pending item makes a later onContinueTapped act on the whole order
                // rather than re-adding a single item.
                if (addToOrderTargetItem != null) {
                    addToOrderTargetItem = null;
                }
                onChangeStore();
            }
        });

        // edit and cancel buttons
        editOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditOrderConfirmation();
            }
        });
        cancelOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });

        // swipe menu actions
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Menus are built per view type, but only bits 1 and 2 matter here: bit 1 picks
                // the star icon and bit 2 picks Remove over Add, while bit 4 leaves the menu
                // unchanged. Index 0 is always the favorite button and index 1 the add/remove
                // button, matching the switch in the click listener.
                int itemType = menu.getViewType();
                boolean isFaved = OrderItemAdapter.isFavoriteViewType(itemType);
                boolean isEditable = OrderItemAdapter.isEditableViewType(itemType);

                // fave or unfave, depending on the state of the item
                if (isFaved) {
                    SwipeMenuItem favItem = new SwipeMenuItem(getApplicationContext());
                    favItem.setBackground(new ColorDrawable(ContextCompat.getColor(OrderDetailActivity.this, R.color.grey_E8)));
                    favItem.setWidth(WawaUiUtil.dpToPx(OrderDetailActivity.this, 90));
                    favItem.setIcon(R.drawable.icn_star_blue);
                    favItem.setTitle("Favorite");
                    favItem.setTitleSize(18);
                    favItem.setTitleColor(Color.BLACK);
                    favItem.setMultiIcon(false);
                    menu.addMenuItem(favItem);
                } else {
                    SwipeMenuItem favItem = new SwipeMenuItem(getApplicationContext());
                    favItem.setBackground(new ColorDrawable(ContextCompat.getColor(OrderDetailActivity.this, R.color.grey_E8)));
                    favItem.setWidth(WawaUiUtil.dpToPx(OrderDetailActivity.this, 90));
                    favItem.setIcon(R.drawable.list_btn_favorite);
                    favItem.setTitle("Favorite");
                    favItem.setTitleSize(18);
                    favItem.setTitleColor(Color.BLACK);
                    favItem.setMultiIcon(false);
                    menu.addMenuItem(favItem);
                }

                // add or remove, depending on the order state
                if (!isEditable) {
                    SwipeMenuItem favItem = new SwipeMenuItem(getApplicationContext());
                    favItem.setBackground(new ColorDrawable(ContextCompat.getColor(OrderDetailActivity.this, R.color.grey_E8)));
                    favItem.setWidth(WawaUiUtil.dpToPx(OrderDetailActivity.this, 90));
                    favItem.setIcon(android.R.drawable.ic_input_add);
                    favItem.setTitle("Add");
                    favItem.setTitleSize(18);
                    favItem.setTitleColor(Color.BLACK);
                    favItem.setMultiIcon(false);
                    menu.addMenuItem(favItem);
                } else {
                    SwipeMenuItem favItem = new SwipeMenuItem(getApplicationContext());
                    favItem.setBackground(new ColorDrawable(ContextCompat.getColor(OrderDetailActivity.this, R.color.grey_E8)));
                    favItem.setWidth(WawaUiUtil.dpToPx(OrderDetailActivity.this, 90));
                    favItem.setIcon(R.drawable.btn_remove);
                    favItem.setTitle("Remove");
                    favItem.setTitleSize(18);
                    favItem.setTitleColor(Color.BLACK);
                    favItem.setMultiIcon(false);
                    menu.addMenuItem(favItem);
                }
            }
        };
        itemList.setMenuCreator(creator);
        itemList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // get the order wrapper for the item that was swiped and the type of swipe menu that it has
                OrderMenuItemMappingWrapper orderMenuItemMappingWrapper = menuItems.get(view.getPosition());
                // Example: a favorite item in a non-editable order has view type 1 or 5, so
                // isEditable is false and index 1 re-adds the item to the current order.
                int menuType = menu.getViewType();
                boolean isEditable = OrderItemAdapter.isEditableViewType(menuType);

                switch (index) { // take action, depending on the type of swipe done on each menu item

                    // A tap on an item that is already a favorite does nothing; a null favorite
                    // flag counts as not favorite.
                    case 0: // tapped the fave/unfave button
                        if (orderMenuItemMappingWrapper.isFavorite() == null || !orderMenuItemMappingWrapper.isFavorite())
                            onAddItemToFavorites(orderMenuItemMappingWrapper);
                        break;

                    case 1: // tapped the remove or add item button
                        // In an editable order this removes the item; otherwise it adds the item
                        // to the current order.
                        if (isEditable) removeItemFromOrder(orderMenuItemMappingWrapper);
                        else addItemToOrder(orderMenuItemMappingWrapper);
                }
                return false;
            }
        });
        itemList.setOnItemClickListener(this);

        // On success the base listener runs first, then the order is refetched through
        // onAutoResolveSuccess. showMissingIngredientsDialog routes back to this activity's own
        // dialog, and failure handling is left to the base listener.
        forceSubmitListener = new MissingIngredientsDialogFragment.ForceSubmit.ReDisplayOnFailureForceSubmitListener() {
            @Override
            public void showMissingIngredientsDialog(boolean hasNoMissing, String missingIngredientList) {
                OrderDetailActivity.this.showMissingIngredientsDialog(hasNoMissing, missingIngredientList);
            }

            @Override
            public void onSuccess(String successResponse) {
                super.onSuccess(successResponse);
                OrderDetailActivity.this.onAutoResolveSuccess(successResponse);
            }

            @Override
            public void onFailure(SpiceException e) {
                super.onFailure(e);
            }
        };

        // Applies the app font to the whole content view once every view above has been found and
        // configured.
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the store finder is handled here; cancels and other
        // request codes stop at the base class.
        if (RC_CHANGE_STORE == requestCode && Activity.RESULT_OK == resultCode) {
            // statusCode defaults to 0, so a result with no data or no status extra is treated as
            // a failure.
            int statusCode = 0;
            String errorCode = null;
            String errorDescription = null;
            String storeNumber = null;
            LocationModel newLocationModel = null;

            // dissect the result from store finder activity
            if (data != null) {
                statusCode = data.getIntExtra("result_extra_status_code", 0);
                errorCode = data.getStringExtra("result_extra_error_code");
                errorDescription = data.getStringExtra("result_extra_error_description");
                // A full location model takes precedence over a bare store number, because only
                // the model carries the address used to build storeInfo.
                if (data.hasExtra("result_extra_location_model")) {
                    newLocationModel = (LocationModel) data.getParcelableExtra("result_extra_location_model");
                    storeNumber = newLocationModel.getStoreNumber();
                } else if (data.hasExtra("result_extra_store_number")) {
                    storeNumber = data.getStringExtra("result_extra_store_number");
                }
            }

            // Failures show the store-down dialog only for the two store-unavailable codes; any
            // other error, or a missing code, is dropped without a message.
            if (statusCode != 200 || TextUtils.isEmpty(storeNumber)) {
                ErrorMapping mapping = ErrorMapping.getFromCode(errorCode);
                if (mapping != null) {
                    switch (mapping) {
                        case ORDER_STORE_NOT_AVAILABLE:
                        case STORE_ORDERING_NOT_AVAILABLE:
                            onStoreDown(errorDescription);
                            break;
                    }
                }
            } else {
                this.storeNumber = storeNumber;
                if (newLocationModel != null) {
                    // storeInfo is kept on the activity so that getUpdatedOrderData can stamp it
                    // onto every order fetched afterwards.
                    this.storeInfo = new CompositeResponseObject.OrderingDetails.StoreInfo();
                    this.storeInfo.setState(newLocationModel.getFreindlyAddress().getState());
                    this.storeInfo.setAddressLine1(newLocationModel.getFreindlyAddress().getAddress());
                    this.storeInfo.setCity(newLocationModel.getFreindlyAddress().getCity());
                    this.storeInfo.setZipCode(newLocationModel.getFreindlyAddress().getZip());
                    this.storeInfo.setStoreNumber(newLocationModel.locationID);
                }

                OrderWrapper editedOrder = this.order;
                // With no cached order, a minimal order carrying only the customer id and order id
                // is sent, so the store update still has a target.
                if (editedOrder == null) {
                    editedOrder = new OrderWrapper();
                    editedOrder.setCustomerId(AppInstanceStates.getAppInstanceStates().getPfObject().customerID);
                    editedOrder.setOrderId(orderId);
                }
                editedOrder.setStoreNumber(this.storeNumber);
                if (newLocationModel != null)
                    editedOrder.setStore(this.storeInfo);
                OrderingManager.getInstance().updateOrderStore(this,
                        AppInstanceStates.getAppInstanceStates().mgOrderingSpiceManager,
                        editedOrder,
                        this.storeNumber,
                        new RequestListener() {
                            // Both outcomes arm the confirmation and refetch. The next-steps
                            // screen therefore opens once the refreshed order has no unavailable
                            // items, whether or not the update request succeeded.
                            @Override
                            public void onRequestSuccess(Object result) {
                                shouldLaunchConfirmation = true;
                                getUpdatedOrderData(String.valueOf(orderId), OrderDetailActivity.this.storeNumber);
                            }

                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                shouldLaunchConfirmation = true;
                                getUpdatedOrderData(String.valueOf(orderId), OrderDetailActivity.this.storeNumber);
                            }
                        });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so changes made on other screens show here; the result lands
        // in updateViews.
        getUpdatedOrderData(String.valueOf(orderId), storeNumber);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed only when the activity is finishing; on a plain pause it is left
        // to the fragment manager.
        if (isFinishing() && missingIngredientsDialog != null) {
            missingIngredientsDialog.dismiss();
            missingIngredientsDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the geocoder manager; updateViews starts it again the next time it issues a
        // geocode.
        if (geocoderSpiceManager.isStarted()) {
            geocoderSpiceManager.shouldStop();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the cancel-order action is handled here; every other item, including a null one,
        // goes to the base class.
        boolean handled = false;

        if (null != item) {
            switch (item.getItemId()) {
                case R.id.action_cancel_order:
                    cancelOrder();
                    handled = true;
                    break;

                default:
                    break;
            }
        }

        if (!handled)
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    /**
     * Collects the details explicitly marked unavailable, treating a null availability as
     * available, and passes them to the three-argument overload without skipping the prompt.
     */
    protected void addItemToOrder(OrderMenuItemMappingWrapper orderMenuItem) {
        List<OrderMenuItemDetailWrapper> missingDetails = new ArrayList<>();

        if (orderMenuItem.getMenuItemDetails() != null && !orderMenuItem.getMenuItemDetails().isEmpty())
            for (final OrderMenuItemDetailWrapper detail : orderMenuItem.getMenuItemDetails())
                if (detail.getIsAvailable() != null && !detail.getIsAvailable())
                    missingDetails.add(detail);

        addItemToOrder(orderMenuItem, missingDetails, false);
    }

    /**
     * An unavailable item shows the locked dialog and nothing else. Otherwise the item becomes the
     * pending target. When details are missing and isSkipping is false, the missing-ingredients
     * dialog is shown; otherwise the item is re-ordered right away, provided the user may place an
     * order.
     */
    protected void addItemToOrder(@NonNull OrderMenuItemMappingWrapper orderMenuItem, @NonNull List<OrderMenuItemDetailWrapper> missingDetails, boolean isSkipping) {
        if (orderMenuItem.getIsAvailable() != null && !orderMenuItem.getIsAvailable()) {
            showLockedItemDialog();
        } else {
            this.addToOrderTargetItem = orderMenuItem;
            if (!missingDetails.isEmpty() && !isSkipping) {
                // hasNoMissing is true only when neither the item nor any missing detail requires
                // user action. Example: two missing details, neither requiring action, give an
                // empty name list, so the dialog gets an empty string and true.
                boolean isItemMissing = orderMenuItem.getRequiresUserAction() != null && orderMenuItem.getRequiresUserAction();
                List<String> missingIngredients = new ArrayList<>();
                for (OrderMenuItemDetailWrapper detail : missingDetails)
                    if (detail.getRequiresUserAction() != null && detail.getRequiresUserAction())
                        missingIngredients.add(detail.getDisplayName());

                // An existing dialog is updated in place instead of stacking a second one.
                if (missingIngredientsDialog == null) {
                    missingIngredientsDialog = MissingIngredientsDialogFragment.newInstance(
                            TextUtils.join(", ", missingIngredients),
                            !isItemMissing && missingIngredients.isEmpty()
                    );
                    missingIngredientsDialog.show(getSupportFragmentManager(), MissingIngredientsDialogFragment.TAG);
                } else {
                    missingIngredientsDialog.updateArgs(
                            TextUtils.join(", ", missingIngredients),
                            !isItemMissing && missingIngredients.isEmpty()
                    );
                }
            } else {
                if (OrderingManager.getInstance().canUserPlaceOrder(this)) {
                    // The activity itself is passed as the callback that receives the re-order
                    // result.
                    OrderingManager.getInstance().reOrderItem(this,
                            AppInstanceStates.getAppInstanceStates().mgOrderingSpiceManager,
                            AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails,
                            orderMenuItem, this);
                }
            }
        }
    }

    /**
     * Removes the swiped item from the order, or cancels the order if it is the only item.
     *
     * @param orderMenuItem the item to remove
     */
    protected void removeItemFromOrder(OrderMenuItemMappingWrapper orderMenuItem) {
        // order must already be loaded here; this is reached only from a swipe on the list that
        // updateViews built from it.
        if (order.getMenuItems().size() == 1) // can't remove only item, cancel the order instead
            cancelOrder();
        else {
            // Sends a partial order: a new wrapper that copies the original ids, store, status and
            // customer and holds a single entry, the item marked archived.
            final OrderWrapper editedOrder = new OrderWrapper();
            editedOrder.setMenuId(order.getMenuId());
            editedOrder.setOrderId(order.getOrderId());
            editedOrder.setStoreNumber(order.getStoreNumber());
            editedOrder.setStatus(order.getOrderStatus()); // keep the order status it had
            editedOrder.setCustomerId(order.getCustomerId());
            final List<OrderMenuItemMappingWrapper> menuItems = new ArrayList<>();
            // markArchived changes the same wrapper object that menuItems and the order hold, so
            // the shown list carries the flag until the next fetch replaces it.
            orderMenuItem.markArchived();
            menuItems.add(orderMenuItem);
            editedOrder.setMenuItems(menuItems);

            final WawaUpdateOrderRequest request = new WawaUpdateOrderRequest(editedOrder, false);
            final SpiceManager mgOrderingSpiceManager = AppInstanceStates.getAppInstanceStates().mgOrderingSpiceManager;
            // The shared ordering manager is started on demand, bound to this activity.
            if (!mgOrderingSpiceManager.isStarted())
                mgOrderingSpiceManager.start(this);
            mgOrderingSpiceManager.execute(request, null, -1L, new AppDefaultRequestListener(this) {
                @Override
                public void onRequestSuccess(Object result) {
                    // Only success is overridden; failures use the default listener behaviour. The
                    // forced history refetch leads to a reload here when the history-updated
                    // action reaches onReceiveBroadcast.
                    AppInstanceStates.getAppInstanceStates().fetchHistoricalOrderDataIfNeeded(true);
                }
            });
        }
    }

    protected void cancelOrder() {
        // Does nothing until updateViews has loaded menuItems; the total passed is computed from
        // the items shown.
        if (null != menuItems)
            OrderingManager.getInstance().cancelOrder(this, orderId, OrderingManager.getTotalCost(menuItems), false);
    }

    protected void showEditOrderConfirmation() {
        // Asks for confirmation only when the current cart holds at least one item; a null cart or
        // item list counts as empty, and the order is then edited at once.
        int cartCount = 0;
        final OrderWrapper editedOrder = AppInstanceStates.getAppInstanceStates().currentOrderData;
        if (null != editedOrder && editedOrder.getMenuItems() != null) {
            cartCount = editedOrder.getMenuItems().size();
        }

        if (cartCount > 0) {
            showErrorDialog(R.string.edit_order_confirmation_title,
                    R.string.edit_order_confirmation_message,
                    true,
                    null,
                    R.string.button_edit_order, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            editOrder();
                            dialog.dismiss();
                        }
                    }, R.string.cancel, null,
                    0, null);
        } else {
            editOrder();
        }
    }

    protected void editOrder() {
        // Switches this order into the cart for the resolved store. On success the shared ordering
        // details point to this order and its store, the store's menu is fetched, and the cart
        // screen opens in place of this one.
        final WawaSwitchOrderToCartRequest request = new WawaSwitchOrderToCartRequest(orderId, storeNumber);
        final SpiceManager mgOrderingSpiceManager = AppInstanceStates.getAppInstanceStates().mgOrderingSpiceManager;
        if (!mgOrderingSpiceManager.isStarted())
            mgOrderingSpiceManager.start(this);
        mgOrderingSpiceManager.execute(request, null, -1L,
                new AppDefaultRequestListener(this) {
                    @Override
                    public void onRequestSuccess(Object result) {
                        AppInstanceStates appStates = AppInstanceStates.getAppInstanceStates();
                        if (appStates.getHomeObject() != null && appStates.getHomeObject().orderingDetails != null) {
                            // The cached cart data is cleared and the ordering details now name
                            // this order, but only when the home object and its ordering details
                            // exist.
                            appStates.currentOrderData = null;
                            appStates.getHomeObject().orderingDetails.orderId = orderId;
                        }
                        // Runs outside the null check above, so it requires a home object with
                        // ordering details and a loaded order.
                        AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails.store = order.getStore();
                        AppInstanceStates.getAppInstanceStates().menuData.setStoreNumber(storeNumber);
                        // latLng is set only after a successful geocode in updateViews; without
                        // one the store keeps whatever coordinates it already had.
                        if (latLng != null) {
                            AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails.store.setLatitude(latLng.latitude);
                            AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails.store.setLongitude(latLng.longitude);
                        }
                        final WawaGetOrderingMenuRequest getMenuRequest = new WawaGetOrderingMenuRequest(OrderDetailActivity.this.appStates.getHomeObject().orderingDetails.store.getStoreNumber(), null, null);
                        final SpiceManager mgOrderingSpiceManager = OrderDetailActivity.this.mgOrderingSpiceManager;
                        if (!mgOrderingSpiceManager.isStarted())
                            mgOrderingSpiceManager.start(OrderDetailActivity.this);
                        // Every outcome opens the cart and finishes this screen. The menu data is
                        // replaced only when the response is not a null response, so an empty
                        // reply leaves the previous menu in place.
                        mgOrderingSpiceManager.execute(getMenuRequest, null, -1L, new AppDefaultRequestListener(OrderDetailActivity.this) {
                            @Override
                            public void onRequestSuccess(Object o) {
                                MobileStoreMenu mobileStoreMenu = (MobileStoreMenu) o;
                                if (WawaGetOrderingMenuRequest.isNullResponse(mobileStoreMenu)) {
                                    startActivity(new Intent(OrderDetailActivity.this, OrderCartActivity.class));
                                    finish();
                                } else {
                                    OrderDetailActivity.this.appStates.menuData = mobileStoreMenu;
                                    startActivity(new Intent(OrderDetailActivity.this, OrderCartActivity.class));
                                    finish();
                                }
                            }

                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                startActivity(new Intent(OrderDetailActivity.this, OrderCartActivity.class));
                                finish();
                            }
                        });
                        // Runs right after the menu request is queued, not after it completes.
                        AppInstanceStates.getAppInstanceStates().fetchHistoricalOrderDataIfNeeded(true);
                    }
                });
    }

    protected void launchOrderConfirmationActivity() {
        // SINGLE_TOP with CLEAR_TOP reuses an existing next-steps screen in the task and removes
        // the activities above it, instead of stacking a new copy. Requires order to be loaded.
        final Intent launchIntent = new Intent(this, NextStepsActivity.class);
        launchIntent.putExtra("extra_order_id", order.getOrderId());
        launchIntent.putExtra("extra_order_store_number", order.getStoreNumber());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
    }

    /**
     * Fetches fresh data for the given id and store. Success replaces the order, re-applies this
     * screen's store choice and may open the confirmation; failure falls back to the cached copy.
     * Both paths redraw through updateViews.
     */
    protected void getUpdatedOrderData(@NonNull String orderId, String storeNumber) {
        OrderingManager.getInstance().fetchOrderData(this, orderId, storeNumber, new OrderDataListener() {
            @Override
            public void onOrderDataRetrieved(OrderWrapper _order) {
                order = _order;
                // The screen's store number overrides the fetched one, so a store just picked in
                // the finder stays shown even if the fetched order still carries the old store.
                // storeInfo is applied only when the finder returned a full location.
                if (OrderDetailActivity.this.storeNumber != null) {
                    order.setStoreNumber(OrderDetailActivity.this.storeNumber);
                    if (storeInfo != null)
                        order.setStore(storeInfo);
                }

                // The flag is cleared before launching, so later refetches do not open the screen
                // again. If any item is unavailable the flag stays set, and the next fetch without
                // unavailable items launches the screen.
                if (shouldLaunchConfirmation && !hasInvalidItem(order)) { // We have the updated order, launch the completed order screen
                    shouldLaunchConfirmation = false;
                    launchOrderConfirmationActivity();
                }

                updateViews();
            }

            @Override
            public void onOrderDataRetrieveFailure(SpiceException spiceException) {
                // Falls back to the cached copy, which may be null; updateViews then leaves the
                // views as they are.
                order = OrderingManager.getInstance().fetchOrderData(OrderDetailActivity.this.orderId, isCart);
                updateViews();
            }
        });
    }

    /**
     * Returns true as soon as any item, or any detail of an available item, is explicitly marked
     * unavailable. A null availability counts as available, and a null or empty order gives false.
     * The labeled break leaves both loops at the first unavailable detail.
     */
    protected boolean hasInvalidItem(OrderWrapper order) {
        boolean hasMissingItemDetail = false;
        if (order != null && order.getMenuItems() != null && !order.getMenuItems().isEmpty()) {
            itemLoop:
            for (OrderMenuItemMappingWrapper item : order.getMenuItems()) {
                if (item.getIsAvailable() != null && !item.getIsAvailable()) {
                    hasMissingItemDetail = true;
                    break;
                } else if (item.getMenuItemDetails() != null) {
                    for (OrderMenuItemDetailWrapper itemDetail : item.getMenuItemDetails()) {
                        if (itemDetail.getIsAvailable() != null && !itemDetail.getIsAvailable()) {
                            hasMissingItemDetail = true;
                            break itemLoop;
                        }
                    }
                }
            }
        }
        return hasMissingItemDetail;
    }

    protected void updateViews() {
        OrderWrapper.OrderStatus orderStatus = null;
        if (order != null) {
            orderStatus = OrderWrapper.OrderStatus.getStatusFromName(order.getOrderStatus());
            // Two separate rules apply: the pre-geofence state allows changing the store, and the
            // editable state shows the edit/cancel bar. INVISIBLE keeps the change-store view's
            // space in the layout, while GONE collapses the bar.
            boolean isEditable = orderStatus.isPreGeofence();
            boolean isOrderStatusInEdit = orderStatus.isOrderEditable();

            storeInfoView.setEnabled(isEditable);
            changeStoreView.setVisibility(isEditable ? View.VISIBLE : View.INVISIBLE);
            bottomButtonBar.setVisibility(isOrderStatusInEdit ? View.VISIBLE : View.GONE);

            // store address
            if (order.getStore() != null) {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(order.getStore().toString());

                // store number
                String storeNumDisplay = order.getStore().getStoreNumber().replaceFirst("^0+", "");
                // storeNumDisplay has its leading zeros stripped; for example 00123 shows as 123,
                // and a number made only of zeros becomes empty.
                storeNumberView.setText("Wawa #" + storeNumDisplay);
                storeNumberView.setVisibility(appStates.shouldShowStoreNumbers() ? View.VISIBLE : View.GONE);

                //calculate distance from current location to store
                geocoderRequest = new GeocoderRequest("");
                geocoderRequest.address = order.getStore().toString();
                geocoderRequest.address = geocoderRequest.address.replace(
                        "\n", " , ");
                geocoderRequest.sensor = false;
                geocoderSpiceManager.execute(geocoderRequest, "ggr-"
                        + geocoderRequest.address, -1L,
                        new RequestListener() {

                            @Override
                            public void onRequestSuccess(Object response) {
                                GoogleGeocoderResponseModel googleGeocoderResponse = (GoogleGeocoderResponseModel) response;

                                // The store position is kept in latLng for editOrder to copy into
                                // the ordering details.
                                latLng = new LatLng(googleGeocoderResponse.getLatitude(), googleGeocoderResponse.getLongitude());

                                Location userLocation = AppInstanceStates.getAppInstanceStates().getCurrentLocation();
                                // With no known user location the distance stays 0 and shows as
                                // 0.00 mi.
                                double distanceMeters = 0f;

                                if (userLocation != null) {
                                    distanceMeters = LocationUtilities
                                            .metersBetween(latLng.latitude, latLng.longitude,
                                                    userLocation.getLatitude(), userLocation.getLongitude());
                                }
                                // Meters to miles; for example 1609.344 m times 0.000621371192
                                // gives 1.00, shown as 1.00 mi with a US-locale decimal point.
                                double distanceMiles = distanceMeters * 0.000621371192;
                                String distanceString = String.format(Locale.US, "%.02f mi", distanceMiles);

                                mileageView.setText(distanceString);
                            }

                            // A failed geocode leaves the mileage text unchanged.
                            @Override
                            public void onRequestFailure(
                                    SpiceException spiceException) {
                            }
                        });

                // Starts the geocoder manager if it has not started yet or onStop stopped it.
                if (!geocoderSpiceManager.isStarted()) {
                    geocoderSpiceManager.start(OrderDetailActivity.this);
                }

            } else {
                addressView.setVisibility(View.GONE);
            }

            // order info
            String tmpStrVal = priceFormat.format(order.getTotalPrice());
            totalCostView.setText(tmpStrVal);
            // The status view shows the transaction id, or a pending label while none exists; the
            // order-number view only gets a fixed label.
            tmpStrVal = order.getTransactionIdToDisplay();
            if (TextUtils.isEmpty(tmpStrVal)) {
                tmpStrVal = getString(R.string.order_pending);
            }
            orderNumberView.setText(getString(R.string.order_num));
            orderStatusView.setText(tmpStrVal);

            // Keeps the text before the first T as a yyyy-mm-dd date. The creation string must
            // contain a T and start with that date form, or substring or valueOf throws.
            java.sql.Date recordDate = java.sql.Date.valueOf(order.getDateCreated().substring(0, order.getDateCreated().indexOf('T')));
            tmpStrVal = dateFormat.format(recordDate);
            orderDateView.setText(tmpStrVal);

            // items
            if (OrderWrapper.OrderStatus.FAILED.equals(orderStatus)) {
                // A failed order shows its failure message, when one exists, above a disabled list
                // whose swipe menus are locked; every other status hides the message and
                // re-enables both.
                String failureMessage = order.getFailureMessage();
                if (!TextUtils.isEmpty(failureMessage))
                    this.failedMessageText.setText(failureMessage);

                itemList.setVisibility(View.VISIBLE);
                this.failedMessageWrapper.setVisibility(View.VISIBLE);
                itemList.setEnabled(false);
                itemList.lockMenu();
            } else {
                this.failedMessageWrapper.setVisibility(View.GONE);
                itemList.setVisibility(View.VISIBLE);
                itemList.setEnabled(true);
                itemList.unlockMenu();
            }

            // A new adapter on each redraw rebuilds the rows and their swipe menus from the
            // current order.
            menuItems = order.getMenuItems();
            itemList.setAdapter(new OrderItemAdapter(this, order, menuItems));

            // Missing ingredients are prompted only while the order is pre-geofence and not
            // failed, and only when at least one entry is missing.
            if (OrderWrapper.OrderStatus.getStatusFromName(order.getOrderStatus()).isPreGeofence()) {
                Pair<Integer, HashSet<String>> missingItemNamesPair = collectMissingIngredients(menuItems);
                if (missingItemNamesPair.first > 0) {
                    // items must be available to finish placing order
                    if (!OrderWrapper.OrderStatus.FAILED.equals(orderStatus)) {
                        // canAutoResolve is true when no missing detail needs a user choice; in
                        // that case no names are passed to the dialog.
                        boolean canAutoResolve = missingItemNamesPair.second.size() <= 0;
                        showMissingIngredientsDialog(canAutoResolve, !canAutoResolve ? TextUtils.join(", ", missingItemNamesPair.second) : null);
                    }
                }
            }
        }
    }

    /**
     * Counts unavailable entries and names the details that need user action. An unavailable item
     * counts once and its details are skipped. Example: item A unavailable, plus item B with two
     * unavailable details, one requiring action and named Extra cheese, give a count of 3 and
     * names {Extra cheese}. The set drops duplicate names.
     */
    private static Pair<Integer, HashSet<String>> collectMissingIngredients(List<OrderMenuItemMappingWrapper> menuItems) {
        int numberMissing = 0;
        HashSet<String> nameHashSet = new HashSet<>();

        if (menuItems != null && !menuItems.isEmpty()) {
            for (OrderMenuItemMappingWrapper item : menuItems) {
                if (item.getIsAvailable() != null && !item.getIsAvailable()) {
                    numberMissing++;
                } else if (item.getMenuItemDetails() != null) {
                    for (OrderMenuItemDetailWrapper itemDetail : item.getMenuItemDetails()) {
                        if (itemDetail.getIsAvailable() != null && !itemDetail.getIsAvailable()) {
                            numberMissing++;
                            if (itemDetail.getRequiresUserAction() != null && itemDetail.getRequiresUserAction()) {
                                nameHashSet.add(itemDetail.getDisplayName());
                            }
                        }
                    }
                }
            }
        }

        return new Pair<>(numberMissing, nameHashSet);
    }

    /**
     * Only one favorites dialog exists at a time. Closing it refetches the order so the star and
     * swipe menu update, unless the activity is finishing.
     */
    protected void onAddItemToFavorites(OrderMenuItemMappingWrapper orderMenuItemMappingWrapper) {
        if (addToFavoritesDialog != null)
            addToFavoritesDialog.dismiss();

        addToFavoritesDialog = OrderingManager.getInstance().getAddToFavoritesDialog(this, mgOrderingSpiceManager, orderMenuItemMappingWrapper,
                null);
        addToFavoritesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!OrderDetailActivity.this.isFinishing())
                    getUpdatedOrderData(String.valueOf(orderId), storeNumber);
            }
        });
        addToFavoritesDialog.show();
    }

    @Override
    protected void onReceiveBroadcast(String intentAction, Bundle extras) {
        super.onReceiveBroadcast(intentAction, extras);
        // Reloads the order with the same two-argument fetch onCreate uses, then redraws.
        if ("com.gallania.android.app.HISTORICAL_ORDER_DATA_UPDATED".equals(intentAction)) {
            order = OrderingManager.getInstance().fetchOrderData(orderId, isCart);
            updateViews();
        }
    }

    /**
     * Rows for the order's items. Each row's view type packs three bits (1 favorite, 2 editable, 4
     * submitted), which gives the 8 types reported by getViewTypeCount; the swipe menu creator
     * reads bits 1 and 2.
     */
    static final class OrderItemAdapter extends BaseAdapter {

        public static boolean isFavoriteViewType(int viewType) {
            // Example: type 5, submitted and favorite, gives 5 & 1 = 1, so true; type 6 gives 0,
            // so false.
            return 1 == (viewType & 1); // binary mask
        }

        public static boolean isEditableViewType(int viewType) {
            // Example: type 6 gives 6 & 2 = 2, so true; type 5 gives 0, so false.
            return 2 == (viewType & 2); // binary mask
        }

        Activity activity;
        private List<OrderMenuItemMappingWrapper> menuItems;
        private OrderWrapper order;

        public OrderItemAdapter(@NonNull Activity activity, OrderWrapper orderWrapper, List<OrderMenuItemMappingWrapper> menuItems) {
            this.activity = activity;
            this.order = orderWrapper;
            this.menuItems = menuItems;
        }

        @Override
        public final int getCount() {
            // Reports zero rows when either the order or the list is null, so a missing order or
            // list shows an empty list.
            return !(this.order != null && this.menuItems != null) ? 0 : this.menuItems.size();
        }

        private OrderMenuItemMappingWrapper getWrapper(int itemIndex) {
            return menuItems.get(itemIndex);
        }

        @Override
        public final Object getItem(int position) {
            return getWrapper(position);
        }

        @Override
        public final long getItemId(int position) {
            // Row ids are list positions, not order item ids.
            return position;
        }

        @Override
        public final int getViewTypeCount() {
            // Must cover every value getItemViewType can return, 0 through 7.
            return 8;
        }

        @Override
        public final int getItemViewType(int position) {
            int viewType = 0;

            // fetch the order status and if the order is placed, set the corresponding type
            OrderWrapper.OrderStatus orderStatus = OrderWrapper.OrderStatus.getStatusFromName(order.getOrderStatus());
            // Example: a submitted, non-editable favorite gives 4 | 1 = 5; an editable
            // non-favorite gives 2, or 6 if it is also submitted. Requires a loaded order whose
            // status name getStatusFromName maps.
            final boolean isPlaced = OrderWrapper.OrderStatus.SUBMITTED.equals(orderStatus);
            if (isPlaced) {
                viewType = 4;
            }

            // fetch wrapper object, fetch whether item is faved or not and set the corresponding type
            final OrderMenuItemMappingWrapper wrapper = getWrapper(position);
            final boolean isFavorite = wrapper.isFavorite() != null && wrapper.isFavorite();
            if (isFavorite)
                viewType |= 1; // favorite bit

            // set the editable bit
            final boolean isEditable = orderStatus.isOrderEditable();
            if (isEditable)
                viewType |= 2; // editable bit

            // the bits select which swipe menu the item gets
            return viewType;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;

            // ItemViewHolder's constructor stores itself as the view tag, so the tag read below
            // works for new and recycled rows alike.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.order_cart_list_item, null);
                viewHolder = new ItemViewHolder(convertView);
            }
            viewHolder = (ItemViewHolder) convertView.getTag();

            final OrderMenuItemMappingWrapper orderMenuItem = getWrapper(position);

            viewHolder.nameView.setText(orderMenuItem.getDisplayName());
            viewHolder.ingredientsView.setText(TextUtils.join(", ", orderMenuItem.getItemIngredientsList()));
            // String.format without a locale uses the device default decimal separator, unlike the
            // header total.
            viewHolder.priceView.setText(String.format("$%.2f", orderMenuItem.getPrice()));
            viewHolder.quantityView.setText("Qty. " + orderMenuItem.getQuantity());

            // Recycled rows still hold earlier missing-item views, so the holder is emptied before
            // it is refilled.
            viewHolder.missingHolder.removeAllViews();

            // Calories show when the value is present and not negative; a quantity above 1
            // switches to the per-each format.
            final int totalCalories = orderMenuItem.getTotalCalories() != null ? orderMenuItem.getTotalCalories() : 0;
            if (orderMenuItem.getTotalCalories() != null && totalCalories >= 0) {
                viewHolder.caloriesView.setText(activity.getString(orderMenuItem.getQuantity() > 1 ? R.string.format_cal_each : R.string.format_cal, orderMenuItem.getTotalCalories()));
                viewHolder.caloriesView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.caloriesView.setVisibility(View.GONE);
            }

            // An unavailable item gets one notice for itself and its details are not listed;
            // otherwise there is one notice per unavailable detail.
            if (orderMenuItem.getIsAvailable() != null && !orderMenuItem.getIsAvailable()) { // if the item is not available, display that information
                final View missingView = View.inflate(activity, R.layout.missing_item, null);
                ((TextView) missingView.findViewById(R.id.missing_item_name)).setText(orderMenuItem.getDisplayName() + " - not available!");
                viewHolder.missingHolder.addView(missingView);
            } else {
                if (orderMenuItem.getMenuItemDetails() != null) {
                    for (OrderMenuItemDetailWrapper detail : orderMenuItem.getMenuItemDetails()) {
                        if (detail.getIsAvailable() != null && !detail.getIsAvailable()) {
                            final View missingView = activity.getLayoutInflater().inflate(R.layout.missing_item, viewHolder.missingHolder, false);
                            ((TextView) missingView.findViewById(R.id.missing_item_name)).setText(detail.getDisplayName() + " - not available!");
                            viewHolder.missingHolder.addView(missingView);
                        }
                    }
                }
            }

            return convertView;
        }

        /**
         * Holds the row's child views; its constructor also attaches it to the row as the tag.
         */
        final class ItemViewHolder {
            TextView nameView;
            TextView ingredientsView;
            TextView priceView;
            TextView quantityView;
            TextView caloriesView;

            View editModeContent;
            LinearLayout rightSideContent;
            LinearLayout missingHolder;
            LinearLayout contentView;

            public ItemViewHolder(View convertView) {
                nameView = (TextView) convertView.findViewById(R.id.cart_item_name);
                ingredientsView = (TextView) convertView.findViewById(R.id.cart_item_ingredients);
                priceView = (TextView) convertView.findViewById(R.id.cart_item_price);
                quantityView = (TextView) convertView.findViewById(R.id.cart_item_quanty);
                caloriesView = (TextView) convertView.findViewById(R.id.cart_item_calories);

                editModeContent = convertView.findViewById(R.id.edit_mode_content);
                rightSideContent = (LinearLayout) convertView.findViewById(R.id.right_side_content);
                missingHolder = (LinearLayout) convertView.findViewById(R.id.missing_holder);
                contentView = (LinearLayout) convertView.findViewById(R.id.content);

                convertView.setTag(this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only submitted orders open an item; for other statuses taps do nothing. The list is
        // disabled until the details request ends, which blocks repeat taps, and both outcomes
        // re-enable it.
        if (order.getOrderStatus().equals(OrderWrapper.OrderStatus.SUBMITTED.name())) {
            itemList.setEnabled(false);
            final OrderMenuItemMappingWrapper selected = menuItems.get(position);
            final WawaGetMenuItemDetailsRequest getMenuItemDetailsRequest = new WawaGetMenuItemDetailsRequest(String.valueOf(selected.getMenuItemId()), storeNumber, selected.getOrderMenuItemId().toString());
            if (!mgOrderingSpiceManager.isStarted())
                mgOrderingSpiceManager.start(this);
            mgOrderingSpiceManager.execute(getMenuItemDetailsRequest, null, -1L, new AppDefaultRequestListener(this) {
                @Override
                public void onRequestSuccess(Object o) {
                    MobileMongoMenuItem itemDetails = (MobileMongoMenuItem) o;
                    itemList.setEnabled(true);
                    launchWheel(itemDetails, selected, position);
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // Store-down errors get the store dialog; any other failure uses the default
                    // listener's handling.
                    if (!onFetchItemDetailsCompletedImpl(OrderDetailActivity.this, null, spiceException, true, false, false, false, null)) {
                        super.onRequestFailure(spiceException);
                    }

                    itemList.setEnabled(true);
                }
            });
        }
    }

    /**
     * Opens customization only for items that are customizable or have extras; for others it does
     * nothing. The shared itemDetails is pre-filled with the row's condiments, extras and
     * quantity, so the next screen starts from what was ordered. An item that is not customizable
     * but has extras goes to the extras screen instead, and from_cart carries the list position.
     */
    protected void launchWheel(MobileMongoMenuItem itemDetails, OrderMenuItemMappingWrapper selectedItem, int position) {

        if (itemDetails != null) {
            if (itemDetails.getMenuItemJson() != null) {
                if (itemDetails.getMenuItemJson().getMenuItemId() != null) {
                    int customizableIndicator = itemDetails.getMenuItemJson().getCustomizableIndicator();
                    if (CustomizableIndicator.NOT_CUSTOMIZABLE != customizableIndicator || itemDetails.getMenuItemJson().hasExtras()) {
                        AppInstanceStates.getAppInstanceStates().itemDetails = itemDetails;
                        AppInstanceStates.getAppInstanceStates().itemDetails.getMenuItemJson().setSelectedCondimentsById(selectedItem.getItemIngredientsCondimentIds());
                        AppInstanceStates.getAppInstanceStates().itemDetails.getMenuItemJson().initSelectedExtras(selectedItem.getMenuItemDetails());
                        AppInstanceStates.getAppInstanceStates().itemDetails.setQuantity(selectedItem.getQuantity());
                        Intent intent = new Intent(this, ItemCustomizationActivity.class);
                        intent.putExtra(EXTRA_ORDER_ID, orderId);
                        intent.putExtra("from_cart", position);
                        intent.putExtra("extra_order_menu_item_id", selectedItem.getOrderMenuItemId());
                        intent.putExtra("extra_store_number", storeNumber);
                        if (CustomizableIndicator.NOT_CUSTOMIZABLE == customizableIndicator) // extras-only item
                            intent.setClass(this, OrderSelectExtrasActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * A visible dialog is updated in place. A hidden or missing one is replaced by a new,
     * non-cancelable dialog.
     */
    public void showMissingIngredientsDialog(boolean hasNoMissing, String missingIngredients) {
        if (missingIngredientsDialog != null && missingIngredientsDialog.isVisible()) {
            missingIngredientsDialog.updateArgs(missingIngredients, hasNoMissing);
        } else {
            if (missingIngredientsDialog != null)
                missingIngredientsDialog.dismiss();
            missingIngredientsDialog = MissingIngredientsDialogFragment.newInstance(missingIngredients, hasNoMissing);
            missingIngredientsDialog.setCancelable(false);
            missingIngredientsDialog.show(getSupportFragmentManager(), MissingIngredientsDialogFragment.TAG);
        }
    }

    @Override
    public void onContinueTapped(boolean withoutShortcuts) {
        // With a pending item, true re-adds it while skipping the prompt, and false fetches its
        // details with this activity as the callback. Without a pending item the prompt concerns
        // the whole order: true force-submits it, and false goes through the edit confirmation.
        if (addToOrderTargetItem != null) {
            if (withoutShortcuts) {
                addItemToOrder(addToOrderTargetItem, new ArrayList<OrderMenuItemDetailWrapper>(), true);
            } else {
                OrderingManager.getInstance().fetchItemDetails(this, addToOrderTargetItem.getMenuItemId(), addToOrderTargetItem.getOrderMenuItemId(), null, false, this);
            }

            // Forgets the dialog, so the next prompt creates a new one.
            missingIngredientsDialog = null;
        } else {
            if (withoutShortcuts) {
                new MissingIngredientsDialogFragment.ForceSubmit(this, forceSubmitListener).execute(order.getOrderId());
            } else { // user needs to change the store
                showEditOrderConfirmation();
            }
        }
    }

    @Override
    public void onDialogCanceled() {
        // Cancelling the dialog abandons the pending re-add.
        addToOrderTargetItem = null;
    }

    /**
     * Refetches using the order's own id and store number rather than the screen's fields.
     */
    public void onAutoResolveSuccess(String successResponse) {
        getUpdatedOrderData(String.valueOf(order.getOrderId()), order.getStoreNumber());
    }

    @Override
    public boolean onAddItemToOrderFinished(boolean success, @Nullable SpiceException e) {

        // Returns true when the activity is finishing or a store-down dialog was shown, and false
        // otherwise. An empty error code yields no mapping. A store-down error hides the loading
        // dialog first, and success clears the pending item and forces a current-order refetch.
        String errorCode = null, errorDescription = null;

        if (e != null) { // fetch server error if one has occurred
            ErrorStatusModel errorStatusModel = Utils.extractServerError(e);
            if (errorStatusModel != null) {
                errorCode = errorStatusModel.getError();
                errorDescription = errorStatusModel.description;
            }
        }

        if (!isFinishing()) {
            if (!success && errorCode != null) {
                ErrorMapping errorMapping = null;
                if (!TextUtils.isEmpty(errorCode)) {
                    errorMapping = ErrorMapping.getFromCode(errorCode);
                }

                if (errorMapping != null) {
                    switch (errorMapping) {
                        case ORDER_STORE_NOT_AVAILABLE:
                        case STORE_ORDERING_NOT_AVAILABLE:
                            hideNetworkLoadingDialog();
                            return onStoreDown(errorDescription);
                    }
                }
            }

            if (success) {
                addToOrderTargetItem = null; // clear the target item
                AppInstanceStates.getAppInstanceStates().fetchCurrentOrderDataIfNeeded(true); // refetch current order data
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFetchItemDetailsCompleted(Activity sourceActivity, MobileMongoMenuItem itemDetails, SpiceException spiceException, boolean launchCustomize, boolean finishOnFailure, boolean updateMenu, boolean shouldAddMenu, List<Long> quickDeals) {
        // Callback results and list-tap failures share the same implementation.
        return onFetchItemDetailsCompletedImpl(sourceActivity, itemDetails, spiceException, launchCustomize, finishOnFailure, updateMenu, shouldAddMenu, quickDeals);
    }

    /**
     * Looks only at the exception. It returns true, after showing the store dialog, when the
     * server error maps to one of the two store-unavailable codes, and false for no error, an
     * unparsed error or any other code.
     */
    protected boolean onFetchItemDetailsCompletedImpl(Activity sourceActivity, MobileMongoMenuItem itemDetails, SpiceException spiceException, boolean launchCustomize, boolean finishOnFailure, boolean updateMenu, boolean shouldAddMenu, List<Long> quickDeals) {
        String errorDescription = null;
        ErrorMapping errorMapping = null;

        if (spiceException != null) { // fetch server error if one has occurred
            ErrorStatusModel errorStatusModel = Utils.extractServerError(spiceException);
            if (errorStatusModel != null) {
                errorMapping = ErrorMapping.getFromCode(errorStatusModel.getError());
                errorDescription = errorStatusModel.description;
            }
        }

        if (errorMapping != null) {
            switch (errorMapping) {
                case ORDER_STORE_NOT_AVAILABLE:
                case STORE_ORDERING_NOT_AVAILABLE:
                    return onStoreDown(errorDescription);
            }
        }

        return false;
    }

    protected boolean onStoreDown(String errorDescription) { // display dialog mentioning that the store is unavailable, then let the user change the store
        // An empty description falls back to the generic unavailable string. Always returns true,
        // so callers treat the error as handled.
        final String message = TextUtils.isEmpty(errorDescription) ? getString(R.string.mobile_ordering_is_unavailable_at_store) : errorDescription;
        showErrorDialog(
                getString(R.string.title_we_are_sorry),
                message,
                false
                , null, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onChangeStore();
                        dialog.dismiss();
                    }
                }, null, null
                , null, null);
        return true;
    }


    protected void onChangeStore() {
        boolean isEditable = true; // order edits by default if order is not found
        if (order != null) {
            isEditable = OrderWrapper.OrderStatus.getStatusFromName(order.getOrderStatus()).isOrderEditable();
        }

        // extra_go_to_menu is true for orders that can no longer be edited; the result returns to
        // onActivityResult under RC_CHANGE_STORE.
        Intent launchIntent = new Intent(this, WawaStoreFinder.class);
        launchIntent.putExtra("storeselect", true);
        launchIntent.putExtra("extra_go_to_menu", !isEditable);

        startActivityForResult(launchIntent, RC_CHANGE_STORE);
    }

    /**
     * Shown when a whole item is unavailable; OK just closes it.
     */
    protected void showLockedItemDialog() {
        showErrorDialog(getString(R.string.item_unavailable_title), getString(R.string.item_unavailable_message),
                true, null, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, null, null, null, null);
    }
}
