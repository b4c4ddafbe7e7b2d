/*
 * Turns a user's saved favorite items or recent order items into one flat list of display rows and
 * binds each row to a cart-style list item view. init stores both source lists and the mode flag,
 * then getTranslatedItems builds rows from the one list that the mode selects, so setListType can
 * switch lists without new data. getView reads each row only through AdapterItemDataInterface. It
 * shows the name, the joined ingredient names, calories only for a fully available item, and one
 * warning line for each unavailable item or ingredient. Price and quantity are always hidden.
 */
package com.gallania.android.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallania.android.app.R;
import com.gallania.android.app.models.GeneralMenuItem;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuItemWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemDetailWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemMappingWrapper;

import java.util.ArrayList;
import java.util.List;

public class RecentFavoritesAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, resolve strings and colors, and apply fonts; it is set only by the
     * constructor.
     */
    protected Context context;

    private List<FavoriteMenuItemWrapper> favoriteItems;

    private List<OrderMenuItemMappingWrapper> recentItems;

    /**
     * Rows built from whichever source list favoriteListMode selects; they are rebuilt only inside
     * init.
     */
    private List<AdapterItemDataInterface> displayItems;

    /**
     * True means rows come from favoriteItems and the favorite indicator and spacing are shown;
     * false means rows come from recentItems.
     */
    boolean favoriteListMode;

    /**
     * Returns the stored reference; edits made through it reach the rows only when init runs
     * again.
     */
    public List<OrderMenuItemMappingWrapper> getRecentItems() {
        return recentItems;
    }

    public List<FavoriteMenuItemWrapper> getFavoriteItems() {
        return favoriteItems;
    }

    /**
     * Replaces both lists and the mode and always rebuilds rows, unlike setListType.
     */
    public void setItems(List<FavoriteMenuItemWrapper> favoriteItems,
                         List<OrderMenuItemMappingWrapper> recentItems,
                         boolean favoriteListMode) {
        init(favoriteItems, recentItems, favoriteListMode);
        notifyDataSetChanged();
    }

    public void setListType(boolean favoriteListMode) {
        // Passing the current mode returns without work, so changes to the current lists are not
        // picked up by this call.
        if (favoriteListMode != this.favoriteListMode) {
            init(favoriteItems, recentItems, favoriteListMode);
            notifyDataSetChanged();
        }
    }

    /**
     * The fields must be assigned before getTranslatedItems runs, because it reads
     * this.favoriteItems and this.recentItems rather than these parameters.
     */
    protected void init(List<FavoriteMenuItemWrapper> favoriteItems,
                        List<OrderMenuItemMappingWrapper> recentItems,
                        boolean favoriteListMode) {
        this.favoriteItems = favoriteItems;
        this.recentItems = recentItems;
        this.favoriteListMode = favoriteListMode;
        this.displayItems = getTranslatedItems(favoriteListMode);
    }

    /**
     * Returns a new list on every call; a null or empty source list gives zero rows. The flag only
     * picks the branch, and the items always come from the fields.
     */
    protected List<AdapterItemDataInterface> getTranslatedItems(boolean favoriteListMode) {
        List<AdapterItemDataInterface> retval = new ArrayList<>();

        if (favoriteListMode) {
            if (this.favoriteItems != null && !(this.favoriteItems.isEmpty())) {
                for (FavoriteMenuItemWrapper item : this.favoriteItems) {
                    String displayNameText;
                    List<String> ingredientNames = new ArrayList<>();
                    List<String> missingIngredientsNames = new ArrayList<>();
                    Long menuItemId;
                    Long orderMenuItemId;
                    Long favoriteItemId;
                    Integer calories;
                    boolean itemAvailable = true;

                    // Null ids become 0L because CartItemData stores them as primitive longs.
                    menuItemId = (item.getMenuItemId() != null) ? item.getMenuItemId() : 0L;
                    orderMenuItemId = (item.getOrderMenuItemId() != null) ? item.getOrderMenuItemId()
                            : 0L;
                    favoriteItemId = item.getFavoriteId();
                    // Favorite rows show the user's alias, not the menu item's display name.
                    displayNameText = item.getAlias();
                    calories = item.getTotalCalories();

                    // A condiment with a null or empty name is skipped entirely, even if
                    // unavailable; a null availability counts as available. Example: Cheese
                    // (true), "" (false), Bacon (false) gives names [Cheese, Bacon] and missing
                    // [Bacon].
                    if (item.getCondiments() != null && !(item.getCondiments().isEmpty())) {
                        for (GeneralMenuItem ingredient : item.getCondiments()) {
                            if (!(TextUtils.isEmpty(ingredient.getDisplayName()))) {
                                ingredientNames.add(ingredient.getDisplayName());
                                if (ingredient.isAvailable() != null) {
                                    if (!(ingredient.isAvailable())) {
                                        missingIngredientsNames.add(ingredient.getDisplayName());
                                    }
                                }
                            }
                        }
                    }

                    // A missing item-level availability is treated as available.
                    itemAvailable = (item.getIsAvailable() != null)
                            ? item.getIsAvailable()
                            : true;
                    // Every row built from a favorite is marked as a favorite.
                    retval.add(new CartItemData(menuItemId,
                                                orderMenuItemId,
                                                favoriteItemId,
                                                displayNameText,
                                                ingredientNames,
                                                calories,
                                                missingIngredientsNames,
                                                itemAvailable,
                                                true));
                }
            }
        }
        else {
            if (this.recentItems != null && !(this.recentItems.isEmpty())) {
                for (OrderMenuItemMappingWrapper item : this.recentItems) {
                    String displayNameText;
                    List<String> ingredientNames = new ArrayList<>();
                    List<String> missingIngredientNames = new ArrayList<>();
                    Long menuItemId;
                    Long orderMenuItemId;
                    Integer calories;
                    boolean itemAvailable = true;
                    boolean itemFavorite = false;

                    menuItemId = (item.getMenuItemId() != null) ? item.getMenuItemId() : 0L;
                    orderMenuItemId = (item.getOrderMenuItemId() != null) ? item.getOrderMenuItemId()
                            : 0L;
                    displayNameText = item.getDisplayName();
                    calories = item.getTotalCalories();

                    // Same filtering as the favorites branch, applied to the order's detail
                    // entries.
                    if (item.getMenuItemDetails() != null && !(item.getMenuItemDetails().isEmpty())) {
                        for (OrderMenuItemDetailWrapper ingredient : item.getMenuItemDetails()) {
                            if (!(TextUtils.isEmpty(ingredient.getDisplayName()))) {
                                ingredientNames.add(ingredient.getDisplayName());
                                if (ingredient.getIsAvailable() != null) {
                                    if (!(ingredient.getIsAvailable())) {
                                        missingIngredientNames.add(ingredient.getDisplayName());
                                    }
                                }
                            }
                        }
                    }

                    itemAvailable = (item.getIsAvailable() != null)
                            ? item.getIsAvailable()
                            : true;
                    // A null favorite flag counts as not a favorite.
                    itemFavorite = (item.isFavorite() != null) ? item.isFavorite() : false;
                    // Recent rows carry no favorite id, so 0L is stored.
                    retval.add(new CartItemData(menuItemId,
                                                orderMenuItemId,
                                                0L, // favorite id
                                                displayNameText, // display name
                                                ingredientNames,
                                                calories,
                                                missingIngredientNames,
                                                itemAvailable,
                                                itemFavorite));
                }
            }
        }

        return retval;
    }

    @Override
    public int getCount() {
        // Null-safe so the list can be queried before any rows exist.
        return (this.displayItems != null) ? this.displayItems.size() : 0;
    }

    @Override
    public AdapterItemDataInterface getItem(int i) {
        return this.displayItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across rebuilds.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Type 1 is a favorite row and type 0 any other row; both use the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItemDataInterface data = this.displayItems.get(position);
        return (data.isItemFavorite()) ? 1 : 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CartItemViewHolder viewHolder;
        // CartItemViewHolder stores itself as the view's tag in its constructor, which is what
        // lets the next statement read it back for new and recycled views alike.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(R.layout.order_cart_list_item, viewGroup, false);
            viewHolder = new CartItemViewHolder(convertView);
        }

        viewHolder = (CartItemViewHolder) convertView.getTag();
        AdapterItemDataInterface rowData = this.getItem(i);
        viewHolder.nameView.setText(rowData.getDisplayNameText());
        // An empty ingredient list yields an empty string.
        String ingredients = TextUtils.join(", ", rowData.getIngredientNames());
        viewHolder.ingredientsView.setText(ingredients);
        boolean hasMissingIngredients = (rowData.getMissingIngredientsNames() != null && !(rowData
                .getMissingIngredientsNames().isEmpty()));

        // Calories show only when the value is known and non-negative, the item is available, and
        // no ingredient is missing. Example: 450 with one missing ingredient is hidden.
        if (rowData.getCalories() != null && rowData.getCalories() >= 0
                && rowData.isItemAvailable() && !(hasMissingIngredients)) {
            viewHolder.caloriesView.setText(this.context.getString(R.string.format_cal,
                    rowData.getCalories()));
            viewHolder.caloriesView.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.caloriesView.setVisibility(View.GONE);
        }

        // Follows the list mode, not the row's own favorite flag.
        viewHolder.favoriteIndicator.setVisibility((this.favoriteListMode) ? View.VISIBLE : View.GONE);
        // Recycled rows still hold the previous row's warning views, so they are cleared before
        // new ones are added.
        viewHolder.missingHolder.removeAllViews();

        // Colors are reset on every bind so a recycled view cannot keep another row's styling.
        viewHolder.nameView.setTextColor(ContextCompat.getColor(this.context, android.R.color.white));
        viewHolder.ingredientsView.setTextColor(ContextCompat.getColor(this.context, android.R.color.white));
        viewHolder.caloriesView.setTextColor(ContextCompat.getColor(this.context, android.R.color.white));

        viewHolder.priceView.setTextColor(ContextCompat.getColor(this.context, android.R.color.white));
        viewHolder.quantityView.setTextColor(ContextCompat.getColor(this.context, android.R.color.white));

        // INVISIBLE keeps the space these views take, unlike GONE.
        viewHolder.priceView.setVisibility(View.INVISIBLE);
        viewHolder.quantityView.setVisibility(View.INVISIBLE);


        // The item's own name comes first when it is unavailable, then each missing ingredient.
        // Example: unavailable "Wrap" missing "Bacon" gives two warning lines.
        List<String> missingItemNames = new ArrayList<>();
        if (!(rowData.isItemAvailable())) {
            missingItemNames.add(rowData.getDisplayNameText());
        }

        if (rowData.getMissingIngredientsNames() != null && !(rowData.getMissingIngredientsNames()
                .isEmpty())) {
            missingItemNames.addAll(rowData.getMissingIngredientsNames());
        }

        for (String name : missingItemNames) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View missingItemView = inflater.inflate(R.layout.missing_item,
                    viewHolder.missingHolder,
                    false);
            TextView missingName = (TextView) missingItemView.findViewById(R.id.missing_item_name);
            missingName.setText(this.context.getString(R.string.format_item_not_available, name));
            ((TextView) missingItemView.findViewById(R.id.missing_item_name)).setTextColor(Color.WHITE);
            View favSpacing = missingItemView.findViewById(R.id.fav_spacing);
            // The spacer appears only in favorites mode, matching the indicator shown in that
            // mode.
            favSpacing.setVisibility((this.favoriteListMode) ? View.VISIBLE : View.GONE);
            viewHolder.missingHolder.addView(missingItemView);
        }

        // Fonts are overridden after all text is set, across the whole row.
        WawaUiUtil.overrideFonts(this.context, convertView);

        return convertView;
    }

    /**
     * The convenient methods that common types of items must implement in order for a common adapter
     * to know what to show and do.
     */
    public interface AdapterItemDataInterface {

        public String getDisplayNameText();

        public Integer getCalories();

        public List<String> getIngredientNames();

        public List<String> getMissingIngredientsNames();

        public boolean isItemFavorite();

        public boolean isItemAvailable();

        public long getMenuItemId();

        public long getOrderMenuItemId();

        public long getFavoriteItemId();
    }

    /**
     * Holds one row's values; the ingredient lists are stored as the references passed in.
     */
    final class CartItemData implements AdapterItemDataInterface {

        long menuItemId;

        long orderMenuItemId;

        long favoriteItemId;

        /**
         * These initial values are always replaced by the constructor.
         */
        String displayName = null;

        Integer calories = null;

        List<String> ingredientNames = new ArrayList<>();

        List<String> missingIngredientNames = new ArrayList<>();

        boolean itemAvailable;

        boolean itemFavorite;

        public CartItemData(long menuItemId,
                            long orderMenuItemId,
                            long favoriteItemId,
                            String displayName,
                            List<String> ingredientNames,
                            Integer calories,
                            List<String> missingIngredientNames,
                            boolean itemAvailable,
                            boolean itemFavorite) {
            this.menuItemId = menuItemId;
            this.orderMenuItemId = orderMenuItemId;
            this.favoriteItemId = favoriteItemId;
            this.displayName = displayName;
            this.calories = calories;
            this.ingredientNames = ingredientNames;
            this.missingIngredientNames = missingIngredientNames;
            this.itemAvailable = itemAvailable;
            this.itemFavorite = itemFavorite;
        }

        @Override
        public final String getDisplayNameText() {
            return this.displayName;
        }

        @Override
        public final Integer getCalories() {
            return this.calories;
        }

        @Override
        public final List<String> getIngredientNames() {
            return ingredientNames;
        }

        @Override
        public final List<String> getMissingIngredientsNames() {
            return this.missingIngredientNames;
        }

        @Override
        public final boolean isItemFavorite() {
            return this.itemFavorite;
        }

        @Override
        public final boolean isItemAvailable() {
            return this.itemAvailable;
        }

        @Override
        public final long getMenuItemId() {
            return this.menuItemId;
        }

        @Override
        public final long getOrderMenuItemId() {
            return this.orderMenuItemId;
        }

        @Override
        public final long getFavoriteItemId() {
            return this.favoriteItemId;
        }
    }

    /**
     * Caches the row's child views; its constructor tags the row view with itself.
     */
    final class CartItemViewHolder {

        TextView nameView;

        TextView ingredientsView;

        TextView caloriesView;

        TextView priceView;

        TextView quantityView;

        ImageView favoriteIndicator;

        View removeView;

        LinearLayout rightSideContent;

        LinearLayout missingHolder;

        public CartItemViewHolder(View v) {
            this.nameView = (TextView) v.findViewById(R.id.cart_item_name);
            this.ingredientsView = (TextView) v.findViewById(R.id.cart_item_ingredients);
            this.caloriesView = (TextView) v.findViewById(R.id.cart_item_calories);
            this.priceView = (TextView) v.findViewById(R.id.cart_item_price);
            this.quantityView = (TextView) v.findViewById(R.id.cart_item_quanty);
            this.removeView = v.findViewById(R.id.remove_view);
            this.rightSideContent = (LinearLayout) v.findViewById(R.id.right_side_content);
            this.favoriteIndicator = (ImageView) v.findViewById(R.id.favorite_indicator);
            this.missingHolder = (LinearLayout) v.findViewById(R.id.missing_holder);
            v.setTag(this);
        }
    }

    /**
     * Builds rows through init but sends no change notice, since no list observer exists yet.
     */
    public RecentFavoritesAdapter(@NonNull Context context,
                                  List<FavoriteMenuItemWrapper> favoriteItems,
                                  List<OrderMenuItemMappingWrapper> recentItems,
                                  boolean favoriteListMode) {
        this.context = context;
        init(favoriteItems, recentItems, favoriteListMode);
    }
}
