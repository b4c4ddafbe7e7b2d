/*
 * Serializable value object for one selectable menu option, holding its id, name, description,
 * display order, price and display flags. Every setter returns this, so several fields can be set
 * in one chained expression such as new OrderItemWrapper().setId(5L).setPrice(price). Getters
 * return the stored values unchanged, and null means the value was never set.
 */
package com.gallania.android.app.wawa_commons.wrappers.order;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Because the class is Serializable, every field is a serializable type (Long, String, Integer,
 * BigDecimal, Boolean); any new field must be one too.
 */
public class OrderItemWrapper implements Serializable {
    
    private Long id;
    
    private String displayName;
    private String description;
    
    private Integer displayOrder;
    
    /**
     * A BigDecimal keeps the exact decimal amount, unlike the Double and Float prices used by the
     * cart-line wrappers in this package.
     */
    private BigDecimal price;
    
    /**
     * These flags are boxed Booleans with three states, so a caller that unboxes one must handle
     * null first.
     */
    private Boolean displayMenu;
    private Boolean isDefault;
    private Boolean canRemove;
    private Boolean lineBreak;
    private Boolean appendPrice;
    private Boolean reducePrice;
    
    public OrderItemWrapper() {
    }
    
    public Long getId() {
        return id;
    }
    
    /**
     * Like every setter here, this returns the same instance rather than a copy, so a chained call
     * changes the original object.
     */
    public OrderItemWrapper setId(Long id) {
        this.id = id;
        
        return this;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public String getDescription() {
        return description;
    }
    
    public OrderItemWrapper setDisplayName(String displayName) {
        this.displayName = displayName;
        
        return this;
    }
    
    public OrderItemWrapper setDescription(String description) {
        this.description = description;
        
        return this;
    }
    
    public Integer getDisplayOrder() {
        return displayOrder;
    }
    
    public OrderItemWrapper setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
        
        return this;
    }
    
    public BigDecimal getPrice() {
        return price;
    }
    
    public OrderItemWrapper setPrice(BigDecimal price) {
        this.price = price;
        
        return this;
    }
    
    public Boolean getDisplayMenu() {
        return displayMenu;
    }
    
    public OrderItemWrapper setDisplayMenu(Boolean displayMenu) {
        this.displayMenu = displayMenu;
        
        return this;
    }
    
    public Boolean getIsDefault() {
        return isDefault;
    }
    
    public OrderItemWrapper setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
        
        return this;
    }
    
    public Boolean getCanRemove() {
        return canRemove;
    }
    
    public OrderItemWrapper setCanRemove(Boolean canRemove) {
        this.canRemove = canRemove;
        
        return this;
    }
    
    public Boolean getLineBreak() {
        return lineBreak;
    }
    
    public OrderItemWrapper setLineBreak(Boolean lineBreak) {
        this.lineBreak = lineBreak;
        
        return this;
    }
    
    public Boolean getAppendPrice() {
        return appendPrice;
    }
    
    public OrderItemWrapper setAppendPrice(Boolean appendPrice) {
        this.appendPrice = appendPrice;
        
        return this;
    }
    
    public Boolean getReducePrice() {
        return reducePrice;
    }
    
    public OrderItemWrapper setReducePrice(Boolean reducePrice) {
        this.reducePrice = reducePrice;
        
        return this;
    }
    
}
