/*
 * Lets the user pick extras and a quantity for the menu item held in
 * AppInstanceStates.itemDetails, shows its calories, and then adds it to the cart, updates a cart
 * entry, or updates an item of an existing order. onCreate first moves selected condiments that
 * match an extra into the selected extras and drops hidden extras. It then builds one row per
 * visible extra, each with a strip of tappable options. Each tap records the chosen option index
 * in extraIdToSelectedStateMap, rebuilds the item's selected extras from that map and calls
 * updateItemSummary, which refreshes the ingredient text and the calorie total. Condiment and base
 * calories are computed on the first calorie pass and reused, while extras calories are summed
 * again on each refresh; the add button commits the map once more before handing the item to
 * OrderingManager.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melrino.csp.wawa.OrderAction;
import com.melrino.csp.wawa.OrderActionAttribute;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.models.GeneralMenuItem;
import com.gallania.android.app.models.GetOrderingSummaryResponse;
import com.gallania.android.app.models.MobileChoiceTypeHelper;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.CoachMarksUtil;
import com.gallania.android.app.utils.NutritionUtils;
import com.gallania.android.app.utils.OrderUtil;
import com.gallania.android.app.utils.RoundingUtil;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.domain.menu.mongo.MenuItemNutritionalCombination;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.ChoiceTypeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class OrderSelectExtrasActivity extends BaseMenuActivity {

	public static final String TAG = OrderSelectExtrasActivity.class.getCanonicalName();

	/**
	 * Intent keys read in onCreate: the menu item id inside an existing order, the store that
	 * order belongs to, and whether the edited item is new (defaults to true), which is passed on
	 * to the order-limit check.
	 */
	public static final String EXTRA_ORDER_MENU_ITEM_ID = "extra_order_menu_item_id",
			EXTRA_STORE_NUMBER = "extra_store_number",
			EXTRA_EDITING_NEW_ITEM = "extra_editing_new_item";

	protected TextView itemNameView, itemIngredientsView, itemQuanity;
	protected LinearLayout itemExtrasContainer;

	protected MobileMongoMenuItem item;
	/**
	 * Condiment ids of extras that get no row and are stripped from the item's selected extras;
	 * filled once in onCreate by OrderUtil.gatherInvalidExtrasSet.
	 */
	protected HashSet<Long> extrasToHide;
	/**
	 * Maps an extra's condiment id to the index of the option chosen in that extra's row;
	 * buildSelectedExtras turns it back into GeneralMenuItem selections.
	 */
	protected HashMap<Long, Integer> extraIdToSelectedStateMap;
	protected ImageView btnIncrement, btnDecrement;

	@Bind(R.id.item_calories) protected TextView itemCalories;
	@Bind(R.id.calories_disclaimer) protected TextView itemCaloriesDisclaimer;
	@Bind(R.id.calories_disclaimer_2) protected TextView itemCaloriesDisclaimer2;

	/**
	 * Condiment id to calories, taken from the nutritional combination that matches the selected
	 * condiments; filled on the first calorie pass and reused after that, and read by the extra
	 * labels.
	 */
	@Nullable
	private HashMap<Long, Integer> condimentCalories;
	/**
	 * Null until the first calorie pass; -1 marks an invalid or unknown total, which keeps the
	 * calorie view hidden.
	 */
	private Integer baseCalories, extrasCalories;
	
	/**
	 * Cart position of the item being edited, or -1 when the screen was not opened from the cart.
	 */
	private int cartItemIndex;
	long orderId;;
	String storeNumber;
	private long orderMenuItemId;
	private boolean editingNewItem = true;
	/**
	 * Quantity the item had on arrival (0 when none); the increment handler passes it to the
	 * order-limit check alongside the new quantity.
	 */
	private int itemQuantity;
	private boolean applyRoundingLogic = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_select_extras);
		setUpEnabled(true);
		setNavEnabled(false);
		setShouldShowCartIcon(true);
		ButterKnife.bind(this);

		// A cart index of 0 or more, or the mere presence of the order id extra, switches the
		// screen into edit mode; see the add button label and onAddButtonClicked.
		cartItemIndex = getIntent().getIntExtra("from_cart", -1);
		orderId = getIntent().getLongExtra("order_detail_activity_order_id", -1L);
		storeNumber = getIntent().getStringExtra(EXTRA_STORE_NUMBER);
		orderMenuItemId = getIntent().getLongExtra(EXTRA_ORDER_MENU_ITEM_ID, -1L);
		editingNewItem = getIntent().getBooleanExtra(EXTRA_EDITING_NEW_ITEM, true);

		item = AppInstanceStates.getAppInstanceStates().itemDetails;
		itemQuantity = (item.getQuantity() != null) ? item.getQuantity() : 0;

		// If we have condiments that match a valid extra, jump through some hoops to move them to the right category
		if (item != null && item.getMenuItemJson() != null && item.getMenuItemJson().getSelectedCondimentsDetails() != null
				&& item.getMenuItemJson().getExtras() != null &&
				!item.getMenuItemJson().getSelectedCondimentsDetails().isEmpty() &&
				!item.getMenuItemJson().getExtras().isEmpty()) {

			// Collects every condiment id an extra can stand for: the ids of its choice types when
			// it has options, otherwise its own id.
			HashSet<Long> extraIds = new HashSet<>();
			for (GeneralMenuItem ite : item.getMenuItemJson().getExtras()) {
				if (ite.hasChoiceOptions()) {
					for (ChoiceTypeHelper mcth : ite.getChoiceTypes()) {
						if (mcth.getCondimentId() != null) {
							extraIds.add(mcth.getCondimentId());
						}
					}
				}
				else if (ite.getCondimentId() != null) {
					extraIds.add(ite.getCondimentId());
				}
			}

			List<GeneralMenuItem> currentSelectedExtras = item.getMenuItemJson().gatherSelectedExtrasIfNeeded();
			// A null result is replaced with an empty list so matched condiments can still be
			// appended below.
			currentSelectedExtras = (currentSelectedExtras != null) ? currentSelectedExtras : new ArrayList<GeneralMenuItem>();

			// Get set of current selected extras
			HashSet<Long> currentSelectedExtrasIds = new HashSet<>();
			for (GeneralMenuItem selected : currentSelectedExtras) {
				currentSelectedExtrasIds.add(selected.getCondimentId());
			}

			// Update lists if needed
			List<GeneralMenuItem> updatedSelectedCondiments = new ArrayList<>();
			for (GeneralMenuItem ite : item.getMenuItemJson().getSelectedCondimentsDetails()) {
				// Condiment matches extra
				if (extraIds.contains(ite.getCondimentId())) {
					// Extra is not currently selected
					if (!currentSelectedExtrasIds.contains(ite.getCondimentId())) {
						// Add it to the list
						currentSelectedExtras.add(ite);
					}
					// A matched condiment always leaves the condiment list, even when it was
					// already a selected extra, so no id ends up selected in both lists.
					continue;
				}
				// Only non-required condiments are kept as selected condiments
				if (ite.getIsRequired() == null || !ite.getIsRequired()) {
					updatedSelectedCondiments.add(ite);
				}
			}
			// Required condiments are dropped from the selected condiments here. updateItemSummary
			// shows required defaults from the default condiment list instead.
			item.getMenuItemJson().setSelectedCondimentsDetails(updatedSelectedCondiments);
			item.getMenuItemJson().setSelectedExtras(currentSelectedExtras);
		}

		this.item = item;

		// Computed after the migration above, so condiments just moved into the extras can still
		// be filtered out by removeExcludedExtras.
		extrasToHide = OrderUtil.gatherInvalidExtrasSet(this.item);

		MobileMongoMenuItem fixedUpItem = item;
		HashSet<Long> removedExtras = this.extrasToHide;
		if (fixedUpItem != null && fixedUpItem.getMenuItemJson() != null) {
			List<GeneralMenuItem> updatedExtras = removeExcludedExtras(fixedUpItem.getMenuItemJson().getSelectedExtras(), removedExtras);
			fixedUpItem.getMenuItemJson().setSelectedExtras(updatedExtras);
		}
		item = fixedUpItem;

		this.item = item;

		// The shared itemDetails is pointed at the same adjusted item this screen edits, so later
		// changes to quantity and extras land there too.
		AppInstanceStates.getAppInstanceStates().itemDetails = this.item;
		
		// Add default of quantity of 1
		if (this.item.getQuantity() == null || this.item.getQuantity() <= 0) {
			// A missing or non-positive quantity becomes 1, which updateQuantityViews relies on to
			// set the stepper bounds.
			this.item.setQuantity(1);
		}
		
		// Must exist before buildExtrasRows: building each row marks its initial option,
		// and that writes into this map.
		extraIdToSelectedStateMap = new HashMap<>();
		
		Button add = (Button) findViewById(R.id.add_button);
        add.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				OrderSelectExtrasActivity.this.onAddButtonClicked(v);
			}
		});

		// Same edit-mode test as onAddButtonClicked, so the button reads "Update" exactly when
		// that method takes the update branches.
		if (cartItemIndex >= 0 || getIntent().hasExtra("order_detail_activity_order_id")) {
			add.setText("Update");
		}

		itemNameView = (TextView) findViewById(R.id.item_name);
		itemIngredientsView = (TextView) findViewById(R.id.item_selected_ingredients);
		itemQuanity = (TextView) findViewById(R.id.item_quantity);
		itemExtrasContainer = (LinearLayout) findViewById(R.id.wrapper_extra_items);
		btnIncrement = (ImageView) findViewById(R.id.btn_increment_quantity);
		btnDecrement = (ImageView) findViewById(R.id.btn_decrement_quantity);
		// At this point baseCalories is still null, so no calorie text is shown yet;
		// updateItemSummary computes it next.
		updateQuantityViews();

		// Must run before buildExtrasRows. Its calorie pass fills condimentCalories, which
		// the extra labels read for their "cal" text.
		updateItemSummary();
		
		buildExtrasRows();
		
		btnIncrement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled for the duration of the click. updateQuantityViews
				// re-enables it when the quantity is below the 99 cap.
				v.setEnabled(false);
				if(item != null) {
					Integer currentQuantity = item.getQuantity();
					if (currentQuantity == null) {
						currentQuantity = 0;
					}
					// Check order limits for quantity first
					if (OrderingManager.getInstance().orderLimitsExceeded(OrderSelectExtrasActivity.this, item.getMenuItemId(),
							currentQuantity + 1, itemQuantity, orderId, editingNewItem)) {
						// Exceeded order limits, so don't increment
						return;
					}
					item.setQuantity(currentQuantity+1);
				}
				updateQuantityViews();
			}
		});

		btnDecrement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled during the click. updateQuantityViews re-enables it only while the
				// quantity stays above 1.
				v.setEnabled(false);
				if(item != null) {
					Integer currentQuantity = item.getQuantity();
					// A null or non-positive quantity is treated as 1, so the decremented value
					// never drops below 0.
					if (currentQuantity == null || currentQuantity <= 0) {
						currentQuantity = 1;
					}
					item.setQuantity(currentQuantity-1);
				}
				updateQuantityViews();
			}
		});

		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
		CoachMarksUtil.showCoachMarks(this, AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences(), R.string.key_coachmarks_has_seen_extras_assist, R.layout.coachmarks_extras_assist);

		// Disclaimer texts come only from the cached ordering summary. When it is null or a text
		// is empty, the layout's own text and visibility stay as they are.
		GetOrderingSummaryResponse summary = OrderingManager.getInstance().getCachedOrderingSummary();
		if (summary != null) {
			String disclaimer = summary.getNutritionDisclaimer();
			String disclaimer2 = summary.getNutritionalAvailablity();

			if (!TextUtils.isEmpty(disclaimer)) {
				itemCaloriesDisclaimer.setText(disclaimer);
			}

			if (!TextUtils.isEmpty(disclaimer2)) {
				itemCaloriesDisclaimer2.setText(disclaimer2);
				// Only the second disclaimer is made visible here; the first one's visibility
				// follows showCalories and hideCalories.
				itemCaloriesDisclaimer2.setVisibility(View.VISIBLE);
			}
		}
	}

    /**
     * Rebuilds every extra row from scratch. Each visible extra gets a label (name, optional
     * calories, optional price) and an option strip whose initial choice comes from the item's
     * current selected extras.
     */
    private void buildExtrasRows() {
        itemExtrasContainer.removeAllViews();
        if (item != null && item.getMenuItemJson() != null && item.getMenuItemJson().getExtras() != null
                && !item.getMenuItemJson().getExtras().isEmpty()) {
            // Ids of the selected condiments; the extra's price lookups receive them, so the
            // displayed price can depend on what else is selected.
            HashSet<Long> usedCondimentIds = OrderUtil.gatherCondimentIds(item.getMenuItemJson().getSelectedCondimentsDetails());
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout container;
            
            for (GeneralMenuItem extra : item.getMenuItemJson().getExtras()) {
            	if (!extrasToHide.contains(extra.getCondimentId())) {
					container = (LinearLayout) inflater.inflate(R.layout.order_select_extras_item, itemExtrasContainer, false);
					TextView labelView = (TextView) container.findViewById(R.id.extra_label);
					List<String> labelElements = new ArrayList<>();
                    labelElements.add(extra.getDisplayName());
                    // Calories are shown only when the first calorie pass found an entry for this
                    // extra's condiment id, which is why updateItemSummary must run first.
                    if (condimentCalories != null && condimentCalories.containsKey(extra.getCondimentId())) {
						labelElements.add(getString(R.string.format_extra_cal, condimentCalories.get(extra.getCondimentId())));
                    }
                    if (extra.getVariablePriceInCents(usedCondimentIds) > 0) {
						labelElements.add(getString(R.string.format_extra_price, extra.getDisplayPrice(usedCondimentIds)));
					}

                    if (!labelElements.isEmpty()) {
                        String label = TextUtils.join(" ", labelElements);
                        SpannableString spanString = new SpannableString(label);
                        // If it contains a price, italicize the price
                        if (label.contains("$")) {
                            // Italics span from the first "$" to the end of the label, so the
                            // price text placed last is what gets styled.
                            spanString.setSpan(new StyleSpan(Typeface.ITALIC), label.indexOf("$"), label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        labelView.setText(spanString);
                    }
                    else {
						labelView.setText(extra.getDisplayName());
					}

					List<MobileChoiceTypeHelper> choiceTypes = extra.getChoiceTypes();
					LinearLayout choicesWrapper = (LinearLayout) container.findViewById(R.id.wrapper_extra_choices);
					List<String> choiceOptions = new ArrayList<>();
					if (choiceTypes == null || choiceTypes.isEmpty()) {
						// Extras without choice types get a two-option strip: index 0 means no and
						// index 1 means yes. buildSelectedExtras and getSelectedChoiceIndex read
						// the indexes with that meaning.
						choiceOptions.add(getString(R.string.no_thanks));
						choiceOptions.add(getString(R.string.excited_yes));
					}
					else {
						for (ChoiceTypeHelper choice : choiceTypes) {
							choiceOptions.add(choice.getDisplayName());
						}
					}
					int selectedChoiceIndex = getSelectedChoiceIndex(extra.getCondimentId(), item);
					addChoiceOptions(extra.getCondimentId(), choiceOptions, choicesWrapper, inflater, selectedChoiceIndex);
					// The row is tagged with the extra's condiment id. An option click scans
					// itemExtrasContainer's children by this tag to find its own row.
					container.setTag(extra.getCondimentId());
					itemExtrasContainer.addView(container);
					WawaUiUtil.overrideFonts(this, container);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsUtil.shipScreenView("More Options", "Ordering");
	}

	/**
	 * Shows the item name and an ingredient line, then recomputes calories. setChoiceSelected
	 * calls it on every option change, so both stay in step with the selections.
	 */
	private void updateItemSummary() {
		if(item != null) {
			itemNameView.setText(item.getDisplayName());

			List<String> displayIngredients = item.getItemIngredientsList();
			displayIngredients = (displayIngredients != null) ? displayIngredients : new ArrayList<String>();

			if(item.getMenuItemJson() != null && item.getMenuItemJson().getDefaultCondimentsDetails() != null
					&& !item.getMenuItemJson().getDefaultCondimentsDetails().isEmpty()) {
				// Prepend the required default items
				for (int i = item.getMenuItemJson().getDefaultCondimentsDetails().size() - 1; i >= 0; i--) {
					GeneralMenuItem defaultItem = item.getMenuItemJson().getDefaultCondimentsDetails().get(i);
					if (defaultItem.getIsRequired() != null && defaultItem.getIsRequired()) {
						displayIngredients.add(0, defaultItem.getDisplayName());
					}
				}
			}

			String top = TextUtils.join(", ", displayIngredients);

			itemIngredientsView.setText(top);
		}
		// Runs even when item is null, and updateCaloriesView then dereferences this.item.
		updateCaloriesView();
	}

	/**
	 * Computes baseCalories and extrasCalories and shows or hides the calorie text. Entries with
	 * missing or negative calories are skipped, not treated as invalid.
	 */
	protected void updateCaloriesView() {
		boolean hasCalories;
		if (this.item.getNutritionalInfo() == null) {
			hasCalories = false;
			// With no nutritional info, both totals become -1, so the final check hides the
			// calories and areCurrentCaloriesValid stays false.
			baseCalories = -1;
			extrasCalories = -1;
		}
		else {
			hasCalories = true;
		}

		if (hasCalories) {
			applyRoundingLogic = this.item.getNutritionalInfo().isApplyRoundingLogic();
			HashMap<String, MenuItemNutritionalCombination> calorieMap = NutritionUtils.generateMappedCombinations(this.item.getNutritionalInfo());
			MenuItemNutritionalCombination combination;
			int negativePriceAdjustmentForHiddenIngredients = 0;
			// The combination is looked up only while condimentCalories is still null. Later
			// passes leave the adjustment at 0, but by then baseCalories is already set, so the
			// adjustment is never needed again.
			if (condimentCalories == null) {
				combination = NutritionUtils.getAppliciableNutritionalCombination(item.getMenuItemJson().getSelectedCondimentIds(), calorieMap);
				condimentCalories = NutritionUtils.generateCondimentIdToCaloriesMap(combination);
				if (combination != null) {
					int rawBaseCalories = (combination.getCalories() != null) ? combination.getCalories() : 0;
					// Apply the base calories offset for the selected condiments
					Pair<Integer, List<com.gallania.android.app.wawa_commons.domain.menu.mongo.MenuItemNutritionalCondiment>> priceAdjustAndHiddenIngredients = NutritionUtils.getBaseCaloriesOffsetAndCondiments(combination, item.getMenuItemJson().getSelectedCondimentIds());
					// The adjustment is the combination's own calories plus the offset for the
					// selected condiments. For example, 500 calories with an offset of -50 gives
					// 450; a null offset leaves 500.
					negativePriceAdjustmentForHiddenIngredients = (priceAdjustAndHiddenIngredients.first != null) ?
							rawBaseCalories + priceAdjustAndHiddenIngredients.first : rawBaseCalories;
				}
			}

			// Base calories are summed only once; afterwards only the extras total changes as
			// options are tapped.
			if (baseCalories == null) {

				baseCalories = 0;
				List<GeneralMenuItem> selections = item.getMenuItemJson().getSelectedCondimentsDetails();
				if (selections != null) {
					for (GeneralMenuItem ite : selections) {
						// Required condiments are not counted
						if (ite.getIsRequired() == null || !ite.getIsRequired()) {
							Integer itemCalories = condimentCalories.get(ite.getCondimentId());
							// Entries without valid calories are skipped
							if (itemCalories != null && itemCalories >= 0) {
								baseCalories += itemCalories;
							}
						}
					}
				}
				// Only if we're valid after this source of error, will we apply the bundled logic
				if (baseCalories >= 0) {
					// Example: non-required selections worth 20 and 30 calories plus an adjustment
					// of 450 give baseCalories = 500.
					baseCalories += negativePriceAdjustmentForHiddenIngredients;
				}
			}

			// Extras are re-summed on every call, from the item's current selected extras, which
			// setChoiceSelected rebuilds before calling updateItemSummary.
			if (baseCalories != null && baseCalories >= 0) {
				extrasCalories = 0;
				List<GeneralMenuItem> extras = item.getMenuItemJson().getSelectedExtras();
				if (extras != null && !extras.isEmpty()) {
					for (GeneralMenuItem ite : extras) {
						Integer itemCalories = condimentCalories.get(ite.getCondimentId());
						// Entries without valid calories are skipped
						if (itemCalories != null && itemCalories >= 0) {
							extrasCalories += itemCalories;
						}
					}
				}
			}
		}

		// A negative total, including one pushed below zero by a negative adjustment, hides the
		// calories instead of showing them.
		if (!hasCalories || baseCalories < 0 || extrasCalories < 0) {
			hideCalories();
		}
		else {
			showCalories();
		}
	}

	/**
	 * Stricter variant: an item with no combinations counts as having no calories, and any
	 * selected condiment or extra without a valid calorie value makes its whole total -1. It also
	 * counts required condiments and uses the combination's calories without the offset.
	 */
	@Deprecated
	protected void updateCaloriesView_hideAllOnInvalid() {
		boolean hasCalories;
		if (this.item.getNutritionalInfo() == null || this.item.getNutritionalInfo().getCombinations() == null ||
				this.item.getNutritionalInfo().getCombinations().isEmpty()) {
			hasCalories = false;
			baseCalories = -1;
			extrasCalories = -1;
		}
		else {
			hasCalories = true;
		}

		if (hasCalories) {
			applyRoundingLogic = this.item.getNutritionalInfo().isApplyRoundingLogic();
			HashMap<String, MenuItemNutritionalCombination> calorieMap = NutritionUtils.generateMappedCombinations(this.item.getNutritionalInfo());
			MenuItemNutritionalCombination combination;
			int negativePriceAdjustmentForHiddenIngredients = 0;
			if (condimentCalories == null) {
				combination = NutritionUtils.getAppliciableNutritionalCombination(item.getMenuItemJson().getSelectedCondimentIds(), calorieMap);
				condimentCalories = NutritionUtils.generateCondimentIdToCaloriesMap(combination);
				if (combination != null) {
					negativePriceAdjustmentForHiddenIngredients = (combination.getCalories() != null) ? combination.getCalories() : 0;
				}
			}

			if (baseCalories == null) {

				baseCalories = 0;
				List<GeneralMenuItem> selections = item.getMenuItemJson().getSelectedCondimentsDetails();
				if (selections != null) {
					for (GeneralMenuItem ite : selections) {
						Integer itemCalories = condimentCalories.get(ite.getCondimentId());
						if (itemCalories != null && itemCalories >= 0) {
							baseCalories += itemCalories;
						}
						else {
							baseCalories = -1;
							break;
						}
					}
				}
				// Only if we're valid after this source of error, will we apply the bundled logic
				if (baseCalories >= 0) {
					baseCalories += negativePriceAdjustmentForHiddenIngredients;
				}
			}

			if (baseCalories != null && baseCalories >= 0) {
				extrasCalories = 0;
				List<GeneralMenuItem> extras = item.getMenuItemJson().getSelectedExtras();
				if (extras != null && !extras.isEmpty()) {
					for (GeneralMenuItem ite : extras) {
						Integer itemCalories = condimentCalories.get(ite.getCondimentId());
						if (itemCalories != null && itemCalories >= 0) {
							extrasCalories += itemCalories;
						}
						else {
							extrasCalories = -1;
							break;
						}
					}
				}
			}
		}

		if (!hasCalories || baseCalories < 0 || extrasCalories < 0) {
			hideCalories();
		}
		else {
			showCalories();
		}
	}
	
	/**
	 * Disables the add button, commits the current option choices to the item, and picks a path.
	 * It updates an item of a different order on the server, updates the cart entry, or adds to
	 * the cart.
	 */
	protected void onAddButtonClicked(View v) {
		setAddButtonEnabledState(false);
		item.getMenuItemJson().setSelectedExtras(buildSelectedExtras());
		if (cartItemIndex >= 0 || getIntent().hasExtra("order_detail_activity_order_id")) {
			AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
			long currentOpenOrderId = appInstanceStates.currentOrderData != null && appInstanceStates.currentOrderData.getOrderId() != null ?
					appInstanceStates.currentOrderData.getOrderId() : -1L;
			// An order id other than the currently open order's id (or -1 when none is open) means
			// the item belongs to a placed order, which is updated through a server request
			// instead of the cart.
			if (orderId != currentOpenOrderId) {
				if (-1L != orderMenuItemId) {
					if (TextUtils.isEmpty(storeNumber)) {
						// Falls back to OrderingManager's store number when the intent supplied
						// none.
						storeNumber = OrderingManager.getStoreNumber();
					}
					OrderingManager.getInstance().updateOrderItem(this, item, orderId, storeNumber,
							orderMenuItemId, new AppDefaultRequestListener(this) {

								@Override
								public void onRequestSuccess(Object o) {
									if (!isFinishing()) {
										// On success, returns to the order detail screen with
										// clear-top and single-top flags, then logs the analytics
										// event. Nothing runs when the activity is already
										// finishing.
										Intent orderDetailIntent = OrderDetailActivity.getLaunchIntent(OrderSelectExtrasActivity.this, orderId, storeNumber, false, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(orderDetailIntent);
										AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
											@NonNull
											@Override
											public WawaCSPEvent makeMessage() {
												WawaCSPEvent mCurrentEvent = new WawaCSPEvent(OrderAction.class);
												mCurrentEvent.setAttribute(OrderActionAttribute.ctx_screen_name, "More Options");
												mCurrentEvent.setAttribute(OrderActionAttribute.ctx_category, "Ordering");
												mCurrentEvent.setAttribute(OrderActionAttribute.ctx_label, "Add to Bag: " + item.getDisplayName());
												return mCurrentEvent;
											}
										});
									}
								}

								@Override
								public void onRequestFailure(SpiceException exception) {
									super.onRequestFailure(exception);
									// Failure goes through onAddItemToOrderFinished, which
									// re-enables the add button unless the activity is finishing.
									onAddItemToOrderFinished(false, exception);
								}
							});
				}
			}
			else {
				// Same open order: a cart index replaces that cart entry; otherwise (opened with
				// only the order id extra) the item is added as a new cart entry.
				if (cartItemIndex >= 0) {
					OrderingManager.getInstance().updateCartItem(item, orderId, cartItemIndex, this, orderingManagerCallbackInterface);
				}
				else {
					OrderingManager.getInstance().addItemToCart(item, this, orderingManagerCallbackInterface);
				}
			}
		}
		else {
			OrderingManager.getInstance().addItemToCart(item, this, orderingManagerCallbackInterface);
		}
	}

	/**
	 * Shows the calories of a single unit: base plus extras, optionally rounded. Example: base 500
	 * and extras 120 with quantity 2 show 620 in the "each" format, not 1240.
	 */
	protected void showCalories() {
		int calories = baseCalories + extrasCalories;
		Integer quantity = item.getQuantity();
		// A null quantity is treated as 1, which selects the plain format.
		if (quantity == null) {
			quantity = 1;
		}
		if (applyRoundingLogic) {
			calories = RoundingUtil.roundCaloriesByRange(calories);
		}
		int strId = (quantity > 1) ? R.string.format_cal_each : R.string.format_cal;
		itemCalories.setText(getString(strId, calories));
		itemCalories.setVisibility(View.VISIBLE);
		itemCaloriesDisclaimer.setVisibility(View.VISIBLE);
	}

	/**
	 * The second disclaimer is left alone, since its visibility is set only in onCreate.
	 */
	protected void hideCalories() {
		itemCalories.setVisibility(View.GONE);
		itemCaloriesDisclaimer.setVisibility(View.GONE);
	}

	/**
	 * False until the first calorie pass has set both totals, and after any pass that marked one
	 * of them -1.
	 */
	protected boolean areCurrentCaloriesValid() {
		return baseCalories != null && extrasCalories != null && baseCalories >= 0 && extrasCalories >= 0;
	}

	/**
	 * Adds one equal-width option view per label to the row's choices wrapper and tags each with
	 * (extra id, option index). It then marks the option at selectedChoice without rewriting the
	 * item's extras. An index outside the wrapper's children yields null, which marks nothing.
	 */
	private View addChoiceOptions(long id, List<String> choices, LinearLayout container, LayoutInflater inflater, int selectedChoice) {
		for (int i = 0; i < choices.size(); i++) {
			String choice = choices.get(i);
			View v = inflater.inflate(R.layout.order_select_extras_item_option, container, false);
			TextView label = (TextView) v.findViewById(R.id.choice_text);
			label.setText(choice);
			// The tag pairs the extra's condiment id with the option's position; setChoiceSelected
			// stores exactly this pair in extraIdToSelectedStateMap.
			v.setTag(new Pair<>(id, i));
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Pair<Long, Integer> tag = (Pair<Long, Integer>) v.getTag();
					ViewGroup target = null;
					for (int i = 0, count = itemExtrasContainer.getChildCount(); i < count; i++) {
						View ite = itemExtrasContainer.getChildAt(i);
						// Compares the unboxed row tag set in buildExtrasRows with the clicked
						// option's extra id to find the row this option lives in.
						if (tag.first == ((Long) ite.getTag()).longValue()) {
							target = (ViewGroup) ite.findViewById(R.id.wrapper_extra_choices);
							break;
						}
					}
					if (target != null) {
						// Every option in the row is first cleared and the clicked one is then
						// marked, so each row ends with one highlighted option. Each of these
						// calls also rebuilds the extras and recomputes the summary.
						for (int i = 0, count = target.getChildCount(); i < count; i++) {
							setChoiceSelected(target.getChildAt(i), false, true);
						}
						setChoiceSelected(v, true, true);
					}
				}
			});
			// Zero width with weight 1 splits the row evenly among its options, with a 3-pixel gap
			// to the right of each.
			LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
			lpp.setMargins(0, 0, 3, 0);
			container.addView(v, lpp);
		}
		View s = container.getChildAt(selectedChoice);
		setChoiceSelected(s, true, false);
		return container;
	}

	/**
	 * Styles one option as selected or not and records a selection in extraIdToSelectedStateMap.
	 * With updateItemIngredients it also rebuilds the item's selected extras. It always refreshes
	 * the summary and calories.
	 */
	final void setChoiceSelected(View choice, boolean selected, boolean updateItemIngredients) {
		if (choice != null) {
			choice.setBackgroundResource((selected) ? android.R.color.holo_green_dark : android.R.color.black);
			choice.findViewById(R.id.choice_selected_indicator).setVisibility((selected) ? View.VISIBLE : View.GONE);
			Pair<Long, Integer> tag = ((Pair<Long, Integer>)choice.getTag());

			if (selected) {
				// Deselecting never removes an entry; the row's entry is simply overwritten when
				// another of its options is selected.
				extraIdToSelectedStateMap.put(tag.first, tag.second);
			}
		}

		if (updateItemIngredients) {
			item.getMenuItemJson().setSelectedExtras(buildSelectedExtras());
		}

		updateItemSummary();
	}

	/**
	 * Converts extraIdToSelectedStateMap into selected extras. Result order follows the HashMap's
	 * iteration, not the menu order.
	 */
	private List<GeneralMenuItem> buildSelectedExtras() {
		List<GeneralMenuItem> result = new ArrayList<>();

		// For each set entry, find the corresponding option and pick out the corresponding relevant items
		for (long id : extraIdToSelectedStateMap.keySet()) {
			Integer selectedState = extraIdToSelectedStateMap.get(id);
			if (selectedState == null) {
				continue;
			}

			GeneralMenuItem extra = findExtraById(id, item);

			if (extra == null) {
				continue;
			}

			// For extras with options, a new GeneralMenuItem is built from the chosen choice
			// type's condiment id and name. An index outside the choice list adds nothing.
			if (extra.hasChoiceOptions()) {

				List<MobileChoiceTypeHelper> choiceTypes = extra.getChoiceTypes();
				if (selectedState >= 0 && selectedState < choiceTypes.size()) {
					ChoiceTypeHelper choiceType = choiceTypes.get(selectedState);
					if (choiceType != null) {
						GeneralMenuItem ite = new GeneralMenuItem();
						ite.setCondimentId(choiceType.getCondimentId());
						ite.setDisplayName(choiceType.getDisplayName());
						result.add(ite);
					}
				}
			}
			else {
				// Only add if not 'no'
				if (selectedState != 0) {
					result.add(extra);
				}
			}
		}

		return result;
	}

	/**
	 * Linear search of the item's extras by condiment id; null when the item, its JSON, its extras
	 * or a match is missing.
	 */
	@Nullable
	private static GeneralMenuItem findExtraById(long extraId, MobileMongoMenuItem item) {
		if (item != null && item.getMenuItemJson() != null && item.getMenuItemJson().getExtras() != null) {
			for (GeneralMenuItem extra : item.getMenuItemJson().getExtras()) {

				if (extraId == extra.getCondimentId()) {
					return extra;
				}
			}
		}
		return null;
	}

	/**
	 * Removes excluded extras from the given list in place and returns that same list; a null or
	 * empty input, or an empty exclusion set, is returned unchanged.
	 */
	private static List<GeneralMenuItem> removeExcludedExtras(List<GeneralMenuItem> selected, HashSet<Long> removedExtraIds) {
		if (selected != null && !selected.isEmpty() && removedExtraIds != null && !removedExtraIds.isEmpty()) {
			for (Iterator<GeneralMenuItem> it = selected.iterator(); it.hasNext(); ) {
				GeneralMenuItem item = it.next();
				if (removedExtraIds.contains(item.getCondimentId())) {
					it.remove();
				}
			}
		}
		return selected;
	}

	/**
	 * Index of the option to mark initially in an extra's row. Example: an extra with choices
	 * Small (id 10) and Large (id 11), with 11 among the selected extras, returns 1.
	 */
	private static int getSelectedChoiceIndex(long extraId, MobileMongoMenuItem item) {
		if (item != null && item.getMenuItemJson() != null && item.getMenuItemJson().getSelectedExtras() != null) {
			// Find the selected option
			HashSet<Long> selectedIds = new HashSet<>();
			for (GeneralMenuItem extra : item.getMenuItemJson().getSelectedExtras()) {
				selectedIds.add(extra.getCondimentId());
			}

			if (selectedIds.contains(extraId)) {
				// The extra's own id being selected means index 1, the "yes" option of a
				// two-option strip.
				return 1;
			}
			else {
				// See if it was one of the other options
				GeneralMenuItem extra = findExtraById(extraId, item);
				if (extra != null && extra.hasChoiceOptions()) {
					List<MobileChoiceTypeHelper> choiceTypes = extra.getChoiceTypes();
					for (int i = 0; i < choiceTypes.size(); i++) {
						ChoiceTypeHelper choiceType = choiceTypes.get(i);
						if (selectedIds.contains(choiceType.getCondimentId())) {
							return i;
						}
					}
				}
			}
		}
		// Nothing selected, or no item data, falls back to index 0, the "no" option for plain
		// extras and the first choice otherwise.
		return 0;
	}

	/**
	 * Enables the steppers only within 1 to 99 and shows the quantity. Once calories are valid, it
	 * re-renders them so the "each" wording follows the new quantity.
	 */
	private void updateQuantityViews() {
		if(item != null) {
			btnDecrement.setEnabled(item.getQuantity() > 1);
			btnIncrement.setEnabled(item.getQuantity() < 99);
			itemQuanity.setText(getString(R.string.quantity_format_string, (item.getQuantity() != null) ? item.getQuantity() : 0));
		}
		else {
			btnIncrement.setEnabled(false);
			btnDecrement.setEnabled(false);
			itemQuanity.setText(getString(R.string.quantity_format_string, 0));
		}
		if (areCurrentCaloriesValid()) {
			showCalories();
		}
	}

	public void setAddButtonEnabledState(boolean enabled) {
		((Button) findViewById(R.id.add_button)).setEnabled(enabled);
	}

	@Override
	protected boolean onAddItemToOrderFinished(boolean success, @Nullable SpiceException exc) {
		// Delegates to the base class, then re-enables the add button that onAddButtonClicked
		// disabled.
		boolean result = super.onAddItemToOrderFinished(success, exc);
		// Re-enable the button unless the activity is closing
		if (!isFinishing()) {
			setAddButtonEnabledState(true);
		}
		return result;
	}
}
