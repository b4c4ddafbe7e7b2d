/*
 * One detail row of an ordered menu item, such as a condiment choice, holding ids, a status code,
 * and display, price and availability data. Jackson serializes it and leaves out null fields.
 * toGeneralMenuItem turns a row into a GeneralMenuItem, and FavoriteMenuItemWrapper.from calls it
 * for each row when it saves a cart line as a favorite. OrderMenuItemMappingWrapper reads the
 * display name and condiment id of each row to build its ingredient lists.
 */
package com.gallania.android.app.wawa_commons.wrappers.order;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.gallania.android.app.models.GeneralMenuItem;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderMenuItemDetailWrapper {
    
    private Long orderMenuItemDetailId;
    
    private Long condimentId;
    
    private Integer orderMenuItemDetailStatus;
    
    private String displayName;
    private Double price;
    private Boolean isAvailable;
    private Boolean isRequired;
    private Boolean requiresUserAction;
    private Integer calories;
    private Boolean locked;
    
    public OrderMenuItemDetailWrapper() {
        super();
    }
    
    /**
     * Sets only the two ids and the status code; display name, price, flags and calories stay
     * null.
     */
    public OrderMenuItemDetailWrapper(Long orderMenuItemDetailId, Long condimentId,
                                      Integer status) {
        this.orderMenuItemDetailId = orderMenuItemDetailId;
        this.condimentId = condimentId;
        this.orderMenuItemDetailStatus = status;
    }
    
    public Long getOrderMenuItemDetailId() {
        return orderMenuItemDetailId;
    }
    
    public void setOrderMenuItemDetailId(Long orderMenuItemDetailId) {
        this.orderMenuItemDetailId = orderMenuItemDetailId;
    }
    
    public Long getCondimentId() {
        return condimentId;
    }
    
    public void setCondimentId(Long condimentId) {
        this.condimentId = condimentId;
    }
    
    public Integer getOrderMenuItemDetailStatus() {
        return orderMenuItemDetailStatus;
    }
    
    public void setOrderMenuItemDetailStatus(Integer orderMenuItemDetailStatus) {
        this.orderMenuItemDetailStatus = orderMenuItemDetailStatus;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public Double getPrice() {
        return price;
    }
    
    public void setPrice(Double price) {
        this.price = price;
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
    
    public Integer getCalories() {
        return calories;
    }
    
    public void setCalories(Integer calories) {
        this.calories = calories;
    }
    
    /**
     * Copies three values: condimentId, displayName, and the status code, which is written into
     * the result's display order. Price, calories and the flags are not carried over. For example,
     * a row with condimentId 12 and status 1 gives a GeneralMenuItem with condimentId 12 and
     * displayOrder 1.
     */
    public GeneralMenuItem toGeneralMenuItem() {
        GeneralMenuItem detailWrapper = new GeneralMenuItem();
        detailWrapper.setCondimentId(this.condimentId);
        detailWrapper.setDisplayName(this.displayName);
        detailWrapper.setDisplayOrder(this.orderMenuItemDetailStatus);
        return detailWrapper;
    }
}
