/*
 * Shows a recipe-card dialog for one menu item and, from its buttons, adds the item to the cart,
 * opens a customization or extras screen, or just closes. newInstance stores the item as Gson JSON
 * plus three flags in the fragment arguments, and onCreate parses them back into fields.
 * onCreateView fills the view from the parsed item and wires both buttons from those fields. The
 * accept path places the item in AppInstanceStates.itemDetails for the screens it opens, and the
 * customize handler reads the item from there rather than from menuItem. onCancel uses
 * returnToMainMenu, which both button handlers clear, to decide whether to leave for the main
 * menu.
 */
package com.gallania.android.app.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrino.csp.wawa.OrderAction;
import com.melrino.csp.wawa.OrderActionAttribute;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.activities.ItemCustomizationActivity;
import com.gallania.android.app.activities.OrderSelectExtrasActivity;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.OrderUtil;

import java.util.ArrayList;
import java.util.List;

/** Generic Order overview of meny item. Can be configured thru input args to modify Ui and behavior **/
public class ItemOverviewDialog extends DialogFragment {
    /**
     * Argument keys shared by newInstance and onCreate; KEY_ITEM_DETAILS holds the item as Gson
     * JSON and is left out entirely when newInstance gets a null item.
     */
    public static final String KEY_ITEM_DETAILS = "key_item_overview_item_details";
    public static final String KEY_TO_MAIN_MENU = "key_to_main_menu";
    public static final String KEY_USE_SELECTED_AS_DEFAULT = "key_use_selected_as_default";
    public static final String KEY_SHOW_CANCEL_BUTTON = "key_show_cancel_button";



    /**
     * Parsed in onCreate and null when no JSON was stored; onCreateView and the accept handler
     * both change it (quantity, condiment details).
     */
    MobileMongoMenuItem menuItem;
    boolean returnToMainMenu;
    /**
     * Chooses the condiment source on accept: false copies the default condiment details, true
     * gathers the current selection and extras.
     */
    boolean useSelectedAsDefault;
    /**
     * Turns the accept button into a plain close button and hides the customize button.
     */
    boolean showCancelButton;

    Button acceptButton;
    Button customizeButton;

    /**
     * Stays -1 when the item has no item JSON; the switch in onCreateView handles only 1, 3 and 2,
     * so any other value leaves the customize button visible with no listener.
     */
    int customizableIndicator = -1;

    private static final String TAG = ItemOverviewDialog.class.getCanonicalName();

    /**
     * The item goes through Gson so it can live in the Bundle; the dialog later works on a freshly
     * parsed object, so its changes never reach the caller's instance.
     */
    public static ItemOverviewDialog newInstance(
            MobileMongoMenuItem item,
            boolean returnToMainMenu,
            boolean useSelectedAsDefault,
            boolean showCancelButton) {

        ItemOverviewDialog instance = new ItemOverviewDialog();
        Bundle args = new Bundle();
        if( item != null) {
            Gson gson = new Gson();
            String itemConfigJson = gson.toJson(item);
            args.putString(KEY_ITEM_DETAILS, itemConfigJson);
        }
        args.putBoolean(KEY_TO_MAIN_MENU, returnToMainMenu);
        args.putBoolean(KEY_USE_SELECTED_AS_DEFAULT, useSelectedAsDefault);
        args.putBoolean(KEY_SHOW_CANCEL_BUTTON, showCancelButton);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty JSON string leaves menuItem null, which makes onCreateView dismiss at
        // once.
        String json = getArguments().getString(KEY_ITEM_DETAILS, null);

        if(!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            menuItem = gson.fromJson(json, MobileMongoMenuItem.class);
        }

        returnToMainMenu = getArguments().getBoolean(KEY_TO_MAIN_MENU);
        useSelectedAsDefault = getArguments().getBoolean(KEY_USE_SELECTED_AS_DEFAULT);
        showCancelButton = getArguments().getBoolean(KEY_SHOW_CANCEL_BUTTON);

        // The indicator is only read when the item and its item JSON both exist; otherwise it
        // keeps -1.
        if(menuItem != null && menuItem.getMenuItemJson() != null) {
            customizableIndicator = menuItem.getMenuItemJson().getCustomizableIndicator();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Guard for a dialog built without an item: returning null with dismiss() avoids the null
        // dereferences in the rest of this method.
        if(menuItem == null || menuItem.getMenuItemJson() == null) {
            Log.wtf(TAG, "Item Overview Dialog launched without an item!?");
            dismiss();
            return null;
        }

        View rootView = inflater.inflate(R.layout.order_item_overview_dialog,
                container);

        // The no-title feature must be requested before setContentView, and the window is set to
        // full width with height wrapping its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setContentView(R.layout.order_item_overview_dialog);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView rightListView = (TextView)rootView.findViewById(R.id.rightList);
        TextView leftListView = (TextView)rootView.findViewById(R.id.leftList);
        final TextView itemNameView = (TextView)rootView.findViewById(R.id.itemName);
        TextView itemIncludesView = (TextView)rootView.findViewById(R.id.itemIncludes);
        ImageView itemImageView = (ImageView)rootView.findViewById(R.id.itemImage);

        acceptButton = (Button)rootView.findViewById(R.id.confirmButton);
        customizeButton = (Button)rootView.findViewById(R.id.customizeButton);


        // Defaults quantity to 1 so the item can go straight to the cart from the accept button.
        if(menuItem.getQuantity() == null) {
            // initialize quantity to 1
            menuItem.setQuantity(1);
        }

        itemNameView.setText(menuItem.getMenuItemJson().getDescription());
        itemIncludesView.setText(menuItem.getMenuItemJson().getDescription() + " Includes:");

        AppInstanceStates state = AppInstanceStates.getAppInstanceStates();
        // With a known base image URL the image name is resolved against it with a missing-image
        // placeholder; otherwise only the image name is passed to ImageUtil.
        if(state != null && state.menuData != null && state.menuData.getBaseMenuImagesUrl() !=null) {
            ImageUtil.loadImage(getContext(),
                    itemImageView,
                    state.menuData.getBaseMenuImagesUrl(),
                    menuItem.getMenuItemJson().getImageName(),
                    R.drawable.img_missingimage);
        } else {
            ImageUtil.loadImage(getContext(),
                    itemImageView,
                    menuItem.getMenuItemJson().getImageName());
        }

        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();

        // Selected condiments win over default ones; if both are null, both columns stay empty.
        List<String> descList = null;
        if(menuItem.getMenuItemJson().getSelectedCondiments() != null) {
            descList = menuItem.getMenuItemJson().getSelectedCondiments();
        } else if (menuItem.getMenuItemJson().getDefaultCondiments() != null) {
            descList = menuItem.getMenuItemJson().getDefaultCondiments();
        }

        // Splits the list into two columns by alternating, starting on the left: for [A, B, C] the
        // left column gets "A\nC\n" and the right gets "B\n".
        if(descList != null) {
            boolean toggle = true;
            for(String desc : descList) {
                if(toggle) sb2.append(desc).append("\n");
                else sb1.append(desc).append("\n");
                toggle = !toggle;
            }
        }


        leftListView.setText(sb2.toString());
        rightListView.setText(sb1.toString());

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In cancel mode the button only closes the dialog: no condiment changes, cart
                // update, state write or analytics.
                if(showCancelButton) {
                    // show to close option. but almost like accept button
                    dismiss();
                } else {
                    // need to populate details
                    // (failsafe in case condiment details not to be gathered from selected condiments
                    if(!useSelectedAsDefault) {
                        // use default condiments (left due to default selected state)
                        menuItem.getMenuItemJson().setSelectedCondimentsDetails(menuItem.getMenuItemJson().getDefaultCondimentsDetails());
                    } else {
                        // use what's selected
                        menuItem.getMenuItemJson().gatherSelectedCondimentsDetails();
                        menuItem.getMenuItemJson().gatherSelectedExtras(true);
                    }
                    // now let's head off into customization to mimic existing flow
                    // place this to be accessed by customization screen storing this in
                    // state so can be retrieved once returning
                    AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
                    // Shared state is how the customization and extras screens, and this dialog's
                    // customize handler, reach the item.
                    states.itemDetails = menuItem;

                    // An explicit skip flag on the item wins; only when it is null are
                    // requirements checked by OrderUtil.areRequirementsMet. False opens
                    // customization with defaults; true opens the extras screen when valid extras
                    // exist, or otherwise adds the item to the cart directly.
                    Boolean canSkipWheel = menuItem.getMenuItemJson().getCanSkipWheel();
                    if (canSkipWheel == null) {
                        canSkipWheel = OrderUtil.areRequirementsMet(menuItem);
                    }
                    // first check for skipping wheel
                    if (!canSkipWheel) {
                        // requirements were not met and there are slices to be spun through
                        // if requirements are met, we can skip
                        // this would just follow existing logic here
                        Intent customizeItem = new Intent(getActivity(), ItemCustomizationActivity.class);
                        // Accept sends extra_should_load_defaults as true, while the customize
                        // button sends false after clearing the selection.
                        customizeItem.putExtra("from_menu", true);
                        customizeItem.putExtra("extra_should_load_defaults", true);
                        startActivity(customizeItem);
                    } else {
                        if (OrderUtil.hasValidExtras(menuItem)) {
                            // if all requirements are met, but will need to update slices, we can use datawheel flow
                            Intent customizeItem = new Intent(getActivity(), OrderSelectExtrasActivity.class);

                            startActivity(customizeItem);
                        } else {
                            // condiments are set and are within correct data else cannot skip
                            // requirements met and no extras, lets just bazinga
                            OrderingManager orderingManager = OrderingManager.getInstance();

                            // The hosting activity receives cart callbacks only if it implements
                            // OrderingManagerCallbackInterface; otherwise null is passed.
                            orderingManager.addItemToCart(
                                    menuItem,
                                    getActivity(),
                                    getActivity() instanceof OrderingManager.OrderingManagerCallbackInterface ?
                                            (OrderingManager.OrderingManagerCallbackInterface) getActivity() : null);
                        }
                    }

                    AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                        @NonNull
                        @Override
                        public WawaCSPEvent makeMessage() {
                            WawaCSPEvent event = new WawaCSPEvent(OrderAction.class);
                            event.setAttribute(OrderActionAttribute.ctx_screen_name, "Recipe Card: " + menuItem.getDisplayName());
                            event.setAttribute(OrderActionAttribute.ctx_category, "Ordering");
                            event.setAttribute(OrderActionAttribute.ctx_label, "I'll Take It");
                            return event;
                        }
                    });

                    // Cleared because an action was taken, so onCancel, which reads this flag,
                    // will not send the user to the main menu.
                    returnToMainMenu = false;
                    dismiss();
                }
            }
        });

        // Indicator values 1 and 3 get a working customize button and 2 hides it; the cancel-mode
        // block below can still hide it afterwards.
        switch(customizableIndicator) {
            case 1: // customizable
            case 3: // customizable
                // can customize
                // customize onClick should launch customization screen software with details and close dialog
                customizeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppInstanceStates state = AppInstanceStates.getAppInstanceStates();
                        // Empties the selected condiment ids on the item held in shared state, so
                        // the customization screen starts from no selection rather than from what
                        // this card showed.
                        state.itemDetails.getMenuItemJson().setSelectedCondimentsById(new ArrayList<Long>()); // clear selected


                        // send to customization screen
                        Intent customizeItem = new Intent(getActivity(), ItemCustomizationActivity.class);
                        customizeItem.putExtra("from_menu", true);
                        // False here, unlike the accept path, because the selection was just
                        // cleared on purpose.
                        customizeItem.putExtra("extra_should_load_defaults", false);
                        startActivity(customizeItem);
                        // Cleared before dismissing so the main-menu return in onCancel is not
                        // used after the user chose to customize.
                        returnToMainMenu = false;
                        AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                            @NonNull
                            @Override
                            public WawaCSPEvent makeMessage() {
                                WawaCSPEvent event = new WawaCSPEvent(OrderAction.class);
                                event.setAttribute(OrderActionAttribute.ctx_screen_name, "Recipe Card: " + menuItem.getDisplayName());
                                event.setAttribute(OrderActionAttribute.ctx_category,  "Ordering");
                                event.setAttribute(OrderActionAttribute.ctx_label, "Customize");
                                return event;
                            }
                        });
                        dismiss();
                    }
                });
                break;
            case 2: // not customizable
                customizeButton.setVisibility(View.GONE);
                break;
        }

        // Runs after the switch so that cancel mode hides the customize button whatever the
        // indicator says, and restyles the accept button as a cancel button.
        if(showCancelButton) {
            acceptButton.setText(R.string.cancel);
            customizeButton.setVisibility(View.GONE);
            acceptButton.setBackgroundResource(R.drawable.btn_sm_alt);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if(menuItem != null && menuItem.getMenuItemJson() != null) {
            // Uses the same non-null check as onCreateView, so a screen view is only sent when the
            // item could be shown, under the same "Recipe Card: " name as the events.
            AnalyticsUtil.shipScreenView("Recipe Card: " + menuItem.getDisplayName(), "Ordering");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        new StringBuilder("onCancel: returning to main menu? ").append(String.valueOf(returnToMainMenu));
        // onCancel runs on back press or an outside tap, not on dismiss(); the flag still holds
        // the argument value unless a button handler cleared it.
        if(returnToMainMenu) {
            // if cancelled we should go back to main menu
            ActivityUtil.backToMainMenu(this.getActivity());
        }
    }
}
