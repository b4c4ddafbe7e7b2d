/*
 * Shows the order currently in the cart as a swipeable list and lets the user change quantities,
 * favorite, remove or reopen items, and submit the order. On each resume, loadCart takes the
 * shared current-order item list from AppInstanceStates, gives that same list to a new CartAdapter
 * and arranges the list footers. refreshFooter then totals cost and quantity and fills the store
 * footer, and updateButtonVisibility picks between the list and the empty view. Quantity edits
 * only mark items dirty; updateOrder later sends the dirty ones. A submit's outcome is passed to
 * forceSubmitListener, which ends in onSubmitSuccess.
 */
package com.gallania.android.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melrino.csp.wawa.OrderComplete;
import com.melrino.csp.wawa.OrderCompleteAttribute;
import com.melrino.csp.wawa.OrderCompleteMetric;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.adapters.CrossSellAdapter;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenu;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuCreator;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuItem;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuLayout;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuListView;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuView;
import com.gallania.android.app.fragments.MissingIngredientsDialogFragment;
import com.gallania.android.app.interfaces.MenuItemDataInterface;
import com.gallania.android.app.interfaces.UpdateFavCallback;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.models.GetOrderingSummaryResponse;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.models.OrderSubmitErrorStatusModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaFavoriteRetrieveRequest;
import com.gallania.android.app.server.WawaGetMenuItemDetailsRequest;
import com.gallania.android.app.server.WawaGetRecentAndFavoritesRequest;
import com.gallania.android.app.server.WawaSubmitOrderRequest;
import com.gallania.android.app.server.WawaUpdateOrderRequest;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.ui.CustomMeasuringLinearLayoutManager;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.CoachMarksUtil;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.OrderUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.domain.menu.CustomizableIndicator;
import com.gallania.android.app.wawa_commons.helpers.error.ErrorMapping;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuItemWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuListWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemDetailWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemMappingWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as click listener for its buttons and rows, and receives favorite results from
 * OrderingManager. It also gets update and menu-open events from the swipe list and choices from
 * the missing-ingredients dialog.
 */
public class OrderCartActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        OrderingManager.FavAddedCallback, SwipeMenuLayout.UpdateOrderCallback, SwipeMenuListView.OnMenuOpenedListener, MissingIngredientsDialogFragment.Callbacks
{
    public static final String TAG = OrderCartActivity.class.getCanonicalName();

    public interface CartItemInterface extends MenuItemDataInterface
    {
        @JsonIgnore
        @JsonProperty("ignoredField")
        List<String> getItemIngredientsList();

        @JsonIgnore
        List<Long> getItemIngredientsCondimentIds();
    }

    /**
     * Request code for the coach-marks screen; its result closes the swipe menu that loadCart
     * opened on the first row while the coach marks were showing.
     */
    public static final int RC_COACH_MARKS = 2323;

    /**
     * Intent extra carrying the cart position of a row that is reopened in the customization
     * screen.
     */
    public static final String CART_FLAG = "from_cart";
    /**
     * When this boolean extra is true, Back opens the menu categories instead of returning to the
     * previous screen.
     */
    public static final String RETURN_TO_MENU_FLAG = "return_to_menu";

    private TextView storeAddressView;
    private TextView totalCostView;
    private TextView mileageView;
    private TextView storeNumberView;
    private View extraInfoWrapper;
    private LinearLayout dimmerView;
    private View recommendedFooter;
    private View cancelFooter;
    private View caloriesDisclaimerView;
    private RecyclerView recommendedItemsView;
    private SwipeMenuListView listView;

    private Button completeButton;
    private Button addItemButton;
    private Button viewMenuButton;

    private SwipeMenuCreator swipeMenuCreator;

    /**
     * Same list object as AppInstanceStates.currentOrderItems and the adapter's list, so a removal
     * here is seen through all three references; it is reassigned on every loadCart.
     */
    List<CartItemInterface> cartItems;
    /**
     * Quantity snapshot keyed by local item id. It is taken when edit mode starts and is null
     * outside edit mode; Home during edit mode writes these values back to undo unsaved changes.
     */
    private HashMap<String, Integer> quantityBackup;
    private List<Integer> cartQuantities = new ArrayList<>();

    private boolean returnToMenu;

    /**
     * Remembered from the last loadCart so that leaving edit mode brings the recommendations
     * footer back only when the order has cross-sells.
     */
    private boolean hasCrossSells = false;
    private boolean editMode;
    /**
     * True while item details are loading; cross-sell taps are ignored then, and setLoading
     * disables the list itself.
     */
    private boolean loadingItem = false;

    /**
     * Set when the add-to-favorites dialog opens and cleared by favoriteAdded, favoriteFailed or
     * favoriteCanceled, so a second favorite tap is ignored until the first flow ends.
     */
    private boolean favoriteInProgress = false;

    /**
     * Reset on every resume; while true, updateButtonVisibility keeps the list and buttons shown
     * even though the cart is empty.
     */
    boolean orderSubmitted = false; // only set to true when it succeeded

    /**
     * Kept so that a new missing-ingredients dialog can replace the old one and so that onPause
     * can dismiss it.
     */
    private DialogFragment missingIngredientsDialog;
    private Dialog lockedItemDialog;
    /**
     * Shared by the normal submit in onClick and the forced submit in onContinueTapped, so both
     * paths reach onSubmitSuccess on success.
     */
    MissingIngredientsDialogFragment.ForceSubmit.ForceSubmitListener forceSubmitListener;

    private CartAdapter cartAdapter;
    /**
     * Set when loadCart starts the coach marks and cleared when they return; while it is set, a
     * reload opens the first row's menu again.
     */
    private boolean showingCoachMarks;

    /**
     * Wires views, footers and the swipe menu once. The cart data itself is loaded in onResume, so
     * the listeners created here read cartItems only when they fire later.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cart);
        setOrderingAccessRequired(true);
        returnToMenu = getIntent().getBooleanExtra(RETURN_TO_MENU_FLAG, false);

        setUpEnabled(true);

        // Keeps the parent listener's handling by calling super, then adds the activity's own
        // steps. Success clears the cart and opens the next-steps screen through onSubmitSuccess,
        // and dialog requests are shown through the activity's fragment manager.
        forceSubmitListener = new MissingIngredientsDialogFragment.ForceSubmit.ReDisplayOnFailureForceSubmitListener()
        {
            @Override
            public void showMissingIngredientsDialog(boolean showDelivery, String message)
            {
                OrderCartActivity.this.showMissingIngredientsDialog(showDelivery, message);
            }

            @Override
            public void onSuccess(String response)
            {
                super.onSuccess(response);
                OrderCartActivity.this.onSubmitSuccess(response);
            }

            @Override
            public void onFailure(SpiceException exception)
            {
                super.onFailure(exception);
            }
        };

        storeNumberView = ((TextView) findViewById(R.id.tv_storeNumber));
        storeAddressView = (TextView) findViewById(R.id.order_cart_store_address);
        mileageView = ((TextView) findViewById(R.id.tv_mileage));
        totalCostView = (TextView) findViewById(R.id.order_cart_total_cost);
        extraInfoWrapper = findViewById(R.id.order_cart_total_extra_info_wrapper);
        dimmerView = (LinearLayout) findViewById(R.id.dimmer);
        addItemButton = (Button) findViewById(R.id.order_cart_button_add_item);
        addItemButton.setOnClickListener(this);
        completeButton = (Button) findViewById(R.id.order_cart_button_complete);
        completeButton.setOnClickListener(this);

        viewMenuButton = (Button) findViewById(R.id.viewMenuButton);
        viewMenuButton.setOnClickListener(this);

        // Tapping the dim overlay closes the cost details, the same as tapping the details panel
        // itself.
        dimmerView.setOnClickListener(this);

        findViewById(R.id.order_cart_cost_details).setOnClickListener(this);
        findViewById(R.id.order_cart_store_location_wrapper).setOnClickListener(this);
        findViewById(R.id.order_cart_total_extra_info_wrapper).setOnClickListener(this);

        listView = (SwipeMenuListView) findViewById(R.id.listView);

        // Inflating with the list as parent but without attaching gives the footer list layout
        // parameters; the view is kept so that updateListFooters can remove and add it again.
        caloriesDisclaimerView = getLayoutInflater().inflate(R.layout.layout_calories_disclaimer, listView, false);
        WawaUiUtil.overrideFonts(this, caloriesDisclaimerView); 
        caloriesDisclaimerView.findViewById(R.id.calories_disclaimer_divider).setVisibility(View.GONE);
        TextView caloriesDisclaimerText = (TextView) caloriesDisclaimerView.findViewById(R.id.calories_disclaimer);
        TextView calorieDisclaimerAdditional2 = (TextView) caloriesDisclaimerView.findViewById(R.id.calories_disclaimer_2);
        caloriesDisclaimerText.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        calorieDisclaimerAdditional2.setTextColor(ContextCompat.getColor(this, android.R.color.black));

        // The cached ordering summary may be absent. In that case the disclaimer keeps the
        // layout's text and the second line keeps its layout visibility. Each server text replaces
        // the default only when it is non-empty, and only then is the second line made visible.
        GetOrderingSummaryResponse getOrderingSummaryResponse = OrderingManager.getInstance().getCachedOrderingSummary();
        if(getOrderingSummaryResponse != null) {
            String nutritionDisclaimer = getOrderingSummaryResponse.getNutritionDisclaimer();
            String additional2 = getOrderingSummaryResponse.getNutritionalAvailablity();
            if (!TextUtils.isEmpty(nutritionDisclaimer)) {
                caloriesDisclaimerText.setText(nutritionDisclaimer);
            }
            if (!TextUtils.isEmpty(additional2)) {
                calorieDisclaimerAdditional2.setText(additional2);
                calorieDisclaimerAdditional2.setVisibility(View.VISIBLE);
            }
        }

        // Added here so the footer exists before onResume; loadCart later rebuilds the whole
        // footer set through updateListFooters.
        listView.addFooterView(caloriesDisclaimerView);

        // Footer for recommended items, holding a horizontal RecyclerView; loadCart gives it a
        // CrossSellAdapter only when the order has cross-sells.
        recommendedFooter = getLayoutInflater().inflate(R.layout.list_footer, listView, false);
        WawaUiUtil.overrideFonts(this, recommendedFooter);
        recommendedItemsView = (RecyclerView) recommendedFooter.findViewById(R.id.order_cart_recommended_items_wrapper);
        LinearLayoutManager recommendedItemsViewLayoutManager = new CustomMeasuringLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recommendedItemsView.setLayoutManager(recommendedItemsViewLayoutManager);


        // Cancel-order footer, which updateListFooters shows only in edit mode.
        cancelFooter = getLayoutInflater().inflate(R.layout.cancel_order_footer, listView, false);
        Button cancelButton = (Button) cancelFooter.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Cancels the order whose id is stored in the home object's ordering details,
                // passing the cart total from the same getTotalCost that refreshFooter uses.
                CompositeResponseObject.OrderingDetails details = AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails;
                OrderingManager orderingManager = OrderingManager.getInstance();
                orderingManager.cancelOrder(OrderCartActivity.this, details.orderId, OrderingManager.getTotalCost(cartItems), true);
            }
        });

        // step 1. create a MenuCreator
        this.swipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // CartAdapter reports type 0 for a plain row, 1 for a favorited row and 2 in edit
                // mode. Types 0 and 1 build three items in the same order (an open item, Favorite,
                // Remove), so click index 1 is Favorite and 2 is Remove; they differ only in the
                // Favorite icon. Any other type, such as 2, gets no menu items.
                int viewType = menu.getViewType();

                switch (viewType) {
                    case 0:
                        // create "open" item
                        SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                        // set item background
                        openItem.setBackground(new ColorDrawable(Color.rgb(232, 232, 232)));
                        openItem.setWidth(WawaUiUtil.dpToPx(OrderCartActivity.this, 100));
                        openItem.setTitleSize(18);
                        openItem.setTitleColor(Color.BLACK);
                        openItem.setMultiIcon(true);
                        // add to menu
                        menu.addMenuItem(openItem);

                        SwipeMenuItem favoriteItem = new SwipeMenuItem(getApplicationContext());
                        favoriteItem.setBackground(new ColorDrawable(Color.rgb(232, 232, 232)));
                        favoriteItem.setWidth(WawaUiUtil.dpToPx(OrderCartActivity.this, 90));
                        favoriteItem.setIcon(R.drawable.list_btn_favorite);
                        favoriteItem.setTitle("Favorite");
                        favoriteItem.setTitleSize(18);
                        favoriteItem.setTitleColor(Color.BLACK);
                        favoriteItem.setMultiIcon(false);
                        menu.addMenuItem(favoriteItem);

                        // create "delete" item
                        SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(232, 232, 232)));
                        deleteItem.setWidth(WawaUiUtil.dpToPx(OrderCartActivity.this, 90));
                        deleteItem.setIcon(R.drawable.btn_remove);
                        deleteItem.setTitle("Remove");
                        deleteItem.setTitleSize(18);
                        deleteItem.setTitleColor(Color.BLACK);
                        deleteItem.setMultiIcon(false);
                        menu.addMenuItem(deleteItem);

                        break;
                    case 1:
                        SwipeMenuItem swipeOpenItem = new SwipeMenuItem(getApplicationContext());
                        swipeOpenItem.setBackground(new ColorDrawable(Color.rgb(232, 232, 232)));
                        swipeOpenItem.setWidth(WawaUiUtil.dpToPx(OrderCartActivity.this, 100));
                        swipeOpenItem.setTitleSize(18);
                        swipeOpenItem.setTitleColor(Color.BLACK);
                        swipeOpenItem.setMultiIcon(true);
                        // add to menu
                        menu.addMenuItem(swipeOpenItem);

                        SwipeMenuItem swipeFavoriteItem = new SwipeMenuItem(getApplicationContext());
                        swipeFavoriteItem.setBackground(new ColorDrawable(Color.rgb(232, 232, 232)));
                        swipeFavoriteItem.setWidth(WawaUiUtil.dpToPx(OrderCartActivity.this, 90));
                        swipeFavoriteItem.setIcon(R.drawable.icn_star_blue);
                        swipeFavoriteItem.setTitle("Favorite");
                        swipeFavoriteItem.setTitleSize(18);
                        swipeFavoriteItem.setTitleColor(Color.BLACK);
                        swipeFavoriteItem.setMultiIcon(false);
                        menu.addMenuItem(swipeFavoriteItem);

                        // create "delete" item
                        SwipeMenuItem swipeDeleteItem = new SwipeMenuItem(getApplicationContext());
                        swipeDeleteItem.setBackground(new ColorDrawable(Color.rgb(232, 232, 232)));
                        swipeDeleteItem.setWidth(WawaUiUtil.dpToPx(OrderCartActivity.this, 90));
                        swipeDeleteItem.setIcon(R.drawable.btn_remove);
                        swipeDeleteItem.setTitle("Remove");
                        swipeDeleteItem.setTitleSize(18);
                        swipeDeleteItem.setTitleColor(Color.BLACK);
                        swipeDeleteItem.setMultiIcon(false);
                        menu.addMenuItem(swipeDeleteItem);
                        break;
                    default:
                        break;
                }

            }
        };
        // set creator
        listView.setMenuCreator(swipeMenuCreator);

        // The index is either a menu item position (1 Favorite, 2 Remove) or a larger value: 54321
        // lowers the quantity and is also the tag of the decrement icon, 12345 raises the
        // quantity, and 99999 only reopens the menu.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(SwipeMenuView anchor, SwipeMenu menu, int index) {
                int position = anchor.getPosition();
                // The cast assumes every cart row holds an OrderMenuItemMappingWrapper.
                final OrderMenuItemMappingWrapper item = ((OrderMenuItemMappingWrapper)cartItems.get(position));

                switch (index) {
                    case 1: {
                        // The icon is looked up by its tag first and by the generic swipe icon id
                        // otherwise, and is passed to onFavorite as the dialog's anchor. Returning
                        // here skips refreshFooter, since favoriting changes no quantity.
                        ImageView icon = (ImageView) anchor.findIconViewByTaggedId(index);
                        if(null == icon){
                            icon = (ImageView) anchor.findViewById(R.id.swipe_item_icon);
                        }
                        onFavorite(position, icon);
                        return false;
                    }
                    case 2:
                        onRemoveItemFromOrder(position);
                        break;
                    // Decrement. When the quantity is 2 or less before the change, the result will
                    // be 1, so the decrement icon and its hit box are disabled now. For example, 2
                    // becomes 1 and the control is disabled, while 1 stays 1.
                    case 54321:
                        if(item.getQuantity() <= 2) {
                            View decIcon = anchor.findIconViewByTaggedId(54321);
                            View hitBox = anchor.findViewById(R.id.hit_box_left);
                            if (null != decIcon && null != hitBox) {
                                decIcon.setEnabled(false);
                                hitBox.setEnabled(false);
                            }
                        }
                        // The quantity is lowered only while it is above 1, so it never reaches 0.
                        // The change is marked dirty for updateOrder, the list is redrawn and the
                        // row's menu is opened again.
                        if(item.getQuantity() > 1) {
                            int qty = item.getQuantity().intValue() - 1;
                            item.setMenuItemQuantity(qty);
                            item.setItemDirty(true);

                            cartAdapter.notifyDataSetChanged();
                            listView.smoothOpenMenu(position);
                        }
                        break;
                    // Increment. OrderingManager checks the order limits with the new and the
                    // current quantity, and only when no limit is exceeded does the quantity rise.
                    // Going from 1 to 2 re-enables the decrement controls that the branch above
                    // disabled.
                    case 12345:
                        OrderingManager orderingManager = OrderingManager.getInstance();
                        if(!orderingManager.orderLimitsExceeded(OrderCartActivity.this, item.getMenuItemId(), item.getQuantity() + 1, item.getQuantity(), AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails.orderId, false)) {
                            item.setMenuItemQuantity(item.getQuantity() + 1);
                            item.setItemDirty(true);

                            if(item.getQuantity().intValue() > 1) {
                                View decIcon = anchor.findIconViewByTaggedId(54321);
                                View hitBox = anchor.findViewById(R.id.hit_box_left);
                                if (null != decIcon && null != hitBox) {
                                    decIcon.setEnabled(true);
                                    hitBox.setEnabled(true);
                                }
                            }

                            cartAdapter.notifyDataSetChanged();
                            listView.smoothOpenMenu(position);
                        }
                        break;
                    // Only reopens the row's menu; no data changes.
                    case 99999:
                        listView.smoothOpenMenu(position);
                        break;
                    default:
                        break;
                }

                // Recomputes the total and item counts after a quantity change or a removal.
                OrderCartActivity.this.refreshFooter();
                return false;
            }
        });


        listView.setOnMenuOpenedListener(this);
        listView.setOnItemClickListener(this);

        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
    }

    /**
     * Order matters here. loadCart assigns cartItems, which refreshFooter and
     * updateButtonVisibility both iterate, so it must run first. It is called with reload set, and
     * orderSubmitted is reset so that an empty cart shows the empty view.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        orderSubmitted = false;
        setLoading(false);
        loadCart(true);
        refreshFooter();
        updateButtonVisibility();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Returning from the coach marks closes the first row's menu that loadCart opened for
            // them, and stops later reloads from reopening it.
            case RC_COACH_MARKS:
                if ((null != listView) && (!cartItems.isEmpty()))
                {
                    showingCoachMarks = false;
                    listView.smoothCloseMenu(0);
                }
                break;
        }

    }

    @Override
    protected void onPause()
    {
        // The dialog fragment is dismissed when the activity pauses; showMissingIngredientsDialog
        // creates a new one the next time it is needed.
        if(null != missingIngredientsDialog)
        {
            missingIngredientsDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_activity_order_cart, menu);
        return true;
    }

    /**
     * Runs after each invalidateOptionsMenu. The Edit item is shown and enabled only while the
     * cart has at least one item, and its title reads Done during edit mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        if(null != menu && null != menu.findItem(R.id.menu_edit))
        {
            MenuItem actionDone = menu.findItem(R.id.menu_edit);
            boolean enabled = null != cartItems && 0 < cartItems.size();
            actionDone.setVisible(enabled);
            actionDone.setEnabled(enabled);
            actionDone.setTitle(editMode ? "Done" : "Edit");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home during edit mode cancels editing. Each item gets its snapshot quantity back
                // and loses its dirty flag, so nothing edited is sent, and the event is consumed
                // instead of navigating up.
                if(editMode)
                {
                    if(null != cartItems && !cartItems.isEmpty())
                    {
                        for(CartItemInterface cartItem : cartItems)
                        {
                            if(null != cartItem && OrderMenuItemMappingWrapper.class.isAssignableFrom(cartItem.getClass()))
                            {
                                OrderMenuItemMappingWrapper orderItem = (OrderMenuItemMappingWrapper) cartItem;
                                orderItem.setMenuItemQuantity(quantityBackup.get(cartItem.getLocalItemId()));
                                orderItem.setItemDirty(false);
                            }
                        }
                    }
                    toggleEditMode();
                    return true;
                }
                break;
            // Done sends the dirty items before edit mode ends, while the flags are still set;
            // Edit only enters edit mode, which takes the quantity snapshot.
            case R.id.menu_edit:
                if(editMode)
                {
                    updateOrder();
                }
                toggleEditMode();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getScreenNameForAnalytics()
    {
    	return "Your Order Overview";
    }
    
    protected void toggleEditMode()
    {
        setEditModeActive(!editMode);
    }

    /**
     * Entering edit mode snapshots each item's quantity by local id (a duplicate id keeps the last
     * item's value) and shows only the cancel footer. Leaving drops the snapshot and restores the
     * disclaimer and, when present, the recommendations. notifyDataSetChanged makes every row
     * rebind, so rows switch to type 2 and the edit controls appear.
     */
    protected void setEditModeActive(boolean editModeActive)
    {
        this.editMode = editModeActive;
        if(editMode)
        {
            HashMap<String, Integer> newBackup = new HashMap<>();
            if(null != cartItems && !cartItems.isEmpty())
            {
                for (CartItemInterface cartItem : cartItems)
                {
                    newBackup.put(cartItem.getLocalItemId(), cartItem.getQuantity());
                }
            }
            this.quantityBackup = newBackup;
            updateListFooters(false, false, true);
        }
        else
        {
            quantityBackup = null;
            updateListFooters(this.hasCrossSells, true, false);
        }

        cartAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    /**
     * Disabling the list blocks row taps while a details request runs; both callbacks in
     * loadItemDetails clear it again.
     */
    private void setLoading(boolean status)
    {
        loadingItem = status;
        listView.setEnabled(!status);
    }

    /**
     * Loads the full menu item before opening an editor. With openNewOrder false, position is a
     * cart row and that row's order item id goes into the request. With true, position is -1, as
     * for cross-sell taps, and no order item id is sent.
     */
    private void loadItemDetails(final String menuItemId, final int position, final boolean openNewOrder)
    {

        WawaGetMenuItemDetailsRequest menuItemDetailsRequest = new WawaGetMenuItemDetailsRequest(menuItemId, OrderingManager.getStoreNumber(),
                openNewOrder ? null : ((OrderMenuItemMappingWrapper) cartItems.get(position)).getOrderMenuItemId().toString(), openNewOrder
        );
        mgOrderingSpiceManager.execute(menuItemDetailsRequest, null, -1L, new AppDefaultRequestListener<MobileMongoMenuItem>(OrderCartActivity.this)
        {
            @Override
            public void onRequestSuccess(final MobileMongoMenuItem result)
            {
                setLoading(false);
                // The result is written to the shared itemDetails before any check, so a rejected
                // item still replaces the previous value there.
                AppInstanceStates.getAppInstanceStates().itemDetails = result;
                // Nothing opens when the result is null, has the id "empty", or is flagged
                // unavailable; a null availability counts as available. Loading was already
                // cleared above, so the list simply becomes tappable again.
                if (null != result && (!"empty".equals(result.getId())) && (null == result.getMenuItemJson().getIsAvailable() || result.getMenuItemJson().getIsAvailable()))
                {
                    Intent itemIntent = new Intent(OrderCartActivity.this, ItemCustomizationActivity.class);
                    boolean showExtras = false;
                    int customizableIndicator = result.getMenuItemJson().getCustomizableIndicator();
                    if(!openNewOrder)
                    {
                        // For an existing row, the editor starts from the row's chosen condiments,
                        // extras and quantity, and CART_FLAG carries the row's cart position.
                        AppInstanceStates.getAppInstanceStates().itemDetails.getMenuItemJson().setSelectedCondimentsById(cartItems.get(position).getItemIngredientsCondimentIds());
                        AppInstanceStates.getAppInstanceStates().itemDetails.getMenuItemJson().initSelectedExtras(((OrderMenuItemMappingWrapper) cartItems.get(position)).getMenuItemDetails());
                        AppInstanceStates.getAppInstanceStates().itemDetails.setQuantity(cartItems.get(position).getQuantity());
                        itemIntent.putExtra(CART_FLAG, position);
                        switch (customizableIndicator)
                        {
                            // Non-customizable items go to the extras screen. When OrderUtil finds
                            // no valid extras, showExtras is set and the details screen opens
                            // instead.
                            case CustomizableIndicator.NOT_CUSTOMIZABLE:
                                showExtras = !OrderUtil.hasValidExtras(result);
                                itemIntent.setClass(OrderCartActivity.this, OrderSelectExtrasActivity.class);
                                break;
                        }
                    }
                    else
                    {
                        // For a new item, non-customizable and ask-user items open the details
                        // screen and stop here. Every other indicator opens the customization
                        // screen with from_menu true and extra_should_load_defaults false.
                        switch (customizableIndicator)
                        {
                            case CustomizableIndicator.NOT_CUSTOMIZABLE:
                            case CustomizableIndicator.CUSTOMIZABLE_ASK_USER:
                                Intent detailsIntent = new Intent(OrderCartActivity.this, MenuItemDetailsActivity.class);
                                detailsIntent.putExtras(MenuItemDetailsActivity.getLaunchExtras(result, false, false));
                                startActivityForResult(detailsIntent, OrderingManager.RC_RECIPE_CARD);
                                return;
                            default:
                                itemIntent.putExtra("from_menu", true);
                                itemIntent.putExtra("extra_should_load_defaults", false);
                                break;
                        }
                    }

                    // Both remaining paths carry the current order id from the shared order data.
                    itemIntent.putExtra("order_detail_activity_order_id", AppInstanceStates.getAppInstanceStates().currentOrderData.getOrderId());
                    if (showExtras)
                    {
                        Intent detailsIntent = new Intent(OrderCartActivity.this, MenuItemDetailsActivity.class);
                        detailsIntent.putExtras(MenuItemDetailsActivity.getLaunchExtras(result, false, true));
                        startActivityForResult(detailsIntent, OrderingManager.RC_RECIPE_CARD);
                    }
                    else
                    {
                        startActivity(itemIntent);
                    }
                }
            }


            // A locked item gets its own dialog. An unavailable store gets a dialog whose OK leads
            // to store selection, showing the server's description when it is non-empty. Any other
            // error, including one that cannot be parsed, falls back to the default listener
            // handling.
            @Override
            public void onRequestFailure(SpiceException spiceException)
            {
                setLoading(false);
                ErrorStatusModel errorStatusModel = Utils.extractServerError(spiceException);
                String errorCode = errorStatusModel != null ? errorStatusModel.getError() : null;
                ErrorMapping error = errorCode != null ? ErrorMapping.getFromCode(errorCode) : null;
                if (null != error)
                {
                    switch (error)
                    {
                        case MENU_ITEM_LOCKED:
                            showLockedItemDialog();
                            return;
                        case STORE_ORDERING_NOT_AVAILABLE:
                        case ORDER_STORE_NOT_AVAILABLE:
                            showErrorDialog(getString(R.string.title_we_are_sorry), TextUtils.isEmpty(errorStatusModel.description) ? getString(R.string.mobile_ordering_is_unavailable_at_store) : errorStatusModel.description,
                                    false, null, getString(R.string.ok), new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            onChangeStore();
                                            dialog.dismiss();
                                        }
                                    }, null, null, null, null);
                            return;
                    }
                }
                super.onRequestFailure(spiceException);
            }
        });
    }


    /**
     * The order returned by fetchCurrentOrderDataIfNeeded is used only for cross-sells; the rows
     * themselves come from the shared currentOrderItems list. A new CartAdapter is built on every
     * call and replaces the old one on the list, so an adapter reference taken earlier no longer
     * drives the list.
     */
    private void loadCart(boolean reload)
    {
        OrderWrapper currentOrder = AppInstanceStates.getAppInstanceStates().fetchCurrentOrderDataIfNeeded(reload);

        this.cartItems = AppInstanceStates.getAppInstanceStates().currentOrderItems;
        cartQuantities.clear();
        for(CartItemInterface cartItem : cartItems)
            cartQuantities.add(cartItem.getQuantity());

        // The callback reads editMode at call time, so rows follow edit-mode changes without a new
        // adapter. Button taps reach the same handlers that the swipe menu uses.
        cartAdapter = new CartAdapter(this, cartItems, new CartAdapter.ActivityInterface()
        {
            @Override
            public void onTap(int callbackId, int position)
            {
                switch (callbackId)
                {
                    case CALLBACK_ID_REMOVE:
                        onRemoveItemFromOrder(position);
                        break;
                    case CALLBACK_ID_QUANT_DEC:
                        onDecrementQuantity(position);
                        break;
                    case CALLBACK_ID_QUANT_INC:
                        onIncrementQuantity(position);
                        break;
                    case CALLBACK_ID_FAVORITE:
                        onFavorite(position, null);
                        break;
                }
            }

            @Override
            public boolean isInEditMode()
            {
                return editMode;
            }
        });

        // True only for a non-null, non-empty cross-sell list; it also decides which footers
        // return when edit mode ends.
        this.hasCrossSells = null != currentOrder && null != currentOrder.getCrossSells() && !currentOrder.getCrossSells().isEmpty();

        if(hasCrossSells)
        {
            updateListFooters(true, true, false);
            String thumbnailBaseUrl = null;
            if(AppInstanceStates.getAppInstanceStates().menuData != null) {
                thumbnailBaseUrl = AppInstanceStates.getAppInstanceStates().menuData.getBaseMenuThumbnailImagesUrl();
            }
            // swapAdapter with true drops the views of the previous adapter. The thumbnail base
            // URL stays null when no menu data is loaded.
            recommendedItemsView.swapAdapter(new CrossSellAdapter(OrderCartActivity.this, thumbnailBaseUrl, currentOrder.getCrossSells(), crossSellCallback), true);
        }
        else
        {
            recommendedItemsView.swapAdapter(null, true);
            updateListFooters(false, true, false);
        }

        listView.setAdapter(cartAdapter);

        // Coach marks are offered only when a row exists to show them on. If CoachMarksUtil starts
        // them, the first row's menu is opened. If they are still showing from an earlier call, it
        // is opened again for the new adapter. Posting the call defers it until the list has
        // handled the new adapter.
        if (!cartItems.isEmpty()) {
            if (CoachMarksUtil.showCoachMarksForResult(
                    this,
                    AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences(),
                    R.string.key_coachmarks_has_seen_cart_assist,
                    R.layout.coachmarks_cart_assist,
                    RC_COACH_MARKS
            )) {
                showingCoachMarks = true;
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listView) {
                            listView.smoothOpenMenu(0);
                        }
                    }
                });
            } else if (showingCoachMarks) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listView) {
                            listView.smoothOpenMenu(0);
                        }
                    }
                });
            }
        }
    }

    /**
     * All three footers are removed first, so repeated calls never add one twice, and the order is
     * always disclaimer, then recommendations, then cancel. For example, entering edit mode passes
     * (false, false, true) and leaves only the cancel footer.
     */
    protected void updateListFooters(boolean showCrossSells, boolean showDisclaimer, boolean showCancel)
    {
        if(null != listView)
        {
            listView.removeFooterView(caloriesDisclaimerView);
            listView.removeFooterView(recommendedFooter);
            listView.removeFooterView(cancelFooter);
            if (showDisclaimer && null != caloriesDisclaimerView)
            {
                listView.addFooterView(caloriesDisclaimerView);
            }
            if (showCrossSells && null != recommendedFooter)
            {
                listView.addFooterView(recommendedFooter);
            }
            if (showCancel && null != cancelFooter)
            {
                listView.addFooterView(cancelFooter);
            }
        }
    }

    /**
     * Must run after loadCart has set cartItems, since it iterates them. It writes the row count
     * and the summed quantity into the shared ordering details; rows with quantities 2 and 3 give
     * 2 items and 5 in total.
     */
    private void refreshFooter()
    {
        if (isFinishing())
            return;

        double totalCost = OrderingManager.getTotalCost(cartItems);

        int totalQty = 0;
        for (CartItemInterface cartItem : cartItems)
            totalQty += cartItem.getQuantity();

        // Missing ordering details are created empty. A missing home object ends the screen, since
        // every later step reads it.
        AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
        if (states.getHomeObject() != null && states.getHomeObject().orderingDetails == null)
        {
            states.getHomeObject().orderingDetails = new CompositeResponseObject.OrderingDetails();
        } else if (states.getHomeObject() == null)
        {
            finish();
            return;
        }

        CompositeResponseObject.OrderingDetails details = states.getHomeObject().orderingDetails;
        details.setNumberOfItems(cartItems.size());
        details.setTotalNumberOfItems(totalQty);


        CompositeResponseObject.OrderingDetails.StoreInfo store = states.getHomeObject().orderingDetails.store;
        // The store footer shows only for a store with a non-empty number; otherwise it is hidden
        // and its text views keep whatever they showed last.
        boolean hasStore = null != store && !TextUtils.isEmpty(store.getStoreNumber());
        if (hasStore)
        {
            findViewById(R.id.order_cart_footer).setVisibility(View.VISIBLE);
            storeAddressView.setText(store.toString());

            // Leading zeros are stripped only for display, so "00123" shows as "123".
            String storeNumber = store.getStoreNumber().replaceFirst("^0+",""); //Remove leading zeros
            storeNumberView.setVisibility(states.shouldShowStoreNumbers() ? View.VISIBLE : View.GONE);
            storeNumberView.setText(getString(R.string.wawa_number, storeNumber));

            // Distance is written only when both the device location and the store coordinates are
            // known. It is formatted with the US locale to two decimals, so 1.5 becomes "1.50 mi".
            Location location = states.getCurrentLocation();
            if (location != null
                    && store.getLongitude() != null
                    && store.getLatitude() != null)
            {
                double miles = LocationUtilities.milesBetween(location.getLatitude(), location.getLongitude(), store.getLatitude(), store.getLongitude());
                String formattedLocation = String.format(Locale.US, "%.02f mi", miles);
                mileageView.setText(formattedLocation);
            }

            // The total is formatted to two decimals; 12.5 gives "$12.50".
            totalCostView.setText(String.format("$%.2f", totalCost));

            // Refreshes the options menu so that the Edit item follows the cart size.
            invalidateOptionsMenu();
        }
        else
        {
            findViewById(R.id.order_cart_footer).setVisibility(View.GONE);
        }
        updateButtonVisibility();
    }

    @Override
    public void onClick(View v)
    {
        // The menu-category intent is built up front; the add-item and view-menu buttons use it
        // once a store is chosen.
        Intent intent = new Intent(this, MenuCategoryActivity.class);
        AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
        switch (v.getId())
        {
            case R.id.order_cart_cost_details:
                // The cost details and the dimmer behind them are always toggled together, and
                // tapping either one closes both.
                if (extraInfoWrapper.getVisibility() == View.VISIBLE)
                {
                    extraInfoWrapper.setVisibility(View.GONE);
                    dimmerView.setVisibility(View.GONE);
                }
                else
                {
                    extraInfoWrapper.setVisibility(View.VISIBLE);
                    dimmerView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.order_cart_store_location_wrapper:
                onChangeStore();
                break;
            case R.id.order_cart_button_complete:
                // Submitting requires the GPS provider to be enabled. When it is off, only a
                // dialog offering the location settings appears and no request is sent, so the
                // user must tap Complete again afterwards.
                AppInstanceStates.getAppInstanceStates().sendGAEvent(getScreenNameForAnalytics(), "Ordering", "button_press", "Complete Order");
                boolean locationServiceOn = true;
                final LocationManager manager = (LocationManager)getSystemService(OrderCartActivity.LOCATION_SERVICE);
                if(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) locationServiceOn=false;

                if(!locationServiceOn){

                        AlertDialog.Builder locationDialog = new AlertDialog.Builder(this);
                        locationDialog.setTitle(R.string.location_services_title);
                        locationDialog.setMessage(R.string.gps_disabled_error);
                        locationDialog.setPositiveButton(
                                this.getResources().getString(R.string.settings_choice),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                }
                        );
                        locationDialog.setNegativeButton(
                                this.getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        );
                        locationDialog.show();

                }

                if(locationServiceOn){

                    AppInstanceStates states2 = AppInstanceStates.getAppInstanceStates();
                    WawaSubmitOrderRequest submitOrderRequest = new WawaSubmitOrderRequest(String.valueOf(states2.getHomeObject().orderingDetails.orderId), OrderingManager.getStoreNumber());
                    // The spice manager is started on demand before the submit request runs.
                    if (!states2.mgOrderingSpiceManager.isStarted()) {
                        states2.mgOrderingSpiceManager.start(this);
                    }
                    states2.mgOrderingSpiceManager.execute(submitOrderRequest, new AppDefaultRequestListener<String>(this, "Placeholder error message") {

                        @Override
                        public void onRequestSuccess(String result) {

                            // orderSubmitted is set before forwarding, so updateButtonVisibility
                            // keeps the list visible while onSubmitSuccess empties the cart. The
                            // analytics event carries the cart total at the moment of submission.
                            OrderCartActivity.this.orderSubmitted = true;
                            AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder(){
                                @NonNull
                                @Override
                                public WawaCSPEvent makeMessage(){
                                    WawaCSPEvent evt = new WawaCSPEvent(OrderComplete.class);
                                    evt.setAttribute(OrderCompleteAttribute.ctx_screen_name, "Bag view");
                                    evt.setAttribute(OrderCompleteAttribute.ctx_category, "Order Complete");
                                    evt.setAttribute(OrderCompleteAttribute.ctx_label, "Complete Mr Order");
                                    evt.setMetric(OrderCompleteMetric.ctx_order_price, OrderingManager.getTotalCost(cartItems));
                                    return evt;
                                }
                            });

                            // Forwarding the success to the listener leads to onSubmitSuccess.
                            if (null != forceSubmitListener) {
                                forceSubmitListener.onSuccess(result);
                            }
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // Each listed error code shows its own dialog and stops here,
                            // preferring the server's description over the local text. An unparsed
                            // error, a missing code or an unlisted code goes to the force-submit
                            // listener's failure handling instead.
                            OrderSubmitErrorStatusModel errorStatusModel = Utils.extractServerError(spiceException, OrderSubmitErrorStatusModel.class);
                            boolean handled = true;
                            if (null != errorStatusModel && null != errorStatusModel.getError()) {
                                switch (errorStatusModel.getError()) {
                                    case "OAE011":
                                    case "MN503": { // Store not available error
                                        showErrorDialog(
                                                R.string.title_we_are_sorry,
                                                R.string.mobile_ordering_is_unavailable_at_store,
                                                false,
                                                null,
                                                R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        onChangeStore();
                                                    }
                                                },
                                                0,
                                                null,
                                                0,
                                                null
                                        );
                                        break;
                                    }
                                    case "VE239":
                                        OrderingManager.showMaxQtyDialog(OrderCartActivity.this, !TextUtils.isEmpty(errorStatusModel.description) ? errorStatusModel.description :
                                                getString(R.string.total_unique_items_exceeded));
                                        break;
                                    case "VE240":
                                        // Max per item exceeded
                                        OrderingManager.showMaxQtyDialog(OrderCartActivity.this, !TextUtils.isEmpty(errorStatusModel.description) ? errorStatusModel.description :
                                                getString(R.string.total_qty_one_item_exceeded));
                                        break;
                                    case "VE234":
                                        // Max line item exceeded
                                        OrderingManager.showMaxQtyDialog(OrderCartActivity.this, !TextUtils.isEmpty(errorStatusModel.description) ? errorStatusModel.description :
                                                getString(R.string.total_line_item_limit_exceeded));
                                        break;
                                    case "VE232":
                                        // Max submitted orders exceeded
                                        showMaxOrdersReachedDialog(!TextUtils.isEmpty(errorStatusModel.description) ? errorStatusModel.description :
                                                getString(R.string.order_limit_reached_message));
                                        break;
                                    default:
                                        handled = false;
                                        break;
                                }
                                if (handled) return;
                            }

                            if (null != forceSubmitListener) {
                                forceSubmitListener.onFailure(spiceException);
                            }
                        }
                    });
                }
                break;
            case R.id.order_cart_button_add_item:
                // Without ordering details or a store, this button and the view-menu button both
                // send the user to the store finder in selection mode first.
                if (states.getHomeObject().orderingDetails == null || states.getHomeObject().orderingDetails.store == null){
                    Intent intent2 = new Intent(this, WawaStoreFinder.class);
                    intent2.putExtra("storeselect", true);
                    startActivity(intent2);
                } else {
                    startActivity(intent);
                }
                break;

            case R.id.dimmer:
            case R.id.order_cart_total_extra_info_wrapper:
                // Tapping the dimmer or the details panel always hides both of them.
                extraInfoWrapper.setVisibility(View.GONE);
                dimmerView.setVisibility(View.GONE);
                break;

            case R.id.viewMenuButton:
                if (states.getHomeObject().orderingDetails == null || states.getHomeObject().orderingDetails.store == null){
                    Intent intent2 = new Intent(this, WawaStoreFinder.class);
                    intent2.putExtra("storeselect", true);
                    startActivity(intent2);
                } else {
                    startActivity(intent);
                }
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Row taps are ignored in edit mode. The bounds check also filters out taps on footer
        // rows, whose positions come after the last cart item. The list stays disabled until the
        // details request finishes.
        if(!editMode)
        {
            if(null != cartItems && position >= 0 && position < cartItems.size())
            {
                setLoading(true);
                loadItemDetails(cartItems.get(position).getItemId(), position, false);
            }
            else
            {
                Log.wtf(TAG, "cart items don't exist, but we tapped one anyway!");
            }
        }
    }

    @Override
    public void onMenuOpen(SwipeMenuLayout target, int position)
    {
        // When a menu opens on an item whose quantity is below 2, its decrement icon and hit box
        // are disabled, keeping the same floor of 1 as the click listener. Nothing is re-enabled
        // here; the increment branch does that.
        if(null != target && null != cartAdapter && position >= 0 && position < cartAdapter.getCount())
        {
            CartItemInterface item = cartAdapter.getCartItem(position);
            if(null != item)
            {
                Integer quantity = item.getQuantity();
                SwipeMenuView menu = target.getMenuView();
                if (null != menu && null != quantity && quantity < 2)
                {
                    View decButton = menu.findIconViewByTaggedId(54321);
                    View hitBox = menu.findViewById(R.id.hit_box_left);
                    if (null != decButton && null != hitBox)
                    {
                        decButton.setEnabled(false);
                        hitBox.setEnabled(false);
                    }
                }
            }
        }
    }

    protected void onFavorite(final int position, @Nullable View anchor)
    {

        // Only one favorite flow runs at a time, and only items not yet favorited start one. The
        // flag stays set until one of the three OrderingManager callbacks clears it. anchor is
        // null when the tap came from an edit-mode row.
        if (favoriteInProgress)
        {
            return;
        }

        CartItemInterface item = cartAdapter.getCartItem(position);
        if (item != null && OrderMenuItemMappingWrapper.class.isAssignableFrom(item.getClass()))
        {
            OrderMenuItemMappingWrapper wrapper = (OrderMenuItemMappingWrapper) item;
            if (item.isFavorite() == null || !item.isFavorite())
            {
                favoriteInProgress = true;

                FavoriteMenuItemWrapper request = new FavoriteMenuItemWrapper();
                request.setMenuItemId(wrapper.getMenuItemId());
                request.setCustomerId(Long.valueOf(AppInstanceStates.getAppInstanceStates().getPfObject().customerID));
                request.setOrderMenuItemId(wrapper.getOrderMenuItemId());
                request.setAlias("");

                OrderingManager.getInstance().getAddToFavoritesDialog(this, mgOrderingSpiceManager, wrapper, anchor).show();
            }
        }
    }

    @Override
    public void favoriteAdded()
    {
        // After a favorite is saved, the recent-and-favorites list is fetched. On success the cart
        // is reloaded with reload set and the shared favorite list is replaced.
        this.favoriteInProgress = false;
        if (!mgOrderingSpiceManager.isStarted())
        {
            mgOrderingSpiceManager.start(this);
        }

        mgOrderingSpiceManager.execute(new WawaGetRecentAndFavoritesRequest(), new AppDefaultRequestListener<FavoriteMenuListWrapper>(OrderCartActivity.this)
        {
            @Override
            public void onRequestSuccess(FavoriteMenuListWrapper result)
            {
                OrderCartActivity.this.loadCart(true);
                AppInstanceStates.getAppInstanceStates().favoriteItems = result.getFavorites();
                Toast.makeText(OrderCartActivity.this, "Favorites updated.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void favoriteFailed(SpiceException spiceException)
    {
        // Clearing the flag lets the next favorite tap start a new flow.
        this.favoriteInProgress = false;
    }

    @Override
    public void favoriteCanceled()
    {
        // A canceled dialog also clears the flag, the same as a failure.
        this.favoriteInProgress = false;
    }

    protected void onChangeStore()
    {
        // A logged-in user whose favorite stores are not yet loaded gets them fetched first behind
        // a loading dialog, and the store finder opens once they are in shared state. On failure
        // the dialog is hidden and the default error handling runs. The update listeners are still
        // notified, but the finder does not open.
        final Intent intent2 = new Intent(this, WawaStoreFinder.class);
        intent2.putExtra("storeselect", true);
        final AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
        if (states.getUserState() == UserState.LOGGEDIN && !states.haveUserFavs)
        {
            showNetworkLoadingDialog();
            WawaFavoriteRetrieveRequest getFavsRequest = new WawaFavoriteRetrieveRequest(states.getPfObject().customerID);
            states.wawaSpiceManager.execute(getFavsRequest, null, -1L, new AppDefaultRequestListener<LocationModel.Container>(this)
            {
                @Override
                public void onRequestSuccess(final LocationModel.Container result)
                {
                    AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
                    states.setUserFavorites(result);
                    states.haveUserFavs = true;
                    OrderCartActivity.this.hideNetworkLoadingDialog();
                    for (UpdateFavCallback callback : states.favUpdateListeners) {
                        callback.updatedFavCallback();
                    }
                    startActivity(intent2);
                }

                @Override
                public void onRequestFailure(SpiceException spiceException)
                {
                    OrderCartActivity.this.hideNetworkLoadingDialog();
                    super.onRequestFailure(spiceException);
                    for (UpdateFavCallback cb : AppInstanceStates.getAppInstanceStates().favUpdateListeners) {
                        cb.updatedFavCallback();
                    }
                }
            });
        } else {
            startActivity(intent2);
        }
    }

    protected void onIncrementQuantity(int position)
    {
        // The limit check receives the new and the current quantity. Only when no limit is
        // exceeded is the item changed, marked dirty for updateOrder and redrawn; for example, 3
        // becomes 4 if the limits allow it.
        CartItemInterface item = cartAdapter.getCartItem(position);
        if (item != null && OrderMenuItemMappingWrapper.class.isAssignableFrom(item.getClass()))
        {
            OrderMenuItemMappingWrapper wrapper = (OrderMenuItemMappingWrapper) item;
            int newQuantity = wrapper.getMenuItemQuantity() + 1;
            long orderMenuItemId = wrapper.getMenuItemId();
            OrderingManager orderingManager = OrderingManager.getInstance();
            if (!orderingManager.orderLimitsExceeded(this, orderMenuItemId, newQuantity, wrapper.getMenuItemQuantity(), AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails.orderId, false))
            {
                wrapper.setMenuItemQuantity(newQuantity);
                wrapper.setItemDirty(true);
                cartAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void onDecrementQuantity(int position)
    {
        // The result is clamped to 1, so a quantity of 1 stays 1; the item is marked dirty either
        // way.
        CartItemInterface item = cartAdapter.getCartItem(position);
        if (item != null && OrderMenuItemMappingWrapper.class.isAssignableFrom(item.getClass()))
        {
            OrderMenuItemMappingWrapper wrapper = (OrderMenuItemMappingWrapper) item;
            int newQuantity = wrapper.getMenuItemQuantity() - 1;
            newQuantity = newQuantity <= 0 ? 1 : newQuantity;

            wrapper.setMenuItemQuantity(newQuantity);
            wrapper.setItemDirty(true);
            cartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateCallback()
    {
        // Swipe rows ask for their pending changes to be sent; this reuses the batch updateOrder.
        updateOrder();
    }

		/**
		 * Sends all changed cart items to the server.
		 */
		public void updateOrder() {
			// An empty cart sends nothing. Otherwise the request carries customer, menu and store,
			// plus one copy of each dirty item.
			if (cartItems.size() == 0) {
				return;
			}

			AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
			AppInstanceStates states2 = AppInstanceStates.getAppInstanceStates();
			final OrderWrapper orderWrapper = new OrderWrapper();
			orderWrapper.setCustomerId(Long.valueOf(states2.getPfObject().customerID));
			orderWrapper.setMenuId(states2.currentOrderData.getMenuId());
			orderWrapper.setStoreNumber(OrderingManager.getStoreNumber());
			if (null == orderWrapper.getMenuItems()) {
				orderWrapper.setMenuItems(new ArrayList<OrderMenuItemMappingWrapper>());
			}

      // sentItems keeps the originals whose dirty flag is cleared below. A failed request can then
      // mark them dirty again, so a later call resends them.
      final List<OrderMenuItemMappingWrapper> sentItems = new ArrayList<>();
      for (CartItemInterface item : cartItems) {
        // The cast assumes every cart entry is an OrderMenuItemMappingWrapper.
        OrderMenuItemMappingWrapper original = (OrderMenuItemMappingWrapper) item;
        if (null != original && original.isItemDirty()) {
          // The copy sent to the server has no favorite flag and an empty detail list, while the
          // cart's original keeps both; only its dirty flag changes.
          OrderMenuItemMappingWrapper clone = new OrderMenuItemMappingWrapper(original);
          original.setItemDirty(false);
          sentItems.add(original);
          clone.setIsFavorite(null);
          clone.setMenuItemDetails(new ArrayList<OrderMenuItemDetailWrapper>());
          orderWrapper.getMenuItems().add(clone);
        }
      }

      // With no dirty items, no request is sent. The order id comes from the home object's
      // ordering details.
      if (!orderWrapper.getMenuItems().isEmpty()) {
        orderWrapper.setOrderId(states.getHomeObject().orderingDetails.orderId);
        orderWrapper.setOrderStatus("2");

        for (OrderMenuItemMappingWrapper updateItem : orderWrapper
            .getMenuItems()) {

          updateItem.setIsFavorite(null);

        }

        WawaUpdateOrderRequest orderUpdateRequest = new WawaUpdateOrderRequest(orderWrapper, true);
        if (!states.mgOrderingSpiceManager.isStarted()) {
          states.mgOrderingSpiceManager.start(this);
        }
        // On success the current order is fetched again and the footer is refreshed. On failure
        // the items that were sent are marked dirty again before the default error handling runs.
        states.mgOrderingSpiceManager.execute(orderUpdateRequest, null, -1L, new AppDefaultRequestListener(
            this) {

          @Override
          public void onRequestSuccess(Object result) {
            AppInstanceStates.getAppInstanceStates()
                .fetchCurrentOrderDataIfNeeded(true);
            Toast.makeText(OrderCartActivity.this, "Order updated",
                Toast.LENGTH_SHORT).show();
            refreshFooter();
          }

          @Override
          public void onRequestFailure(SpiceException spiceException) {
            for (OrderMenuItemMappingWrapper sent : sentItems) {
              sent.setItemDirty(true);
            }
            super.onRequestFailure(spiceException);
          }
        });
      }

		}
    
    public void updateOrder(CartItemInterface item)
    {
        // Sends one item on its own, as row removal does; items that are not
        // OrderMenuItemMappingWrapper are ignored.
        if (item instanceof OrderMenuItemMappingWrapper)
        {
            AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
            AppInstanceStates states2 = AppInstanceStates.getAppInstanceStates();
            final OrderWrapper orderWrapper = new OrderWrapper();
            orderWrapper.setCustomerId(Long.valueOf(states2.getPfObject().customerID));
            orderWrapper.setMenuId(states2.currentOrderData.getMenuId());
            orderWrapper.setStoreNumber(OrderingManager.getStoreNumber());
            if(null == orderWrapper.getMenuItems())
            {
                orderWrapper.setMenuItems(new ArrayList<OrderMenuItemMappingWrapper>());
            }

            // The cart item object itself goes into the request, not a copy, so nulling its
            // favorite flag below also changes the object that was passed in.
            OrderMenuItemMappingWrapper clone = (OrderMenuItemMappingWrapper) item;
            orderWrapper.getMenuItems().add(clone);


            orderWrapper.setOrderId(states.getHomeObject().orderingDetails.orderId);
            // Unlike the batch update, the status is taken from the INCART constant's ordinal. A
            // failed request only gets the default error handling.
            orderWrapper.setOrderStatus(String.valueOf(OrderWrapper.OrderStatus.INCART.ordinal()));
            orderWrapper.setMenuId(states.currentOrderData.getMenuId());

            for(OrderMenuItemMappingWrapper updateItem : orderWrapper.getMenuItems())
            {

                updateItem.setIsFavorite(null);

            }

            WawaUpdateOrderRequest orderUpdateRequest = new WawaUpdateOrderRequest(orderWrapper, true);
            if(!states.mgOrderingSpiceManager.isStarted())
            {
                states.mgOrderingSpiceManager.start(this);
            }
            states.mgOrderingSpiceManager.execute(orderUpdateRequest, null, -1L, new AppDefaultRequestListener(this)
            {

                @Override
                public void onRequestSuccess(Object result)
                {
                    AppInstanceStates.getAppInstanceStates().fetchCurrentOrderDataIfNeeded(true);
                    Toast.makeText(OrderCartActivity.this, "Order updated", Toast.LENGTH_SHORT).show();
                    refreshFooter();
                }
            });

        }

    }

    ////////////////////////////////////////////////////////////////////////////////
    //region Order Info methods //
    ////////////////////////////////////////////////////////////////////////////////

    public void onSubmitSuccess(String statusResponse)
    {
        // The order id is read into a local before the cart is cleared, so the next-steps screen
        // receives the submitted order's id whatever clearCartData changes.
        long orderId = AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails.orderId;

        // Clear order data
        OrderingManager.getInstance().clearCartData();

        // Refresh order history
        AppInstanceStates.getAppInstanceStates().fetchHistoricalOrderDataIfNeeded(true);

        // Update screen
        loadCart(true);
        // Redrawing happens while orderSubmitted is still true, so the emptied list stays visible
        // instead of the empty view.
        refreshFooter();
        updateButtonVisibility();

        Intent intent = new Intent(this, NextStepsActivity.class);
        intent.putExtra("extra_order_id", orderId);
        intent.putExtra("extra_order_store_number", OrderingManager.getStoreNumber());
        // SINGLE_TOP combined with CLEAR_TOP reuses an existing next-steps screen and closes the
        // activities above it; finish then removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    ////////////////////////////////////////////////////////////////////////////////
    //endregion Order Info Methods //
    ////////////////////////////////////////////////////////////////////////////////

    private void updateButtonVisibility()
    {
        // Skipped while the activity is finishing. A negative order id disables both buttons;
        // otherwise adding is always allowed and completing needs at least one item. An empty cart
        // shows the empty view and the view-menu button, unless an order has just been submitted.
        if (isFinishing())
        {
            return;
        }

        boolean enabled = cartItems != null && !cartItems.isEmpty();
        if (AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails.orderId < 0)
        {
            addItemButton.setEnabled(false);
            completeButton.setEnabled(false);
        } else
        {
            addItemButton.setEnabled(true);
            completeButton.setEnabled(enabled);
        }

        if (!enabled && !orderSubmitted)
        {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            addItemButton.setVisibility(View.GONE);
            completeButton.setVisibility(View.GONE);
            viewMenuButton.setVisibility(View.VISIBLE);
        } else
        {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            addItemButton.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.VISIBLE);
            viewMenuButton.setVisibility(View.GONE);
        }
    }

    protected void onRemoveItemFromOrder(int position)
    {
        // Removes the row from the shared list, sets its status to 3 and sends it alone through
        // updateOrder(item). Later rows move up one position, and notifyDataSetChanged rebinds
        // them so their button tags carry the new positions. An emptied cart also leaves edit
        // mode, which restores the normal footers.
        OrderMenuItemMappingWrapper item = (OrderMenuItemMappingWrapper) cartItems.remove(position);
        item.setOrderMenuItemStatus(3);
        item.setIsFavorite(null);
        updateOrder(item);
        cartAdapter.notifyDataSetChanged();



        if(cartItems.isEmpty())
        {
            setEditModeActive(false);
            invalidateOptionsMenu();
        }
        updateButtonVisibility();
    }

    @Override
    public void onContinueTapped(boolean showDelivery)
    {
        // Continuing with delivery force-submits the current order through the same listener as a
        // normal submit; otherwise onDialogCanceled runs, and it does nothing.
        if(showDelivery) {
            MissingIngredientsDialogFragment.ForceSubmit request = new MissingIngredientsDialogFragment.ForceSubmit(this, forceSubmitListener);
            long orderId = AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails.orderId;
            request.execute(orderId);
        } else {
            onDialogCanceled();
        }
    }

    @Override
    public void onDialogCanceled()
    {
    }

    public void showMissingIngredientsDialog(boolean showDelivery, String message)
    {
        // Any earlier dialog is dismissed first, so at most one is tracked and shown.
        if(null != missingIngredientsDialog)
        {
            missingIngredientsDialog.dismiss();
            missingIngredientsDialog = null;
        }
        missingIngredientsDialog = MissingIngredientsDialogFragment.newInstance(message, showDelivery);
        missingIngredientsDialog.show(getSupportFragmentManager(), MissingIngredientsDialogFragment.TAG);
    }

    protected void showLockedItemDialog()
    {
        // Replaces a previous locked-item dialog, so only one is kept on screen.
        if(null != lockedItemDialog)
        {
            lockedItemDialog.dismiss();
            lockedItemDialog = null;
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Item Unavailable")
                .setMessage("This item is unavailable at this location. Please select another item or select a different store.");

        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        lockedItemDialog = alertBuilder.show();
    }

    protected void showMaxOrdersReachedDialog(String message)
    {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(getString(R.string.total_qty_exceeded_title)).setMessage(message);

        // The order-history button calls ActivityUtil.backToHome before it opens the order list.
        alertBuilder.setPositiveButton(getString(R.string.title_order_history), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                Intent intent = new Intent(OrderCartActivity.this, OrderListActivity.class);
                ActivityUtil.backToHome(OrderCartActivity.this);
                startActivity(intent);
            }
        });
        alertBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        alertBuilder.show();
    }

    @Override
    protected void onReceiveBroadcast(String action, Bundle extras)
    {
        super.onReceiveBroadcast(action, extras);
        // The update broadcast reloads the cart from shared state with reload false and then
        // redraws the footer; the action match ignores case.
        if ("com.gallania.android.app.CURRENT_ORDER_DATA_UPDATED".equalsIgnoreCase(action))
        {
            loadCart(false);
            refreshFooter();
        }
    }

    private CrossSellAdapter.ViewHolder.OnItemClickedCallback crossSellCallback = new CrossSellAdapter.ViewHolder.OnItemClickedCallback()
    {
        @Override
        public void onItemClicked(long orderMenuItemId)
        {
            // Cross-sell taps are ignored while details are loading or when the id is -1.
            // Otherwise the tapped id is loaded as a new item with no cart position.
            if(!loadingItem && -1 != orderMenuItemId)
            {
                setLoading(true);
                loadItemDetails(String.valueOf(orderMenuItemId),-1, true);
            }
        }
    };

    @Override
    public void onBackPressed()
    {
        // With RETURN_TO_MENU_FLAG set, Back opens the menu categories and closes this screen
        // instead of the normal back behavior.
        if(returnToMenu)
        {
            startActivity(new Intent(this, MenuCategoryActivity.class));
            finish();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Works on the activity's list object directly, so a removal there shows after
     * notifyDataSetChanged. Positions index that list and also serve as item ids.
     */
    static final class CartAdapter extends BaseAdapter
    {
        public interface ActivityInterface
        {
            /**
             * Each row button's tag pairs one of these ids with the row position; the activity's
             * onTap maps the remove, quantity and favorite ids to its handlers.
             */
            int CALLBACK_ID_ITEM = 2;
            int CALLBACK_ID_REMOVE = 1;
            int CALLBACK_ID_FAVORITE = 3;
            int CALLBACK_ID_QUANT_INC = 4;
            int CALLBACK_ID_QUANT_DEC = 5;

            void onTap(int callbackId, int position);

            boolean isInEditMode();
        }

        Activity activity;
        List<CartItemInterface> cartItems;
        ActivityInterface callback;

        CartAdapter(@NonNull Activity activity, List<CartItemInterface> cartItems, @NonNull ActivityInterface callback)
        {
            this.activity = activity;
            this.cartItems = cartItems;
            this.callback = callback;
        }

        @Override
        public int getCount()
        {
            return cartItems != null ? cartItems.size() : 0;
        }

        public CartItemInterface getCartItem(int position)
        {
            return cartItems.get(position);
        }

        @Override
        public Object getItem(int position)
        {
            return getCartItem(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getViewTypeCount()
        {
            // Three types match getItemViewType's range of 0 to 2, since ListView requires every
            // type to be below this count.
            return 3;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Edit mode overrides favorite, so a favorited row in edit mode reports 2. A null item
            // or a null favorite flag counts as not favorited.
            int result = 0;
            boolean favorite = cartItems.get(position) != null && cartItems.get(position).isFavorite() != null ? cartItems.get(position).isFavorite() : false;
            if(callback.isInEditMode()) {
                result = 2;
            } else if(favorite) {
                result = 1;
            }
            return result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Listeners are attached only when a row is created. One listener serves all four
            // buttons and reads the callback id and position from the tapped view's tag.
            if(null == convertView)
            {
                convertView = activity.getLayoutInflater().inflate(R.layout.order_cart_list_item, parent, false);
                ViewHolder holder = new ViewHolder(convertView, position);

                View.OnClickListener listener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Pair<Integer, Integer> callbackMapping = (Pair<Integer, Integer>) v.getTag();
                        callback.onTap(callbackMapping.first, callbackMapping.second);
                    }
                };

                holder.quantIncView.setOnClickListener(listener);
                holder.quantDecView.setOnClickListener(listener);
                holder.removeView.setOnClickListener(listener);
                holder.favoriteView.setOnClickListener(listener);

            }

            // Tags are refreshed on every bind, so a recycled row reports its current position
            // rather than the one it was created for.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            int pos = position;
            holder.position = pos;
            holder.quantIncView.setTag(new Pair<>(CartAdapter.ActivityInterface.CALLBACK_ID_QUANT_INC, pos));
            holder.quantDecView.setTag(new Pair<>(CartAdapter.ActivityInterface.CALLBACK_ID_QUANT_DEC, pos));
            holder.removeView.setTag(new Pair<>(CartAdapter.ActivityInterface.CALLBACK_ID_REMOVE, pos));
            holder.favoriteView.setTag(new Pair<>(CartAdapter.ActivityInterface.CALLBACK_ID_FAVORITE, pos));

            final CartItemInterface item = getCartItem(position);
            holder.displayName.setText(item.getDisplayName());
            holder.ingredients.setText(TextUtils.join(", ", item.getItemIngredientsList()));
            holder.price.setText(String.format("$%.2f", item.getPrice()));
            holder.quantity.setText("Qty. " + item.getQuantity());
            // Warnings from the row's previous item are cleared before new ones are added.
            holder.missingHolder.removeAllViews();

            Integer totalCalories = item.getTotalCalories();
            // Calories are hidden when unknown or negative. Above quantity 1 the per-each format
            // is used, so 2 items of 300 show the each text with 300.
            if(null == totalCalories || totalCalories < 0)
            {
                holder.calories.setVisibility(View.GONE);
            }
            else
            {
                holder.calories.setText(activity.getString(item.getQuantity() > 1 ? R.string.format_cal_each : R.string.format_cal, totalCalories));
                holder.calories.setVisibility(View.VISIBLE);
            }
            holder.favoriteIcon.setSelected(item.isFavorite() != null && item.isFavorite());
            // Decrement is disabled at quantity 1 or when the quantity is null, matching the floor
            // of 1 used elsewhere.
            holder.quantDecView.setEnabled(item.getQuantity() != null && item.getQuantity() > 1);
            holder.editQuantityText.setText(activity.getString(R.string.swipe_quantity_format_string, item.getQuantity()));

            boolean available = true;
            OrderMenuItemMappingWrapper orderMenuItem = null;
            if(OrderMenuItemMappingWrapper.class.isAssignableFrom(item.getClass()))
            {
                orderMenuItem = (OrderMenuItemMappingWrapper) item;
            }
            // An item that is not an order wrapper is matched to the current order by local id;
            // with several matches, the last one is used.
            if(null == orderMenuItem)
            {
                // look the item up in the current order
                OrderWrapper currentOrderData = AppInstanceStates.getAppInstanceStates().currentOrderData;
                if (null != currentOrderData && null != currentOrderData.getMenuItems()) {
                    for(OrderMenuItemMappingWrapper orderItem : currentOrderData.getMenuItems()) {
                        if(orderItem.getLocalItemId().equals(item.getLocalItemId()))
                            orderMenuItem = orderItem;
                    }
                }
            }

            // An unavailable item gets one warning and its details are not checked; otherwise each
            // unavailable detail adds its own line. Any warning hides the quantity and favorite
            // controls and the calories.
            if(null != orderMenuItem)
            {
                // A null availability counts as available, as it does for the per-detail flags.
                if (orderMenuItem.getIsAvailable() != null && !orderMenuItem.getIsAvailable())
                {
                    View missingItem = activity.getLayoutInflater().inflate(R.layout.missing_item, holder.missingHolder, false);
                    TextView name = (TextView) missingItem.findViewById(R.id.missing_item_name);
                    name.setText(item.getDisplayName() + " - not available!");
                    available = false;
                    holder.missingHolder.addView(missingItem);
                }
                else if (null != orderMenuItem.getMenuItemDetails())
                {
                    for (OrderMenuItemDetailWrapper detail : orderMenuItem.getMenuItemDetails())
                    {
                        if (null != detail.getIsAvailable() && !detail.getIsAvailable())
                        {
                            View missingItem = activity.getLayoutInflater().inflate(R.layout.missing_item, holder.missingHolder, false);
                            TextView name = (TextView) missingItem.findViewById(R.id.missing_item_name);
                            name.setText(detail.getDisplayName() + " - not available!");
                            available = false;
                            holder.missingHolder.addView(missingItem);
                        }
                    }
                }
                holder.quantityWrapper.setVisibility(available ? View.VISIBLE : View.GONE);
                holder.favoriteView.setVisibility(available ? View.VISIBLE : View.GONE);
                // Calories stay visible only if they were shown above and the item is available.
                holder.calories.setVisibility(holder.calories.getVisibility() == View.VISIBLE && available ? View.VISIBLE : View.GONE);
            }

            // Edit mode hides the right-side content and shows the edit controls.
            holder.rightContent.setVisibility(callback.isInEditMode() ? View.GONE : View.VISIBLE);
            holder.editModeContent.setVisibility(callback.isInEditMode() ? View.VISIBLE : View.GONE);
            return convertView;
        }

        /**
         * Fields are filled by ButterKnife from the row layout; position is overwritten on every
         * bind in getView.
         */
        class ViewHolder
        {
            @Bind(R.id.right_side_content) LinearLayout rightContent;
            @Bind(R.id.missing_holder) LinearLayout missingHolder;
            @Bind(R.id.content) LinearLayout content;
            @Bind(R.id.cart_item_name) TextView displayName;
            @Bind(R.id.cart_item_ingredients) TextView ingredients;
            @Bind(R.id.cart_item_calories) TextView calories;
            @Bind(R.id.cart_item_price) TextView price;
            @Bind(R.id.cart_item_quanty) TextView quantity;
            @Bind(R.id.edit_mode_content) View editModeContent;
            @Bind(R.id.quantity_buttons_view) View quantityWrapper;
            @Bind(R.id.remove_view) View removeView;
            @Bind(R.id.favorite_view) View favoriteView;

            @Bind(R.id.icon_favorite) ImageView favoriteIcon;
            @Bind(R.id.inc_quant) ImageView quantIncView;
            @Bind(R.id.dec_quant) ImageView quantDecView;

            @Bind(R.id.title_quantity) TextView editQuantityText;

            int position;

            public ViewHolder(View view, int position)
            {
                this.position = position;
                // Binding must come before the visibility calls, which use bound fields. Tagging
                // the row with this holder lets getView reuse it when the row is recycled.
                ButterKnife.bind(this, view);
                favoriteView.setVisibility(View.VISIBLE);
                quantityWrapper.setVisibility(View.VISIBLE);
                view.setTag(this);
            }
        }
    }
}
