/*
 * Shows one menu category and lets the user drill down, go back up or open an item; the category
 * lists either its subcategories or its menu items. The category arrives as a serializable intent
 * extra, and initSubcategory builds a SubmenuAdapter from it; taps come back through the
 * SubmenuAdapterInterface callbacks. Drilling into a subcategory or pressing back rewrites that
 * intent extra and rebuilds the list in place, without starting a new activity. Choosing an
 * unlocked item locks the adapter, shows a loading dialog and asks OrderingManager for item
 * details. The completion callbacks unlock the adapter and hide the dialog, and a MENU_ITEM_LOCKED
 * error after adding to the order marks the item locked and shows the unavailable dialog.
 */
package com.gallania.android.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ListView;

import com.melrino.csp.wawa.OrderAction;
import com.melrino.csp.wawa.OrderActionAttribute;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.adapters.SubmenuAdapter;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.helpers.error.ErrorMapping;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CategoryHelper;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.MenuItemHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderSubmenuActivity extends NavigationWithSearchBarActivity implements SubmenuAdapter.SubmenuAdapterInterface {
    public static final String TAG = OrderSubmenuActivity.class.getCanonicalName();

    /**
     * Key under which the current CategoryHelper is passed in, and rewritten when the user
     * navigates between categories.
     */
    public static final String EXTRA_SUBCATEGORY = "extra_parent_category_image_name";
    public static final String FROM_MENU = "from_menu";

    /**
     * Set in onCategoryClicked and read by the analytics message builder; because it is static,
     * all instances of this activity share it.
     */
    private static Object selectedCategory;

    /**
     * onAddItemToOrderFinished uses this to mark the item locked after a MENU_ITEM_LOCKED error.
     */
    private MenuItemHelper selectedMenuItem; // we need to hold onto this so we can lock it again if needed

    /**
     * The unavailable-item dialog now showing; it is kept so it can be dismissed before a new one
     * opens and when the activity finishes.
     */
    private Dialog dialog;

    protected SubmenuAdapter submenuAdapter;

    /**
     * Null when the intent carries no category; initSubcategory then draws nothing and onStart
     * sends no screen view.
     */
    @Nullable
    private CategoryHelper currentCategory;
    AppInstanceStates appInstance = AppInstanceStates.getAppInstanceStates();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordering_submenu);
        configureNavDrawer();
        setShouldShowCartIcon(true);
        setOrderingAccessRequired(true);
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
        // Must run before initSubcategory, because the call below reads the currentCategory set
        // here.
        getDataFromIntent(getIntent());
        initSubcategory(currentCategory);
    }

    protected void initSubcategory(CategoryHelper category) {
        if(category != null) {

            String subcatName = category.getDisplayName();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(subcatName);
            }

            // Only one of these is set. A category with at least one subcategory lists its
            // subcategories; otherwise it lists its menu items, which may themselves be null.
            List<MenuItemHelper> menuItems = null;
            List<CategoryHelper> subCategoryItems = null;

            if (category.getSubCategories() != null &&  category.getSubCategories().size() > 0) { // this sub category is a parent that contains subcategories
                subCategoryItems = category.getSubCategories();
            } else // this sub category is a parent that contains menu items
            {
                menuItems = category.getMenuItems();
            }

            ListView listView = (ListView) findViewById(android.R.id.list);
            List<CategoryHelper> emptyList = new ArrayList<>();
            // The adapter always gets a non-null category list, but menuItems may still be null.
            List<CategoryHelper> categories = subCategoryItems == null ? emptyList : subCategoryItems;
            String url = appInstance.menuData.getBaseMenuThumbnailImagesUrl();

            // The header uses the parent's name and image only when the grandparent is a
            // subcategory; an empty value from either source falls back to this category's own
            // name or image.
            String parentDisplayName = null;
            String parentImageResource = null;
            if (category.isGrandParentASubcategory())
            {
                parentDisplayName = category.getParentDisplayName();
                parentImageResource = category.getParentImageName();
            }

            if (TextUtils.isEmpty(parentDisplayName))
                parentDisplayName = category.getDisplayName();

            if (TextUtils.isEmpty(parentImageResource))
                parentImageResource = category.getImageName();

            // If the layout has no list view, no adapter is created and submenuAdapter keeps its
            // previous value.
            if (listView != null) {
                submenuAdapter = new SubmenuAdapter(this, url, parentDisplayName, parentImageResource, categories, menuItems);
                listView.setAdapter(submenuAdapter);
            }

            appInstance.sendScreenView(getLocalClassName());

        }
    }

    protected void getDataFromIntent(Intent intent) {
        if (intent != null) {
            currentCategory = (CategoryHelper) intent.getSerializableExtra(EXTRA_SUBCATEGORY);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        String screenName = null;

        if(currentCategory != null)
            screenName = currentCategory.getDisplayName();

        if(currentCategory != null)
            AnalyticsUtil.shipScreenView(screenName, "Ordering");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setChangeStoreShouldGoToMenu(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The dialog is dismissed only when the activity is finishing; a pause for any other
        // reason keeps it.
        if (isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    protected void showLockedItemDialog() {
        // Any earlier dialog is dismissed first, so at most one is held at a time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Item Unavailable");
        alertDialogBuilder
                .setMessage("This item is unavailable at this location. Please select another item or select a different store.");

        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog = alertDialogBuilder.show();
    }

    @Override
    public void onMenuItemClicked(SubmenuAdapter adapter, MenuItemHelper menuItem, boolean locked) {
        // A locked item only shows the dialog. Otherwise, if the user may place orders, the
        // adapter is locked against further taps until onFetchItemDetailsCompleted or
        // onAddItemToOrderFinished unlocks it.
        if (locked) {
            showLockedItemDialog();
        } else
        if (menuItem != null && OrderingManager.getInstance().canUserPlaceOrder(this)) {
            submenuAdapter.setLocked(true);
            selectedMenuItem = menuItem; // we need to hold onto this so we can lock it again if needed
            showNetworkLoadingDialog();
            OrderingManager.getInstance().fetchItemDetails(this, menuItem, OrderingManager.getStoreNumber(), orderingManagerCallbackInterface);
        }
    }

    @Override
    public void onCategoryClicked(SubmenuAdapter adapter, CategoryHelper category, boolean locked) {
        if (locked) {
            showLockedItemDialog();
        } else {
            // Stored before the analytics builder is created, because makeMessage reads it for the
            // event label.
            OrderSubmenuActivity.selectedCategory = category;

            // A category with no subcategories and no menu items is ignored: no event is sent and
            // the list stays as it is.
            if ((category.getSubCategories() != null && category.getSubCategories().size() > 0) ||
                (category.getMenuItems() != null && category.getMenuItems().size() > 0)) {
                AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                    @NonNull
                    @Override
                    public final WawaCSPEvent makeMessage() {
                        WawaCSPEvent event = new WawaCSPEvent(OrderAction.class);
                        String state = null;
                        if (currentCategory != null)
                            state = currentCategory.getDisplayName();

                        String title = null;
                        if (selectedCategory != null)
                            title = ((CategoryHelper) selectedCategory).getDisplayName();

                        // The screen name comes from the category being shown and the label from
                        // the tapped one; either is null when its category is null.
                        event.setAttribute(OrderActionAttribute.ctx_screen_name, state);
                        event.setAttribute(OrderActionAttribute.ctx_category, "Ordering");
                        event.setAttribute(OrderActionAttribute.ctx_label, title);
                        return event;
                    }
                });
                currentCategory = (CategoryHelper) selectedCategory;
                updateSubcategoryList(currentCategory);
            }
        }
    }

    /**
     * Writing the category back into the activity's own intent keeps getIntent() in step with the
     * category on screen.
     */
    protected void updateSubcategoryList(CategoryHelper category) {
        if (getIntent() != null) {
            Intent intent = getIntent();
            intent.putExtra(EXTRA_SUBCATEGORY, category);
            setIntent(intent);
        }
        initSubcategory(category);
    }

    @NonNull
    @Override
    public Activity getAdapterContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Back first moves up to the parent category when the current one's parent is a
        // subcategory and the parent is found in the menu; only otherwise does the default back
        // behaviour run.
        if (currentCategory != null && currentCategory.isParentASubcategory()) {
            CategoryHelper parentCategory = appInstance.menuData.getJsonMenu().findCategoryById(currentCategory.getParentCategoryId());
            if (parentCategory != null) {
                // Set this as the current category, refresh list
                currentCategory = parentCategory;
                updateSubcategoryList(currentCategory);
                return;
            }
        }
        super.onBackPressed();
    }

    /* *************************************************************
     * OrderingManagerCallbackInterface
     * *************************************************************/

    @Override
    protected boolean onAddItemToOrderFinished(boolean isNetworkAvailable, @Nullable SpiceException spiceException) {
        // The base class handles the result first; if the activity is finishing, nothing else here
        // is touched.
        boolean handled = super.onAddItemToOrderFinished(isNetworkAvailable, spiceException);

        if (isFinishing()) {
            return handled;
        }

        // Lock handling runs only when the base class did not handle the result and
        // isNetworkAvailable is false. The error code is compared with MENU_ITEM_LOCKED without
        // regard to case; a null error model gives a null code, which never matches.
        if (!handled && !isNetworkAvailable) {
            ErrorStatusModel errorModel = Utils.extractServerError(spiceException);
            String errorCode = errorModel != null ? errorModel.getError() : null;

            if (ErrorMapping.MENU_ITEM_LOCKED.getErrorCode().equalsIgnoreCase(errorCode)) {
                // we need to mark this as locked
                selectedMenuItem.setLocked(true);
                submenuAdapter.notifyDataSetChanged();
                showLockedItemDialog();
                handled = true;
            }
        }

        // Whatever the outcome, the loading dialog is hidden and the adapter unlocked.
        hideNetworkLoadingDialog();
        submenuAdapter.setLocked(false);

        return handled;
    }

    /* *************************************************************
     * OrderingManagerCallbackInterface
     * *************************************************************/

    @Override
    protected boolean onFetchItemDetailsCompleted(Activity activity, MobileMongoMenuItem item, SpiceException spiceException, boolean fastLane, boolean showsOverWhatUpsell, boolean allowsCustomOrder, boolean closeActivity, List<Long> removedLocks) {
        // UI cleanup is skipped while finishing, but the base class is called in every case and
        // its result returned.
        if (!isFinishing()) {
            submenuAdapter.setLocked(false);
            hideNetworkLoadingDialog();
        }

        return super.onFetchItemDetailsCompleted(activity, item, spiceException, fastLane, showsOverWhatUpsell, allowsCustomOrder, closeActivity, removedLocks);
    }
}
