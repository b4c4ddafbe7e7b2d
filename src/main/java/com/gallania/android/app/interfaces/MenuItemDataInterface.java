/*
 * Read-only view of a menu item: its two ids, display name, price, description, calorie total,
 * quantity and favorite flag, as boxed values that may be null.
 */
package com.gallania.android.app.interfaces;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface MenuItemDataInterface {
    @JsonIgnore
    Object ignoredField = null;

    String getItemId();
    String getLocalItemId();
    String getDisplayName();
    Float getPrice();
    String getDescription();
    Integer getTotalCalories();
    Integer getQuantity();
    Boolean isFavorite();
}
