/*
 * Shows the user's saved favorites as rows in a vertical layout and lets the user remove them or
 * rename them with an alias. onCreate copies the shared favoriteItems list into local menu items,
 * then builds one FavoriteItemView per item and tags the row and its editor with the favorite id
 * as a string. Remove and rename requests go to the server through wawaSpiceManager, and only a
 * successful reply changes the shared favoriteItems list and the rows on screen. The options-menu
 * edit action flips editMode, which switches every row between showing name and ingredients and
 * showing the name editor with the edit controls.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaFavoriteItemDeleteRequest;
import com.gallania.android.app.server.WawaFavoriteItemUpdateRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.MenuItemJson;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuItemWrapper;

import java.util.ArrayList;
import java.util.List;

public class ManageFavoritesActivity extends NavigationActivity {
    /**
     * onOptionsItemSelected casts every child back to FavoriteItemView, so only such rows may be
     * added here.
     */
    LinearLayout favoritesListView;
    MenuItem editMenuItem;
    /**
     * Starts false and is flipped only by the edit menu action, so rows first appear in view mode.
     */
    private boolean editMode = false;
    AppInstanceStates appInstanceStates;
    /**
     * Set when a name editor gains focus and not cleared when focus leaves, so it names the last
     * editor focused.
     */
    EditText focusedEditor;
    /**
     * Filled once in onCreate; later removals and alias changes update favoriteItems and the rows,
     * not this list.
     */
    private List<MobileMongoMenuItem> menuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_favorites);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            getSupportActionBar().setTitle("Manage Favorites");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
        appInstanceStates = AppInstanceStates.getAppInstanceStates();
        favoritesListView = (LinearLayout) findViewById(R.id.linearListView);
        // Each favorite becomes a menu item whose id is the favorite id, not the menu item id, as
        // a string; the row tags and the delete request read that id back.
        for (FavoriteMenuItemWrapper favorite : appInstanceStates.favoriteItems) {
            MobileMongoMenuItem item = new MobileMongoMenuItem();
            item.setMenuItemId(favorite.getMenuItemId());
            MenuItemJson itemJson = new MenuItemJson();
            // A null or empty alias falls back to the display name, e.g. alias "" with name
            // "Coffee" shows "Coffee".
            itemJson.setDisplayName(TextUtils.isEmpty(favorite.getAlias()) ? favorite.getDisplayName() : favorite.getAlias());
            itemJson.setMenuItemId(favorite.getMenuItemId());
            item.setId(String.valueOf(favorite.getFavoriteId()));
            itemJson.setSelectedCondimentsDetails(favorite.getCondiments());
            itemJson.setIsFavorite(true);
            // May be null; the row setup below treats null as available.
            itemJson.setIsAvailable(favorite.getIsAvailable());
            item.setMenuItemJson(itemJson);
            menuItems.add(item);
        }

        // Clears the layout before adding, so it holds only the rows built in this loop.
        favoritesListView.removeAllViews();
        for (final MobileMongoMenuItem item : menuItems) {
            final FavoriteItemView view = new FavoriteItemView(this);
            view.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Crittercism.leaveBreadcrumb("Remove Favorite Item Pressed");
                    // Disabling the button stops a second tap from sending another delete while
                    // this one is pending; both callbacks re-enable it.
                    v.setEnabled(false);
                    WawaFavoriteItemDeleteRequest request = new WawaFavoriteItemDeleteRequest(Integer.valueOf(item.getId()));
                    wawaSpiceManager.execute(request, null, -1L, new AppDefaultRequestListener(ManageFavoritesActivity.this) {
                        @Override
                        public void onRequestSuccess(Object result) {
                            Crittercism.leaveBreadcrumb("Successfully Removed Favorite Item ");
                            // Reads the favorite id from the row tag to find the matching entry in
                            // the shared list; if none is found, only the row is removed.
                            String id = (String) view.getTag();
                            FavoriteMenuItemWrapper itemWrapper = findFavoriteById(Long.valueOf(id), FavoriteMenuItemWrapper.class, appInstanceStates.favoriteItems);
                            if (null != itemWrapper) {
                                appInstanceStates.favoriteItems.remove(itemWrapper);
                            }
                            v.setEnabled(true);
                            // The row leaves the screen only after the server confirms the delete.
                            favoritesListView.removeView(view);
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            super.onRequestFailure(spiceException);
                            Crittercism.leaveBreadcrumb("Remove Favorite Item Failed");
                            // On failure the row and the shared list stay unchanged; re-enabling
                            // the button lets the user retry.
                            v.setEnabled(true);
                        }
                    });
                }
            });
            // Gaining focus records the editor for the edit-menu toggle; losing focus saves the
            // typed alias and hides the keyboard.
            view.nameEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus){
                        focusedEditor = ((EditText)v);

                    } else {
                        saveFavoriteAlias((EditText)v, (String) view.getTag());
                        ActivityUtil.hideKeyboard(ManageFavoritesActivity.this);
                    }
                }
            });
            view.nameEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Fires on the Done action or on an Enter key event; returning false leaves
                    // the event unconsumed, so the editor's default handling still runs.
                    if(actionId == EditorInfo.IME_ACTION_DONE ||
                            (event != null
                                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        saveFavoriteAlias(view.nameEditor, (String) view.getTag());
                    }
                    return false;
                }
            });

            // Keeps the same visibility rules as the toggle in onOptionsItemSelected, so a new row
            // matches the existing ones.
            if (editMode) {
                view.nameEditor.setVisibility(View.VISIBLE);
                view.displayName.setVisibility(View.GONE);
                view.ingredients.setVisibility(View.GONE);
                view.editModeContent.setVisibility(View.VISIBLE);
            } else {
                view.nameEditor.setVisibility(View.GONE);
                view.displayName.setVisibility(View.VISIBLE);
                view.ingredients.setVisibility(View.VISIBLE);
                view.editModeContent.setVisibility(View.GONE);
            }


            view.displayName.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));
            view.ingredients.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));
            view.calories.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));

            // The shared cart row layout has price and quantity views that favorites don't use, so
            // they are hidden.
            view.findViewById(R.id.cart_item_price).setVisibility(View.GONE);
            view.findViewById(R.id.cart_item_quanty).setVisibility(View.GONE);
            view.findViewById(R.id.order_cart_list_item_divider).setVisibility(View.VISIBLE);


            view.displayName.setText(item.getDisplayName());
            view.nameEditor.setText(item.getDisplayName());
            // Joins the ingredient list with ", ", e.g. ["ham", "cheese"] becomes "ham, cheese".
            view.ingredients.setText(TextUtils.join(", ", item.getItemIngredientsList()));
            // Calories show only when present and not negative, so 0 shows and null or -1 hides
            // the view.
            if (item.getTotalCalories() != null && item.getTotalCalories() >= 0) {
                view.calories.setText(getString(R.string.format_cal, item.getTotalCalories()));
                view.calories.setVisibility(View.VISIBLE);
            } else {
                view.calories.setVisibility(View.GONE);
            }
            view.favoriteIndicator.setVisibility(View.VISIBLE);
            // Emptying the holder first means a row gets at most one not-available notice.
            view.missingHolder.removeAllViews();
            // Only an explicit false counts as unavailable; null is treated as available.
            if (item.getMenuItemJson().getIsAvailable() != null
                    && !item.getMenuItemJson().getIsAvailable()) {
                View itemView = View.inflate(this, R.layout.missing_item, null);
                ((TextView) itemView.findViewById(R.id.missing_item_name)).setText(item.getDisplayName() + " - not available!");
                ((TextView) itemView.findViewById(R.id.missing_item_name)).setTextColor(Color.WHITE);
                itemView.findViewById(R.id.fav_spacing).setVisibility(View.VISIBLE);
                view.missingHolder.addView(itemView);
            }
            // The delete callback reads the row tag and the editor listeners read the editor tag,
            // so both must carry the favorite id.
            view.setTag(item.getId());
            view.nameEditor.setTag(item.getId());
            favoritesListView.addView(view);
        }
    }

    /**
     * The menu is rebuilt after invalidateOptionsMenu, so the edit item's title tracks editMode:
     * the done string while editing, the edit string otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manage_favorites, menu);
        editMenuItem = menu.findItem(R.id.edit);

        if (editMode) {
            editMenuItem.setTitle(R.string.generic_done);
        } else {
            editMenuItem.setTitle(R.string.edit);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (null != item) {
            switch (item.getItemId()) {
                // The action bar up arrow behaves like the back button.
                case android.R.id.home:
                    onBackPressed();
                    return true;
                case R.id.edit:
                    editMode = !editMode;

                    // Runs only right after editMode turns on, saving whatever alias the
                    // last-focused editor holds.
                    if (editMode && focusedEditor != null) {
                        saveFavoriteAlias(focusedEditor, (String) focusedEditor.getTag());
                    }
                    // The cast holds because onCreate adds only FavoriteItemView rows to this
                    // layout.
                    for (int childPosition = 0; childPosition < favoritesListView.getChildCount(); childPosition++) {
                        FavoriteItemView holder = (FavoriteItemView) favoritesListView.getChildAt(childPosition);
                        if (editMode) {
                            holder.nameEditor.setVisibility(View.VISIBLE);
                            holder.displayName.setVisibility(View.GONE);
                            holder.ingredients.setVisibility(View.GONE);
                            holder.editModeContent.setVisibility(View.VISIBLE);
                        } else {
                            holder.nameEditor.setVisibility(View.GONE);
                            holder.displayName.setVisibility(View.VISIBLE);
                            holder.ingredients.setVisibility(View.VISIBLE);
                            holder.editModeContent.setVisibility(View.GONE);
                        }
                    }
                    // Forces onCreateOptionsMenu to run again so the edit item's title matches the
                    // new mode.
                    invalidateOptionsMenu();
                    ActivityUtil.hideKeyboard(this);
                    return true;
            }
        }
        // Items not handled above, and a null item, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Row view that inflates the cart list item layout into itself and then binds its annotated
     * child views through ButterKnife.
     */
    public class FavoriteItemView extends LinearLayout {

        @Bind(R.id.cart_item_name)
        TextView displayName;

        @Bind(R.id.cart_item_ingredients)
        TextView ingredients;

        @Bind(R.id.cart_item_calories)
        TextView calories;

        @Bind(R.id.edit_mode_content)
        View editModeContent;

        @Bind(R.id.remove_view)
        View removeView;

        @Bind(R.id.name_editor)
        EditText nameEditor;

        @Bind(R.id.missing_holder)
        LinearLayout missingHolder;

        @Bind(R.id.favorite_indicator)
        ImageView favoriteIndicator;

        public FavoriteItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.order_cart_list_item, this);
            // Binding must follow inflation, because every bound id is a required lookup that
            // would fail on an empty layout.
            ButterKnife.bind(this);
        }
    }

    /**
     * Sends the editor text as the new alias only when it is non-empty and differs from the stored
     * alias; otherwise the editor is reset to the stored alias. For example, with stored alias
     * "Morning", typing "" resets the editor to "Morning", while typing "Latte" sends an update.
     * Nothing happens when the id is empty or matches no favorite.
     */
    void saveFavoriteAlias(final EditText nameEditor, String id){
        if (!TextUtils.isEmpty(id)){
            // The id comes from a row tag made from the favorite id, so it parses as a number.
            long favId = Long.valueOf(id);
            final String aliasName = nameEditor.getText().toString();
            FavoriteMenuItemWrapper wrapper = findFavoriteById(favId, FavoriteMenuItemWrapper.class, appInstanceStates.favoriteItems);
            if (wrapper != null){
                String initialAlias = wrapper.getAlias();
                if (!TextUtils.isEmpty(aliasName) && !aliasName.equals(initialAlias)) {
                    WawaMobileGatewayService.UpdateFavData favData = new WawaMobileGatewayService.UpdateFavData();
                    favData.alias = aliasName;
                    favData.customerId = Integer.valueOf(appInstanceStates.getPfObject().customerID);
                    favData.favoriteId = favId;
                    final long finalFavId = favId;
                    WawaFavoriteItemUpdateRequest r = new WawaFavoriteItemUpdateRequest(favData);
                    Crittercism.leaveBreadcrumb("Updating favorite name");
                    wawaSpiceManager.execute(r, null, -1L, new AppDefaultRequestListener(ManageFavoritesActivity.this) {
                        @Override
                        public void onRequestSuccess(Object result) {
                            // Looks the favorite up again because the shared list may have changed
                            // while the request ran.
                            FavoriteMenuItemWrapper itemWrapper = findFavoriteById(finalFavId, FavoriteMenuItemWrapper.class, appInstanceStates.favoriteItems);
                            if (itemWrapper != null) {
                                int index = appInstanceStates.favoriteItems.indexOf(itemWrapper);
                                if ((-1) != index) {
                                    // Updating the shared entry makes later saves compare against
                                    // the new alias, so retyping the same name sends no request.
                                    appInstanceStates.favoriteItems.get(index).setAlias(aliasName);
                                    Crittercism.leaveBreadcrumb("Successfully updated favorite name");
                                } else {
                                    Crittercism.leaveBreadcrumb("Unable to find favorite item to update");
                                }
                            }
                            Toast.makeText(ManageFavoritesActivity.this, "Alias updated!", Toast.LENGTH_SHORT).show();
                            ((TextView) ((View) nameEditor.getParent()).findViewById(R.id.cart_item_name)).setText(aliasName);
                            ActivityUtil.hideKeyboard(ManageFavoritesActivity.this);
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            super.onRequestFailure(spiceException);
                            Crittercism.leaveBreadcrumb("Failed to update favorite item name");
                        }
                    });
                } else {
                    // Also runs for empty text, so clearing the editor puts back the stored alias
                    // instead of saving an empty one.
                    nameEditor.setText(initialAlias);
                }
            }
        }
    }

    /**
     * Picks the match rule from cls and the list's first element. For MobileMongoMenuItem it
     * compares the id's decimal string with getId(), and for FavoriteMenuItemWrapper it compares
     * the id with getFavoriteId(). For example, id 42 matches a menu item whose id is "42". A null
     * class, a null or empty list, another element type or no match returns null.
     */
    protected <T> T findFavoriteById(long id, Class<? extends T> cls, List<? extends T> list) {
        if (cls != null && list != null && !list.isEmpty()) {
            // Only the first element's type is checked; the loop casts every element, so the list
            // must hold one type throughout.
            if (MobileMongoMenuItem.class.isAssignableFrom(cls) && list.get(0) instanceof MobileMongoMenuItem) {
                for (T item : list) {
                    MobileMongoMenuItem menuItem = (MobileMongoMenuItem) item;
                    if (String.valueOf(id).equals(menuItem.getId())) {
                        return item;
                    }
                }
                return null;
            } else if (FavoriteMenuItemWrapper.class.isAssignableFrom(cls) && list.get(0) instanceof FavoriteMenuItemWrapper) {
                for (T item : list) {
                    FavoriteMenuItemWrapper wrapper = (FavoriteMenuItemWrapper) item;
                    if (id == wrapper.getFavoriteId()) {
                        return item;
                    }
                }
                return null;
            }
        }
        return null;
    }

}
