/*
 * Wraps one stored menu item record and presents it to the order cart through
 * OrderCartActivity.CartItemInterface. Most cart methods delegate to the MenuItemJson in
 * menuItemJson, which the constructor creates, while equality rests on the string id alone. The
 * cart quantity is kept out of Jackson's JSON handling by @JsonIgnore.
 */
package com.gallania.android.app.wawa_commons.domain.menu.mongo;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.gallania.android.app.activities.OrderCartActivity;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CondimentHelper;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.MenuItemJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MongoMenuItem implements OrderCartActivity.CartItemInterface, Serializable {

    /**
     * Sentinel for id, categoryName and lastUpdatedDate on a freshly built item until real data
     * replaces it.
     */
    public static final String EMPTY_ID = "empty";
    private String id;
    private Long menuId;
    private Long menuItemId;
    private Long categoryId;
    private String categoryName;
    private String lastUpdatedDate;
    private MenuItemJson menuItemJson;
    private String baseMenuImagesUrl;
    private String baseMenuThumbnailImagesUrl;

    private MenuItemNutritionalInfo nutritionalInfo;

    @JsonIgnore
    private Integer quantity;

    /**
     * Sets id to EMPTY_ID, menuId and categoryId to -1 and creates an empty MenuItemJson, so
     * methods that dereference menuItemJson work at once; menuItemId, the image URLs,
     * nutritionalInfo and quantity stay null.
     */
    public MongoMenuItem() {
        super();
        id = EMPTY_ID;
        menuId = Long.valueOf("-1");
        categoryId = Long.valueOf("-1");
        categoryName = EMPTY_ID;
        lastUpdatedDate = EMPTY_ID;
        menuItemJson = new MenuItemJson();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public Long getMenuItemId() {
        return menuItemId;
    }

    public void setMenuItemId(Long itemId) {
        this.menuItemId = itemId;
    }


    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public MenuItemJson getMenuItemJson() {
        return menuItemJson;
    }

    public void setMenuItemJson(MenuItemJson menuItemList) {
        this.menuItemJson = menuItemList;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getBaseMenuImagesUrl() {
        return baseMenuImagesUrl;
    }

    public void setBaseMenuImagesUrl(String baseMenuImagesUrl) {
        this.baseMenuImagesUrl = baseMenuImagesUrl;
    }

    public String getBaseMenuThumbnailImagesUrl() {
        return baseMenuThumbnailImagesUrl;
    }

    public void setBaseMenuThumbnailImagesUrl(String baseMenuThumbnailImagesUrl) {
        this.baseMenuThumbnailImagesUrl = baseMenuThumbnailImagesUrl;
    }

    public MenuItemNutritionalInfo getNutritionalInfo() {
        return nutritionalInfo;
    }

    public void setNutritionalInfo(MenuItemNutritionalInfo nutritionalInfo) {
        this.nutritionalInfo = nutritionalInfo;
    }

    /**
     * Compares by id only, so two items still carrying EMPTY_ID count as equal, as do two items
     * with null ids; every other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MongoMenuItem)) {
            return false;
        }
        MongoMenuItem dbMenuItem = (MongoMenuItem) obj;
        if (id != null) {
            return id.equals(dbMenuItem.id);
        } else if (dbMenuItem.id != null) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same id that equals compares, with 0 for null, so equal items share a hash.
     */
    @Override
    public int hashCode() {
        return (id != null ? id.hashCode() : 0);
    }

    /**
     * Lists the menu, category and date fields and the MenuItemJson's own string form; id, image
     * URLs, nutritional info and quantity are left out.
     */
    @Override
    public String toString() {
        String menuIdStr = "menuId: " + getMenuId();
        String menuItemIdStr = "menuItemId: " + getMenuItemId();
        String categoryIdStr = "categoryId: " + getCategoryId();
        String categoryNameStr = "categoryName: " + getCategoryName();
        String lastUpdatedDateStr = "lastUpdatedDate: " + getLastUpdatedDate();
        String menuItemJsonStr = "menuItemJson: " + getMenuItemJson();

        String returnValue = "["
                + menuIdStr + "," + menuItemIdStr + "," + categoryIdStr + "," + categoryNameStr + "," +
                lastUpdatedDateStr + "," + menuItemJsonStr
                + "]";
        return returnValue;
    }

    /**
     * Like getDescription, getItemId and getPrice, this dereferences menuItemJson without a null
     * check, so it requires a non-null value there.
     */
    @Override
    public String getDisplayName() {
        return getMenuItemJson().getDisplayName();
    }

    @Override
    public String getDescription() {
        return getMenuItemJson().getDescription();
    }

    /**
     * Takes the id from the MenuItemJson, not from this object's menuItemId field, and converts it
     * to a string.
     */
    @Override
    public String getItemId() {
        return String.valueOf(getMenuItemJson().getMenuItemId());
    }

    /**
     * Returns the stored id, which is EMPTY_ID until setId is called.
     */
    @Override
    public String getLocalItemId() {
        return getId();
    }

    /**
     * Collects display names of the selected condiments first, then of the selected extras; two
     * condiments and one extra give three names in that order. A null MenuItemJson or list is
     * skipped, so the result is empty rather than null.
     */
    @Override
    public List<String> getItemIngredientsList() {
        List<String> returnList = new ArrayList<>();

        if (getMenuItemJson() != null && getMenuItemJson().getSelectedCondimentsDetails() != null) {
            for (CondimentHelper condimentHelper : getMenuItemJson().getSelectedCondimentsDetails()) {
                returnList.add(condimentHelper.getDisplayName());
            }
        }

        if (getMenuItemJson() != null && getMenuItemJson().getSelectedExtras() != null) {
            for (CondimentHelper condimentHelper : getMenuItemJson().getSelectedExtras()) {
                returnList.add(condimentHelper.getDisplayName());
            }
        }

        return returnList;
    }

    /**
     * Walks the same two lists in the same order as getItemIngredientsList, so index i in both
     * results refers to the same condiment.
     */
    @Override
    public List<Long> getItemIngredientsCondimentIds() {
        List<Long> returnList = new ArrayList<>();

        if ((getMenuItemJson() != null) && (getMenuItemJson().getSelectedCondimentsDetails() != null)) {
            for (CondimentHelper condimentHelper : getMenuItemJson().getSelectedCondimentsDetails()) {
                returnList.add(condimentHelper.getCondimentId());
            }
        }

        if ((getMenuItemJson() != null) && (getMenuItemJson().getSelectedExtras() != null)) {
            for (CondimentHelper condimentHelper : getMenuItemJson().getSelectedExtras()) {
                returnList.add(condimentHelper.getCondimentId());
            }
        }

        return returnList;
    }

    /**
     * A null price from MenuItemJson becomes 0f, so callers get 0f rather than null.
     */
    @Override
    public Float getPrice() {
        return (getMenuItemJson().getPrice() != null) ? getMenuItemJson().getPrice().floatValue() : Float.valueOf(0f);
    }

    @Nullable
    @Override
    public Integer getTotalCalories() {
        return menuItemJson != null ? menuItemJson.getTotalCalories() : null;
    }

    /**
     * Ignored on both field and getter, so Jackson neither writes nor reads the cart quantity; it
     * stays null until setQuantity is called.
     */
    @JsonIgnore
    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    @JsonIgnore
    public Boolean isFavorite() {
        return (getMenuItemJson() != null) ? getMenuItemJson().getIsFavorite() : false;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

}
