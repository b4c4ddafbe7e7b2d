/*
 * Search results over menu items. A Filter keeps the items whose display names contain the query,
 * ignoring case, and each result row shows the item's name above the chain of categories it sits
 * in. publishResults swaps the results into filteredItems and then notifies the list; the full
 * list in items is not changed. An empty query produces an empty result rather than all items.
 */
package com.gallania.android.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.gallania.android.app.R;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CategoryHelper;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.MenuItemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FilterableMenuListAdapter extends BaseAdapter implements Filterable {

    //region Constructors
    public FilterableMenuListAdapter(Context context, List<MenuItemHelper> menuItems, Map<Long, CategoryHelper> categories) {
        super();
        this.context = context;
        this.items = menuItems;
        // Until the initial filter below publishes, every item is shown. Filter runs
        // performFiltering on a worker thread and publishResults on the UI thread, and the null
        // constraint then leaves the list empty.
        this.filteredItems = menuItems;
        this.categories = categories;

        // now do our initial filter with an empty set
        getFilter().filter(null);
    }
    //endregion


    //region Methods - Public
    public int getCount() {
        return this.filteredItems != null ? this.filteredItems.size() : 0;
    }

    public MenuItemHelper getItem(int i) {
        return this.filteredItems.get(i);
    }

    public long getItemId(int i) {
        // Ids are positions in the current filtered list, so they change whenever the results
        // change.
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {

        // inflate the layout
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses convertView when given; the two text views are still looked up again on every
        // call.
        if (view == null) {
            view = inflater.inflate(R.layout.menu_search_result_item, viewGroup, false);
        }

        // get our data
        MenuItemHelper menuItem = this.getItem(i);

        // set our menu item data
        TextView itemHeading = (TextView) view.findViewById(R.id.menu_item_heading);
        TextView itemSubtext = (TextView) view.findViewById(R.id.menu_item_subtext);
        itemHeading.setText(menuItem.getDisplayName());

        // set the subtext value
        List<String> parents = new LinkedList<>();
        // The list starts with the item's own name, and buildCategoryPath then appends each
        // ancestor, nearest first.
        if (menuItem != null) {
            parents.add(menuItem.getDisplayName());
            if (menuItem.getParentCategoryId() != null) {
                if (this.categories != null) {
                    if (this.categories.containsKey(menuItem.getParentCategoryId())) {
                        CategoryHelper parentCatetgory = this.categories.get(menuItem.getParentCategoryId());
                        parents = buildCategoryPath(parentCatetgory, parents);
                    }
                }
            }
        }
        // Drops the item's own name and reverses to root-first order: for Coffee in Hot under
        // Drinks, [Coffee, Hot, Drinks] becomes [Drinks, Hot], shown as "Drinks & Hot". An item
        // with no known parent category gets an empty subtext.
        parents.remove(0);
        Collections.reverse(parents);
        String path = TextUtils.join(FilterableMenuListAdapter.ITEM_FILTER_RESULT_SEPARATOR, parents);
        itemSubtext.setText(path);

        return view;
    }

    /**
     * Appends the category's name, then recurses to its parent while the parent id is non-null and
     * present in categories; it adds to and returns the same list it was given.
     */
    private List<String> buildCategoryPath(CategoryHelper cat, List<String> parentPath) {
        if (cat != null) {
            parentPath.add(cat.getDisplayName());
            if (cat.getParentCategoryId() != null) {
                if (this.categories != null) {
                    if (this.categories.containsKey(cat.getParentCategoryId())) {
                        CategoryHelper parentCatetgory = this.categories.get(cat.getParentCategoryId());
                        parentPath = buildCategoryPath(parentCatetgory, parentPath);
                    }
                }
            }
        }
        return parentPath;
    }

    public Filter getFilter() {
        return this.filter;
    }
    //endregion


    //region Properties - Private
    private List<MenuItemHelper> items;
    private List<MenuItemHelper> filteredItems;
    Map<Long, CategoryHelper> categories;
    private Context context;
    private static final String ITEM_FILTER_RESULT_SEPARATOR = " & ";
    //endregion


    //region Nested Classes
    final class MenuItemFilter extends Filter {
        @Override
        protected final Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();
            // Sized to the full list, the most the results can hold.
            int itemCount = FilterableMenuListAdapter.this.items.size();
            List<MenuItemHelper> filteredMenuItems = new ArrayList<>(itemCount);

            // break out if our search is empty
            if (TextUtils.isEmpty(constraint)) {
                // An empty or null query, as in the constructor's first call, publishes an empty
                // list with count 0.
                results.values = filteredMenuItems;
                results.count = 0;
            } else {

                for (MenuItemHelper menuItem : FilterableMenuListAdapter.this.items) {
                    // Plain substring match after lowercasing both sides in the default locale, so
                    // "cof" matches "Iced Coffee".
                    if (
                            menuItem
                                    .getDisplayName()
                                    .toLowerCase()
                                    .contains(String.valueOf(constraint).toLowerCase())
                    ) {
                        filteredMenuItems.add(menuItem);
                    }
                }

                // save our results
                results.values = filteredMenuItems;
                results.count = filteredMenuItems.size();
            }

            return results;
        }

        @Override
        protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Replaces the shown list with the new results and refreshes the list view.
            FilterableMenuListAdapter.this.filteredItems = (List<MenuItemHelper>)results.values;
            FilterableMenuListAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Instance initializers run before the constructor body, so this is already set when the
     * constructor calls getFilter.
     */
    MenuItemFilter filter = new MenuItemFilter();
    //endregion
}
