/*
 * Holds one summary row: its display name, positions in the main and sub wheels, an item id, and
 * flags for required, selected and category. The two-argument constructor sets the id to the
 * negated main index and the sub index to -1. The three flags start false and change only through
 * their setters. SummaryAdapter reads the item id to look up calories.
 */
package com.gallania.android.app.adapters.wheel;

public class WheelSummaryItem {
    public static final long NOT_SET = -1;
    protected int mainIndex;
    protected int subIndex = -1;
    protected String displayName;
    protected boolean isRequired;
    protected boolean isSelected;
    protected boolean isCategory;
    protected long itemId;

    public WheelSummaryItem(String displayName, int mainIndex) {
        // Main index 3 gives item id -3; main index 0 gives id 0, which can coincide with a real
        // id of 0.
        this(displayName, mainIndex * -1, mainIndex, -1);
    }

    public WheelSummaryItem(String displayName, long itemId, int mainIndex, int subIndex) {
        this.displayName = displayName;
        this.mainIndex = mainIndex;
        this.subIndex = subIndex;
        this.itemId = itemId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getMainIndex() {
        return mainIndex;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public void setIsRequired(boolean required) {
        this.isRequired = required;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    public void setIsCategory(boolean category) {
        this.isCategory = category;
    }

    public boolean getIsCategory() {
        return isCategory;
    }

    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public long getItemId() {
        return this.itemId;
    }

    public void setItemId(long itemId) {
        // Changing the id changes which calorie entry SummaryAdapter finds for this row.
        this.itemId = itemId;
    }
}
