/*
 * Shows the ordering screen's favourites and recent orders list under a header of up to two
 * tappable promotion images. A menu update triggers a network fetch of recent and favourite items;
 * the result is cached, its promotions fill the header, and updateScreenVariant pushes the cache
 * into the list fragment. Scrolling the list collapses or expands the header through togglePromos,
 * which uses two flags to block overlapping animations. Reordering a favourite or recent item
 * either goes straight to OrderingManager or, when some ingredients need user action, parks the
 * item in pendingOrderItem and shows a missing-ingredients dialog whose callbacks resume or drop
 * that pending item.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.melrino.csp.wawa.OrderAction;
import com.melrino.csp.wawa.OrderActionAttribute;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.adapters.RecentFavoritesAdapter;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.fragments.FavRecentFragment;
import com.gallania.android.app.fragments.MissingIngredientsDialogFragment;
import com.gallania.android.app.models.GeneralMenuItem;
import com.gallania.android.app.models.ImageObject;
import com.gallania.android.app.models.MobileMenuModel;
import com.gallania.android.app.models.MobileMenuPromotionWrapper;
import com.gallania.android.app.models.MobileStoreMenu;
import com.gallania.android.app.server.WawaGetRecentAndFavoritesRequest;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.ui.DropDownAnimation;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CategoryHelper;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuItemWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuListWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemDetailWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemMappingWrapper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import retrofit.RetrofitError;

public class FavoritesRecentActivity extends BaseMenuActivity
        implements OrderingManager.FavAddedCallback, FavRecentFragment.OnFragmentInteractionListener, MissingIngredientsDialogFragment.Callbacks {

    public static final String LOG_TAG = FavoritesRecentActivity.class.getCanonicalName();
    /**
     * Intent extra key read by getDefaultRecentTab.
     */
    public static final String SHOW_MAIN_RECENT_TAB = "show_recent_tab";

    FavRecentFragment favRecentFragment;

    protected View menuHeader;
    protected ImageView fullPromotion1;
    protected ImageView fullPromotion2;
    protected View promotionsContainer;

    /**
     * Starts true because the header is visible when the layout is first shown; togglePromos only
     * collapses from true and only expands from false.
     */
    private boolean promosExpanded = true;
    /**
     * Set while a collapse or expand animation runs so togglePromos ignores new requests until it
     * ends.
     */
    private boolean promosAnimating = false;

    @Bind(R.id.promo_image1)
    protected ImageView favPromotion1;
    @Bind(R.id.promo_image2)
    protected ImageView favPromotion2;

    @Bind(R.id.storeOrderContainer)
    protected View storeOrderContainer;
    @Bind(R.id.wrapper_top_bar)
    protected View topBarWrapper;

    /**
     * Last successful fetch result; null until the first fetch succeeds, and updateScreenVariant
     * passes it to the fragment as is.
     */
    private FavoriteMenuListWrapper recentAndFavorites;
    private List<MobileMenuPromotionWrapper> menuPromotions;

    /**
     * Non-null while a dialog created here is open, so a second add updates its arguments instead
     * of showing another dialog.
     */
    private MissingIngredientsDialogFragment missingIngredientsDialog;
    /**
     * Holds either a FavoriteMenuItemWrapper or an OrderMenuItemMappingWrapper waiting on the
     * dialog; onContinueTapped branches on which type it is.
     */
    private Object pendingOrderItem = null;
    /**
     * Shared app state used for historical order data, screen views and the cached favourite
     * items.
     */
    AppInstanceStates p = AppInstanceStates.getAppInstanceStates();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorites_recent);

        configureNavDrawer();

        // Set the action bar title
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.ordering));
        }

        setShouldShowCartIcon(true);
        // Must run after setContentView so the bound views exist in the inflated layout.
        ButterKnife.bind(this);

        // Looks up the same wrapper_top_bar id that ButterKnife bound to topBarWrapper, and the
        // promotion views are then searched inside it.
        menuHeader = this.findViewById(R.id.wrapper_top_bar);
        fullPromotion1 = (ImageView) menuHeader.findViewById(R.id.promo_image1);
        fullPromotion2 = (ImageView) menuHeader.findViewById(R.id.promo_image2);
        promotionsContainer = menuHeader.findViewById(R.id.promotionsContainer);

        // The store order container starts hidden on this screen.
        storeOrderContainer.setVisibility(View.GONE);



        // setOnClickListener replaces any listener already set on these views, so this plain
        // listener is what runs for clicks on them.
        View.OnClickListener onPromotionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onPromotionClicked(v);
            }
        };
        fullPromotion1.setOnClickListener(onPromotionClickListener);
        fullPromotion2.setOnClickListener(onPromotionClickListener);

        favRecentFragment = (FavRecentFragment) getSupportFragmentManager().findFragmentById(R.id.fav_recent_fragment);
        favRecentFragment.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {}

            @Override
            public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                View child;
                if (null != (child = absListView.getChildAt(0)) && firstVisibleItem > 1) {
                    // hide promos after given threshold of items
                    togglePromos(false);
                } else if (null != child && child.getTop() == 0) {
                    // re-display promos when at top of list
                    togglePromos(hasMenuPromotions());
                }
            }
        });

        p.fetchHistoricalOrderDataIfNeeded(true);
        p.sendScreenView(getLocalClassName());
        WawaUiUtil.overrideFonts(this, this.findViewById(android.R.id.content));
    }

    @Override
    protected void onNewIntent (Intent intent){
        super.onNewIntent(intent);

        setIntent(intent);

        updateScreenVariant();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Category data is requested on every resume, and the screen is then refreshed from
        // whatever favourites are already cached.
        getCategories();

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
     * Does nothing while the activity is not visible. Otherwise it shows the fragment and the
     * header, then hands the cached favourites to the fragment found by id. The instanceof check
     * also skips a missing fragment, since null fails instanceof.
     */
    protected void updateScreenVariant() {

        if(isActivityVisible()) {
            getSupportFragmentManager().beginTransaction().show(favRecentFragment).commit();
            topBarWrapper.setVisibility(View.VISIBLE);

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fav_recent_fragment);

            if (fragment instanceof FavRecentFragment) {
                ((FavRecentFragment) fragment).setData(recentAndFavorites);
            }
        }
    }


    @Override
    protected void onMenuUpdated(final MobileStoreMenu mobileStoreMenu, final DateTime dateTime) {
        super.onMenuUpdated(mobileStoreMenu, dateTime);
        // Each menu update reloads favourites and recents so the list and promotions match the new
        // menu.
        fetchRecentAndFavorites();
    }

    protected void fetchRecentAndFavorites() {
        // The spice manager must be started before execute; it is started lazily here on the first
        // fetch.
        if (!mgOrderingSpiceManager.isStarted()) {
            mgOrderingSpiceManager.start(this);
        }

        mgOrderingSpiceManager.execute(new WawaGetRecentAndFavoritesRequest(), new RequestListener() {
            @Override
            public void onRequestSuccess(final Object o) {
                final FavoriteMenuListWrapper values = (FavoriteMenuListWrapper) o;
                new StringBuilder("Recent and Favorites Success! Response: ").append(new Gson().toJson(values));

                // Promotions are applied before the screen refresh, and a null response clears
                // them by passing null.
                recentAndFavorites = values;
                onPromotionsUpdated(values != null ? values.getMenuPromotions() : null);

                // Touches the list and loading dialog only while the activity is not finishing and
                // the fragment's list exists.
                if (!isFinishing() && favRecentFragment.getListView() != null) {
                    favRecentFragment.getListView().setVisibility(View.VISIBLE);
                    hideNetworkLoadingDialog();
                    updateScreenVariant();
                }
                if (recentAndFavorites != null) {
                    // Copies the favourites into shared state for use outside this screen; a null
                    // response leaves the previous value there.
                    p.favoriteItems = recentAndFavorites.getFavorites();
                }
            }

            @Override
            public void onRequestFailure(final SpiceException e) {
                if (e.getCause() instanceof RetrofitError) {
                    Throwable cause = e.getCause();
                }
                // The toast is guarded like the success path, but the loading dialog is hidden and
                // the screen refreshed in every failure case.
                if (!isFinishing() && favRecentFragment.getListView() != null) {
                    favRecentFragment.getListView().setVisibility(View.VISIBLE);
                    Toast.makeText(FavoritesRecentActivity.this, "Failed to load Favorites & Recents", Toast.LENGTH_SHORT).show();
                }
                hideNetworkLoadingDialog();
                updateScreenVariant();
            }


        });
    }

    @Override
    protected void onPromotionsUpdated(final List<MobileMenuPromotionWrapper> updatedPromotions) {
        super.onPromotionsUpdated(updatedPromotions);
        // Cached so onPromotionClicked can map a tapped slot back to its promotion.
        menuPromotions = updatedPromotions;

        if (!hasMenuPromotions()) {
            // hide promotions containers
            if (menuHeader != null) {
                promotionsContainer.setVisibility(View.GONE);
            }
            togglePromos(false);
        } else {
            if (menuHeader != null) {
                promotionsContainer.setVisibility(View.VISIBLE);
            }

            // update for each valid promo
            for (int i = 0; i < updatedPromotions.size() && i < 2; i++) {
                loadPromo(i, updatedPromotions.get(i));
            }

            // null promos
            for (int i = updatedPromotions.size(); i < 2; i++) {
                loadPromo(i, null);
            }
        }
    }

    protected void loadPromo(final int promoNum, @Nullable final MobileMenuPromotionWrapper promotionItem) {
        ImageView promoHolder;
        ImageView fullPromoHolder;
        // Slot 0 maps to the first bound view and the first header view, slot 1 to the second
        // pair. Any other index gives null holders, so nothing is changed.
        switch (promoNum) {
            case 0:
                promoHolder = favPromotion1;
                fullPromoHolder = fullPromotion1;
                break;
            case 1:
                promoHolder = favPromotion2;
                fullPromoHolder = fullPromotion2;
                break;

            default:
                promoHolder = null;
                fullPromoHolder = null;
                break;
        }

        // A null promotion hides both views of its slot.
        if (promotionItem == null) {
            if (promoHolder != null) {
                promoHolder.setVisibility(View.GONE);
            }
            if (fullPromoHolder != null) {
                fullPromoHolder.setVisibility(View.GONE);
            }
        } else {
            String imageName = promotionItem.getImageName();
            String imageUrl = promotionItem.getImageUrl();
            ImageObject imageObject = null;
            // An empty or null URL leaves imageObject null, and that null is passed to ImageUtil
            // along with the placeholder.
            if (!TextUtils.isEmpty(imageUrl)) {
                imageObject = new ImageObject(imageUrl);
            }

            // Slot 0 uses one placeholder drawable and every other slot uses the second; the same
            // id is passed for both drawable arguments below.
            int placeholderId = (promoNum == 0) ? R.drawable.cat_mobileordering_promobtn_saltedcaramel : R.drawable.cat_mobileordering_promobtn_clubsandwiches;

            if (fullPromoHolder != null) {
                ImageUtil.loadImage(this, fullPromoHolder, imageObject, placeholderId, placeholderId);
            }
            if (promoHolder != null) {
                ImageUtil.loadImage(this, promoHolder, imageObject, placeholderId, placeholderId);
            }
        }
    }

    @OnClick({R.id.promo_image1, R.id.promo_image2})
    protected void onPromotionClicked(final View v) {
        // figure out which promotion was tapped and assign index
        int promoIdx;
        // promo_image1 maps to index 0 and promo_image2 to index 1; any other view gets -1 and is
        // ignored.
        switch (v.getId()) {
            case R.id.promo_image1:
                promoIdx = 0;
                break;

            case R.id.promo_image2:
                promoIdx = 1;
                break;

            default:
                promoIdx = -1;
                break;
        }

        // The index must also lie inside the cached list. With one promotion, a tap on
        // promo_image2 gives index 1, 1 < 1 fails, and nothing happens. A valid tap still needs
        // canUserPlaceOrder to pass.
        if (-1 != promoIdx
                && menuPromotions != null && promoIdx < menuPromotions.size()) {
            // promotion was actually tapped, not a leading or trailing margin
            if (OrderingManager.getInstance().canUserPlaceOrder(this)) {
                onTappedPromotionResolved(menuPromotions.get(promoIdx));
            }
        }
    }

    protected void onTappedPromotionResolved(final MobileMenuPromotionWrapper promotion) {
        if (promotion != null) {
            // Dispatches on the promotion type string. CATEGORY opens the matching category,
            // MENU_ITEM fetches item details, and PLACEHOLDER and unknown types do nothing
            // further.
            switch (promotion.getPromotionType()) {
                case "CATEGORY":
                    // The category can only be resolved once currentCatList is loaded;
                    // onCategorySelected ignores a null result from the lookup.
                    if (currentCatList != null) {
                        onCategorySelected(MobileMenuModel.findCategoryById(promotion.getCategoryId(), currentCatList));
                    }
                    break;

                case "MENU_ITEM":
                    if (promotion.getMenuItemId() != null) {
                        OrderingManager.getInstance().fetchItemDetails(this,
                                promotion.getMenuItemId(),
                                orderingManagerCallbackInterface);
                    }
                    break;

                case "PLACEHOLDER":
                    // do nothing
                    break;

                default:
                    new StringBuilder("promotion had unknown type: ").append(promotion.getPromotionType());
                    break;
            }
        }
    }

    protected void togglePromos(boolean show) {
        // A null header or a running animation makes the call a no-op. Asking for the state the
        // header is already in also does nothing.
        if (topBarWrapper != null && !promosAnimating) {
            if (!show && promosExpanded) {
                DropDownAnimation.collapse(topBarWrapper, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        promosAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The header is set to GONE only after the collapse finishes.
                        topBarWrapper.setVisibility(View.GONE);
                        promosExpanded = false;
                        promosAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else if (show && !promosExpanded) {
                DropDownAnimation.expand(topBarWrapper, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        promosAnimating = true;
                        // The header is made visible at the start so the expand animation has
                        // something to draw.
                        topBarWrapper.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        promosExpanded = true;
                        promosAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    protected void addItemToOrder(@NonNull final OrderMenuItemMappingWrapper master, @NonNull List<OrderMenuItemDetailWrapper> items, boolean override) {
        // check for alerts
        if (items.isEmpty() || override) {
            // no alerts
            if (OrderingManager.getInstance().canUserPlaceOrder(this)) {
                OrderingManager.getInstance().reOrderItem(this, AppInstanceStates.getAppInstanceStates().mgOrderingSpiceManager,
                        AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails,
                        master,
                        orderingManagerCallbackInterface);
            }
        } else {
            // Kept so the dialog's continue or cancel callbacks know which item to resume.
            pendingOrderItem = master;

            // A null requiresUserAction counts as false, and the dialog receives the negation, so
            // a master without the flag passes true.
            final boolean canUserPlaceOrder = master.getRequiresUserAction() != null ? master.getRequiresUserAction() : false;

            List<String> itemDescs = new ArrayList<>();
            // Lists the names of flagged details only, null counting as unflagged. For details A
            // (true), B (null) and C (true), the dialog text is "A, C".
            for (OrderMenuItemDetailWrapper item : items) {
                boolean show = item.getRequiresUserAction() != null
                        ? item.getRequiresUserAction() : false;
                if (show) {
                    itemDescs.add(item.getDisplayName());
                }
            }
            if (missingIngredientsDialog == null) {
                missingIngredientsDialog = MissingIngredientsDialogFragment.newInstance(TextUtils.join(", ", itemDescs), !canUserPlaceOrder);
                missingIngredientsDialog.show(getSupportFragmentManager(), MissingIngredientsDialogFragment.TAG);
            } else {
                missingIngredientsDialog.updateArgs(TextUtils.join(", ", itemDescs), !canUserPlaceOrder);
            }
        }
    }

    protected void addFavoriteItemToOrder(@NonNull final FavoriteMenuItemWrapper master, @NonNull List<GeneralMenuItem> items, boolean override) {
        // check for alerts
        if (items.isEmpty() || override) {
            // no alerts
            OrderingManager.getInstance().reOrderFavoriteItem(this, AppInstanceStates.getAppInstanceStates().mgOrderingSpiceManager,
                    AppInstanceStates.getAppInstanceStates().getHomeObject() != null
                            ? AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails
                            : null,
                    master,
                    orderingManagerCallbackInterface);
        } else {
            pendingOrderItem = master;

            final boolean canUserPlaceOrder = master.getRequiresUserAction() != null ? master.getRequiresUserAction() : false;

            List<String> itemDescs = new ArrayList<>();
            for (GeneralMenuItem item : items) {
                boolean show = item.getRequiresUserAction() != null
                        ? item.getRequiresUserAction() : false;
                if (show) {
                    itemDescs.add(item.getDisplayName());
                }
            }
            if (missingIngredientsDialog == null) {
                missingIngredientsDialog = MissingIngredientsDialogFragment.newInstance(TextUtils.join(", ", itemDescs), !canUserPlaceOrder);
                missingIngredientsDialog.show(getSupportFragmentManager(), MissingIngredientsDialogFragment.TAG);
            } else {
                missingIngredientsDialog.updateArgs(TextUtils.join(", ", itemDescs), !canUserPlaceOrder);
            }
        }
    }

    @Override
    public void onFragmentInteraction(RecentFavoritesAdapter.AdapterItemDataInterface interfaceItem) {

    }

    @Override
    public void onViewFull() {
        Intent intent = new Intent(this, MenuCategoryActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MenuCategoryActivity already in the task and drops
        // the activities above it; this screen then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAddItemToOrder(@NonNull OrderMenuItemMappingWrapper orderMappingDetails, @NonNull List<OrderMenuItemDetailWrapper> details) {
        addItemToOrder(orderMappingDetails, details, false);
    }

    @Override
    public void onAddFavoriteItemToOrder(@NonNull FavoriteMenuItemWrapper orderMappingDetails, @NonNull List<GeneralMenuItem> details) {
        addFavoriteItemToOrder(orderMappingDetails, details, false);
    }

    @Override
    public void favoriteAdded() {
        // Reloads the list so a newly added favourite appears.
        fetchRecentAndFavorites();
    }

    @Override
    public void favoriteFailed(SpiceException exception) {
    }

    @Override
    public void favoriteCanceled() {
        // do nothing
    }

    @Override
    protected void onReceiveBroadcast(final String action, final Bundle data) {
        super.onReceiveBroadcast(action, data);

        if ("com.gallania.android.app.HISTORICAL_ORDER_DATA_UPDATED".equalsIgnoreCase(action)) {
        }

        // Every broadcast the base class forwards refreshes the screen from the cached data.
        updateScreenVariant();
    }

    public void onCategorySelected(final CategoryHelper currentCategory) {
        if (currentCategory != null) {
            // Stored in shared state before the event is built, because the analytics builder
            // reads the category name from there.
            AppInstanceStates.getAppInstanceStates().currentCategory = currentCategory;

            AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                @NonNull
                @Override
                public WawaCSPEvent makeMessage() {
                    String menuItemName = (AppInstanceStates.getAppInstanceStates().currentCategory == null)
                            ? null : AppInstanceStates.getAppInstanceStates().currentCategory.getDisplayName();
                    WawaCSPEvent event = new WawaCSPEvent(OrderAction.class);
                    event.setAttribute(OrderActionAttribute.ctx_screen_name, "Menu");
                    event.setAttribute(OrderActionAttribute.ctx_category, "Ordering");
                    event.setAttribute(OrderActionAttribute.ctx_label, menuItemName);
                    return  event;
                }
            });

            // The selected category travels to the submenu screen as an intent extra.
            Intent i = new Intent(this, OrderSubmenuActivity.class);
            i.putExtra("extra_parent_category_image_name", currentCategory);
            startActivity(i);
        }
    }

    public boolean getDefaultRecentTab() {
        // Defaults to false when the extra is absent.
        return getIntent().getBooleanExtra(SHOW_MAIN_RECENT_TAB, false);
    }

    @Override
    public void onContinueTapped(boolean override) {
        // With override true, the pending item is retried with an empty detail list and override
        // set, which sends it straight to reorder. With override false, its details are fetched so
        // the user goes through customisation. A null pendingOrderItem matches neither type and
        // does nothing.
        if (override) {
            // add missing ingredients by try order again
            if (pendingOrderItem instanceof FavoriteMenuItemWrapper) {
                addFavoriteItemToOrder((FavoriteMenuItemWrapper) pendingOrderItem, new ArrayList<GeneralMenuItem>(), true);
            } else if (pendingOrderItem instanceof OrderMenuItemMappingWrapper) {
                addItemToOrder((OrderMenuItemMappingWrapper) pendingOrderItem, new ArrayList<OrderMenuItemDetailWrapper>(), true);
            } else {
            }
        } else {
            // don't add missing ingredients
            // go through customize process to show what will/will not be added
            if (pendingOrderItem instanceof FavoriteMenuItemWrapper) {
                FavoriteMenuItemWrapper favItem = (FavoriteMenuItemWrapper) pendingOrderItem;
                OrderingManager.getInstance().fetchFavoriteDetails(this, null,
                        favItem.getMenuItemId(), favItem.getFavoriteId(),
                        orderingManagerCallbackInterface);
            } else if (pendingOrderItem instanceof OrderMenuItemMappingWrapper) {
                OrderMenuItemMappingWrapper item = (OrderMenuItemMappingWrapper) pendingOrderItem;
                OrderingManager.getInstance().fetchItemDetails(this,
                        item.getMenuItemId(),
                        item.getOrderMenuItemId(),
                        null, false,
                        orderingManagerCallbackInterface);
            } else {
            }
        }
        // Only the dialog reference is cleared here; pendingOrderItem stays until it is
        // overwritten or the dialog is cancelled.
        missingIngredientsDialog = null;
    }

    @Override
    public void onDialogCanceled() {
        // Cancelling drops both the pending item and the dialog, so the next add starts fresh.
        pendingOrderItem = null;
        missingIngredientsDialog = null;
    }
}
