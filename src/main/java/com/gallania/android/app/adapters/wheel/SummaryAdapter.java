/*
 * Backs a list of wheel choices by flattening per-parent lists into one sequence of rows. A row is
 * either a category header, which shows an arrow and no calories, or an item, which shows calories
 * when they are enabled and known; selection changes the colors and background.
 * setActiveNutritionInfo supplies a map of condiment id to calories plus a combination total, and
 * the calorie getters read that map through getItemId. itemCount is kept by hand in the
 * constructor, addItem, removeItem and clearItemsForParent, and must equal the sum of the list
 * sizes for getItem to reach every row.
 */
package com.gallania.android.app.adapters.wheel;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.domain.menu.mongo.MenuItemNutritionalCombination;
import com.gallania.android.app.wawa_commons.domain.menu.mongo.MenuItemNutritionalCondiment;

import java.util.ArrayList;
import java.util.List;

public class SummaryAdapter extends BaseAdapter {
    /**
     * Keyed by condiment id; it is rebuilt on each call to setActiveNutritionInfo.
     */
    private LongSparseArray<Integer> caloriesByItemId = new LongSparseArray<>();
    /**
     * Keyed by parent index. The constructor and getItem look lists up with keys 0 to size - 1, so
     * keys are expected to run from 0 with no gaps.
     */
    private SparseArray<List<WheelSummaryItem>> itemsByParent = new SparseArray<>();
    private int itemCount = 0;
    private boolean showCalories = false;
    @Nullable
    private Integer combinationCalories;

    public SummaryAdapter(SparseArray<List<WheelSummaryItem>> items) {
        this.itemsByParent = items;
        // Sums the list sizes once; later edits must go through the methods that adjust itemCount.
        for (int x = 0; x < items.size(); x++) {
            itemCount += (items.get(x)).size();
        }
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public WheelSummaryItem getItem(int position) {
        WheelSummaryItem item = null;
        // Subtracts each list's size until the position falls inside a list. For example, with
        // list sizes 2 and 3, position 3 becomes 1 and returns the second list's element 1. A
        // position past the end returns null.
        int actualPosition = position;
        for (int i = 0; i < itemsByParent.size(); i++) {
            List<WheelSummaryItem> itemInx = itemsByParent.get(i);
            if (actualPosition < itemInx.size()) {
                item = itemInx.get(actualPosition);
                break;
            } else {
                actualPosition -= itemInx.size();
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        WheelSummaryItem summaryItem = getItem(position);
        // Long.MIN_VALUE stands in for a missing row, so calorie lookups by that id find nothing.
        return (summaryItem != null) ? summaryItem.getItemId() : Long.MIN_VALUE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder in the view tag, so the views are looked up only once.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wheel_summary_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WheelSummaryItem item = getItem(position);
        holder.itemName.setText(item.getDisplayName());
        if (item.getIsCategory()) {
            // The arrow drawable differs between required and optional categories.
            if (item.getIsRequired()) {
                holder.arrow.setImageDrawable(ContextCompat.getDrawable(parent.getContext(), R.drawable.rectangle_12copy));
            } else {
                holder.arrow.setImageDrawable(ContextCompat.getDrawable(parent.getContext(), R.drawable.rectangle_12copy_2));
            }
            holder.arrow.setVisibility(View.VISIBLE);
            holder.itemCalories.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so item names line up with
            // category names.
            holder.arrow.setVisibility(View.INVISIBLE);

            // Calories show only when they are enabled and the map has an entry for this item's
            // id.
            if (showCalories && caloriesByItemId.get(item.getItemId()) != null) {
                holder.itemCalories.setText(parent.getContext().getString(R.string.format_cal,
                        caloriesByItemId.get(item.getItemId())));
                holder.itemCalories.setVisibility(View.VISIBLE);
            } else {
                holder.itemCalories.setVisibility(View.GONE);
            }
        }
        if (item.getIsSelected()) {
            holder.itemName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.almost_black));
            holder.itemCalories.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.almost_black));
            holder.wheelSummaryRow.setBackground(ContextCompat.getDrawable(parent.getContext(),
                    R.drawable.wheel_summary_item_background_selected));
        } else {
            holder.itemName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.order_status_white));
            holder.itemCalories.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.order_status_white));
            holder.wheelSummaryRow.setBackground(ContextCompat.getDrawable(parent.getContext(),
                    R.drawable.wheel_summary_item_background));
        }
        return convertView;
    }

    public boolean willShowCalories() {
        return showCalories;
    }

    public void setShouldShowCalories(boolean showCalories) {
        this.showCalories = showCalories;
        notifyDataSetChanged();
    }

    public void setActiveNutritionInfo(MenuItemNutritionalCombination combination) {
        // A fresh map drops ids from the previous combination. A null combination leaves the map
        // empty and sets the combination calories to 0.
        caloriesByItemId = new LongSparseArray<>();
        if (combination != null && combination.getCondiments() != null && !combination.getCondiments().isEmpty()) {
            for (MenuItemNutritionalCondiment condiment : combination.getCondiments()) {
                caloriesByItemId.put(condiment.getCondimentId(), condiment.getCalories());
            }
        }

        if (combination != null && combination.getCalories() != null) {
            combinationCalories = combination.getCalories();
        } else {
            combinationCalories = 0;
        }

        // refresh calories shown
        notifyDataSetChanged();
    }

    public Integer getCaloriesForPosition(int position) {
        // The default -1 marks a missing value; getTotalCalories_hideAllOnInvalid tests for it.
        return getCaloriesForPosition(position,-1);
    }

    public Integer getCaloriesForPosition(int position, Integer defaultValue) {
        // Looks up by the row's item id, so a position past the end uses Long.MIN_VALUE and
        // normally returns the default.
        return caloriesByItemId.get(getItemId(position), defaultValue);
    }

    public Integer getCaloriesForItemId(long menuItemId) {
        return getCaloriesForItemId(menuItemId, -1);
    }

    public Integer getCaloriesForItemId(long menuItemId, Integer defaultValue) {
        return caloriesByItemId.get(menuItemId, defaultValue);
    }

    /**
     * @return the sum of the positive calories of all items plus the combination's calories;
     * without per-item calorie info, the combination's calories if positive; otherwise null
     */
    @Nullable
    public Integer getTotalCalories() {
        Integer total = null;

        if (itemCount > 0 && caloriesByItemId.size() > 0) {
            for (int x = 0; x < itemCount; x++) {
                // A null default lets missing entries be told apart from stored values.
                Integer calories = getCaloriesForPosition(x, null);

                if (calories != null && calories > 0) {
                    if (total == null) total = 0;

                    total += calories;
                }
            }

            // combinationCalories is always added once the map has entries. For example, item
            // calories 120 and 0 with a combination of 50 give 120 + 50 = 170, and rows with no
            // positive calories plus a combination of 0 give 0 rather than null.
            if (combinationCalories != null && itemCount > 0) {
                if (total == null) total = 0;

                total += combinationCalories;
            }
        } else if (combinationCalories != null && combinationCalories > 0) {
            total = combinationCalories;
        }

        return total;
    }

    /**
     * @return the sum of the positive calories of all items, or -1 if there is no calorie info
     * or a non-category item has none
     */
    public int getTotalCalories_hideAllOnInvalid() {
        if (itemCount > 0 && caloriesByItemId.size() > 0) {
            int total = 0;

            for (int x = 0; x < itemCount; x++) {
                // Category rows built with the two-argument WheelSummaryItem constructor have id
                // -mainIndex, which usually has no entry and so yields -1; the category check
                // below skips those rows.
                long calories = getCaloriesForPosition(x);

                // A single item row without an entry makes the whole total -1. For example, item
                // rows with 200 and no entry return -1 even though 200 is known.
                if (-1L == calories && getItem(x) != null && !getItem(x).getIsCategory()) {
                    return -1; // not every item has calorie info
                }

                if (calories > 0) {
                    total += calories;
                }
            }

            return total;
        }

        return -1;
    }

    public void addItem(int parentIndex, WheelSummaryItem item) {
        // The count goes up before insertion; a parent with no list yet gets a new list holding
        // the item.
        itemCount++;
        if (itemsByParent.get(parentIndex) == null) {
            List<WheelSummaryItem> summariesForSubcategory = new ArrayList<>();
            summariesForSubcategory.add(item);
            itemsByParent.put(parentIndex, summariesForSubcategory);
        } else {
            itemsByParent.get(parentIndex).add(item);

        }
        notifyDataSetChanged();
    }

    public WheelSummaryItem removeItem(int parentIndex, String name) {
        WheelSummaryItem itemtoRemove = null;
        List<WheelSummaryItem> items = itemsByParent.get(parentIndex);
        // parentIndex must already have a list. Only the first row whose display name equals name
        // is removed, and null is returned when none matches.
        for (WheelSummaryItem item : items) {
            if (item.getDisplayName().equals(name)) {
                itemtoRemove = item;
                break;
            }
        }
        if (itemtoRemove != null) {
            itemsByParent.get(parentIndex).remove(itemtoRemove);
            itemCount--;
            notifyDataSetChanged();
        }
        return itemtoRemove;
    }

    public List<WheelSummaryItem> clearItemsForParent(int parentIndex) {
        List<WheelSummaryItem> items = itemsByParent.get(parentIndex);
        // parentIndex must have a list. The old list is returned and replaced by an empty one, and
        // no notify call is made, so the caller refreshes the view.
        itemCount -= items.size();
        itemsByParent.put(parentIndex, new ArrayList<WheelSummaryItem>());
        return items;
    }

    public List<WheelSummaryItem> getSummariesForParent(int parentInex) {
        // Returns the live list, or null when the parent has no entry; changing it bypasses
        // itemCount.
        return itemsByParent.get(parentInex);
    }


    @Keep
    static public class ViewHolder {
        @Bind(R.id.wheel_summary_arrow)
        ImageView arrow;
        @Bind(R.id.wheel_summary_item_name)
        TextView itemName;
        @Bind(R.id.wheel_summary_item_calories)
        TextView itemCalories;
        @Bind(R.id.wheel_summary_row)
        LinearLayout wheelSummaryRow;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            WawaUiUtil.overrideFonts(view.getContext(), view);
        }
    }

}
