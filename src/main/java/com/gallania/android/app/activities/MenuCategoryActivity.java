/*
 * Shows the ordering menu as a list of categories under a non-selectable header that carries up to
 * two promotion images, the cart item count and the chosen store's address and distance. onCreate
 * binds the views, inflates the header and wires the clicks. Base-class callbacks (onMenuUpdated,
 * onPromotionsUpdated, onReceiveBroadcast) and the lifecycle calls onResume and onNewIntent all
 * end in updateScreenVariant, which installs the current adapter and rebuilds the header only
 * while the activity is visible. Promotion and category taps are resolved against menuPromotions
 * and currentCatList from the base class, and end in onCategorySelected or an item-details fetch.
 * Shared order, store and menu state comes from the AppInstanceStates singleton.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrino.csp.wawa.OrderAction;
import com.melrino.csp.wawa.OrderActionAttribute;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.adapters.CategoryAdapter;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.ImageObject;
import com.gallania.android.app.models.MobileMenuModel;
import com.gallania.android.app.models.MobileMenuPromotionWrapper;
import com.gallania.android.app.models.MobileStoreMenu;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.ui.DropDownAnimation;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CategoryHelper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class MenuCategoryActivity extends NavigationWithSearchBarActivity {
    /**
     * Intent extra key; while it is present, onResume shows the network loading dialog.
     */
    public static final String PREVIEW_CODE = "preview_code";
    public static final String SHOW_MAIN_MENU = "show_main_menu";
    public static final String LOG_TAG = MenuCategoryActivity.class.getCanonicalName();

    @Bind(R.id.wrapper_top_bar)
    protected View topBarWrapper;
    @Bind(R.id.promo_image1)
    protected ImageView favPromotion1;
    @Bind(R.id.promo_image2)
    protected ImageView favPromotion2;
    @Bind(R.id.storeOrderContainer)
    protected View storeOrderContainer;
    @Bind(R.id.listView1)
    protected ListView   list;

    /**
     * These views live in the inflated header rather than the activity layout, so ButterKnife does
     * not bind them; updateMenuHeader looks them up instead.
     */
    protected TextView tvOrder;
    protected TextView tvItems;
    protected TextView tvAddressLine1, tvAddressLine2;
    protected TextView tvMileage, tvStoreNumber;
    protected View locationWrapper;
    protected View menuHeader;
    protected View promotionsContainer;

    // Whether the top bar is currently expanded.
    private boolean                  topBarExpanded = true;

    /**
     * True while a top-bar animation runs; togglePromos ignores calls until the animation listener
     * clears it.
     */
    private boolean promosAnimating = false;

    // Adapter for the category list
    ListAdapter listAdapter;
    /**
     * Copies of the promotion images inside the list header; loadPromo fills them together with
     * the top-bar copies held in favPromotion1 and favPromotion2.
     */
    protected ImageView fullPromotion1;

    protected ImageView fullPromotion2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user_menu);
        configureNavDrawer();
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(this.getString(R.string.title_menu));
        }
        setShouldShowCartIcon(false);
        // Must follow setContentView because the bound views are looked up in the activity layout.
        // The header is inflated after this, so the bound promo fields are the top-bar copies, not
        // the header ones.
        ButterKnife.bind(this);

        areLocationServicesRequired = true;

        // The list is passed as parent only for layout params and the view is not attached here
        // (false); addHeaderView attaches it below.
        menuHeader = this.getLayoutInflater().inflate(R.layout.layout_menu_header, list, false);
        fullPromotion1 = (ImageView) menuHeader.findViewById(R.id.promo_image1);
        fullPromotion2 = (ImageView) menuHeader.findViewById(R.id.promo_image2);
        promotionsContainer = menuHeader.findViewById(R.id.promotionsContainer);
        // The header images share ids with the top-bar images, so onPromotionClicked maps a tap on
        // either copy to the same promotion index.
        fullPromotion1.setOnClickListener(v -> {
            onPromotionClicked(v);
        });
        fullPromotion2.setOnClickListener(v -> {
            onPromotionClicked(v);
        });

        updateMenuHeader();

        // Added as not selectable (false), so taps on the header start no item click. Positions
        // then include the header, which is why the listener below asks adapterView.getAdapter(),
        // the header-wrapping adapter, for the item at i.
        list.addHeaderView(menuHeader, null, false);

        appInstanceStates.fetchHistoricalOrderDataIfNeeded(true);

        // Shown in place of the list when its adapter has no items, for example before
        // onMenuUpdated has built one.
        list.setEmptyView(findViewById(R.id.emptyString));
        list.setOnItemClickListener((adapterView, view, i, l) -> {
            CategoryHelper cat = (CategoryHelper) adapterView.getAdapter().getItem(i);
            onCategorySelected(cat);
        });

        appInstanceStates.sendScreenView(getLocalClassName());

        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
    }

    /**
     * Called from onCreate and from every updateScreenVariant, so it finds the header views again
     * and replaces their listeners and text each time instead of adding to them.
     */
    private void updateMenuHeader(){
        tvOrder = (TextView) menuHeader.findViewById(R.id.tv_order);
        tvItems = (TextView) menuHeader.findViewById(R.id.tv_items);

        tvAddressLine1 = (TextView) menuHeader.findViewById(R.id.tv_address1);
        tvAddressLine2 = (TextView) menuHeader.findViewById(R.id.tv_address2);
        tvMileage = (TextView) menuHeader.findViewById(R.id.tv_mileage);
        tvStoreNumber = (TextView) menuHeader.findViewById(R.id.tv_store_number);

        locationWrapper = menuHeader.findViewById(R.id.lyt_storeInfo);
        if (locationWrapper != null) {
            locationWrapper.setOnClickListener(v -> {
                onChangeStore(v);
            });
        }


        // Shared by the order label and the item count: a logged-in user goes to the cart screen,
        // any other user gets an error dialog.
        View.OnClickListener clickListener = v -> {
            if (UserState.LOGGEDIN.equals(appInstanceStates.getUserState())) {
                Intent orderIntent = new Intent(MenuCategoryActivity.this, OrderCartActivity.class);
                startActivity(orderIntent);
            } else {
                showGenericError("Order", "Your order has no items in it.", null);
            }
        };
        tvOrder.setOnClickListener(clickListener);
        tvItems.setOnClickListener(clickListener);

        // Item Count
        OrderWrapper item = AppInstanceStates.getAppInstanceStates().currentOrderData;
        // Stays 0 when there is no current order, when the order has no item list, or when its
        // status is not INCART.
        int count = 0;
        // Only an order that is still in the cart counts its items
        if (   item != null
                && item.getMenuItems() != null
                && OrderWrapper.OrderStatus.INCART.equals(OrderWrapper.OrderStatus.getStatusFromName(item.getOrderStatus()))  ) {
            count = item.getMenuItems().size();
        }
        // The count is passed twice, once to choose the plural quantity and once as the format
        // argument that is inserted into the chosen string.
        tvItems.setText(getResources().getQuantityString(R.plurals.plural_item, count, count));

        // Store Location
        if (appInstanceStates.getHomeObject() != null &&
                appInstanceStates.getHomeObject().orderingDetails != null &&
                appInstanceStates.getHomeObject().orderingDetails.store != null) {

            // Stays 0 when the store lacks coordinates or no current location is known, so the
            // label then reads 0.00 mi.
            double distanceInMeters = 0;
            CompositeResponseObject.OrderingDetails.StoreInfo storeInfo = appInstanceStates.getHomeObject().orderingDetails.store;
            String storeNumberToPass = storeInfo.getStoreNumber();
            tvAddressLine1.setText(storeInfo.getAddressLine1());
            tvAddressLine2.setText(storeInfo.getCity() + ", " + storeInfo.getState() + " " + storeInfo.getZipCode());
            // The store number label is hidden unless the app state allows store numbers; its text
            // is still set below either way.
            if (!appInstanceStates.shouldShowStoreNumbers()) {
                tvStoreNumber.setVisibility(View.GONE);
            } else {
                tvStoreNumber.setVisibility(View.VISIBLE);
            }
            // Strips leading zeros for display, e.g. 00123 becomes 123.
            storeNumberToPass = storeNumberToPass.replaceFirst("^0+", "");
            tvStoreNumber.setText("Wawa #" + storeNumberToPass);

            if (storeInfo.getLatitude() != null && storeInfo.getLongitude() != null) {
                Location loc = AppInstanceStates.getAppInstanceStates().getCurrentLocation();
                if (loc != null) {
                    distanceInMeters = LocationUtilities.metersBetween(storeInfo.getLatitude(),
                            storeInfo.getLongitude(), loc.getLatitude(), loc.getLongitude());
                }
            }
            // meters to miles
            double miles = distanceInMeters * 0.000621371192;
            // Locale.US keeps a dot as the decimal separator. For example, 1609.34 m times the
            // factor above is about 1.00, which is shown as 1.00 mi.
            String mileageStr = String.format(Locale.US, "%.02f mi", miles);
            tvMileage.setText(mileageStr);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent in onResume reads the new extras, such as
        // PREVIEW_CODE.
        setIntent(intent);
        appInstanceStates.fetchHistoricalOrderDataIfNeeded(true);
        updateScreenVariant();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCategories();
        // A PREVIEW_CODE extra shows the network loading dialog on every resume while the intent
        // still carries it.
        if (getIntent().getStringExtra(PREVIEW_CODE) != null) {
            showNetworkLoadingDialog();
        }
        updateScreenVariant();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        AnalyticsUtil.shipScreenView("Menu", "Ordering");
    }

    /**
     * Does nothing while the activity is not visible; onResume calls it again, so changes that
     * arrive in the background are applied on return. Each run hides the top bar, reinstalls
     * listAdapter (null until onMenuUpdated sets it) and refreshes the header.
     */
    protected void updateScreenVariant() {
        if (isActivityVisible()) {
            this.topBarWrapper.setVisibility(View.GONE);
            this.list.setAdapter(listAdapter);
            this.list.setVisibility(View.VISIBLE);
            updateMenuHeader();
        }
    }

    @Override
    protected void onPromotionsUpdated(List<MobileMenuPromotionWrapper> promotions) {
        super.onPromotionsUpdated(promotions);

        // With no promotions, the header's promotion area is hidden and togglePromos(false) runs.
        // With some, the area is shown and the header is added again if the list currently has no
        // header.
        if (!hasMenuPromotions()) {
            if (menuHeader != null && this.list != null) {
                this.promotionsContainer.setVisibility(View.GONE);
            }
            togglePromos(false);
            return;
        } else {
            if (menuHeader != null && this.list != null) {
                this.promotionsContainer.setVisibility(View.VISIBLE);
                if (this.list.getHeaderViewsCount() == 0) {
                    this.list.addHeaderView(menuHeader, null, false);
                }
            }

            // Fills at most two slots, and the next loop hides slots past the list's end. For
            // example, one promotion loads slot 0 and hides slot 1; three promotions load slots 0
            // and 1 and ignore the third.
            for (int i = 0; i < promotions.size() && i < 2; i++) {
                loadPromo(i, promotions.get(i));
            }

            for (int i = promotions.size(); i < 2; i++) {
                loadPromo(i, null);
            }
        }
    }

    @Override
    protected void onMenuUpdated(MobileStoreMenu menu, DateTime dateTime) {
        super.onMenuUpdated(menu, dateTime);
        AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
        // Falls back to an empty base URL when the menu data or its image URL is missing, so the
        // adapter is never given null here.
        String menuImageUrl = "";
        if(states != null && states.menuData != null) {
            menuImageUrl = states.menuData.getBaseMenuImagesUrl() != null ? states.menuData.getBaseMenuImagesUrl() : "";
        }
        // A new adapter is built on every menu update from the base class's currentCatList;
        // updateScreenVariant puts it on the list only if the activity is visible.
        this.listAdapter = new CategoryAdapter(this, currentCatList, menuImageUrl);
        updateScreenVariant();
    }

    /**
     * Slot 0 drives favPromotion1 and fullPromotion1, and slot 1 drives the second pair; any other
     * index leaves both targets null, so nothing changes. A null promo hides the slot. Otherwise
     * both images load the promo's image URL, passing the slot's fallback drawable for both
     * drawable arguments.
     */
    protected void loadPromo(int promoNumber, @Nullable MobileMenuPromotionWrapper promo){
        // BIND TO VIEWS
        ImageView target1 = null;
        ImageView target2 = null;
        switch (promoNumber) {
            case 0:
                target1 = favPromotion1;
                target2 = fullPromotion1;
                break;
            case 1:
                target1 = favPromotion2;
                target2 = fullPromotion2;
                break;
        }

        if (promo == null){
            if (target1 != null) {
                target1.setVisibility(View.GONE);
            }

            if (target2 != null) {
                target2.setVisibility(View.GONE);
            }
        } else {

            // LOAD ENTITY INTO VISIBLE VIEWS

            String promoImageName = promo.getImageName();
            String promoImageUrl = promo.getImageUrl();

            // Stays null when the promo's URL is null or empty.
            ImageObject potentialImageObjectResponse = null;
            if (!TextUtils.isEmpty(promoImageUrl)) {
                ImageObject imageObjectResponse = new ImageObject(promoImageUrl);
                potentialImageObjectResponse = imageObjectResponse;
            }
            // Slot 0 uses one bundled drawable and every other slot uses the second one.
            final int FALLBACK_IMAGE_DRAWABLE_RES = promoNumber == 0 ? R.drawable.cat_mobileordering_promobtn_saltedcaramel : R.drawable.cat_mobileordering_promobtn_clubsandwiches;
            ImageObject finalPotentialImageObjectResponse = potentialImageObjectResponse;
            if (target1 != null) {
                ImageUtil.loadImage(this, target1, finalPotentialImageObjectResponse, FALLBACK_IMAGE_DRAWABLE_RES, FALLBACK_IMAGE_DRAWABLE_RES);
            }

            if (target2 != null) {
                ImageUtil.loadImage(this, target2, finalPotentialImageObjectResponse, FALLBACK_IMAGE_DRAWABLE_RES, FALLBACK_IMAGE_DRAWABLE_RES);
            }
        }
    }

    //region Promotion clicks
    @OnClick({R.id.promo_image1, R.id.promo_image2})
    protected void onPromotionClicked(View view) {
        // Maps the view id to slot 0 or 1; any other id returns early.
        int promoNumber = -1;
        switch (view.getId()) {
            case R.id.promo_image1:
                promoNumber = 0;
                break;
            case R.id.promo_image2:
                promoNumber = 1;
                break;

            default:
                promoNumber = -1;
                break;
        }
        if (-1 == promoNumber) {
            return;
        }

        // Make sure there are still promotions to show.
        if (   this.menuPromotions == null
                || promoNumber >= menuPromotions.size())
        {
            return; // promotion could not be resolved to a real thing.
        }

        // OrderingManager decides whether ordering is allowed; when it is not, the tap is dropped
        // here.
        if (!OrderingManager.getInstance().canUserPlaceOrder(MenuCategoryActivity.this)) {
            return;
        } else {
            onTappedPromotionResolved(this.menuPromotions.get(promoNumber));
            return;
        }
    }


    /**
     * Dispatches on the promotion type string. CATEGORY opens the matching category from
     * currentCatList, and onCategorySelected ignores a null match. MENU_ITEM fetches the item's
     * details with the base class's callback. PLACEHOLDER and unknown types open nothing.
     */
    protected void onTappedPromotionResolved(MobileMenuPromotionWrapper promo){
        if (promo == null) {
            return;
        }

        switch (promo.getPromotionType()) {
            case "CATEGORY":
                if (this.currentCatList != null) {
                    CategoryHelper foundCategory = MobileMenuModel.findCategoryById(promo.getCategoryId(), this.currentCatList);
                    onCategorySelected(foundCategory);
                }
                return;

            case "MENU_ITEM":
                if (promo.getMenuItemId() != null){
                    OrderingManager.getInstance().fetchItemDetails(this, promo.getMenuItemId(), orderingManagerCallbackInterface);
                }
                return;

            case "PLACEHOLDER":
                return;

            default:
                new StringBuilder("promotion had unknown type: ").append(promo.getPromotionType());
                return;
        }
    }
//endregion

    protected void togglePromos(boolean collapse) {
        // Skipped while an animation runs or when the top bar is absent. Passing false collapses
        // an expanded bar, and passing true expands a collapsed one; topBarExpanded and
        // promosAnimating change only inside the animation listeners.
        if (topBarWrapper != null && !promosAnimating) {
            if (!collapse && topBarExpanded) {
                DropDownAnimation.collapse(topBarWrapper, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        promosAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hidden once the collapse finishes so the bar takes no space.
                        topBarWrapper.setVisibility(View.GONE);
                        topBarExpanded = false;
                        promosAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // noop
                    }
                });
            }
            else if (collapse && !topBarExpanded) {
                DropDownAnimation.expand(topBarWrapper, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        promosAnimating = true;
                        // Made visible at the start so the expansion can be seen.
                        topBarWrapper.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        topBarExpanded = true;
                        promosAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // noop
                    }
                });
            }
        }
    }

    @Override
    protected void onReceiveBroadcast(String intentAction, Bundle bundle) {
        super.onReceiveBroadcast(intentAction, bundle);
        "com.gallania.android.app.HISTORICAL_ORDER_DATA_UPDATED".equalsIgnoreCase(intentAction);
        // Any broadcast refreshes the screen through updateScreenVariant, whatever its action.
        updateScreenVariant();
    }

    /**
     * Null categories are ignored. The chosen category is stored in the shared app state, where
     * the analytics builder reads its display name back. It is then passed to the submenu screen
     * as an extra, and the search action view is collapsed.
     */
    public void onCategorySelected(CategoryHelper item) {
        if (item != null) {
            AppInstanceStates.getAppInstanceStates().currentCategory = item;
            AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                @NonNull
                @Override
                public WawaCSPEvent makeMessage() {
                    // Reads the shared currentCategory rather than item, so it reports whichever
                    // category is current when the builder runs.
                    String itemName = AppInstanceStates.getAppInstanceStates().currentCategory == null ? null : AppInstanceStates.getAppInstanceStates().currentCategory.getDisplayName();
                    WawaCSPEvent event = new WawaCSPEvent(OrderAction.class);
                    event.setAttribute(OrderActionAttribute.ctx_screen_name, "Menu");
                    event.setAttribute(OrderActionAttribute.ctx_category, "Ordering");
                    event.setAttribute(OrderActionAttribute.ctx_label, itemName);
                    return event;
                }
            });
            Intent submenuIntent = new Intent(MenuCategoryActivity.this, OrderSubmenuActivity.class);
            submenuIntent.putExtra("extra_parent_category_image_name", item);
            startActivity(submenuIntent);
            menuSearch.collapseActionView();
        }
    }

}
