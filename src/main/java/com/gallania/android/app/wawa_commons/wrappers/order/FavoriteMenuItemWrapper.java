/*
 * Holds one saved favorite menu item for a customer as a Jackson object, and any field left null
 * is not written to JSON. Its values come from the setters or from the static from method. That
 * method copies a cart line's name and ids, turns each of the line's detail rows into a
 * GeneralMenuItem condiment, and takes the customer id from the app-wide instance state. The
 * condiment list is created only when there is something to hold, so an item without condiments
 * keeps a null list and the field is left out of the JSON.
 */
package com.gallania.android.app.wawa_commons.wrappers.order;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.GeneralMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper that will also contain the order menu item mapping ID, to be used in order menu item
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FavoriteMenuItemWrapper {
    
    private Long favoriteId;
    private Long customerId;
    private Long menuItemId;
    /**
     * Unlike the other fields, displayName and description are public, so code can change them
     * directly without going through their setters.
     */
    public String displayName;
    public String description;
    private String alias;
    private Long orderMenuItemId;
    private Boolean isAvailable;
    private Boolean isRequired;
    private Boolean requiresUserAction;
    private Integer totalCalories;
    
    /**
     * Stays null until a non-empty list is passed to setCondiments or a non-null condiment is
     * added; neither path stores an empty list.
     */
    private List<GeneralMenuItem> condiments;
    
    public FavoriteMenuItemWrapper() {
        super();
    }
    
    public Long getFavoriteId() {
        return favoriteId;
    }
    
    public void setFavoriteId(Long favoriteId) {
        this.favoriteId = favoriteId;
    }
    
    public Long getCustomerId() {
        return customerId;
    }
    
    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }
    
    public Long getMenuItemId() {
        return menuItemId;
    }
    
    public void setMenuItemId(Long menuItemId) {
        this.menuItemId = menuItemId;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getAlias() {
        return alias;
    }
    
    public void setAlias(String alias) {
        this.alias = alias;
    }
    
    public Long getOrderMenuItemId() {
        return orderMenuItemId;
    }
    
    public void setOrderMenuItemId(Long orderMenuItemId) {
        this.orderMenuItemId = orderMenuItemId;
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
    
    public Boolean getRequiresUserAction() {
        return requiresUserAction;
    }
    
    public void setRequiresUserAction(Boolean requiresUserAction) {
        this.requiresUserAction = requiresUserAction;
    }
    
    public List<GeneralMenuItem> getCondiments() {
        return condiments;
    }
    
    /**
     * A null or empty argument is ignored instead of clearing the field, so calling this with an
     * empty list after condiments were set keeps the old list. A non-empty list is stored by
     * reference, so later changes the caller makes to it appear here too.
     */
    public void setCondiments(List<GeneralMenuItem> condiments) {
        if (condiments != null && !condiments.isEmpty()) {
            this.condiments = condiments;
        }
    }
    
    /**
     * A null argument is skipped. The list is created on the first non-null add, and a list given
     * earlier to setCondiments is appended to in place.
     */
    public void addCondimentWrapper(GeneralMenuItem condimentWrapper) {
        if (condimentWrapper != null) {
            if (this.condiments == null) {
                this.condiments = new ArrayList<GeneralMenuItem>();
            }
            this.condiments.add(condimentWrapper);
        }
    }
    
    public Integer getTotalCalories() {
        return totalCalories;
    }
    
    public void setTotalCalories(Integer totalCalories) {
        this.totalCalories = totalCalories;
    }
    
    /**
     * Reports favoriteId under the label id and leaves out description, isRequired,
     * requiresUserAction and totalCalories.
     */
    @Override
    public String toString() {
        return "FavoriteMenuItemWrapper [id=" + favoriteId + ", customerId=" + customerId
                + ", menuItemId=" + menuItemId + ", displayName=" + displayName + ", alias="
                + alias + ", orderMenuItemId=" + orderMenuItemId + ", isAvailable=" + isAvailable
                + ", condiments=" + condiments + "]";
    }
    
    /**
     * Returns null when src is null. Otherwise the customer id comes from the shared app instance
     * state, not from src. favoriteId, alias, description, the availability flags and calories are
     * left null on the result.
     */
    public static FavoriteMenuItemWrapper from(OrderMenuItemMappingWrapper src) {
        FavoriteMenuItemWrapper result = null;
        if (src != null) {
            result = new FavoriteMenuItemWrapper();
            result.setCustomerId(Long.valueOf(AppInstanceStates.getAppInstanceStates()
                    .getPfObject().customerID));
            result.setDisplayName(src.getDisplayName());
            result.setMenuItemId(src.getMenuItemId());
            result.setOrderMenuItemId(src.getOrderMenuItemId());
            
            // Each detail row becomes one condiment through toGeneralMenuItem, in list order, so a
            // line with two details yields two condiments. If src has no details, this list stays
            // empty and setCondiments ignores it, so result.condiments remains null.
            List<GeneralMenuItem> condiments = new ArrayList<GeneralMenuItem>();
            if (src.getMenuItemDetails() != null) {
                for (OrderMenuItemDetailWrapper detail : src.getMenuItemDetails()) {
                    condiments.add(detail.toGeneralMenuItem());
                }
            }
            
            result.setCondiments(condiments);
        }
        return result;
    }
    
}
