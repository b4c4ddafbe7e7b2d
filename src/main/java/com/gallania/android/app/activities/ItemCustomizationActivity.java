/*
 * Runs the screen where the user picks condiments for one menu item on a circular wheel, then adds
 * it to the cart or moves on to an extras screen. onCreate takes the item from the shared app
 * state, loadCondimentSets seeds the per-set selection lists and the summary list from flags
 * already on the condiments, and onFinishInflate builds a main wheel of condiment sets and a sub
 * wheel holding one set's condiments. Taps flow through onMainItemClicked, onSubItemClicked and
 * toggleCondiment, which keep the model's selected flags, selectedCondimentsByIndex and the
 * summary rows in step. Each change also updates a running calorie total, falling back to a full
 * recalculation when the active nutrition combination may change. onNextClicked checks required
 * sets and hands the item to the ordering manager or the extras screen.
 */
package com.gallania.android.app.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.adapters.wheel.MainWheelAdapter;
import com.gallania.android.app.adapters.wheel.SubWheelAdapter;
import com.gallania.android.app.adapters.wheel.SummaryAdapter;
import com.gallania.android.app.adapters.wheel.WheelSummaryItem;
import com.gallania.android.app.adapters.wheel.WheelViewHolder;
import com.gallania.android.app.fragments.CategoryMissingDialogFragment;
import com.gallania.android.app.interfaces.UpdateFavCallback;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.models.GeneralMenuItem;
import com.gallania.android.app.models.GetOrderingSummaryResponse;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.models.MobileCondimentSetHelper;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaFavoriteRetrieveRequest;
import com.gallania.android.app.ui.wheel.BaseAnimatorListener;
import com.gallania.android.app.ui.wheel.ChoicesMenuView;
import com.gallania.android.app.ui.wheel.WawaCircularLayoutManager;
import com.gallania.android.app.ui.wheel.WawaWheelRecyclerView;
import com.gallania.android.app.ui.wheel.WheelTabView;
import com.gallania.android.app.utils.CoachMarksUtil;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.NutritionUtils;
import com.gallania.android.app.utils.OrderUtil;
import com.gallania.android.app.utils.RoundingUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.domain.menu.mongo.MenuItemNutritionalCombination;
import com.gallania.android.app.wawa_commons.domain.menu.mongo.MenuItemNutritionalCondiment;
import com.gallania.android.app.wawa_commons.helpers.error.ErrorMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The main and sub wheel adapters report taps here, the missing-category dialog reports its
 * dismissal, and the wheel view reports each open or close through onWheelToggled.
 */
public class ItemCustomizationActivity extends BaseActivity implements MainWheelAdapter.OnItemClicked,
        SubWheelAdapter.OnSubItemClicked, CategoryMissingDialogFragment.Callback, WawaWheelRecyclerView.WheelListener {

    /**
     * Intent extra keys read by this screen and forwarded to the extras screen; the cart index and
     * order id extras are read with literal keys instead.
     */
    public static final String EXTRA_STORE_NUMBER = "extra_store_number";
    public static final String EXTRA_ORDER_MENU_ITEM_ID = "extra_order_menu_item_id";
    public static final String EXTRA_FROM_MENU = "from_menu";
    public static final String EXTRA_EDITING_NEW_ITEM = "extra_editing_new_item";
    /**
     * Read with a default of true, so defaults are preselected on every menu launch unless the
     * caller passes false.
     */
    public static final String EXTRA_SHOULD_LOAD_DEFAULTS = "extra_should_load_defaults";
    public static final String TAG = ItemCustomizationActivity.class.getName();

    /**
     * True while switchWheelAdapter or the first-time guided animation runs; onWheelToggled skips
     * tab.toggle while it is set, so the tab does not flip during the close-and-reopen steps.
     */
    boolean wheelAnimating = false;
    /**
     * Chooses one of two layouts in onCreate and is passed to the wheel view; nothing here changes
     * it at runtime.
     */
    private boolean wheelOnLeftSide = false; // Set to true if you want the wheel on the left side, false for wheel on right side

    /**
     * Filled during ButterKnife.bind in onCreate; these fields are null before that call and after
     * unbind.
     */
    @Bind(R.id.the_almighty_wheel) WawaWheelRecyclerView recyclerView;
    @Bind(R.id.wheel_tab) WheelTabView tab;
    @Bind(R.id.wheel_next) Button nextButton;
    @Bind(R.id.wheel_required_condiments) ListView listView;
    @Bind(R.id.wheel_hero_name) TextView itemName;
    @Bind(R.id.wheel_selection_calories) TextView itemTotalCalories;
    @Bind(R.id.wheel_hero_image) ImageView heroImage;
    @Bind(R.id.label_comes_with) TextView unmodfiableItemHeader;
    @Bind(R.id.wrapper_unmodifiable_ingredients) ViewGroup unmodifiableItemWrapper;
    @Bind(R.id.wheel_choices_menu) ChoicesMenuView choicesMenuView;
    @Bind(R.id.item_quantity) TextView itemQuantity;
    @Bind(R.id.btn_increment_quantity) ImageView btnIncrement;
    @Bind(R.id.btn_decrement_quantity) ImageView btnDecrement;

    /**
     * Created in loadCondimentSets; the summary and calorie methods dereference it without a null
     * check, so they rely on onCreate having found item details.
     */
    @Nullable private SummaryAdapter summaryAdapter;
    /**
     * Both wheel adapters are created in onFinishInflate; the sub adapter's contents are replaced
     * through updateItems whenever a different condiment set is shown.
     */
    @Nullable private MainWheelAdapter mainAdapter;
    @Nullable private SubWheelAdapter subAdapter;
    @Nullable private MobileMongoMenuItem itemDetails;
    @Nullable private AppInstanceStates appState;
    /**
     * The set index into this list is the main index used everywhere else: in
     * selectedCondimentsByIndex, in summary rows and in the first half of each calorie position
     * key.
     */
    private List<MobileCondimentSetHelper> condimentSets = new ArrayList<>();
    /**
     * Index of the set shown on the sub wheel, or -1 while the main wheel is shown;
     * onSubItemClicked ignores taps while it is -1.
     */
    private int activeMainIndex = -1;
    /**
     * Per set index, the items currently chosen; for a condiment with options the chosen option
     * object is stored instead of the condiment. The lists are concatenated to save the order and
     * to look up the nutrition combination.
     */
    private SparseArray<List<GeneralMenuItem>> selectedCondimentsByIndex = new SparseArray<>();
    /**
     * Set from the intent in onCreate, -1 when absent; forwarded to the limit check and to the
     * extras screen.
     */
    private long orderDetailOrderId;
    private int fromCartIndex;
    /**
     * Quantity when the screen opened (0 for a new item); the limit check receives it together
     * with the proposed quantity.
     */
    private int originalQuantity;
    /**
     * True when the item arrived with no quantity, which onCreate treats as a new item rather than
     * an edit.
     */
    private boolean isEditingNewItem = false;
    private CategoryMissingDialogFragment categoryMissingDialog;
    /**
     * Makes the second coach marks and the jump to the default category happen at most once per
     * screen instance.
     */
    private boolean coachMarksTwoShown = false;
    /**
     * Index of the first set with no minimum, or -1 if every set requires an item; recomputed in
     * onCreate.
     */
    private int defaultCategoryIndex = 0;
    private View caloriesFooterView;
    /**
     * Sum of condiment calories before the unmodifiable-ingredient offset; null or negative hides
     * the total.
     */
    @Nullable private Integer runningTotalCalories = null;
    /**
     * Built from the item's nutritional info on the first calculateTotalCalories call and reused
     * afterward.
     */
    @Nullable private HashMap<String, MenuItemNutritionalCombination> nutritionCombinations = null;
    /**
     * Keyed by (set index, position within the set), so a removal or a repeat add at the same slot
     * subtracts exactly what was added there.
     */
    @Nullable private HashMap<Pair<Integer, Integer>, Integer> calorieByPosition; // Maps a menu position to it's active calories
    /**
     * Replaced only in calculateTotalCalories, whenever the selected ids map to a different
     * combination object.
     */
    @Nullable private MenuItemNutritionalCombination activeNutritionCombination = null; // If NonNull, indicates active nutrition to use

	private boolean nextButtonEnabled;
    /**
     * Set when an add or update request is sent and cleared in onAddItemToOrderFinished; while
     * set, onNextClicked returns early so a second tap cannot send a duplicate request.
     */
    private boolean addToCartInFlight = false;
    /**
     * Receives the results of the cart add or update started by onNextClicked.
     */
    private OrderingManager.OrderingManagerCallbackInterface orderingCallback = new OrderingManager.OrderingManagerCallbackInterface() {
        
        @Override
        public boolean onFetchItemDetailsCompleted(Activity activity, MobileMongoMenuItem item, SpiceException e,
                boolean wasAddingToCart, boolean shouldStartActivity, boolean isExtraActivity, boolean isConfirmationNeeded,
                List<Long> updatedExtraIds) {
            // Returns false for every fetch result, the same value onAddItemToOrderFinished
            // returns for an outcome it did not handle.
            return false;
        }
        
        @Override
        public boolean onAddItemToOrderFinished(boolean result, @Nullable SpiceException e) {

            // The result can arrive after the user has left; returning false here skips showing a
            // dialog over a finishing activity.
            if (isFinishing()) {
                return false;
            }
            // Runs for both success and failure, so the user can try again once any response
            // arrives.
            setNextButtonEnabledState(true);
            addToCartInFlight = false;
            boolean handled = false;

            // Only a failed result that carries an exception is examined; a failure without one,
            // or an error code with no mapping, ends with handled still false.
            if (!result && e != null) {
                ErrorStatusModel error = Utils.extractServerError(e);
                ErrorMapping mapping = null;
                // An empty error code yields no mapping, so the switch below is skipped.
                if (error != null && !TextUtils.isEmpty(error.getError())) {                
                    mapping = ErrorMapping.getFromCode(error.getError());
                }

                if (mapping != null) {
                    // Only the two store-unavailable codes are handled: both show a dialog whose
                    // OK button sends the user to choose another store.
                    switch(mapping) {
                        case STORE_ORDERING_NOT_AVAILABLE:
                        case ORDER_STORE_NOT_AVAILABLE:
                            // Falls back to a generic unavailable message when the server sent no
                            // description.
                            showErrorDialog(getString(R.string.title_we_are_sorry),
                                    TextUtils.isEmpty(error.description) ?
                                    getString(R.string.mobile_ordering_is_unavailable_at_store) :
                                    error.description, false, null,
                                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onChangeStore();
                                    dialog.dismiss();
                                }
                            }, null, null, null, null);
                            handled = true;
                            break;
                    }
                }

            }

            // Tells the caller whether this callback already showed a dialog for the error.
            return handled;
        }
    };

    /**
     * Guards the one-time instant close in onFinishInflate, so a repeated call does not snap an
     * open wheel shut.
     */
    boolean drawerInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view based on the side the wheel is on
        if(wheelOnLeftSide) {
            setContentView(R.layout.activity_wheel_left);
        } else {
            setContentView(R.layout.activity_wheel_right);
        }

        // The action bar is hidden only when the theme provides one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setOrderingAccessRequired(true);

        // Must follow setContentView so the bound ids exist in the inflated layout, and precede
        // every use of a bound field below.
        ButterKnife.bind(this);

        // Both default to -1 when absent; onNextClicked treats a cart index of 0 or more plus a
        // present order id as an update of an existing line.
        fromCartIndex = getIntent().getIntExtra("from_cart", -1);
        orderDetailOrderId = getIntent().getLongExtra("order_detail_activity_order_id", -1);
        // The item comes from the shared app state, not the intent; if it is missing, a toast is
        // shown and the screen finishes without initializing views.
        appState = AppInstanceStates.getAppInstanceStates();

        itemDetails = appState.itemDetails;
        if(itemDetails == null) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            this.finish();
        } else {
            // A null quantity marks a new item: originalQuantity becomes 0 and isEditingNewItem
            // true. Example: an item arriving with quantity 3 gives originalQuantity 3.
            if (itemDetails.getQuantity() == null) {
                isEditingNewItem = true;
                originalQuantity = 0;
            } else {
                originalQuantity = itemDetails.getQuantity();
            }

            // Only items without extras show the quantity stepper and an add-to-bag label, because
            // next adds them straight to the cart. The steppers start disabled here and are
            // enabled by setNextButtonState once requirements are known.
            if (!OrderUtil.hasValidExtras(itemDetails)) {
                if (itemDetails.getQuantity() == null) {
                    itemDetails.setQuantity(1);
                }
                updateQuantityControls();
                nextButton.setText(getString(R.string.add_to_bag));
                itemQuantity.setVisibility(View.VISIBLE);
                btnDecrement.setVisibility(View.VISIBLE);
                btnIncrement.setVisibility(View.VISIBLE);
                btnDecrement.setEnabled(false);
                btnIncrement.setEnabled(false);
            }

            itemName.setText(itemDetails.getDisplayName());
            ImageUtil.loadImage(this, heroImage, itemDetails.getBaseMenuImagesUrl(),
                    itemDetails.getMenuItemJson().getImageName(), R.drawable.img_missingimage);
            // While the wheel is open, touches on the hero image are handed to the wheel, so a
            // drag that starts over the image still moves it; otherwise returning false lets the
            // normal click run.
            heroImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return recyclerView.isOpen() && recyclerView.onTouch(v, event);
                }
            });

            // The wheel reports each open or close to onWheelToggled and drives the tab view
            // passed here.
            recyclerView.setWheelIsOnLeftSide(wheelOnLeftSide);
            recyclerView.setWheelListener(this);
            recyclerView.setTab(tab);
            // Every scroll calls choicesMenuView.animateIn, the same call used to put the choices
            // menu away after an option is picked.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    choicesMenuView.animateIn();
                }
            });

            // Must run before findDefaultCategoryIndex because it assigns condimentSets; it also
            // creates the summary adapter and the first calorie total.
            loadCondimentSets();
            defaultCategoryIndex = findDefaultCategoryIndex();

            btnIncrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disable clicking until the logic is complete.
                    v.setEnabled(false);

                    if (itemDetails != null) {
                        // Get the current quantity and increment.
                        Integer quantity = itemDetails.getQuantity();
                        // A null quantity counts as 0, so the first tap proposes 1.
                        if (quantity == null) {
                            quantity = 0;
                        }

                        // The check uses the proposed quantity; on a breach the early return skips
                        // updateQuantityControls, so the increment button stays disabled.
                        if (OrderingManager.getInstance().orderLimitsExceeded(ItemCustomizationActivity.this, itemDetails.getMenuItemId(),
                            quantity + 1, originalQuantity, orderDetailOrderId, isEditingNewItem)) {
                            return;
                        }

                        // updateQuantityControls then re-enables increment only while the quantity
                        // is below 99.
                        itemDetails.setQuantity(quantity + 1);
                    }

                    // Update the order controls.
                    updateQuantityControls();
                }
            });

            btnDecrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disable clicking until the logic is complete.
                    v.setEnabled(false);

                    if (itemDetails != null) {
                        // Get the current quantity and decrement.
                        Integer quantity = itemDetails.getQuantity();
                        // A missing or non-positive quantity is treated as 1, so the stored result
                        // is never below 0; decrement is kept disabled at 1, so normal taps go
                        // from 2 to 1 at the lowest.
                        if (quantity == null || quantity <= 0) {
                            quantity = 1;
                        }

                        itemDetails.setQuantity(quantity - 1);
                    }

                    // Update the order controls.
                    updateQuantityControls();
                }
            });

            // Applies the app's font overrides to the view tree under the root container after the
            // text above is set.
            WawaUiUtil.overrideFonts(this, findViewById(R.id.parent_container));
        }
    }

    @Override
    public void onBackPressed() {
        // OK finishes the screen; cancel only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.leave_customization_title))
                .setMessage(getString(R.string.leave_customization_message));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Rebuilds the comes-with list from the active combination's base condiments and returns the
     * calorie offset those produce for the current selection. With no active combination or no
     * base condiments it returns 0 and hides the section. onTotalCaloriesChanged adds the returned
     * offset to the running total before display.
     */
    private int updateUnmodifiableIngredients() {
        int addedCalories = 0;
        List<MenuItemNutritionalCondiment> unmodifiableCondiments = new ArrayList<>();
        if (activeNutritionCombination != null &&
                activeNutritionCombination.getBaseCaloriesCondiments() != null &&
                !activeNutritionCombination.getBaseCaloriesCondiments().isEmpty()) {
            List<Long> selectedCondimentIds = getAllSelectedCondimentIds();
            Pair<Integer, List<MenuItemNutritionalCondiment>> result =
                NutritionUtils.getBaseCaloriesOffsetAndCondiments(activeNutritionCombination, selectedCondimentIds);
            if (result.first != null) {
                addedCalories = result.first;
            }
            if (result.second != null) {
                unmodifiableCondiments = result.second;
            }
        }

        // Rows are removed and re-inflated on each call, so repeated calls do not stack duplicate
        // rows.
        unmodifiableItemWrapper.removeAllViews();
        if (!unmodifiableCondiments.isEmpty()) {
            for (MenuItemNutritionalCondiment condiment : unmodifiableCondiments) {
                // Take our itemlayout and inflate it. Then add it to the layout.
                View itemLayout = getLayoutInflater().inflate(R.layout.layout_item_display_name_calories_two_line, unmodifiableItemWrapper, false);
                TextView condimentName = (TextView) itemLayout.findViewById(R.id.item_display_name);
                TextView condimentCalories = (TextView) itemLayout.findViewById(R.id.item_calories);
                if (condimentName != null) {
                    condimentName.setText(condiment.getName());
                }
                if (condimentCalories != null) {
                    // A condiment with no calorie value gets no calories text.
                    condimentCalories.setText(condiment.getCalories() == null ?
                            null : getString(R.string.format_cal, condiment.getCalories()));
                }

                unmodifiableItemWrapper.addView(itemLayout);
            }

            // Apply font overrides to the added unmodifiable ingredient views and make them visible.
            WawaUiUtil.overrideFonts(this, unmodifiableItemWrapper);
            unmodfiableItemHeader.setVisibility(View.VISIBLE);
            unmodifiableItemWrapper.setVisibility(View.VISIBLE);
        } else {
            unmodfiableItemHeader.setVisibility(View.GONE);
            unmodifiableItemWrapper.setVisibility(View.GONE);
        }

        return addedCalories;
    }

    /**
     * Reads the condiment sets, preselects defaults on a menu launch, and builds two structures
     * per set index: the chosen items in selectedCondimentsByIndex and the summary rows. A set
     * with nothing chosen becomes one category row, marked required when its minimum is above 0;
     * otherwise each chosen condiment, or its chosen option, becomes a row.
     */
    private void loadCondimentSets() {
        condimentSets = itemDetails.getMenuItemJson().getCondimentSets();

        boolean fromMenu = getIntent().getBooleanExtra(EXTRA_FROM_MENU, false);
        boolean loadDefaults = getIntent().getBooleanExtra(EXTRA_SHOULD_LOAD_DEFAULTS, true);
        // Starts true and is ANDed with each set's requirement check, so one unmet set disables
        // next; with no sets it stays true.
        boolean progressToNonDefaultCategory = true;
        // Create the summary list items
        SparseArray<List<WheelSummaryItem>> summaryItems = new SparseArray<>();

        for(int i = 0; i < condimentSets.size(); i++) {

            MobileCondimentSetHelper set = condimentSets.get(i);
            List<WheelSummaryItem> temp = new ArrayList<>();
            SparseArray<GeneralMenuItem> tempCondiments = new SparseArray<>();

            // Iterate over condiments getting all that have previously been selected
            selectedCondimentsByIndex.put(i, new ArrayList<GeneralMenuItem>());

            for (int j = 0; j < set.getCondiments().size(); j++) {
                GeneralMenuItem condiment = set.getCondiments().get(j);
                // Defaults are applied only on a menu launch that did not turn them off; other
                // launches keep the flags already stored on the condiments.
                if(fromMenu && loadDefaults && condiment.getIsDefault()) {
                    condiment.setIsSelected(true);
                }

                if(condiment.getIsSelected()) {
                    // For a condiment with options, the first selected option is recorded in its
                    // place; if no option is selected, the condiment itself is recorded.
                    if(condiment.hasChoiceOptions()) {
                        // Iterate over the options until we find one that is selected.
                        boolean choiceSelected = false;
                        for(int k = 0; k < condiment.getChoiceTypesAsGeneralMenuItems().size(); k++) {
                            GeneralMenuItem option = condiment.getChoiceTypesAsGeneralMenuItems().get(k);
                            if(option.getIsSelected()) {
                                selectedCondimentsByIndex.get(i).add(option);
                                // Keyed by position within the set, so the rows come out in wheel
                                // order and carry the sub index used to scroll back to that
                                // condiment.
                                tempCondiments.put(j, option);
                                choiceSelected = true;
                                break;
                            }
                        }

                        if(!choiceSelected) {
                            selectedCondimentsByIndex.get(i).add(condiment);
                            tempCondiments.put(j, condiment);
                        }

                    } else {
                        // This item does not support options. Add the item
                        selectedCondimentsByIndex.get(i).add(condiment);
                        tempCondiments.put(j, condiment);
                    }
                }
            }

            // Track whether the requirements of every set are met
            progressToNonDefaultCategory = progressToNonDefaultCategory && set.areSetRequirementsMet();

            // Add condiments to the summary list
            if(tempCondiments.size() == 0) {
               // If there are no selected items for this condiment set, add the set name and set it as a category
                WheelSummaryItem wheelSummaryItem = new WheelSummaryItem(set.getDisplayName(), i);
                // Example: a set with minimum 1 and nothing chosen yields one required category
                // row, which later blocks onNextClicked.
                wheelSummaryItem.setIsRequired(set.getMinItems() > 0);
                wheelSummaryItem.setIsCategory(true);
                temp.add(wheelSummaryItem);
            } else {
                // Add all the selected condiments
                for(int k = 0; k < tempCondiments.size(); k++) {
                    int subIndex = tempCondiments.keyAt(k);
                    GeneralMenuItem condiment = tempCondiments.get(subIndex);
                    WheelSummaryItem wheelSummaryItem = new WheelSummaryItem(condiment.getDisplayName(), condiment.getCondimentId(), i, subIndex);
                    temp.add(wheelSummaryItem);
                }
            }

            // append suits this loop because i only increases, keeping the array ordered by set
            // index.
            summaryItems.append(i, temp);
        }
        // Create the summary adapter
        summaryAdapter = new SummaryAdapter(summaryItems);

        // TOOD: This should be set to a previously selected category if one exists
        if(summaryAdapter.getItem(0).getIsCategory()) {
            summaryAdapter.getItem(0).setIsSelected(true);
        }

        listView.setAdapter(summaryAdapter);

        // Next starts styled as enabled only if every set already meets its requirements.
        setNextButtonState(progressToNonDefaultCategory);

        // Computes the starting total from the preselected rows, then shows or hides the total and
        // the calorie column.
        runningTotalCalories = calculateTotalCalories();
        onTotalCaloriesChanged();
    }

    /**
     * Builds both wheel adapters and picks the starting wheel: the sub wheel for the first set
     * whose minimum is unmet, otherwise the main wheel. The drawer is snapped shut once and opened
     * with animation one second later.
     */
    @Override
    public void onFinishInflate() {

        // Create the adapters from the data
        mainAdapter = new MainWheelAdapter(this, condimentSets, recyclerView.getSpaceBetweenCircles(), itemDetails.getBaseMenuImagesUrl());
        subAdapter = new SubWheelAdapter(this, recyclerView.getSpaceBetweenCircles());

        // Show the first set whose minimum requirements aren't met
        for(MobileCondimentSetHelper set : condimentSets) {
            // The counter starts at -1 and is incremented before the check, so on break it equals
            // that set's index. If nothing breaks, it ends at the last index and is reset below.
            activeMainIndex++;
            if(!set.areMinRequirementsMet()) {
                subAdapter.updateItems(set.getCondiments());
                recyclerView.setAdapter(subAdapter);
                break;
            }
        }

        // Also catches an unmet set that has no condiments, which leaves the sub adapter empty and
        // falls back to the main wheel.
        if(subAdapter.getItemCount() == 0) {
            activeMainIndex = -1;
            recyclerView.setAdapter(mainAdapter);
        }

        choicesMenuView.init(recyclerView.getSpaceBetweenCircles());

        if(!drawerInitialized) {
            // A zero duration closes the drawer at once, so the delayed 300 ms open below animates
            // from a closed state.
            recyclerView.closeDrawer(true, null, 0L);
            drawerInitialized = true;
        }
        // The Handler posts to the calling thread's looper, so the open runs there one second
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.openDrawer(true, null, 300);
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        // The first coach marks receive the item name, or an empty string when item details are
        // missing and the screen is finishing.
        super.onResume();

        // Show the coachmarks if the user hasn't already seen them
        CoachMarksUtil.showCoachMarks(this, AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences(),
                R.string.key_coachmarks_has_seen_wheel_assist_1, R.layout.coachmarks_wheel_assist_1, itemDetails != null && itemDetails.getDisplayName() != null? itemDetails.getDisplayName() : "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the wheel is open, touches at or left of its x position go to the wheel, so drags
        // begun outside it still move it.
        if (recyclerView.isOpen() && event.getRawX() <= recyclerView.getX()) {
            return recyclerView.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @OnClick(R.id.wheel_hero_image)
    public void onHeroImageClicked() {
        // Acts only while the wheel is open: closes the drawer and puts the choices menu away.
        if (recyclerView.isOpen()) {
            recyclerView.closeDrawer(true, null, 300);
            choicesMenuView.animateIn();
        }
    }

    @OnItemClick(R.id.wheel_required_condiments)
    public void onListItemClicked(int position) {
        // The row carries its set index and position; a category row has sub index -1, which
        // showSubWheel turns into position 0.
        WheelSummaryItem item = summaryAdapter.getItem(position);
        showSubWheel(item.getMainIndex(), item.getSubIndex());
        // Highlights are cleared first and only a category row is re-highlighted, so tapping a
        // condiment row leaves none highlighted.
        clearSummarySelections();
        if (item.getIsCategory()) {
            item.setIsSelected(true);
        }
        summaryAdapter.notifyDataSetChanged();
        choicesMenuView.animateIn();
    }

    /**
     * Changes flags only; callers must notify the adapter to redraw.
     */
    private void clearSummarySelections() {
        for (int i = 0; i < summaryAdapter.getCount(); i++) {
            summaryAdapter.getItem(i).setIsSelected(false);
        }
    }

    @Override
    public void onMainItemClicked(int index) {
        // Highlights rows whose name equals the tapped set's name, which matches the set's
        // category row while nothing is chosen in it, then opens that set at position 0.
        clearSummarySelections();
        for (int i = 0; i < summaryAdapter.getCount(); i++) {
            WheelSummaryItem summaryItem = summaryAdapter.getItem(i);
            if (condimentSets.get(index).getDisplayName().contentEquals(summaryItem.getDisplayName())) {
                summaryItem.setIsSelected(true);
            }
        }
        summaryAdapter.notifyDataSetChanged();
        showSubWheel(index, -1);
    }

    /**
     * Loads the set into the sub adapter, then: a closed wheel gets the adapter, a jump and an
     * animated open; the same set already open only smooth-scrolls; another set goes through the
     * close-and-reopen of switchWheelAdapter. activeMainIndex is set after the branch because the
     * same-set test compares against the old value.
     */
    private void showSubWheel(int index, int subIndex) {
        subAdapter.updateItems(condimentSets.get(index).getCondiments());
        // Example: a category row's -1 scrolls to position 0; a condiment at position 4 scrolls to
        // 4.
        subIndex = subIndex == -1 ? 0 : subIndex;
        // If the drawer is closed, open it
        if(!recyclerView.isOpen()) {
            recyclerView.setAdapter(subAdapter);
            recyclerView.scrollToPosition(subIndex);
            recyclerView.openDrawer(true, null, 300);
        } else if(activeMainIndex == index) {
            recyclerView.smoothScrollToPosition(subIndex);
        } else {
            switchWheelAdapter(subAdapter, subIndex);
        }
        // Set the active main index
        activeMainIndex = index;
    }

    @Override
    public void onSubItemClicked(final WheelViewHolder holder) {
        // A tap while the main wheel is shown has no set to resolve against.
        if(-1 == activeMainIndex) {
            return;
        }

        // The adapter position indexes the active set's condiments because the sub adapter was
        // filled from that list.
        final GeneralMenuItem item = condimentSets.get(activeMainIndex).getCondiments().get(holder.getAdapterPosition());
        // For condiments with options, the toggle waits until an option is picked in the choices
        // menu and then passes that option's index; the listener keeps this holder and item.
        if(item.hasChoiceOptions()) {
            choicesMenuView.setChoices(item.getChoiceTypesAsGeneralMenuItems());
            choicesMenuView.setOnChoiceSelectedListener(new ChoicesMenuView.OnChoiceSelectedListener() {
                @Override
                public void onChoiceSelected(int index) {
                    choicesMenuView.animateIn();
                    toggleCondiment(holder, item, index);
                }
            });
            choicesMenuView.animateOut();
        } else {
            // Regular condiment, just toggle the selection state
            toggleCondiment(holder, item, -1);
        }
    }

    /**
     * Toggles the selection state of the given view and corresponding item
     * @param holder - The view holder
     * @param item - The item
     * @param choiceIndex - Index of the select choice. If no options generally an index of -1
     */
    private void toggleCondiment(final WheelViewHolder holder, final GeneralMenuItem item, final int choiceIndex) {

        // The deselect branch runs when the item is selected and, for options, the tapped option
        // is the selected one; otherwise the select branch first enforces the set's maximum. Both
        // branches update selections, summary rows and calories together. Afterward next is
        // refreshed, or, when the set is full, the wheel moves to the next unmet set.
        MobileCondimentSetHelper set = condimentSets.get(activeMainIndex);
        choicesMenuView.animateIn();

        // If the item is currently selected, deselect it.
        if(item.getIsSelected() && (!item.hasChoiceOptions() || item.getChoiceTypesAsGeneralMenuItems().get(choiceIndex).getIsSelected())) {
            // For an option, deselectChoiceItems removes the chosen option from the list, its
            // summary row and its calories; the plain path does the same for the condiment.
            if(choiceIndex >= 0) {
                // Check if this view/item or one of its children is currently selected and remove that child if its found
                deselectChoiceItems(activeMainIndex, holder.getAdapterPosition(), item.getChoiceTypesAsGeneralMenuItems());
                // Deselect this option
                item.getChoiceTypesAsGeneralMenuItems().get(choiceIndex).setIsSelected(false);
            } else {
                // Remove the condiment
                selectedCondimentsByIndex.get(activeMainIndex).remove(item);
                // Remove the summary entry
                summaryAdapter.removeItem(activeMainIndex, item.getDisplayName());
                // Uses the (set, adapter position) key under which the calories were stored when
                // the item was added.
                removeItemCaloriesToRunningTotal(activeMainIndex, holder.getAdapterPosition(), item.getCondimentId());
            }

            // Set selected state to false
            item.setIsSelected(false);
            // Updates the check mark on the visible row directly instead of rebinding it.
            holder.getCheck().setVisibility(View.INVISIBLE);

            // Check to see if there are now empty categories
            if(summaryAdapter.getSummariesForParent(activeMainIndex).isEmpty()) {
                WheelSummaryItem category = new WheelSummaryItem(set.getDisplayName(), activeMainIndex);
                clearSummarySelections();
                category.setIsCategory(true);
                category.setIsRequired(set.getMinItems() > 0);
                category.setIsSelected(true);
                if(recyclerView.isOpen() && category.getIsRequired()) {
                    tab.setVisibility(View.INVISIBLE);
                }
                summaryAdapter.addItem(activeMainIndex, category);
                summaryAdapter.notifyDataSetChanged();
            }

        } else {
            // If the maximum selection criteria has been met and the max is more than 1, blow an error
            if(set.areMaxRequirementsMet()) {
                if(set.getMaxItems() != 1) {
                    // Error, Max Condiment Alert here
                    Toast.makeText(this, R.string.wheel_error_max_condiments_reached, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The first cleared row is the replaced pick; a set with maximum 1 holds at
                    // most one.
                    WheelSummaryItem item1 = summaryAdapter.clearItemsForParent(activeMainIndex).get(0);
                    condimentSets.get(activeMainIndex).getCondiments().get(item1.getSubIndex()).setIsSelected(false);
                    // Hack to get the child view if its found
                    View child = recyclerView.getChildAt(item1.getSubIndex());
                    // A null child means no view is attached at that index, so no check mark is
                    // changed.
                    if(child != null) {
                        WheelViewHolder vh = new WheelViewHolder(child);
                        vh.getCheck().setVisibility(View.INVISIBLE);
                    }

                    // Clearing is enough because a set with maximum 1 held only the replaced item.
                    selectedCondimentsByIndex.get(activeMainIndex).clear();
                    removeItemCaloriesToRunningTotal(item1.getMainIndex(), item1.getSubIndex(), item1.getItemId());
                }

            }

            // Check if this view/item or one of its children is currently selected and remove that child if its found
            if(choiceIndex >= 0) {
                deselectChoiceItems(activeMainIndex, holder.getAdapterPosition(), item.getChoiceTypesAsGeneralMenuItems());
                // If we're showing options, select the correct option
                GeneralMenuItem choice = item.getChoiceTypesAsGeneralMenuItems().get(choiceIndex);
                // Add the condiment
                selectedCondimentsByIndex.get(activeMainIndex).add(choice);
                // Add the summary entry
                summaryAdapter.addItem(activeMainIndex, new WheelSummaryItem(choice.getDisplayName(), choice.getCondimentId(), activeMainIndex, holder.getAdapterPosition()));
                addItemCaloriesToRunningTotal(activeMainIndex, holder.getAdapterPosition(), choice.getCondimentId());
                // Select the option
                choice.setIsSelected(true);
                // Scrolls the summary list to the new row.
                scrollToSummaryItem(choice);
            } else {
                // Just a plain condiment
                selectedCondimentsByIndex.get(activeMainIndex).add(item);
                // Add the summary entry
                summaryAdapter.addItem(activeMainIndex, new WheelSummaryItem(item.getDisplayName(), item.getCondimentId(), activeMainIndex, holder.getAdapterPosition()));
                addItemCaloriesToRunningTotal(activeMainIndex, holder.getAdapterPosition(), item.getCondimentId());
                scrollToSummaryItem(item);
            }

            // Update the condiments selected state
            item.setIsSelected(true);
            holder.getCheck().setVisibility(View.VISIBLE);

            // If the current category has want summary entry for it, remove it
            WheelSummaryItem category = summaryAdapter.getSummariesForParent(activeMainIndex).get(0);
            if(category.getSubIndex() == -1) {
                summaryAdapter.removeItem(activeMainIndex, set.getDisplayName());
                summaryAdapter.notifyDataSetChanged();
            }
        }

        // While the set still has room, next is enabled only if every set's minimum is met; once
        // it is full, the wheel moves on to the next unmet set.
        if(!set.areMaxRequirementsMet()) {
            // Validate all category requirements are met
            boolean progressToNextCategory = true;
            for(MobileCondimentSetHelper set1 : condimentSets) {
                if(!set1.areMinRequirementsMet()) {
                    progressToNextCategory = false;
                    break;
                }
            }

            setNextButtonState(progressToNextCategory);
        } else {
            showNextUnmetCategory();
        }
    }

    /**
     * Finds the first set with a minimum above 0 whose requirements are unmet, highlights its row,
     * disables next and moves the wheel to it: a quick close-and-reopen for a user who has seen
     * the wheel, otherwise close, main wheel, open, scroll to the set, then its sub wheel. With
     * every set met it shows the default category once with the second coach marks, or returns to
     * the main wheel, and enables next.
     */
    private void showNextUnmetCategory() {

        // Spin through the condiment sets looking for ones that don't meet requirements
        for(int i = 0; i < condimentSets.size(); i++) {
            final MobileCondimentSetHelper set = condimentSets.get(i);
            final int mainIndex = i;

            if(set.getMinItems() > 0 && !set.areSetRequirementsMet()) {
                for(int j = 0; j < summaryAdapter.getCount(); j++) {
                    if(summaryAdapter.getItem(j).getDisplayName().contentEquals(set.getDisplayName())) {
                        summaryAdapter.getItem(j).setIsSelected(true);
                        break;
                    }
                }
                // Halt next and animate to the next unmet criteria
                setNextButtonState(false);
                // The first-time path clears this in its last callback; the quick path returns
                // through switchWheelAdapter, which sets and clears it itself.
                wheelAnimating = true;
                // If the user has seen the wheel before, just do the scroll animation
                if(appState.getPrefBoolean(R.string.key_user_has_seen_take_the_wheel)) {
                    activeMainIndex = mainIndex;
                    subAdapter.updateItems(set.getCondiments());
                    switchWheelAdapter(subAdapter, 0);
                    return;
                }

                // If the user hasn't seen the wheel before, do a big animation first
                // TODO: Tap to skip when prefs flag is set to true
                recyclerView.closeDrawer(true, new BaseAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each step starts in the end callback of the one before, so they run
                        // strictly in order: close, main wheel at -1, open, scroll to the set,
                        // switch to its sub wheel.
                        activeMainIndex = -1;
                        recyclerView.setAdapter(mainAdapter);
                        // Draw attention to the first condiment set
                        recyclerView.openDrawer(true, new BaseAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // mainIndex is the loop index kept as final, because this callback
                                // runs after the loop has returned.
                                activeMainIndex = mainIndex;
                                recyclerView.smoothScrollToPosition(activeMainIndex, new WawaCircularLayoutManager.OnSmoothScrollListener() {
                                    @Override
                                    public void onSmoothScrollStopped() {
                                        // Scroll down to the select item
                                        subAdapter.updateItems(set.getCondiments());
                                        switchWheelAdapter(subAdapter, 0);
                                        wheelAnimating = false;

                                        // Set the take the wheel flag to true if it isn't already
                                        appState.setPrefBoolean(R.string.key_user_has_seen_take_the_wheel, true);
                                    }
                                });
                            }
                        }, 300);
                    }
                }, 300);
                return;
            }
        }

        // Show the final multiple times coach marks if they haven't been seen yet
        if(!coachMarksTwoShown && defaultCategoryIndex != -1) {
            coachMarksTwoShown = true;
            // Opens the optional set through the same path as a main wheel tap.
            onMainItemClicked(defaultCategoryIndex);
            CoachMarksUtil.showCoachMarks(ItemCustomizationActivity.this, AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences(),
                    R.string.key_coachmarks_has_seen_wheel_assist_2, R.layout.coachmarks_wheel_assist_2);
        } else {
            activeMainIndex = -1;
            switchWheelAdapter(mainAdapter, 0);
        }

        // Reached only when no set is unmet.
        setNextButtonState(true);
    }

    /**
     * Walks one condiment's options, unflagging each and removing any summary row with its name,
     * and stops at the first option actually found in the selected list, subtracting its calories
     * at the given position. Options after that one are not visited.
     */
    private void deselectChoiceItems(int mainIndex, int adapterPosition, List<GeneralMenuItem> choices) {
        for(GeneralMenuItem choice : choices) {
            boolean removed = selectedCondimentsByIndex.get(activeMainIndex).remove(choice);
            summaryAdapter.removeItem(activeMainIndex, choice.getDisplayName());
            choice.setIsSelected(false);
            if(removed) {
                removeItemCaloriesToRunningTotal(mainIndex, adapterPosition, choice.getCondimentId());
                return;
            }
        }
    }

    /**
     * With the wheel open, tapping an up tab leaves a set's sub wheel for the main wheel; an open
     * tab not showing up does nothing; a closed wheel is opened.
     */
    @OnClick(R.id.wheel_tab)
    public void onTabClicked() {
        if(recyclerView.isOpen()) {
            if(tab.isUpShown()) {
                choicesMenuView.animateIn();
                // Close back to the first level
                activeMainIndex = -1;
                switchWheelAdapter(mainAdapter, 0);
            }
        } else {
            recyclerView.toggleWheel();
        }
    }

    /**
     * A remaining required category row means a required set has no selection, so the
     * missing-category dialog is shown instead. Otherwise selections are written to the item, the
     * quantity defaults to 1, the order limit is checked, and the flow goes to extras or sends an
     * add or update request.
     */
    @OnClick(R.id.wheel_next)
    public void onNextClicked() {
        // Check to see if requirements for all categories have been met
        boolean missingCondimentsFlag = false;
        ArrayList<String> unmetCategories = new ArrayList<>();
        for(int i = 0; i < summaryAdapter.getCount(); i++) {
            WheelSummaryItem item = summaryAdapter.getItem(i);
            if(item.getIsCategory() && item.getIsRequired()) {
                missingCondimentsFlag = true;
                unmetCategories.add(item.getDisplayName());
            }
        }

        if(missingCondimentsFlag) {
            showCategoryMissingDialog();
        } else {
            // Ignores taps while an add or update request is outstanding.
            if (addToCartInFlight) {
                return;
            }
            List<GeneralMenuItem> allSelectedCondiments = new ArrayList<>();
            // Keys are the set indices 0 to n-1 put by loadCondimentSets, so get(i) below size()
            // reaches every set in order.
            for (int i = 0; i < selectedCondimentsByIndex.size(); i++) {
                allSelectedCondiments.addAll(selectedCondimentsByIndex.get(i));
            }

            // Save item to order
            itemDetails.getMenuItemJson().setSelectedCondimentsDetails(allSelectedCondiments);
            if (itemDetails.getQuantity() == null || itemDetails.getQuantity() <= 0) {
                itemDetails.setQuantity(1);
            }

            // The proposed quantity and the original one go to the limit check; on a breach
            // nothing is sent and next stays as it was.
            if (OrderingManager.getInstance().orderLimitsExceeded(this, itemDetails.getMenuItemId(),
                    itemDetails.getQuantity(), originalQuantity, orderDetailOrderId, isEditingNewItem)) {
                return;
            }

            // Items with extras go on to the extras screen, which receives the cart index and edit
            // flag always, and the order id, store number and menu item id only when this intent
            // had them.
            if (OrderUtil.hasValidExtras(itemDetails)) {
                Intent intent = new Intent(this, OrderSelectExtrasActivity.class);
                intent.putExtra("from_cart", fromCartIndex);
                if (getIntent().hasExtra("order_detail_activity_order_id")) {
                    intent.putExtra("order_detail_activity_order_id", orderDetailOrderId);
                }
                if (getIntent().hasExtra(ItemCustomizationActivity.EXTRA_STORE_NUMBER)) {
                    intent.putExtra(ItemCustomizationActivity.EXTRA_STORE_NUMBER,
                            getIntent().getStringExtra(ItemCustomizationActivity.EXTRA_STORE_NUMBER));
                }
                if (getIntent().hasExtra(ItemCustomizationActivity.EXTRA_ORDER_MENU_ITEM_ID)) {
                    intent.putExtra(ItemCustomizationActivity.EXTRA_ORDER_MENU_ITEM_ID,
                            getIntent().getLongExtra(ItemCustomizationActivity.EXTRA_ORDER_MENU_ITEM_ID, -1));
                }
                intent.putExtra(ItemCustomizationActivity.EXTRA_EDITING_NEW_ITEM, isEditingNewItem);
                startActivity(intent);
            } else {
                // Without extras, the item's extras are emptied, next is marked disabled and the
                // request stays in flight until onAddItemToOrderFinished.
                itemDetails.getMenuItemJson().setSelectedExtras(new ArrayList<GeneralMenuItem>());
			setNextButtonEnabledState(false);
                addToCartInFlight = true;
                // An existing line is updated only when both a cart index and an order id were
                // supplied; otherwise the item is added as a new line.
                if (fromCartIndex >= 0 && getIntent().hasExtra("order_detail_activity_order_id")) {
                    OrderingManager.getInstance().updateCartItem(itemDetails, orderDetailOrderId,
                            fromCartIndex, this, orderingCallback);
                } else {
                    OrderingManager.getInstance().addItemToCart(itemDetails, this, orderingCallback);
                }
            }
        }
    }

    /**
     * Styles next as enabled or grey; the view stays clickable either way, and onNextClicked does
     * its own requirement check. For items without extras it also gates the steppers, allowing
     * decrement only above 1.
     */
    private void setNextButtonState(boolean enabled) {
		nextButtonEnabled = enabled;
        nextButton.setBackground(enabled ?
                ContextCompat.getDrawable(this, R.drawable.wheel_next_selector) :
                ContextCompat.getDrawable(this, R.drawable.wheel_next_grey_button));
        int enabledTextColor = ContextCompat.getColor(this, R.color.order_status_white);
        int disabledTextColor = ContextCompat.getColor(this, R.color.next_button_text_disabled_color);
        nextButton.setTextColor(enabled ? enabledTextColor : disabledTextColor);

        if (!OrderUtil.hasValidExtras(itemDetails)) {
            // Unboxes the quantity; onCreate sets it to 1 for these items when it was null.
            btnDecrement.setEnabled(enabled && itemDetails.getQuantity() > 1);
            btnIncrement.setEnabled(enabled);
        }
    }

    /**
     * Swaps the wheel's contents behind an animation: toggle shut, set or refresh the adapter,
     * optionally jump, then toggle back, each step 300 ms. wheelAnimating stays true for the whole
     * sequence.
     */
    private void switchWheelAdapter(final RecyclerView.Adapter adapter, final int position) {
        wheelAnimating = true;
        recyclerView.toggleWheel(true, new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // An unchanged adapter may still hold new items from updateItems, so it is
                // refreshed instead of reset.
                if(!recyclerView.getAdapter().equals(adapter)) {
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                // If position is greater than 0, then scroll to position
                if(position > 0) {
                    // A position of 0 skips the jump and keeps the wheel's current offset.
                    recyclerView.scrollToPosition(position);
                }

                recyclerView.toggleWheel(true, new BaseAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        wheelAnimating = false;
                    }
                }, 300);
            }
        }, 300);
    }

    /**
     * A set's first row is flagged required only while it is an unmet category row, so the tab is
     * hidden while such a set's sub wheel is open and shown in every other case.
     */
    @Override
    public void onWheelToggled(boolean open) {
        if(activeMainIndex >= 0 && summaryAdapter.getSummariesForParent(activeMainIndex).get(0).getIsRequired() && open) {
            tab.setVisibility(View.INVISIBLE);
        } else {
            tab.setVisibility(View.VISIBLE);
        }

        // Don't toggle the tab while the wheel is animating
        if(!wheelAnimating) {
            // The second argument tells the tab whether a set's sub wheel is showing.
            tab.toggle(open, recyclerView.getAdapter() instanceof SubWheelAdapter);
        }
        // Forces a redraw after the tab change.
        recyclerView.invalidate();
    }

	/**
	 * Records the flag only; unlike setNextButtonState it leaves the button's look and the
	 * steppers untouched.
	 */
	public void setNextButtonEnabledState(boolean enabled) {
		nextButtonEnabled = enabled;
	}

    /**
     * Keeps the quantity within 1 to 99 through the buttons: decrement only above 1, increment
     * only below 99. Example: quantity 1 disables decrement and 99 disables increment. With no
     * item or no quantity both are disabled and 0 is shown.
     */
    private void updateQuantityControls() {
        if (itemDetails == null || itemDetails.getQuantity() == null) {
            btnIncrement.setEnabled(false);
            btnDecrement.setEnabled(false);
            itemQuantity.setText(getString(R.string.quantity_format_string, 0));
        } else {
            btnDecrement.setEnabled(itemDetails.getQuantity() > 1);
            btnIncrement.setEnabled(itemDetails.getQuantity() < 99);
            itemQuantity.setText(getString(R.string.quantity_format_string,
                    itemDetails.getQuantity() != null ? itemDetails.getQuantity() : 0));
        }
    }

    /**
     * Flattens the per-set selections in set order; options appear in place of their condiments.
     */
    protected List<GeneralMenuItem> getAllSelectedCondiments() {
        List<GeneralMenuItem> allSelectedCondiments = new ArrayList<>();
        for (int i = 0; i < selectedCondimentsByIndex.size(); i++) {
            allSelectedCondiments.addAll(selectedCondimentsByIndex.get(i));
        }
        return allSelectedCondiments;
    }

    /**
     * Same traversal returning ids only; these ids choose the nutrition combination and the base
     * calorie offset.
     */
    protected List<Long> getAllSelectedCondimentIds() {
        List<Long> allSelectedCondiments = new ArrayList<>();
        for (int i = 0; i < selectedCondimentsByIndex.size(); i++) {
            for (GeneralMenuItem condiment : selectedCondimentsByIndex.get(i)) {
                allSelectedCondiments.add(condiment.getCondimentId());
            }
        }
        return allSelectedCondiments;
    }

    /**
     * Returns the first set whose minimum is 0, or -1 if every set requires an item.
     */
    private int findDefaultCategoryIndex() {
        // If any categories have no required entries, show that main as the default
        int defaultCategoryIndex = -1;
        for(int i = 0; i < condimentSets.size(); i++) {
            if(condimentSets.get(i).getMinItems() == 0) {
                defaultCategoryIndex = i;
                break;
            }
        }
        return defaultCategoryIndex;
    }

    @Override
    public void onCategoryMissingDialogDismissed() {
        // After the dialog closes, highlights are cleared and the wheel moves to the first unmet
        // required set.
        clearSummarySelections();
        summaryAdapter.notifyDataSetChanged();
        showNextUnmetCategory();
    }

    private void showCategoryMissingDialog() {
        // Skips a second dialog while one is visible; the names are rebuilt from the required
        // category rows each time.
        if(categoryMissingDialog == null || !categoryMissingDialog.isVisible()) {
            ArrayList<String> unmetCategories = new ArrayList<>();

            for(int i = 0; i < summaryAdapter.getCount(); i++) {
                WheelSummaryItem summaryItem = summaryAdapter.getItem(i);
                if(summaryItem.getIsCategory() && summaryItem.getIsRequired()) {
                    unmetCategories.add(summaryItem.getDisplayName());
                }
            }

            categoryMissingDialog = CategoryMissingDialogFragment.newInstance(unmetCategories);
            categoryMissingDialog.show(getSupportFragmentManager(), CategoryMissingDialogFragment.TAG);
        }
    }

    /**
     * Scrolls to the last row in the active set whose name equals the item's, since the loop does
     * not stop on a match; with no match it scrolls to row 0.
     */
    private void scrollToSummaryItem(GeneralMenuItem item) {
        int position = 0;
        int i = 0;
        while(i < summaryAdapter.getCount()) {
            WheelSummaryItem summaryItem = summaryAdapter.getItem(i);
            if(summaryItem.getDisplayName().contentEquals(item.getDisplayName()) &&
                    summaryItem.getMainIndex() == activeMainIndex) {
                position = i;
            }
            i++;
        }

        listView.smoothScrollToPosition(position);
    }

    /**
     * Adds the calories to the current running total.
     */
    protected Integer addItemCaloriesToRunningTotal(int parentIndex, int condimentIndex, long condimentID) {

        // With no active combination, or for a condiment in the combination's modifier rule list,
        // the total is recalculated in full because per-item calories may change. Otherwise any
        // value stored at the same slot is subtracted, the new value stored and added. Example:
        // total 300, slot holding 50, new 80 gives 300 - 50 + 80 = 330. A null value leaves the
        // total unchanged.
        Integer calories = null;
        if (calorieByPosition == null) {
            calorieByPosition = new HashMap<>();
        }

        boolean fullRecalc = activeNutritionCombination == null;
        // If the active nutrition combination does not have an entry in the replaced condiment group, fall back on a full recalculation
        if (!fullRecalc &&
                activeNutritionCombination.getModifierRuleCondiments() != null &&
                activeNutritionCombination.getModifierRuleCondiments().contains(condimentID)) {
            fullRecalc = true;
        }

        if (!fullRecalc) {
            Pair<Integer, Integer> positionTag = new Pair<>(parentIndex, condimentIndex);
            calories = summaryAdapter.getCaloriesForItemId(condimentID, null);

            // If the map contained the position already, REMOVE IT!
            if(calorieByPosition.containsKey(	positionTag)) {
                // Subtracting the old slot value first keeps a repeat add at the same position
                // from counting twice.
                Integer netValue = calorieByPosition.remove(positionTag);
                if (netValue != null && runningTotalCalories != null) {
                    runningTotalCalories -= netValue;
                }
            }
            calorieByPosition.put(positionTag, calories);
        }

        int mapSize = calorieByPosition.size();
        if (fullRecalc) {
            runningTotalCalories = calculateTotalCalories();
        } else {
            if (calories != null) {
                if (runningTotalCalories == null) {
                    runningTotalCalories = calories;
                } else {
                    runningTotalCalories += calories;
                }
            }
        }

        //if total calorie count is invalid, force a full recalc.
        if (runningTotalCalories != null &&
                runningTotalCalories < 0 && !fullRecalc) {
            // A negative result from the incremental math triggers a full recalculation.
            runningTotalCalories = calculateTotalCalories();
        }

        onTotalCaloriesChanged();

        return runningTotalCalories;
    }

    /**
     * Older variant of the running total where a -1 total marks the calories as unknown
     * whenever any of the items has no calorie value.
     */
    @Deprecated
    protected int addItemCaloriesToRunningTotal_hideAllOnInvalid(int parentIndex, int condimentIndex, long condimentID) {
        // In this variant -1 from a lookup means unknown calories and spreads to the total: one
        // unknown item makes the total -1 until a recalculation, and removing a slot that held -1
        // forces one.
        int calories = 0;
        if(calorieByPosition == null) {
            // Initialize the map
            calorieByPosition = new HashMap<>();
        }
        boolean fullRecalc = activeNutritionCombination == null;
        // If the active nutrition combination does not have an entry in the replaced condiment group, fall back on a full recalculation
        if (!fullRecalc &&
                activeNutritionCombination.getModifierRuleCondiments() != null &&
                activeNutritionCombination.getModifierRuleCondiments().contains(condimentID)) {
            fullRecalc = true;
        }

        if (!fullRecalc) {
            Pair<Integer, Integer> positionTag = new Pair<>(parentIndex, condimentIndex);
            calories = summaryAdapter.getCaloriesForItemId(condimentID);

            // If the map contained the position already
            if(calorieByPosition.containsKey(	positionTag)) {
                // Get the value
                long value = calorieByPosition.get(positionTag);
                // Remove the previous entry
                calorieByPosition.remove(positionTag);
                // Check if the value was invalid
                if(value == -1) {
                    // If the value was previously negative one set a flag to recalulate the total calories
                    fullRecalc = true;
                }
            }

            calorieByPosition.put(positionTag, calories);
        }
        int mapSize = calorieByPosition.size();

        // Cases in order: full recalculation; a single tracked slot takes its value as the total;
        // an unknown new value or already unknown total gives -1; otherwise the value is added.
        // Example: slot A 120 gives 120, adding B 80 gives 200, adding C -1 gives -1.
        if(fullRecalc) { // if the value was negative one we need to recalculate the total calorie value
            // Recalculate the total calories
            runningTotalCalories = calculateTotalCalories_hideAllOnInvalid();
        } else if(mapSize == 1) {
            // Map size of one just use the retrieved calorie value
            runningTotalCalories = calories;
        } else if(calories == -1 || (mapSize > 1 && runningTotalCalories == -1)) {
            // If the new entry is a -1 or the current total is -1, set it to be -1
            runningTotalCalories = -1;
        } else {
            // Map size is greater than 1. Add the calories to the current running total
            runningTotalCalories += calories;
        }

        onTotalCaloriesChanged();

        return runningTotalCalories;
    }

    /**
     * Removes the calories stored at (set, position) and subtracts them, or recalculates in full
     * for a modifier-rule condiment. A slot never stored leaves the total as it is; the display is
     * refreshed either way.
     */
    protected Integer removeItemCaloriesToRunningTotal(int mainIndex, int subIndex, long condimentID) {
        // TODO: Make sure this actually removes the calories
        if(calorieByPosition == null) {
            // Initialize the map
            calorieByPosition = new HashMap<>();
        }

        Pair<Integer, Integer> positionTag = new Pair<>(mainIndex, subIndex);
        // If the map contained the position already
        if(calorieByPosition.containsKey(	positionTag)) {
            // Get the value corresponding to that position
            Integer value = calorieByPosition.get(positionTag);

            // Remove the value from the map
            calorieByPosition.remove(positionTag);

            if (activeNutritionCombination != null &&
                    activeNutritionCombination.getModifierRuleCondiments() != null &&
                    activeNutritionCombination.getModifierRuleCondiments().contains(condimentID)) {
                // A modifier-rule condiment can change the active combination, so subtracting one
                // stored value would not reflect the new per-item calories.
                runningTotalCalories = calculateTotalCalories();
            } else if(runningTotalCalories != null && value != null) {
                // Decrement from the running total
                runningTotalCalories -= value;
            }
        }

        onTotalCaloriesChanged();
        return runningTotalCalories;
    }

    /**
     * See addItemCaloriesToRunningTotal_hideAllOnInvalid documentation about usage.
     */
    @Deprecated
    protected int removeItemCaloriesToRunningTotal_hideAllOnInvalid(int mainIndex, int subIndex, long condimentID) {
        // TODO: Make sure this actually removes the calories
        if(calorieByPosition == null) {
            // Initialize the map
            calorieByPosition = new HashMap<>();
        }

        // Unlike the current variant, a slot that held -1 forces a full recalculation instead of a
        // subtraction.
        Pair<Integer, Integer> positionTag = new Pair<>(mainIndex, subIndex);
        // If the map contained the position already
        if(calorieByPosition.containsKey(	positionTag)) {
            // Get the value corresponding to that position
            int value = calorieByPosition.get(positionTag);

            // Remove the value from the map
            calorieByPosition.remove(positionTag);

            if (activeNutritionCombination != null &&
                    activeNutritionCombination.getModifierRuleCondiments() != null &&
                    activeNutritionCombination.getModifierRuleCondiments().contains(condimentID)) {
                runningTotalCalories = calculateTotalCalories_hideAllOnInvalid();
            } else if(value == -1) {
                runningTotalCalories = calculateTotalCalories_hideAllOnInvalid();
            } else {
                // Decrement from the running total
                runningTotalCalories -= value;
            }
        }

        onTotalCaloriesChanged();
        return runningTotalCalories;
    }

    /**
     * Rebuilds the slot map from scratch: picks the combination matching the selected ids, gives
     * it to the summary adapter when it changed, records each condiment row's calories by (set,
     * position), and returns the adapter's total. Category rows are skipped.
     */
    protected Integer calculateTotalCalories() {
        if (calorieByPosition == null) {
            calorieByPosition = new HashMap<>();
        }
        calorieByPosition.clear();

        List<Long> selectedCondimentIds = getAllSelectedCondimentIds();

        // Retrieve the active combination now
        if (nutritionCombinations == null) {
            // Stored in nutritionCombinations, so later calls reuse the mapped combinations.
            nutritionCombinations = NutritionUtils.generateMappedCombinations(itemDetails.getNutritionalInfo());
        }

        MenuItemNutritionalCombination newNutritionalCombination =
                NutritionUtils.getAppliciableNutritionalCombination(selectedCondimentIds, nutritionCombinations);
        // Reference comparison: the adapter is updated only when a different combination object is
        // chosen.
        if (newNutritionalCombination != activeNutritionCombination) {
            activeNutritionCombination = newNutritionalCombination;
            summaryAdapter.setActiveNutritionInfo(activeNutritionCombination);
        }

        for(int i = 0; i < summaryAdapter.getCount(); i++) {
            WheelSummaryItem summaryItem = summaryAdapter.getItem(i);
            if(summaryItem != null && !summaryItem.getIsCategory()) {
                Integer calories = summaryAdapter.getCaloriesForPosition(i, null);
                Pair<Integer, Integer> positionTag = new Pair<>(summaryItem.getMainIndex(), summaryItem.getSubIndex());
                calorieByPosition.put(positionTag, calories);
            }
        }

        Integer allCalories = summaryAdapter.getTotalCalories();

        return allCalories;
    }

    /**
     * See addItemCaloriesToRunningTotal_hideAllOnInvalid documentation about usage.
     */
    @Deprecated
    protected int calculateTotalCalories_hideAllOnInvalid() {
        // Same rebuild as calculateTotalCalories, but adds the combination's own calories to a
        // known total; a -1 total is returned unchanged.
        if(calorieByPosition == null) {
            calorieByPosition = new HashMap<>();
        }

        calorieByPosition.clear();
        List<Long> selectedCondimentIds = getAllSelectedCondimentIds();

        // Retrieve the active combination now
        if (nutritionCombinations == null) {
            nutritionCombinations = NutritionUtils.generateMappedCombinations(itemDetails.getNutritionalInfo());
        }

        MenuItemNutritionalCombination newNutritionalCombination =
                NutritionUtils.getAppliciableNutritionalCombination(selectedCondimentIds, nutritionCombinations);
        if (newNutritionalCombination != activeNutritionCombination) {
            activeNutritionCombination = newNutritionalCombination;
            summaryAdapter.setActiveNutritionInfo(activeNutritionCombination);
        }

        for(int i = 0; i < summaryAdapter.getCount(); i++) {
            WheelSummaryItem summaryItem = summaryAdapter.getItem(i);
            if(summaryItem != null && !summaryItem.getIsCategory()) {
                calorieByPosition.put(new Pair<>(summaryItem.getMainIndex(), summaryItem.getSubIndex()), summaryAdapter.getCaloriesForPosition(i));
            }
        }

        int allCalories = summaryAdapter.getTotalCalories();

        // If we have a nutritional combination with calories, add them to the returned total
        if (-1 != allCalories && activeNutritionCombination != null) {
            allCalories += activeNutritionCombination.getCalories();
        }

        return allCalories;
    }

    /**
     * A non-negative total is shown with the unmodifiable offset added and optional range
     * rounding, and turns on per-row calories and the footer; a null or negative total hides the
     * total and calorie column. The comes-with list is rebuilt in both branches. Example: running
     * 450 plus offset 20 displays 470 before rounding.
     */
    protected void onTotalCaloriesChanged() {

        if(runningTotalCalories != null && runningTotalCalories >= 0) {
            int totalDisplayed = runningTotalCalories + updateUnmodifiableIngredients();
            if (itemDetails != null && itemDetails.getNutritionalInfo() != null &&
                    itemDetails.getNutritionalInfo().isApplyRoundingLogic()) {
                totalDisplayed = RoundingUtil.roundCaloriesByRange(totalDisplayed);
            }
            itemTotalCalories.setText(getString(R.string.format_total_calories, totalDisplayed));
            itemTotalCalories.setVisibility(View.VISIBLE);
            // The footer changes only when the show-calories state flips, so it is not added
            // twice.
            if(!summaryAdapter.willShowCalories()) {
                summaryAdapter.setShouldShowCalories(true);
                updateCaloriesFooter(true);
            }
        } else {
            itemTotalCalories.setVisibility(View.GONE);
            updateUnmodifiableIngredients();
            if(summaryAdapter.willShowCalories()) {
                summaryAdapter.setShouldShowCalories(false);
                updateCaloriesFooter(false);
            }
        }

    }

    /** See addItemCaloriesToRunningTotal_hideAllOnInvalid documentation about usage.
     *
     */
    @Deprecated
    protected void onTotalCaloriesChanged_hideAllOnInvalid() {
        // Unboxes the total, so it expects a non-null value, and it adds no unmodifiable offset.
        if(runningTotalCalories >= 0) {
            int totalDisplayed = runningTotalCalories;

            if (itemDetails != null && itemDetails.getNutritionalInfo() != null &&
                    itemDetails.getNutritionalInfo().isApplyRoundingLogic()) {
                totalDisplayed = RoundingUtil.roundCaloriesByRange(totalDisplayed);
            }
            itemTotalCalories.setText(getString(R.string.format_total_calories, totalDisplayed));
            itemTotalCalories.setVisibility(View.VISIBLE);
            if(!summaryAdapter.willShowCalories()) {
                summaryAdapter.setShouldShowCalories(true);
                updateCaloriesFooter(true);
            }
        } else {
            itemTotalCalories.setVisibility(View.GONE);
            if(summaryAdapter.willShowCalories()) {
                summaryAdapter.setShouldShowCalories(false);
                updateCaloriesFooter(false);
            }
        }

    }

    /**
     * Adds the disclaimer footer when calories are shown and the list has none, inflating it once
     * and reusing that view; when hiding, the footer is removed. Texts from the cached ordering
     * summary replace the layout's defaults only at first inflation, an empty text hiding its
     * line.
     */
    protected void updateCaloriesFooter(boolean showCalories) {

        if (showCalories) {
            if (listView.getFooterViewsCount() == 0) {

                // Initialize the footer view if it hasn't been created
                if(caloriesFooterView == null) {
                    // Create the footer if it hasn't been inflated yet
                    caloriesFooterView = getLayoutInflater().inflate(R.layout.layout_calories_disclaimer, listView, false);
                    WawaUiUtil.overrideFonts(this, caloriesFooterView);

                    // Override the footer text if an override is present
                    GetOrderingSummaryResponse orderingSummary = OrderingManager.getInstance().getCachedOrderingSummary();
                    if (orderingSummary != null) {
                        String caloriesDisclaimerText = orderingSummary.getNutritionDisclaimer();
                        String caloriesDisclaimer2Text = orderingSummary.getNutritionalAvailablity();

                        TextView caloriesDisclaimerText1View = (TextView) caloriesFooterView.findViewById(R.id.calories_disclaimer);
                        TextView caloriesDisclaimerText2View = (TextView) caloriesFooterView.findViewById(R.id.calories_disclaimer_2);
                        if (caloriesDisclaimerText1View != null) {
                            if (!TextUtils.isEmpty(caloriesDisclaimerText)) {
                                caloriesDisclaimerText1View.setText(caloriesDisclaimerText);
                                // Zeroes start and end padding while keeping top and bottom.
                                caloriesDisclaimerText1View.setPaddingRelative(0, caloriesDisclaimerText1View.getPaddingTop(), 0, caloriesDisclaimerText1View.getPaddingBottom());
                                caloriesDisclaimerText1View.setVisibility(View.VISIBLE);
                            } else {
                                caloriesDisclaimerText1View.setVisibility(View.GONE);
                            }
                        }
                        if (caloriesDisclaimerText2View != null) {
                            if (!TextUtils.isEmpty(caloriesDisclaimer2Text)) {
                                caloriesDisclaimerText2View.setText(caloriesDisclaimer2Text);
                                caloriesDisclaimerText2View.setPaddingRelative(0, caloriesDisclaimerText2View.getPaddingTop(), 0, caloriesDisclaimerText2View.getPaddingBottom());
                                caloriesDisclaimerText2View.setVisibility(View.VISIBLE);
                            } else {
                                caloriesDisclaimerText2View.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // Then add the view to the list
                listView.addFooterView(caloriesFooterView, null, false);
            }
        } else {
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(caloriesFooterView);
            }
        }
    }

    /**
     * Opens the store finder in select mode. A logged-in user whose favorites are not loaded first
     * gets them fetched behind a loading dialog, stored and broadcast to listeners, and then sees
     * the finder; on failure the listeners are still notified, but the finder is not opened.
     */
    protected void onChangeStore() {
        final Intent storeSelect = new Intent(this, WawaStoreFinder.class);
        storeSelect.putExtra("storeselect", true);

        final AppInstanceStates appInstState = AppInstanceStates.getAppInstanceStates();
        // Only load the favorites for a logged in user whose favorites aren't loaded yet
        if (appInstState.getUserState() == UserState.LOGGEDIN && !appInstState.haveUserFavs) {

            showNetworkLoadingDialog();
            final WawaFavoriteRetrieveRequest favRequest = new WawaFavoriteRetrieveRequest(appInstState.getPfObject().customerID);
            appInstState.wawaSpiceManager.execute(favRequest, null, -1L, new AppDefaultRequestListener(this) {
                @Override
                public void onRequestSuccess(Object wawaServerObj) {

                    LocationModel.Container favs = (LocationModel.Container) wawaServerObj;
                    AppInstanceStates localAppInstState = AppInstanceStates.getAppInstanceStates();
                    localAppInstState.setUserFavorites(favs);
                    localAppInstState.haveUserFavs = true;

                    hideNetworkLoadingDialog();

                    // Each registered listener is told that favorites changed before the finder
                    // opens.
                    for(UpdateFavCallback callback : localAppInstState.favUpdateListeners) {
                        callback.updatedFavCallback();
                    }

                    startActivity(storeSelect);

                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    hideNetworkLoadingDialog();
                    super.onRequestFailure(spiceException);
                    AppInstanceStates localAppInstState = AppInstanceStates.getAppInstanceStates();
                    for(UpdateFavCallback callback : localAppInstState.favUpdateListeners) {
                        callback.updatedFavCallback();
                    }
                }
            });
        } else {
            startActivity(storeSelect);
        }
    }
}
