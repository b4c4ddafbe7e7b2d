/*
 * Represents one line of the order cart: a menu item with quantity, prices, status, detail rows
 * and display data. Jackson serializes it and leaves out null fields, and OrderCartActivity uses
 * it through CartItemInterface. The interface methods derive their values from the stored fields:
 * ids as strings, a Float price picked from two sources, and ingredient names and condiment ids
 * read from the detail rows in order. A local dirty flag that Jackson ignores marks lines changed
 * on the device, and markArchived sets the status to the archived code.
 */
package com.gallania.android.app.wawa_commons.wrappers.order;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.gallania.android.app.activities.OrderCartActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderMenuItemMappingWrapper implements OrderCartActivity.CartItemInterface {
    private Long menuItemId;
    private Long displayOrder;
    private Long orderMenuItemId;
    
    private Integer orderMenuItemStatus;
    private Integer menuItemQuantity;
    private Double menuItemPrice;
    private Boolean isAvailable;
    private List<OrderMenuItemDetailWrapper> menuItemDetails;
    private String displayName;
    private String description;
    private Boolean isRequired;
    private Integer totalCalories;
    private Double subTotal;
    private Boolean requiresUserAction;
    private String imageName;
    /**
     * getPrice uses this BigDecimal price first and falls back to menuItemPrice only when this is
     * null.
     */
    private BigDecimal price;
    private Boolean isFavorite;
    private Boolean displayMenu;

    /**
     * Flag to indicate that the local cart item has been modified.
     */
    @JsonIgnore
    private boolean isItemDirty;

    public OrderMenuItemMappingWrapper() {
        super();
    }

    /**
     * Copies only ids, status, quantity, menuItemPrice, availability and the detail list. Display
     * name, description, price, calories and the other flags stay null, and the dirty flag starts
     * false. The detail list is shared rather than duplicated, so changes to its rows show in both
     * objects. wrapper must not be null.
     */
    public OrderMenuItemMappingWrapper(final OrderMenuItemMappingWrapper wrapper) {
        this.menuItemId = wrapper.getMenuItemId();
        this.orderMenuItemId = wrapper.getOrderMenuItemId();
        this.orderMenuItemStatus = wrapper.getOrderMenuItemStatus();
        this.menuItemQuantity = wrapper.getMenuItemQuantity();
        this.menuItemPrice = wrapper.getMenuItemPrice();
        this.isAvailable = wrapper.getIsAvailable();
        this.menuItemDetails = wrapper.getMenuItemDetails();
    }
    
    public Long getMenuItemId() {
        return menuItemId;
    }
    
    public void setMenuItemId(Long menuItemId) {
        this.menuItemId = menuItemId;
    }
    
    public Long getDisplayOrder() {
        return displayOrder;
    }
    
    public void setDisplayOrder(Long displayOrder) {
        this.displayOrder = displayOrder;
    }
    
    public Long getOrderMenuItemId() {
        return orderMenuItemId;
    }
    
    public void setOrderMenuItemId(Long orderMenuItemId) {
        this.orderMenuItemId = orderMenuItemId;
    }
    
    public Integer getOrderMenuItemStatus() {
        return orderMenuItemStatus;
    }
    
    public void setOrderMenuItemStatus(Integer orderMenuItemStatus) {
        this.orderMenuItemStatus = orderMenuItemStatus;
    }
    
    public Integer getMenuItemQuantity() {
        return menuItemQuantity;
    }
    
    public void setMenuItemQuantity(Integer menuItemQuantity) {
        this.menuItemQuantity = menuItemQuantity;
    }
    
    /**
     * May be null, so callers check before iterating, as the ingredient methods here and
     * FavoriteMenuItemWrapper.from do.
     */
    @Nullable
    public List<OrderMenuItemDetailWrapper> getMenuItemDetails() {
        return menuItemDetails;
    }
    
    public void setMenuItemDetails(List<OrderMenuItemDetailWrapper> menuItemDetails) {
        this.menuItemDetails = menuItemDetails;
    }
    
    public Double getMenuItemPrice() {
        return menuItemPrice;
    }
    
    public void setMenuItemPrice(Double menuItemPrice) {
        this.menuItemPrice = menuItemPrice;
    }
    
    @Override
    public String getDisplayName() {
        return displayName;
    }
    
    @Override
    public String getDescription() {
        return description;
    }

    public Boolean getIsAvailable() {
        return isAvailable;
    }
    
    public void setIsAvailable(Boolean isAvailable) {
        this.isAvailable = isAvailable;
    }
    
    public Boolean getIsRequired() {
        return isRequired;
    }
    
    public void setIsRequired(Boolean isRequired) {
        this.isRequired = isRequired;
    }
    
    public String getImageName() {
        return imageName;
    }
    
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
    
    /**
     * This setter takes a BigDecimal, while the matching read goes through getPrice, which returns
     * a Float derived from it.
     */
    public void setPrice(BigDecimal price) {
        this.price = price;
    }
    
    @Override
    public Boolean isFavorite() {
        // Returns the boxed value, which may be null when the favorite state was never set.
        return isFavorite;
    }
    
    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
    
    public Boolean getDisplayMenu() {
        return displayMenu;
    }
    
    public void setDisplayMenu(Boolean displayMenu) {
        this.displayMenu = displayMenu;
    }
    
    @Override
    public Integer getTotalCalories() {
        return totalCalories;
    }
    
    public void setTotalCalories(Integer totalCalories) {
        this.totalCalories = totalCalories;
    }
    
    public Boolean getRequiresUserAction() {
        return requiresUserAction;
    }
    
    public void setRequiresUserAction(Boolean requiresUserAction) {
        this.requiresUserAction = requiresUserAction;
    }
    
    /**
     * Returns the menu item ID as a string, or null if it is not set.
     */
    @Override
    @JsonProperty("menuItemId")
    public String getItemId() {
        // For example, menuItemId 42 gives "42". A null id gives null rather than the text "null"
        // that String.valueOf would produce for a null object.
        return getMenuItemId() != null ? String.valueOf(getMenuItemId()) : null;
    }

    /**
     * Returns the order menu item ID as a string, or null if it is not set.
     */
    @Override
    @JsonProperty("orderMenuItemId")
    public String getLocalItemId() {
        return getOrderMenuItemId() != null ? String.valueOf(getOrderMenuItemId()) : null;
    }
    
    @Override
    public Float getPrice() {
        // A set price wins; otherwise menuItemPrice is used; otherwise the result is null. For
        // example, price 2.50 with menuItemPrice 3.0 gives 2.5f, and a null price with
        // menuItemPrice 3.0 gives 3.0f. Converting to float can round amounts with many digits.
        return price != null ? Float.valueOf(price.floatValue()) : (menuItemPrice != null  ? Float.valueOf(menuItemPrice.floatValue()) : null);
    }
    
    @Override
    @JsonProperty("menuItemQuantity")
    public Integer getQuantity() {
        // Exposes the same possibly null value as getMenuItemQuantity, under the JSON name
        // menuItemQuantity.
        return this.getMenuItemQuantity();
    }
    
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

    /**
     * Adds one name per detail row in list order, including null names. It returns an empty list,
     * never null, when there are no details.
     */
    @Override
    public List<String> getItemIngredientsList() {
        List<String> ingredients = new ArrayList<>();
        if ((menuItemDetails != null) && (menuItemDetails.size() > 0)) {
            for (OrderMenuItemDetailWrapper wrapper : menuItemDetails) {
                ingredients.add(wrapper.getDisplayName());
            }
        }
        return ingredients;
    }

    /**
     * Built from the same rows in the same order as getItemIngredientsList, so index i in both
     * lists refers to the same detail row.
     */
    @Override
    public List<Long> getItemIngredientsCondimentIds() {
        List<Long> condiments = new ArrayList<>();
        if ((menuItemDetails != null) && (menuItemDetails.size() > 0)) {
            for (OrderMenuItemDetailWrapper wrapper : menuItemDetails) {
                condiments.add(wrapper.getCondimentId());
            }
        }
        return condiments;
    }

    /**
     * A primitive flag that is false on new and copied objects. JsonIgnore keeps it out of every
     * JSON body, so it exists only on the device.
     */
    @JsonIgnore
    public boolean isItemDirty() {
        return isItemDirty;
    }

    @JsonIgnore
    public void setItemDirty(final boolean itemDirty) {
        this.isItemDirty = itemDirty;
    }

    /**
     * Only the status code changes. The dirty flag is not set here, so code that tracks local
     * edits has to call setItemDirty itself.
     */
    @JsonIgnore
    public void markArchived() {
        // 3 is the archived order menu item status
        setOrderMenuItemStatus(3);
    }
}
