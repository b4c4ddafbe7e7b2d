/*
 * Shows one menu item's recipe card: its hero image, calories with disclaimers, and its
 * ingredients in two columns, and lets the user add the item to the order or go to customization.
 * The launching intent carries the item as JSON plus two flags, written by getLaunchExtras or
 * addLaunchExtras. setDataFromIntent parses them, and updateItemDetails resets the item's
 * condiment selection, publishes the item to AppInstanceStates and caches areRequirementsMet and
 * hasValidExtras. onTakeItPressed uses those two flags to choose between customization, extras
 * selection and a direct cart request. The cart request answers through onAddItemToOrderFinished,
 * which sets this activity's result code and error extras.
 */
package com.gallania.android.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.melrino.csp.wawa.OrderAction;
import com.melrino.csp.wawa.OrderActionAttribute;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.models.GetOrderingSummaryResponse;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.OrderUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.domain.menu.CustomizableIndicator;

import java.util.ArrayList;
import java.util.List;

public class MenuItemDetailsActivity extends BaseActivity implements OrderingManager.OrderingManagerCallbackInterface  {

    /**
     * Intent extra keys, written by addLaunchExtras and read back by setDataFromIntent.
     */
    public static final String KEY_ITEM_DETAILS = "key_item_overview_item_details";
    public static final String KEY_SHOW_CANCEL_BUTTON = "key_show_cancel_button";
    public static final String KEY_USE_SELECTED_AS_DEFAULT = "key_use_selected_as_default";

    /**
     * Result extras that onAddItemToOrderFinished attaches when adding to the cart fails with a
     * server error.
     */
    public static final String RESULT_DATA_ERROR_CODE = "result_data_error_code";
    public static final String RESULT_DATA_ERROR_DESCRIPTION = "result_data_error_description";

    /**
     * Custom result codes for the cart request; they differ from RESULT_OK (-1) and
     * RESULT_CANCELED (0), which the other exits use.
     */
    public static final int RESULT_SUCCESS = 1212;
    public static final int RESULT_FAILED = 1313;

    @Bind(R.id.hero_image)
    ImageView heroImage;
    @Bind(R.id.item_calories)
    TextView itemCalories;
    @Bind(R.id.wrapper_item_ingredients)
    ViewGroup wrapperItemIngredients;
    @Bind(R.id.item_ingredients_left)
    TextView itemIngredientsLeft;
    @Bind(R.id.item_ingredients_Right)
    TextView itemIngredientsRight;
    @Bind(R.id.calories_disclaimer)
    TextView itemCaloriesDisclaimer;
    @Bind(R.id.calories_disclaimer_2)
    TextView itemCaloriesDisclaimer2;
    @Bind(R.id.btn_take_it)
    Button btnTakeIt;
    @Bind(R.id.btn_customize)
    Button btnCustomize;

    /**
     * Parsed from the intent JSON. It stays null when the extra is missing or empty, and in that
     * case updateViews closes the screen.
     */
    protected MobileMongoMenuItem itemDetails;
    protected boolean shouldUseSelectedAsDefault;
    protected boolean shouldShowCancelButton;
    /**
     * Set by updateButtonViews in cancel mode; it turns the take-it button into a plain cancel.
     */
    protected boolean isTakeItCancel = false;
    /**
     * Boxed on purpose: null means updateItemDetails has not computed them yet. onTakeItPressed
     * and updateButtonViews test for null before relying on them.
     */
    protected Boolean areRequirementsMet = null;
    protected Boolean hasValidExtras = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_item_details);
        // Views must be bound before setDataFromIntent and updateViews run, since the update
        // methods write straight into the bound fields.
        ButterKnife.bind(this);

        setUpEnabled(true);

        // Fills itemDetails and the two flags first, because updateViews reads them.
        setDataFromIntent(this.getIntent());
        updateViews(itemDetails, shouldShowCancelButton);
    }

    @OnClick(R.id.btn_take_it)
    protected void onTakeItPressed(View clickedView) {
        // Three outcomes are possible. If requirements are unmet, the user goes to customization
        // with defaults. If extras are valid, the user goes to extras selection. Otherwise the
        // item is added to the cart directly, and the screen stays open until the cart request
        // reports back.
        boolean shouldFinish = true;
        // In cancel mode nothing is ordered and no analytics event is sent.
        if (isTakeItCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Computes the flags if they are missing. That call also resets the selected
            // condiments to the defaults unless shouldUseSelectedAsDefault is set.
            if (areRequirementsMet == null || hasValidExtras == null)
                updateItemDetails(false);

            // Unboxing requires updateItemDetails to have left a non-null value here.
            if (!areRequirementsMet) {
                shouldFinish = true;
                Intent startCustomization = new Intent(MenuItemDetailsActivity.this,
                        ItemCustomizationActivity.class);
                startCustomization.putExtra("from_menu", true);
                startCustomization.putExtra("extra_should_load_defaults",
                        true);
                startActivity(startCustomization);
            } else {
                if (hasValidExtras) {
                    shouldFinish = true;
                    Intent startSelectExtras = new Intent(MenuItemDetailsActivity.this,
                            OrderSelectExtrasActivity.class);
                    startActivity(startSelectExtras);
                } else {
                    // the result is set once the cart request finishes
                    OrderingManager.getInstance().addItemToCart(itemDetails,
                            MenuItemDetailsActivity.this, MenuItemDetailsActivity.this);
                    // The cart path leaves the screen open, so the result set by
                    // onAddItemToOrderFinished (RESULT_SUCCESS or RESULT_FAILED) is not
                    // overwritten by the RESULT_OK below.
                    shouldFinish = false;
                }
            }

            // The event is sent on all three non-cancel paths, before any finish, and its screen
            // name embeds the item's display name.
            AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                @NonNull
                @Override
                public WawaCSPEvent makeMessage() {
                    WawaCSPEvent message = new WawaCSPEvent(OrderAction.class);
                    message.setAttribute(OrderActionAttribute.ctx_screen_name,
                            "Recipe Card: " + itemDetails.getDisplayName());
                    message.setAttribute(OrderActionAttribute.ctx_category,
                            "Ordering");
                    message.setAttribute(OrderActionAttribute.ctx_label,
                            "I'll Take It");
                    return message;
                }
            });

            // Only the customization and extras paths end here, returning RESULT_OK to the caller.
            if (shouldFinish) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @OnClick(R.id.btn_customize)
    protected void onCustomizePressed(View clickedView) {
        // Passing true clears the selected condiments to an empty id list before customization
        // opens with extra_should_load_defaults set to false. No setResult happens here, so the
        // caller gets the last result set, which is RESULT_CANCELED by default.
        updateItemDetails(true);

        AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
            @NonNull
            @Override
            public WawaCSPEvent makeMessage() {
                WawaCSPEvent message = new WawaCSPEvent(OrderAction.class);
                message.setAttribute(OrderActionAttribute.ctx_screen_name,
                        "Recipe Card: " + itemDetails.getDisplayName());
                message.setAttribute(OrderActionAttribute.ctx_category,
                        "Ordering");
                message.setAttribute(OrderActionAttribute.ctx_label,
                        "Customize");
                return message;
            }
        });

        Intent startCustomization = new Intent(MenuItemDetailsActivity.this, ItemCustomizationActivity.class);
        startCustomization.putExtra("from_menu", true);
        startCustomization.putExtra("extra_should_load_defaults", false);
        startActivity(startCustomization);
        finish();
    }
    
    /*
     * ===========================
     * Update view methods
     * ===========================
     */
    protected void updateViews(@Nullable MobileMongoMenuItem itemDetails, boolean showCancelButton) {
        // A null item means the intent had no usable JSON, so the screen closes instead of
        // rendering.
        if(itemDetails == null){
            finish();
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(itemDetails.getDescription());
            }

            // updateCaloriesViews recomputes the item state before updateButtonViews checks the
            // flags. Fonts are overridden last so they also apply to text set by these steps.
            updateHeroImage(itemDetails);
            updateCaloriesViews(itemDetails);
            updateIngredientsViews(itemDetails);
            updateButtonViews(itemDetails, showCancelButton);

            WawaUiUtil.overrideFonts(this, findViewById(R.id.wrapper_content));
        }
    }

    protected void updateHeroImage(MobileMongoMenuItem itemDetails) {
        // Prefers the full image URL and falls back to the thumbnail. For example, an empty full
        // URL with a thumbnail URL loads the thumbnail. If neither is set, heroImage keeps its
        // layout image.
        String imageUrl = null;
        if (!TextUtils.isEmpty(itemDetails.getBaseMenuImagesUrl())) {
            imageUrl = itemDetails.getBaseMenuImagesUrl();
        } else if (!TextUtils.isEmpty(itemDetails.getBaseMenuThumbnailImagesUrl())) {
            imageUrl = itemDetails.getBaseMenuThumbnailImagesUrl();
        }

        if (imageUrl != null) {
            // This dereferences the menu item JSON for the image name, so it assumes that JSON is
            // present.
            ImageUtil.loadImage(this, heroImage, imageUrl,
                    itemDetails.getMenuItemJson().getImageName(), R.drawable
                            .img_missingimage);
        }
    }

    protected void updateButtonViews(@NonNull MobileMongoMenuItem itemDetails, boolean showCancelButton) {
        // Cancel mode restyles the take-it button as cancel and hides customize; no customizable
        // check is done.
        if(showCancelButton){
            btnTakeIt.setText(R.string.cancel);
            btnTakeIt.setBackgroundResource(R.drawable.btn_sm_alt);
            btnCustomize.setVisibility(View.GONE);
            isTakeItCancel = true;
        } else {
            btnTakeIt.setVisibility(View.VISIBLE);
            // -1 stands in when the menu item JSON is missing. If it matches none of the listed
            // cases, customize keeps its layout visibility and take-it keeps its layout text.
            switch (itemDetails.getMenuItemJson() != null ? itemDetails.getMenuItemJson()
                    .getCustomizableIndicator() : -1){
                case CustomizableIndicator.CUSTOMIZABLE:
                case CustomizableIndicator.CUSTOMIZABLE_ASK_USER:
                    btnCustomize.setVisibility(View.VISIBLE);
                    btnTakeIt.setText(R.string.i_ll_take_it);
                    break;
                case CustomizableIndicator.NOT_CUSTOMIZABLE:
                    btnCustomize.setVisibility(View.GONE);
                    btnTakeIt.setText(R.string.add_to_order);
                    // A non-customizable item can only be taken as is, so the flags that
                    // onTakeItPressed relies on are computed here if they are missing.
                    if (areRequirementsMet == null || hasValidExtras == null) {
                        updateItemDetails(false);
                    }
                    break;
            }
        }
    }

    protected void updateCaloriesViews(MobileMongoMenuItem itemDetails) {
        // This refreshes the item state before reading calories, and it applies the same condiment
        // reset as every other updateItemDetails(false) call.
        updateItemDetails(false);

        if(itemDetails.getTotalCalories() != null) {
            // The total is passed to a format string resource. When there is no total, the
            // calories view is hidden rather than showing an empty value.
            String totalCaloriesStr = getString(R.string.format_total_calories_lowercase, itemDetails
                    .getTotalCalories());
            itemCalories.setText(totalCaloriesStr);
            itemCalories.setVisibility(View.VISIBLE);
        } else {
            itemCalories.setVisibility(View.GONE);
        }

        GetOrderingSummaryResponse orderingSummary = OrderingManager.getInstance().getCachedOrderingSummary();

        // Without a cached ordering summary, both disclaimer views keep their layout text and
        // visibility.
        if(orderingSummary != null) {
            String nutritionDisclaimer = orderingSummary.getNutritionDisclaimer();
            if (!TextUtils.isEmpty(nutritionDisclaimer)) {
                itemCaloriesDisclaimer.setText(nutritionDisclaimer);
            } else {
                // An empty server disclaimer falls back to the bundled calories disclaimer string.
                itemCaloriesDisclaimer.setText(R.string.disclaimer_calories);
            }

            String nutritionAvailability = orderingSummary.getNutritionalAvailablity( );
            if (!TextUtils.isEmpty(nutritionAvailability)) {
                itemCaloriesDisclaimer2.setText(nutritionAvailability);
                // The second disclaimer is shown only when the server supplies availability text;
                // otherwise it is hidden.
                itemCaloriesDisclaimer2.setVisibility(View.VISIBLE);
            } else {
                itemCaloriesDisclaimer2.setVisibility(View.GONE);
            }
        }
    }

    protected void updateIngredientsViews(MobileMongoMenuItem itemDetails) {
        StringBuilder strRight = new StringBuilder();
        StringBuilder strLeft = new StringBuilder();
        // Selected condiments win over defaults. If both are null, the two columns end up with
        // empty text.
        List<String> condiments = null;
        if(itemDetails.getMenuItemJson().getSelectedCondiments() != null){
            condiments = itemDetails.getMenuItemJson().getSelectedCondiments();
        } else if(itemDetails.getMenuItemJson().getDefaultCondiments() !=  null) {
            condiments = itemDetails.getMenuItemJson().getDefaultCondiments();
        }

        if(condiments != null) {
            boolean isLeft = true;
            // Condiments alternate between columns, starting on the left, and each one ends with a
            // newline. For example, [A, B, C] gives left "A\nC\n" and right "B\n".
            for(String condiment : condiments){
                if(isLeft) {
                    strLeft.append(condiment).append("\n");
                } else {
                    strRight.append(condiment).append("\n");
                }
                isLeft = !isLeft;
            }
        }

        itemIngredientsLeft.setText(strLeft.toString());
        itemIngredientsRight.setText(strRight.toString());
    }

    /*
    * ===========================
    * Data processing methods
    * ===========================
    */
    protected void setDataFromIntent(Intent intent) {
        // A null intent leaves every field at its default, including a null itemDetails.
        if(intent != null){
            // get details from data
            String itemJson = intent.getStringExtra(KEY_ITEM_DETAILS);

            if(!TextUtils.isEmpty(itemJson)) {
                // Malformed JSON makes Gson throw, and the exception is not caught here.
                itemDetails = new Gson().fromJson(itemJson, MobileMongoMenuItem.class);
            }

            // Both flags default to false when the extras are absent.
            shouldUseSelectedAsDefault = intent.getBooleanExtra(KEY_USE_SELECTED_AS_DEFAULT, false);
            shouldShowCancelButton = intent.getBooleanExtra(KEY_SHOW_CANCEL_BUTTON, false);

            if (itemDetails != null) {
                // Computes the flags once at startup so that later null checks usually find them
                // set.
                updateItemDetails(false);
            }
        }
    }

    /**
     * Requires a non-null itemDetails with its menu item JSON. A missing quantity becomes 1.
     */
    protected void updateItemDetails(boolean fromCustomize) {
        if(itemDetails.getQuantity() == null){
            itemDetails.setQuantity(1);
        }

        // reset selected condiments and extras & reload the ones from defaults
        if(fromCustomize) {
            itemDetails.getMenuItemJson().setSelectedCondimentsById(new ArrayList<Long>());
        } else if(!shouldUseSelectedAsDefault) {
            itemDetails.getMenuItemJson().setSelectedCondimentsDetails(itemDetails.getMenuItemJson()
                    .getDefaultCondimentsDetails());
        } else {
            itemDetails.getMenuItemJson().gatherSelectedCondimentsDetails();
            itemDetails.getMenuItemJson().gatherSelectedExtras(true);
        }

        // Publishes this same item object to the shared app state, so later edits to itemDetails
        // are visible there as well.
        AppInstanceStates.getAppInstanceStates().itemDetails = itemDetails;

        // The item's canSkipWheel value takes precedence. OrderUtil computes requirements only
        // when that value is null, while hasValidExtras is recomputed on every call.
        areRequirementsMet = itemDetails.getMenuItemJson().getCanSkipWheel();
        if (areRequirementsMet == null)
            areRequirementsMet = OrderUtil.areRequirementsMet(itemDetails);

        hasValidExtras = OrderUtil.hasValidExtras(itemDetails);
    }

    @Override
    public boolean onAddItemToOrderFinished(boolean isSuccess, @Nullable SpiceException exception) {
        // A failure with a null exception sets no result, so the caller sees whatever result was
        // set before.
        if(isSuccess){
            setResult(RESULT_SUCCESS);
        } else if(exception != null) {
            Intent data = null;
            ErrorStatusModel errorResponse = Utils.extractServerError(exception);

            if (errorResponse != null) {
                String errorId = errorResponse.getError();
                String errorDescription = errorResponse.description;

                // The error code extra is added only for a non-empty error id. The description
                // goes only alongside a code, so a description without an id yields RESULT_FAILED
                // with null data.
                if(!TextUtils.isEmpty(errorId)) {
                    data = new Intent();
                    data.putExtra(RESULT_DATA_ERROR_CODE, errorId);

                    if (!TextUtils.isEmpty(errorDescription)) {
                        data.putExtra(RESULT_DATA_ERROR_DESCRIPTION, errorDescription);
                    }
                }
            }

            setResult(RESULT_FAILED, data); // add error details
        }

        return false;
    }

    /**
     * Part of the ordering callback interface; this screen ignores it and returns false.
     */
    @Override
    public boolean onFetchItemDetailsCompleted(Activity activity, MobileMongoMenuItem itemdetails,
                                               SpiceException e, boolean shouldUseSelectedAsDefault, boolean shouldShowCancelButton, boolean isFromMenu, boolean b2, List<Long> categoryOrderMap) {
        return false;
    }

    /*
     * ===========================
     * Static helper methods
     * ===========================
     */
    public static Bundle getLaunchExtras(MobileMongoMenuItem itemDetails,
                                         boolean shouldUseSelectedAsDefault,
                                         boolean shouldShowCancelButton) {
        // Starts from a fresh Bundle.
        return addLaunchExtras(null, itemDetails, shouldUseSelectedAsDefault, shouldShowCancelButton);
    }

    public static Bundle addLaunchExtras(Bundle passedExtras, MobileMongoMenuItem itemDetails,
                                         boolean shouldUseSelectedAsDefault,
                                         boolean shouldShowCancelButton) {
        // Writes into the caller's bundle when one is given and returns that same object; it
        // creates a new bundle only for null.
        Bundle extras = passedExtras;
        if(extras == null)
            extras = new Bundle();

        // A null item leaves the JSON key out, so the launched screen finishes at once. Both flags
        // are always written.
        if(itemDetails != null) {
            String jsonString = new Gson().toJson(itemDetails);
            extras.putString(KEY_ITEM_DETAILS, jsonString);
        }
        extras.putBoolean(KEY_USE_SELECTED_AS_DEFAULT, shouldUseSelectedAsDefault);
        extras.putBoolean(KEY_SHOW_CANCEL_BUTTON, shouldShowCancelButton);

        return extras;
    }
}
